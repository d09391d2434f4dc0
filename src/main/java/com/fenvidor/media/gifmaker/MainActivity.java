/*
 * Launcher screen that routes the user into the viewing and editing screens and relays their
 * results. onCreate first checks whether the starting intent carries media; if so,
 * handleIncomingIntent opens a viewer or editor with request code 13, the rest of setup is
 * skipped, and that result is later passed back before this activity finishes. Otherwise it warns
 * about unmounted storage, starts the thumbnail cache service, wires the buttons and checks free
 * space. onActivityResult dispatches on request code, chaining results into editors, cleaning temp
 * files or restarting after a language change, with startDate from onPause bounding the request-1
 * media query.
 */
package com.fenvidor.media.gifmaker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.plus.PlusOneButton;
import com.fenvidor.media.gifmaker.gifedit.GifEditActivity;
import com.fenvidor.media.gifmaker.gifedit.GifViewerActivity;
import com.fenvidor.media.gifmaker.gifedit.deco.PhotoDecoActivity;
import com.fenvidor.media.gifmaker.model.MediaManager;
import com.fenvidor.media.gifmaker.model.MediaType;
import com.fenvidor.media.gifmaker.model.cache.CacheService;
import com.fenvidor.media.gifmaker.model.cursor.MediaCursor;
import com.fenvidor.media.gifmaker.model.item.MediaItem;
import com.fenvidor.media.gifmaker.setting.SettingActivity;
import com.fenvidor.media.gifmaker.util.FileNames;
import com.fenvidor.media.gifmaker.util.Logger;
import com.fenvidor.media.gifmaker.util.PremiumChecker;
import com.fenvidor.media.gifmaker.util.ServiceUtils;
import com.fenvidor.media.gifmaker.util.UriUtils;
import com.fenvidor.media.gifmaker.video.VideoPlayerActivity;
import com.fenvidor.media.gifmakeruyqt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends BaseActivity {

    /**
     * Main-thread handler used to defer temp-file cleanup until after onActivityResult returns.
     */
    private Handler handler = new Handler();
    /**
     * Time of the last pause; saved across recreation and used as the lower bound of the request-1
     * media query.
     */
    private long startDate;
    /**
     * Set at the top of onCreate; onResume logs the time elapsed since then.
     */
    long startTime = 0L;

    /**
     * Stays null when the activity only forwards an incoming intent, because it is looked up in
     * the non-forwarded branch.
     */
    private PlusOneButton plusOneButton;

    @Override
    protected String getScreenName() {
        return "MainActivity";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    /**
     * The theme setting chooses between the blue and red variants of the main page layout.
     */
    @Override
    protected int getLayoutId() {
        boolean isBlue = SettingActivity.isBlueTheme(this);
        return isBlue ? R.layout.page_main_blue : R.layout.page_main_red;
    }

    /**
     * Created before super.onCreate and released in onDestroy; onActivityResult offers it every
     * request code not handled explicitly.
     */
    PremiumChecker resultHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();

        resultHandler = new PremiumChecker(this);

        super.onCreate(savedInstanceState);

        // 针对各版本。备份或者恢复数据
        PrefsBackupAgent.restoreUserPrefs(this);

        Intent intent = getIntent();
        // A forwarded intent means this activity only waits for the request-13 result, so normal
        // setup is skipped.
        boolean forwarded = handleIncomingIntent(intent);
        if (!forwarded) {
            checkExternalStorage();

            startThumbnailService();

            bindClickListeners();

            // not enough free storage: switch to the external path if it has room
            long freeSpace = FileNames.getDefaultFreeSpace();
            // 20 * 1024 * 1024 = 20,971,520 bytes. The save folder moves to a gifmaker folder
            // under the saved external path only when that path has more room than this; otherwise
            // a one-time dialog warns about space.
            long minFreeSpace = 20 * 1024 * 1024;
            if (freeSpace < minFreeSpace) {
                String srcPath = GifApp.getExternalSetting(this);
                if (srcPath != null && FileNames.getFreeSpace(srcPath) > minFreeSpace) {
                    File newDir = new File(srcPath, "gifmaker");
                    if (!newDir.exists()) {
                        newDir.mkdirs();
                    }
                    SettingActivity.setSaveDir(this, newDir.getAbsolutePath());
                } else {
                    int titleId = R.string.info;
                    int msgId = R.string.msg_not_enough_space;
                    ActionHelper.showOneTimeDialog(this, null, titleId, msgId, -1);
                }
            }
            // plus_one_button
            plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);

            Analytics.trackScreen("MainActivity");
        }
    }

    private void bindClickListeners() {
        // One MainMenuClickListener instance is shared by all the views below.
        MainMenuClickListener clickListener = new MainMenuClickListener(this);

        // image_logo
        findViewById(R.id.image_logo).setOnClickListener(clickListener);

        findViewById(R.id.btn_share_friend).setOnClickListener(clickListener);

        findViewById(R.id.button_camera).setOnClickListener(clickListener);

        findViewById(R.id.button_photos).setOnClickListener(clickListener);

        findViewById(R.id.button_gif).setOnClickListener(clickListener);

        findViewById(R.id.button_video).setOnClickListener(clickListener);

        findViewById(R.id.button_deco).setOnClickListener(clickListener);

        findViewById(R.id.button_setting).setOnClickListener(clickListener);

        findViewById(R.id.button_mywork).setOnClickListener(clickListener);

        findViewById(R.id.btn_facebook).setOnClickListener(clickListener);
        findViewById(R.id.btn_gplus).setOnClickListener(clickListener);

        // text_pro premium
        View premiumView = findViewById(R.id.text_pro);
        // The premium label may be absent from the layout, hence the null check; it ends up hidden
        // either way and gets the listener only when ActionHelper.isCheckStatus returns false.
        if (premiumView != null) {
            boolean checkedStatus = ActionHelper.isCheckStatus(this);
            if (!checkedStatus) {
                premiumView.setOnClickListener(clickListener);
                premiumView.setVisibility(View.GONE);
            } else {
                premiumView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true when it launched another activity, or when the intent carried a stream list, so
     * the caller skips setup. Every launch uses request code 13 so the child's result is relayed
     * back. A single URI comes from the intent data or, for ACTION_SEND, from EXTRA_STREAM.
     */
    private boolean handleIncomingIntent(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri == null && Intent.ACTION_SEND.equals(intent.getAction())) {
                uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }
            if (uri != null) {
                Intent newIntent = new Intent();
                newIntent.setData(uri);

                // Video URIs are recognized first; others are resolved and routed by MIME type.
                // image/gif is tested before the general image prefix: "image/gif" opens the
                // viewer, while "image/png" reaches the photo decorator.
                if (UriUtils.isVideoUri(uri)) {
                    newIntent.setClass(this, VideoPlayerActivity.class);
                    startActivityForResult(newIntent, 13);
                    return true;
                } else {
                    String type = UriUtils.getMimeType(UriUtils.resolveUri(this, uri));
                    // A null or unmatched type does not return here and falls through to the
                    // stream-list check below.
                    if (type != null) {
                        if (type.startsWith("video")) { // video
                            newIntent.setClass(this,
                                    VideoPlayerActivity.class);
                            startActivityForResult(newIntent, 13);
                            return true;
                        } else if ("image/gif".equals(type)) { // gif image
                            newIntent.setClass(this, GifViewerActivity.class);
                            startActivityForResult(newIntent, 13);
                            return true;
                        } else if (type.startsWith("image")) { // regular image
                            newIntent.setClass(this,
                                    PhotoDecoActivity.class);
                            startActivityForResult(newIntent, 13);
                            return true;
                        }
                    }
                }
            } else {
                // Without a URI, a path flagged remote is looked up in the content resolver and
                // opened in the GIF editor when found.
                String path = intent.getStringExtra("path");
                boolean isRemote = intent.getBooleanExtra("remote", false);
                if (isRemote && path != null) {
                    Uri result = MediaManager.findContentUri(
                            getContentResolver(), null, path);
                    if (result != null) {
                        result = UriUtils.resolveUri(this, result);
                        Intent editIntent = new Intent();
                        editIntent.setClass(this, GifEditActivity.class);
                        editIntent.setData(result);
                        startActivityForResult(editIntent, 13);
                        return true;
                    }
                }
            }
            // Multiple shared items: one opens the photo decorator, two or more the GIF editor. A
            // present but empty list still returns true, so setup is skipped with no launch.
            ArrayList<Uri> uris = intent
                    .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (uris != null) {
                ArrayList<Uri> stream = intent
                        .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (stream != null && stream.size() != 0) {
                    Intent editIntent = new Intent();
                    editIntent.setClass(
                            this,
                            (stream.size() == 1) ? PhotoDecoActivity.class
                                    : GifEditActivity.class);
                    editIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                            stream);
                    startActivityForResult(editIntent, 13);
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Starts CacheService only while the pre_cached preference is false and the service is not
     * already running.
     */
    private void startThumbnailService() {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        boolean preCached = prefs.getBoolean("pre_cached", false);
        if (!preCached) {
            if (!ServiceUtils.isServiceRunning(this, CacheService.class.getName())) {
                int sideLength = GifApp.getShortSide(this);
                float density = GifApp
                        .getDensity(this);

                // With short side 1080 and density 3: 1080 / 4 - 3 * -4 = 270 + 12 = 282.
                int thumbSize = (int) (sideLength / 4 - density * -4);
                Intent intent = new Intent(this, CacheService.class);
                intent.putExtra("thumb_size", thumbSize);
                startService(intent);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Recreation can happen while another app is in front, so the pause time is kept to
        // preserve the request-1 query window.
        outState.putLong("startDateToken", startDate);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        startDate = savedInstanceState.getLong("startDateToken");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 1 collects what MediaManager.queryMedia returns for the span from the last pause
        // to now and sends the URIs to the GIF editor with request 22; with no items only the
        // cursor is closed.
        if (requestCode == 1) {
            long toDate = new Date().getTime();

            MediaCursor cursor = MediaManager.queryMedia(
                    getContentResolver(), MediaType.ALL, 1,
                    -1, null, null, startDate, toDate, null);

            int size = cursor.size();

            if (size != 0) {
                ArrayList<Uri> list = new ArrayList<Uri>();
                for (int i = 0; i < size; i++) {
                    MediaItem item = cursor.get(i);
                    // Each URI is built from the item's id, path, MIME type, date taken, media
                    // type and duration.
                    Uri uri = UriUtils.buildMediaUri(item.getId(),
                            item.getPath(), item.getMimeType(),
                            item.getDateTaken(), item.getMediaType(),
                            item.getDuration(), false);
                    list.add(uri);
                }
                if (cursor != null) {
                    cursor.close();
                }
                Intent intent = new Intent();
                intent.setClass(this, GifEditActivity.class);
                intent.putExtra(Intent.EXTRA_STREAM,
                        list);
                startActivityForResult(intent, 22);
            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (requestCode == 2) {
            // Request 2: a URI that UriUtils.buildUri changes is played as video with request 22;
            // no data, a null result or an unchanged URI shows the not_cam toast.
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = null;
                if (data != null) {
                    uri = data.getData();
                }

                if (uri != null) {
                    Uri mediaUri = UriUtils.buildUri(this,
                            uri);
                    Logger.debug("MainActivity", "  buildUri " + mediaUri);
                    if (mediaUri != null && !mediaUri.equals(uri)) {
                        Intent intent = new Intent();
                        intent.setClass(this,
                                VideoPlayerActivity.class);
                        intent.setData(mediaUri);
                        intent.putExtra("is_video", true);
                        startActivityForResult(intent, 22);
                    } else {
                        Toast.makeText(this, R.string.not_cam,
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, R.string.not_cam,
                            Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 3) {
            // Request 3 stores the album extra through ActionHelper, then opens a single data URI
            // in the photo decorator, or a stream list by the same one-versus-many rule as
            // incoming shares, with request 22.
            if (resultCode == Activity.RESULT_OK) {
                String album = data
                        .getStringExtra("android.intent.extra.album");
                ActionHelper.saveAlbum(this, album);

                Intent intent = new Intent();
                Uri uri = data.getData();
                if (uri != null) {
                    intent.setData(uri);
                    intent.setClass(this,
                            PhotoDecoActivity.class);

                    startActivityForResult(intent, 22);
                } else {
                    ArrayList<Uri> stream = data
                            .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    if (stream != null && stream.size() != 0) {
                        Intent editIntent = new Intent();
                        editIntent.setClass(
                                this,
                                (stream.size() == 1) ? PhotoDecoActivity.class
                                        : GifEditActivity.class);
                        editIntent.putParcelableArrayListExtra(
                                Intent.EXTRA_STREAM, stream);
                        startActivityForResult(editIntent, 22);
                    }
                }
            }
        } else if (requestCode == 22) {
            // Request 22 is the common code for editors started here; on success the temp-file
            // cleanup is posted to run after this callback.
            if (resultCode == Activity.RESULT_OK) {
                handler.post(new DeleteTempFileTask(this));
            }
        } else if (requestCode == 13) {
            // Request 13 came from a forwarded intent: its result becomes this activity's result
            // and the activity closes, returning to whoever started it.
            setResult(resultCode, data);
            finish();
        } else if (requestCode == 31) { // +1 button result: nothing to do
        } else if (requestCode == 12) { // re-create activity with the new locale
            if (data != null) {

                // Settings report a language change through changed_lang; relaunching with the
                // same intent rebuilds the screen under the new locale.
                boolean changedLanguage = data.getBooleanExtra(
                        "changed_lang", false);
                if (changedLanguage) {
                    startActivity(getIntent());
                    finish();
                }
            }
        } else if (resultHandler != null) {
            // PremiumChecker sees remaining codes first; the base class only gets those it does
            // not claim.
            boolean checked = resultHandler.handleActivityResult(requestCode,
                    resultCode, data);
            if (!checked) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int itemId = item.getItemId();
        if (itemId == R.id.menu_comm) {
            ActionHelper.openGooglePlus(this);
        } else if (itemId == R.id.menu_settings) {
            Intent intent = new Intent();
            intent.setClass(this, SettingActivity.class);

            // Request 12 lets onActivityResult detect a language change on return.
            startActivityForResult(intent, 12);

            Analytics.trackEvent("MainActivity", "Button", "Settings");
        } else if (itemId == R.id.menu_help) {
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Only warns: the toast tells read-only media apart from storage that is neither readable nor
     * writable, and setup continues in both cases.
     */
    private void checkExternalStorage() {
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                Toast.makeText(this,
                        getString(R.string.WARNING_READ_ONLY),
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this,
                        getString(R.string.WARNING_NO_READ_NOR_WRITE),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onRestart() {
        Logger.debug("MainActivity", " onRestart main ");
        super.onRestart();
        refreshOnRestart();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // the button is only set up when the activity was not opened to forward an intent
        if (plusOneButton != null) {
            String url = getString(R.string.url_https);
            // Request code 31 matches the no-op branch in onActivityResult.
            plusOneButton.initialize(url, 31);
        }

        // startTime is only set in onCreate, so on later resumes the logged value also counts the
        // time since creation.
        long endTime = System.currentTimeMillis();
        long diff = endTime - startTime;
        Logger.debug("MainActivity", " startTime  " + diff);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving for the camera: the request-1 media query starts from this moment.
        startDate = new Date().getTime();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // exitApp finishes the activity before the default back handling runs.
        exitApp();
        super.onBackPressed();
    }

    final void exitApp() {
        prepareExit();
        finish();
    }

    @Override
    public void onDestroy() {
        if (resultHandler != null) {
            resultHandler.release();
        }
        // Backs up preferences, pairing with the restore in onCreate.
        PrefsBackupAgent.backupUserPrefs(this);
        super.onDestroy();
    }
}
