/*
 * Launches the app's launcher activity under Robolectric and follows the chain of activities it
 * starts, one screen per step. start resolves the launch intent, then loops: it builds and sets up
 * the activity from the current intent, idles the main looper, prints the class name, has save
 * draw the screen to a PNG and takes the next started intent. The loop stops when an activity
 * started nothing or after five screens. save renders the window's decor view into an ARGB_8888
 * bitmap.
 */
package com.fenvidor.media.gifmaker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.fenvidor.media.gifmaker.download.AssetPacksTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, not a test (its name keeps it out of the test run): launches the
 * manifest's launcher activity under Robolectric, follows each activity that one starts, saves each
 * screen as target/screens/N-Name.png and prints the activities' names. The asset-pack setting
 * points at the local pack server (stubs/localserver) on 127.0.0.1.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AssetPacksTest.LocalPacksApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // When the package manager gives no launch intent, the MAIN/LAUNCHER activities of the
        // package are queried and the first match's class is used.
        if (launch == null) {
            launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launch, PackageManager.MATCH_ALL).get(0).activityInfo;
            launch.setClassName(info.packageName, info.name);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent next = launch;
        for (int step = 1; next != null && step <= 5; step++) {
            // The component's class is loaded by name and must be an Activity subclass.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
            Activity activity = controller.get();
            // Three seconds covers delays such as the splash screen's two-second wait before it
            // opens Main.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            System.out.println("Started activity: " + cls.getName());
            save(activity, new File(dir, step + "-" + cls.getSimpleName() + ".png"));
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View view = activity.getWindow().getDecorView();
        // A window not yet laid out measures 0, so a 480 by 800 bitmap is drawn instead.
        int w = view.getWidth() > 0 ? view.getWidth() : 480, h = view.getHeight() > 0 ? view.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screen saved: " + file);
    }
}
