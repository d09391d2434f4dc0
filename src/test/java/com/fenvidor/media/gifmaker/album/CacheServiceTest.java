/*
 * Checks that the app's start hands the thumbnail pre-cache to CacheService. It also checks that
 * the service writes one thumbnail for the one photo, sets the pre_cached preference and stops
 * itself. The test first builds mounted storage with a real 2 x 2 PNG registered in the fake media
 * store. It then runs the service itself from the captured start intent and polls until it stops.
 */
package com.fenvidor.media.gifmaker.album;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.fenvidor.media.gifmaker.AppStart;
import com.fenvidor.media.gifmaker.GifApp;
import com.fenvidor.media.gifmaker.MainActivity;
import com.fenvidor.media.gifmaker.model.cache.CacheService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity starts the thumbnail pre-cache once; the service fills the disk cache and marks it.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheServiceTest {

    @Test
    public void mainStartsServiceThatPreCachesThumbnails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives the storage directory block counts, so any free-space query made while caching
        // sees room instead of zero.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        FakeMediaStore store = FakeMediaStore.install();
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/p.png");
        photo.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(photo);
        // A real, decodable PNG is written, so a thumbnail can actually be made from the file.
        Bitmap.createBitmap(new int[] { Color.RED, Color.BLUE, Color.GREEN, Color.BLACK }, 2, 2,
                Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        store.add(photo.getAbsolutePath(), 1000L, "image/png");

        AppStart.main();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(CacheService.class.getName(), start.getComponent().getClassName());
        assertTrue(start.getIntExtra("thumb_size", 0) > 0);

        // The captured intent, with its thumb_size extra, is delivered through onStartCommand with
        // start id 1.
        CacheService service = Robolectric.buildService(CacheService.class, start).create().startCommand(0, 1).get();
        // Polls for at most 100 rounds of 50 ms, about 5 s, idling the main looper each round so
        // work posted back to it runs; the assertion below fails if the service has not stopped by
        // then.
        for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(50);
            AlbumJobsTest.idle();
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pre_cached", false));
        assertEquals(1, new File(GifApp.getCacheDirPath(), "thumbnails").list().length);

        // marked: the next start of the main screen leaves it alone
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
