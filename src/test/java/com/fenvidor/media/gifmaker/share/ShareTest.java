/*
 * Tests the share screen under Robolectric against a LocalPhotoServer started for each test, whose
 * base URL is stored in the "picasa_url" preference, using a one-frame GIF written fresh in setUp.
 * Share apps become visible by registering activities with a SEND image/gif filter in the shadow
 * package manager. The tests cover opening the screen from the GIF album, the caption, rename and
 * delete, the saved list of share apps, sharing to an app with the uploaded link, and reuse of one
 * upload album. await polls the main looper for results produced by background work, and get
 * downloads a URL so its bytes can be compared with the file.
 */
package com.fenvidor.media.gifmaker.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.fenvidor.media.gifmaker.AppStart;
import com.fenvidor.media.gifmaker.GifApp;
import com.fenvidor.media.gifmaker.album.FakeMediaStore;
import com.fenvidor.media.gifmaker.album.GifAlbumActivity;
import com.fenvidor.media.gifmaker.gifedit.worker.GifEncoder;
import com.fenvidor.media.gifmaker.model.MediaManager;
import com.fenvidor.media.gifmaker.share.picasa.PicasaSession;
import com.fenvidor.media.gifmaker.util.FileNames;
import com.fenvidor.media.gifmakeruyqt.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import picasaweb.LocalPhotoServer;

/**
 * The share screen against the local photo server, with stand-in apps installed in the package
 * manager.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    /**
     * The application whose package manager and preferences the tests change.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created in setUp with 0 as its argument and stopped in tearDown; the tests read its address
     * through getBaseUrl.
     */
    LocalPhotoServer server;
    /**
     * The GIF every test works on, rewritten in setUp.
     */
    File gif;
    FakeMediaStore store;

    @Before
    public void setUp() throws Exception {
        store = FakeMediaStore.install();
        server = new LocalPhotoServer(0);
        // commit writes the preference at once, so the screens opened later read this server's
        // URL.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("picasa_url", server.getBaseUrl()).commit();
        gif = new File(GifApp.getRootDir(), "share.gif");
        // mkdirs creates the root folder if needed before the encoder opens its stream there.
        gif.getParentFile().mkdirs();
        GifEncoder encoder = new GifEncoder();
        encoder.start(new FileOutputStream(gif));
        // One blank 8 by 8 frame makes a small GIF whose bytes the upload tests compare.
        encoder.addFrame(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        encoder.finish();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A share app: an activity taking SEND image/gif. */
    void install(String packageName) throws Exception {
        // The component is the package name plus ".Share", added only if the package manager
        // doesn't already have it.
        ComponentName component = new ComponentName(packageName, packageName + ".Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        // CATEGORY_DEFAULT is included because implicit activity intents only match filters that
        // carry it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/gif");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    ShareActivity open() {
        // Opens the screen on the test GIF through the "path" extra.
        Intent intent = new Intent(app, ShareActivity.class).putExtra("path", gif.getAbsolutePath());
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /**
     * Idles the main looper and sleeps 10 ms between tries until the supplier returns non-null,
     * failing after 20 s; the first non-null value is returned.
     */
    static <T> T await(Supplier<T> result) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        T value;
        while ((value = result.get()) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return value;
    }

    /**
     * Downloads a URL in full, so uploaded bytes can be compared with the file.
     */
    static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Follows the path from the GIF album's item menu to the share screen, then checks the size,
     * the caption, the send button, rename and delete.
     */
    @Test
    public void shareScreen() throws Exception {
        // The GIF is added to FakeMediaStore first, so the album lists it and the caption has a
        // media row to go into.
        Uri media = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                store.add(gif.getAbsolutePath(), 1000L, "image/gif"));
        // the GIF album's item menu shares it
        Activity album = Robolectric.buildActivity(GifAlbumActivity.class, AppStart.press(R.id.button_gif)).setup().get();
        // Half a second of looper time lets the album load its grid before its first child is
        // clicked.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ((GridView) album.findViewById(R.id.gridView1)).getChildAt(0).findViewById(R.id.textName).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The third menu item starts ShareActivity; the intent it records is then used to build
        // the share screen here.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(2));
        ActivityController<ShareActivity> screen = Robolectric.buildActivity(ShareActivity.class,
                shadowOf(album).getNextStartedActivity()).setup();
        ShareActivity activity = screen.get();
        assertEquals(FileNames.formatSize(gif.length()),
                ((TextView) activity.findViewById(R.id.text_file_size)).getText().toString());
        ((EditText) activity.findViewById(R.id.edit_message)).setText("hello");
        // The counter shows the message's length: "hello" has 5 characters.
        assertEquals("5", ((TextView) activity.findViewById(R.id.text_message_count)).getText().toString());

        // The action bar's right text ends the screen with RESULT_FIRST_USER and the GIF's path
        // under "output".
        activity.getActionBar().getCustomView().findViewById(R.id.text_right).performClick();
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
        assertEquals(gif.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("output"));
        // the caption is kept as the media's description
        screen.destroy();
        assertEquals("hello", MediaManager.getMediaText(app.getContentResolver(), media));

        ShareActivity again = open();
        // the bar's menu icon leaves the screen open
        again.getActionBar().getCustomView().findViewById(R.id.image_right).performClick();
        assertTrue(!again.isFinishing());
        again.findViewById(R.id.text_rename).performClick();
        // The rename dialog's text field is the last child of its view.
        ViewGroup renameView = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ((EditText) renameView.getChildAt(renameView.getChildCount() - 1)).setText("renamed");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The new name keeps the folder and gains a .gif extension, and the screen's mediaPath
        // follows the renamed file.
        File renamed = new File(gif.getParent(), "renamed.gif");
        assertTrue(renamed.exists());
        assertEquals(renamed.getAbsolutePath(), again.mediaPath);

        // Confirming delete removes the file and finishes the screen.
        again.findViewById(R.id.text_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!renamed.exists() && again.isFinishing());
        assertEquals("", shadowOf(again).getResultIntent().getStringExtra("path"));
    }

    /**
     * On first run the saved list is filled from the installed apps; only the first of the two
     * packages is kept here, so the grid shows that app plus the add tile.
     */
    @Test
    public void appGridSavesTheTicks() throws Exception {
        install("com.twitter.android");
        install("com.example.chat");
        ShareActivity activity = open();
        // first run: the installed default apps, then the add tile
        assertEquals("com.twitter.android", ShareActivity.loadSavedShareApps(app));
        GridView grid = activity.findViewById(R.id.list_share);
        assertEquals(2, grid.getAdapter().getCount());

        // Position 1 is the add tile, which opens a chooser listing ShareTarget rows.
        grid.performItemClick(null, 1, 1);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = chooser.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ShareTarget target = (ShareTarget) list.getAdapter().getItem(i);
            // Clicking the matching row's view ticks that package; the loop checks every row, so
            // the chooser's order doesn't matter.
            if ("com.example.chat".equals(target.packageName)) {
                list.getAdapter().getView(i, null, list).performClick();
            }
        }
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The saved list is separated by semicolons; comparing it as a set ignores the order it is
        // stored in.
        assertEquals(new TreeSet<String>(Arrays.asList("com.twitter.android", "com.example.chat")),
                new TreeSet<String>(Arrays.asList(ShareActivity.loadSavedShareApps(app).split(";"))));
        // There are now three tiles: the two ticked apps and the add tile.
        assertEquals(3, grid.getAdapter().getCount());
    }

    /**
     * A saved app's tile starts an account picker first. Once the picker answers, the GIF is
     * uploaded and the app gets a SEND intent with the caption and a link on the local server.
     */
    @Test
    public void shareToAppHandsItTheUploadedLink() throws Exception {
        install("com.example.chat");
        ShareActivity.saveShareApps(app, "com.example.chat");
        ShareActivity activity = open();
        ((EditText) activity.findViewById(R.id.edit_message)).setText("look");
        GridView grid = activity.findViewById(R.id.list_share);
        grid.performItemClick(null, 0, 0);
        // the account picker answers
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@example.com"));

        // The SEND intent only comes after the upload's background work, so the test polls for it
        // with await.
        Intent send = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.example.chat", send.getPackage());
        assertEquals("look", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri link = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(link.toString().startsWith(server.getBaseUrl()));
        // The link serves the same bytes as the GIF file.
        assertArrayEquals(Files.readAllBytes(gif.toPath()), get(link.toString()));
    }

    /**
     * Two uploads through one session must leave a single album titled "gifs", so the second
     * upload has to reuse the album the first one made.
     */
    @Test
    public void uploadsReuseTheGifsAlbum() throws Exception {
        ShareActivity activity = open();
        PicasaSession session = PicasaSession.getInstance(activity);
        for (int i = 0; i < 2; i++) {
            session.fetchFeed();
            String url = session.uploadImage(Uri.fromFile(gif), "share.gif");
            assertArrayEquals(Files.readAllBytes(gif.toPath()), get(url));
        }
        assertEquals(1, session.fetchFeed().albums.size());
        assertEquals("gifs", session.fetchFeed().albums.get(0).title);
    }
}
