/*
 * Robolectric tests that drive the app's top-level flows: the splash screen, the main screen's
 * buttons and incoming intents, the settings screen, the rename and delete dialogs in
 * ActionHelper, the ad-profile dialog and premium check, battery broadcasts and the preference
 * backup. Each test builds real activities, clicks their views or feeds them results through
 * ShadowActivity, then reads the started intents, stored preferences or files. setUp mounts
 * external storage and registers free space before every test. tearDown restores the default
 * Locale and calls setPurchasedForTest(false), because the settings and premium tests change both
 * process-wide. A content provider and an Application subclass below stand in for the media store
 * and for an earlier start.
 */
package com.fenvidor.media.gifmaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvidor.media.gifmaker.album.FakeMediaStore;
import com.fenvidor.media.gifmaker.album.GifAlbumActivity;
import com.fenvidor.media.gifmaker.album.WorkAlbumActivity;
import com.fenvidor.media.gifmaker.gifedit.GifEditActivity;
import com.fenvidor.media.gifmaker.gifedit.GifViewerActivity;
import com.fenvidor.media.gifmaker.gifedit.deco.PhotoDecoActivity;
import com.fenvidor.media.gifmaker.setting.SettingActivity;
import com.fenvidor.media.gifmaker.util.FileNames;
import com.fenvidor.media.gifmaker.util.PremiumChecker;
import com.fenvidor.media.gifmaker.util.ResultCallback;
import com.fenvidor.media.gifmaker.video.VideoPlayerActivity;
import com.fenvidor.media.gifmakeruyqt.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The root jobs of issue 2, driven from the launcher and the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RootJobsTest {
    /**
     * The Robolectric application for the current test, passed to the static SettingActivity and
     * ActionHelper getters.
     */
    private Application app;
    /**
     * Captured when the test instance is made, before any test body runs, so tearDown can undo the
     * switch to "ko".
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // plenty of free space, so Main shows no low-storage dialog
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        com.b.a.a.a.c.setPurchasedForTest(false);
    }

    /**
     * Clicks the view with the given id and takes the next activity started for a result off the
     * queue, so consecutive calls each see only their own click's intent.
     */
    private static ShadowActivity.IntentForResult clickFor(Activity act, int id) {
        act.findViewById(id).performClick();
        return shadowOf(act).getNextStartedActivityForResult();
    }

    @Test
    public void splashShowsOnFirstRunThenOpensMain() {
        // On this first build the splash screen starts nothing until the main looper has been
        // advanced two seconds.
        SplashScreenActivity first = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertNull(shadowOf(first).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent main = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Main is started with FLAG_ACTIVITY_CLEAR_TASK and the splash screen finishes itself.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(first.isFinishing());

        // A second build in the same process starts Main at once, with no looper idling.
        SplashScreenActivity later = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainButtonsReachTheirTargets() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The camera button asks for video capture under request code 2.
        ShadowActivity.IntentForResult cam = clickFor(main, R.id.button_camera);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, cam.intent.getAction());
        assertEquals(2, cam.requestCode);

        // The four album buttons open the same GifAlbumActivity, told apart only by the media_type
        // extra, all under request code 22; the two arrays pair by index.
        int[] albums = {R.id.button_photos, R.id.button_gif, R.id.button_video, R.id.button_deco};
        String[] types = {"photos", "gif", "video", "deco"};
        for (int i = 0; i < albums.length; i++) {
            ShadowActivity.IntentForResult album = clickFor(main, albums[i]);
            assertEquals(GifAlbumActivity.class.getName(), album.intent.getComponent().getClassName());
            assertEquals(types[i], album.intent.getStringExtra("media_type"));
            assertEquals(22, album.requestCode);
        }
        assertEquals(WorkAlbumActivity.class.getName(),
                clickFor(main, R.id.button_mywork).intent.getComponent().getClassName());
        ShadowActivity.IntentForResult setting = clickFor(main, R.id.button_setting);
        assertEquals(SettingActivity.class.getName(), setting.intent.getComponent().getClassName());
        assertEquals(12, setting.requestCode);

        // The three share buttons use plain startActivity, so they are read with
        // getNextStartedActivity rather than clickFor.
        main.findViewById(R.id.btn_share_friend).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        main.findViewById(R.id.btn_facebook).performClick();
        assertEquals("fb", shadowOf(main).getNextStartedActivity().getData().getScheme());
        main.findViewById(R.id.btn_gplus).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("https://plus.google.com/"));

        // Tapping the logo finishes Main.
        assertFalse(main.isFinishing());
        main.findViewById(R.id.image_logo).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsChangeThemeAndLanguageAndMainRelaunches() {
        // The defaults before anything is changed: blue theme on, delete enabled, an empty
        // language and the app's root directory as the save folder.
        assertTrue(SettingActivity.isBlueTheme(app));
        assertTrue(SettingActivity.isDeleteEnabled(app));
        assertEquals("", SettingActivity.getLanguage(app));
        assertEquals(GifApp.getRootDir(), SettingActivity.getDefaultFolder(app));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult request = clickFor(main, R.id.button_setting);

        // The settings screen is built from the very intent Main sent.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, request.intent).setup().get();
        ((CheckBox) setting.findViewById(R.id.check_blue_theme)).performClick();
        ((CheckBox) setting.findViewById(R.id.check_delete)).performClick();
        Spinner language = (Spinner) setting.findViewById(R.id.spinner_language);
        // Selects "ko" by its index in language_codes, so the test does not depend on the array's
        // order.
        language.setSelection(Arrays.asList(app.getResources().getStringArray(R.array.language_codes)).indexOf("ko"));
        // The looper is idled so the spinner's selection listener has run before the preferences
        // are read.
        ShadowLooper.idleMainLooper();
        assertFalse(SettingActivity.isBlueTheme(app));
        assertFalse(SettingActivity.isDeleteEnabled(app));
        assertEquals("ko", SettingActivity.getLanguage(app));
        Intent result = shadowOf(setting).getResultIntent();
        assertTrue(result.getBooleanExtra("changed_lang", false));

        // Feeding the result back with changed_lang set makes Main finish and start a new Main.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertTrue(main.isFinishing());
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());

        // With the blue theme off the relaunched Main uses the red layout, and its start has
        // applied the saved language to the default Locale.
        MainActivity red = Robolectric.buildActivity(MainActivity.class, again).setup().get();
        assertEquals(R.layout.page_main_red, red.getLayoutId());
        assertEquals("ko", Locale.getDefault().getLanguage());
    }

    @Test
    public void appStartStoresTheSafeMemorySizeFromTheMaximumMemory() throws Exception {
        // The size can still read 0 just after the app starts, so this polls up to 100 times at 20
        // ms, two seconds at most.
        for (int i = 0; i < 100 && ActionHelper.getSafelySize(app) == 0; i++) {
            Thread.sleep(20);
        }
        // The cast applies to the capped maximum before the division: a 512 MiB heap gives
        // 536870912 / 5 = 107374182, while an unlimited heap (Long.MAX_VALUE) is capped to
        // 2147483647 and gives 429496729.
        assertEquals((int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE) / 5,
                ActionHelper.getSafelySize(app));
    }

    /** The app, started after an earlier start saved the storage card's path. */
    public static class SavedCardApp extends GifApp {
        @Override
        public void onCreate() {
            // Writes the card path under the key "exteranl" before super.onCreate, so it is
            // already stored when GifApp's own onCreate runs; commit makes the write synchronous.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("exteranl", "/storage/sdcard1").commit();
            super.onCreate();
        }
    }

    @Test
    @Config(application = SavedCardApp.class)
    public void savedStorageCardIsOfferedAtTheFolderRoot() {
        // The adapter only collects folder names here and is never drawn.
        ArrayAdapter<String> folders = new ArrayAdapter<String>(app, 0);
        ActionHelper.fillFolderList(null, folders, FileNames.getRootFolder());
        // At the root folder the saved card is listed by its last path segment, "sdcard1", at
        // position 1.
        assertEquals(1, folders.getPosition("sdcard1"));
    }

    @Test
    public void cameraReturnSendsOnlyThePhotosTakenSinceLeaving() {
        FakeMediaStore store = FakeMediaStore.install();
        // Timestamp 1000 ms lies long before the pause below, while new.jpg is added after the
        // pause with the current time, so only new.jpg is newer than the moment Main left.
        store.add("/sdcard/DCIM/old.jpg", 1000L, "image/jpeg");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause();
        store.add("/sdcard/DCIM/new.jpg", new Date().getTime(), "image/jpeg");
        // Simulates the camera returning under request code 1 with no data; Main then finds the
        // photos itself and starts an activity whose EXTRA_STREAM holds just the one new photo.
        main.get().onActivityResult(1, Activity.RESULT_OK, null);
        Intent edit = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(1, edit.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void saveFolderIsPickedFromTheFolderList() {
        // A folder under the root, so the picker dialog lists it.
        File mine = new File(GifApp.getRootDir(), "mine");
        mine.mkdirs();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.text_save_folder).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = (ListView) dialog.findViewById(R.id.path_list);
        // Finds the row by name, since the test does not fix the list's order.
        @SuppressWarnings("unchecked") int position = ((ArrayAdapter<String>) list.getAdapter()).getPosition("mine");
        // Tapping the row and then the positive button commits the choice; both the preference and
        // the screen's label then hold the full path.
        list.performItemClick(null, position, position);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(mine.getPath(), SettingActivity.getDefaultFolder(app));
        assertEquals(mine.getPath(), ((TextView) setting.findViewById(R.id.text_save_folder)).getText().toString());
    }

    @Test
    public void renameDialogRenamesFileAndMediaRow() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File file = new File(GifApp.getTempDir(), "clip.gif");
        new FileOutputStream(file).close();
        Uri uri = Uri.parse("content://media/external/images/media/7");
        Robolectric.setupContentProvider(MediaRows.class, "media");
        final String[] result = {"unset"};

        // The callback writes the new path into a one-element array, which a lambda may modify.
        ActionHelper.showRenameDialog(main, uri, file.getPath(), path -> result[0] = path);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup view = (ViewGroup) shadowOf(dialog).getView();
        // The name field is the last child of the dialog's view.
        EditText edit = (EditText) view.getChildAt(view.getChildCount() - 1);
        // The field starts with the file name without its extension.
        assertEquals("clip", edit.getText().toString());
        edit.setText("bad/name");
        // Text holding a slash is rejected whole, leaving the field empty.
        assertEquals("", edit.getText().toString());
        edit.setText("party");
        // Confirming renames clip.gif to party.gif in the same folder, keeping the extension, and
        // reports the new absolute path.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        File renamed = new File(file.getParent(), "party.gif");
        assertEquals(renamed.getAbsolutePath(), result[0]);
        assertTrue(renamed.exists());
        assertFalse(file.exists());
        // The provider's update receives the new display name with its extension.
        assertEquals("party.gif", MediaRows.updated.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
    }

    /** The media store, holding the one row the rename updates. */
    public static class MediaRows extends ContentProvider {
        /**
         * Static so the test can read what the provider instance received; it keeps the last
         * values from one test to the next.
         */
        static ContentValues updated;

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        /**
         * Records the values and reports one row changed; every other operation returns null or 0.
         */
        public int update(Uri u, ContentValues v, String s, String[] a) {
            updated = v;
            return 1;
        }
    }

    @Test
    public void deleteDialogDeletesOrOnlyEdits() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File file = new File(GifApp.getTempDir(), "old.gif");
        new FileOutputStream(file).close();
        final ArrayList<String> results = new ArrayList<String>();
        // Records each outcome in order, "failed" for a failure, so the final list shows what
        // every call reported.
        ResultCallback<String> callback = new ResultCallback<String>() {
            public void onSuccess(String result) { results.add(result); }
            public void onFailure(Throwable e) { results.add("failed"); }
            public void onUpdate(Object... result) { }
        };

        // With the fourth argument true the dialog has a neutral button, and pressing it leaves
        // the file in place.
        ActionHelper.showDeleteDialog(main, null, file.getPath(), true, callback);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(file.exists());

        ActionHelper.showDeleteDialog(main, null, file.getPath(), false, callback);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With false the neutral button is not shown, and the positive button deletes the file.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEUTRAL).isShown());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(file.exists());
        // Each of the two dialogs reports success once, with an empty string.
        assertEquals(Arrays.asList("", ""), results);
    }

    @Test
    public void premiumStaysUnpaidWhileAdProfileIsSaved() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before any purchase, enableDebug reads true.
        assertTrue(GifApp.enableDebug);

        ActionHelper.showAdDialog(main, main.resultHandler);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup view = (ViewGroup) shadowOf(dialog).getView();
        // Clicking the radio buttons stores the profile at once, before the dialog is confirmed:
        // female as gender 2, the 30 button as age 3.
        view.findViewById(R.id.radio_f).performClick();
        view.findViewById(R.id.radio_30).performClick();
        assertEquals(2, ActionHelper.getGender(main));
        assertEquals(3, ActionHelper.getAge(main));
        // Confirming starts no activity and leaves enableDebug true.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(GifApp.enableDebug);
        assertNull(shadowOf(main).getNextStartedActivity());

        // After setPurchasedForTest(true), just constructing a PremiumChecker turns enableDebug
        // off, with no looper idling.
        com.b.a.a.a.c.setPurchasedForTest(true);
        new PremiumChecker(main);
        assertFalse(GifApp.enableDebug);
    }

    @Test
    public void incomingIntentsOpenTheirScreenAndRelayTheResult() {
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        // These mappings let the file URIs' extensions resolve to video/mp4, image/gif and
        // image/png under Robolectric.
        shadowOf(mime).addExtensionMimeTypeMapping("mp4", "video/mp4");
        shadowOf(mime).addExtensionMimeTypeMapping("gif", "image/gif");
        shadowOf(mime).addExtensionMimeTypeMapping("png", "image/png");
        FakeMediaStore store = FakeMediaStore.install();
        // The shared items are content URIs whose rows in the fake store carry their MIME types,
        // image/gif and image/jpeg.
        Uri sharedGif = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                store.add("/sdcard/b.gif", 0, "image/gif"));
        Uri sharedPhoto = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                store.add("/sdcard/b.jpg", 0, "image/jpeg"));
        String[] uris = {"file:///sdcard/a.mp4", "file:///sdcard/a.gif", "file:///sdcard/a.png",
                sharedPhoto.toString(), sharedGif.toString()};
        Class<?>[] targets = {VideoPlayerActivity.class, GifViewerActivity.class, PhotoDecoActivity.class,
                PhotoDecoActivity.class, GifViewerActivity.class};
        for (int i = 0; i < uris.length; i++) {
            // Indexes 0 to 3 are ACTION_VIEW of uris[i]; index 4 is ACTION_SEND of the shared GIF
            // typed image/gif. Each opens its screen under request code 13: the mp4 the video
            // player, the gif file the GIF viewer, the png and the shared JPEG the photo
            // decorator, the sent GIF the GIF viewer.
            Intent view = i < 4 ? new Intent(Intent.ACTION_VIEW, Uri.parse(uris[i]))
                    : new Intent(Intent.ACTION_SEND).setType("image/gif").putExtra(Intent.EXTRA_STREAM, sharedGif);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, view).setup().get();
            ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(targets[i].getName(), opened.intent.getComponent().getClassName());
            assertEquals(13, opened.requestCode);
        }

        // Two copies of the same PNG sent together go to GifEditActivity.
        ArrayList<Uri> two = new ArrayList<Uri>(Arrays.asList(Uri.parse(uris[2]), Uri.parse(uris[2])));
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, two);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, send).setup().get();
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GifEditActivity.class.getName(), edit.intent.getComponent().getClassName());

        Intent data = new Intent().putExtra("path", "/sdcard/out.gif");
        // Main hands the editor's OK result and its intent on unchanged to its own caller and
        // finishes.
        shadowOf(main).receiveResult(edit.intent, Activity.RESULT_OK, data);
        assertTrue(main.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        assertEquals(data, shadowOf(main).getResultIntent());
    }

    @Test
    public void tempFolderIsCleanedWhenAScreenReturnsOk() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File temp = new File(GifApp.getTempDir());
        // A leftover frame in the temp directory.
        new FileOutputStream(new File(temp, "frame.jpg")).close();
        ShadowActivity.IntentForResult album = clickFor(main, R.id.button_gif);
        // An OK result from the album makes Main delete the temp directory itself, not only its
        // files.
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertFalse(temp.exists());
    }

    @Test
    public void batteryBroadcastsReachTheOpenScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Level 57 of scale 100 shows as 57%; the temperature extra is in tenths of a degree, so
        // 312 shows as 31.2.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
        ShadowLooper.idleMainLooper();
        assertTrue(main.batteryInfo.contains("Battery Charge Status: 57%"));
        assertTrue(main.batteryInfo.contains("Battery Temperature : 31.2"));
    }

    @Test
    public void preferencesAreBackedUpOnExitAndRestoredOnNewVersion() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        ActionHelper.setGender(app, 2);
        // Closing Main through pause, stop and destroy writes the preferences to
        // preferenceBackup.xml in the app's external files directory.
        first.pause().stop().destroy();
        assertTrue(new File(app.getExternalFilesDir(null), "preferenceBackup.xml").exists());

        // After the preferences are cleared, the next Main's start brings them back from that
        // file: gender is 2 again and the version code is 1.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        assertNotNull(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(2, ActionHelper.getGender(app));
        assertEquals(1, ActionHelper.getVersionCode(app));
    }
}
