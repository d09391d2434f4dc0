/*
 * Holds process-wide state: directory paths under external storage, a lazily built thumbnail
 * cache, and startup work. onCreate sets the storage path, either the one saved in preferences
 * under "exteranl" or one found by StorageUtils. It then starts the background downloader, an
 * optional memory cache task, Parse and analytics. The static helpers read display metrics from an
 * Activity, and getThumbnailCache uses them to size thumbnails for the shared cache, which
 * onTerminate closes and onLowMemory empties.
 */
package com.fenvidor.media.gifmaker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.fenvidor.media.gifmaker.download.BackgroundDownloader;
import com.fenvidor.media.gifmaker.model.cache.CacheConfig;
import com.fenvidor.media.gifmaker.model.cache.MediaCache;
import com.fenvidor.media.gifmaker.model.cache.ThumbnailCache;
import com.fenvidor.media.gifmaker.setting.SettingActivity;
import com.fenvidor.media.gifmaker.util.Logger;
import com.fenvidor.media.gifmaker.util.StorageUtils;
import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseUser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GifApp extends Application {

    /**
     * One shared zero-length array, so callers needing an empty Object[] can reuse it instead of
     * allocating.
     */
    public static final Object[] EMPTY_ARRAY = new Object[]{};
    public static boolean started = false;
    public static boolean enableDebug = false;
    public static boolean useCache = true;
    /**
     * Set in onCreate from the saved preference or from detection; stays null if neither yields a
     * path, so getStoragePath callers must handle null.
     */
    private static String storagePath;
    private static ThumbnailCache thumbnailCache = null;
    private static MediaCache mediaCache = null;
    /**
     * Defaults to false, so the StrictMode block in onCreate is skipped unless this value is
     * changed.
     */
    boolean strictMode = false;

    /**
     * Builds "<external storage>/Gifs/GifMaker" without creating it; the helpers below extend this
     * same base path.
     */
    public static String getRootDir() {
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory().toString());
        sb.append("/Gifs/GifMaker");

        return sb.toString();
    }

    /**
     * Creates the hidden .temp folder, with any missing parents, on every call where it is absent.
     */
    public static String getTempDir() {
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory().toString());
        sb.append("/Gifs/GifMaker");
        sb.append("/.temp");

        String dir = sb.toString();
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        return dir;
    }

    /**
     * Same pattern as getTempDir for .cache; getThumbnailCache calls it, so the folder exists once
     * a cache is built.
     */
    public static String getCacheDirPath() {
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory().toString());
        sb.append("/Gifs/GifMaker");
        sb.append("/.cache");

        String dir = sb.toString();
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        return dir;
    }

    public static String getCaptureDir() {
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory().toString());
        sb.append("/Gifs/GifMaker");
        sb.append("/capture");

        String dir = sb.toString();
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        return dir;
    }

    public static String getStoragePath() {
        return storagePath;
    }

    public static void setStoragePath(String path) {

        storagePath = path;
    }

    /**
     * Rebuilds the cache only when it is absent or closed. Thumb side is a quarter of the short
     * side minus four density units: at 1080x1920 and density 3, 1080 / 4 - 3 * 4 = 258 pixels.
     * The memory part gets 25 percent via CacheConfig, and init is called before the instance is
     * returned.
     */
    public static ThumbnailCache getThumbnailCache(Activity act) {
        if (thumbnailCache == null || thumbnailCache.isClosed()) {
            final int side = GifApp.getShortSide(act);
            final float density = GifApp.getDensity(act);

            int thumbSize = (int) (side / 4 - density * 4);
            File file = new File(getCacheDirPath());
            //create cache config and initialize image cache
            CacheConfig config = new CacheConfig(act, "thumbnails");
            config.setMemCacheSizePercent(0.25f);
            thumbnailCache = new ThumbnailCache(act,
                    thumbSize);

            thumbnailCache.init(act, config);
        }

        return thumbnailCache;
    }

    /**
     * A plain quarter of the short side with no density margin: 1080 gives 270.
     */
    public static int getThumbnailSize(Activity act) {
        int shortSide = getShortSide(act);
        return shortSide / 4;
    }

    /**
     * Resolves the theme's preferred list item height and converts that dimension to pixels with
     * the default display's metrics.
     */
    public static int getListItemHeight(Activity context) {
        TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, tv, true);
        TypedValue.coerceToString(tv.type, tv.data);
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return (int) tv.getDimension(metrics);
    }

    /**
     * Smaller side, so orientation does not matter: 1080x1920 and 1920x1080 both give 1080.
     */
    public static int getShortSide(Activity act) {
        DisplayMetrics metrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return (metrics.widthPixels < metrics.heightPixels) ? metrics.widthPixels
                : metrics.heightPixels;
    }

    public static int getLongSide(Activity act) {
        DisplayMetrics metrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return (metrics.widthPixels > metrics.heightPixels) ? metrics.widthPixels
                : metrics.heightPixels;
    }

    public static float getDensity(Activity act) {
        DisplayMetrics metrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }

    /**
     * Returns null when no path has been saved, which onCreate treats as the cue to detect
     * storage.
     */
    public static String getExternalSetting(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        return sharedPrefs.getString("exteranl", null);
    }

    /**
     * A detected path is used only if it exists: it is set at once for this run and handed to
     * SaveExternalPathTask on a background thread.
     */
    private void prepareStoragePath(Context context) {
        /*
         * Detect path
         */
        File externalPath = StorageUtils.findExternalStorage();

        if (externalPath != null && externalPath.exists()) {
            setStoragePath(externalPath.getAbsolutePath());

            new Thread(new SaveExternalPathTask(this, context, externalPath))
                    .start();
        }
    }

    /**
     * Returns null when .gifcon is missing; listFiles can also return null, so callers must check.
     */
    public static File[] listGifConFiles(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(getRootDir());
        sb.append("/.gifcon/");
        String dir = sb.toString();
        File dirFile = new File(dir);

        if (dirFile.exists()) {
            return dirFile.listFiles(new GifFilenameFilter());
        }

        return null;
    }

    /**
     * These helpers return paths ending in a slash and do not create the folder.
     */
    public static String getStickersDir() {
        StringBuilder sb = new StringBuilder();
        sb.append(getRootDir());
        sb.append("/.stickers/");
        return sb.toString();
    }

    public static String getFiltersDir() {
        StringBuilder sb = new StringBuilder();
        sb.append(getRootDir());
        sb.append("/.filters/");
        return sb.toString();
    }

    public static String getGifConDir() {
        StringBuilder sb = new StringBuilder();
        sb.append(getRootDir());
        sb.append("/.gifcon/");
        return sb.toString();
    }

    public static String getFrameDir() {
        StringBuilder sb = new StringBuilder();
        sb.append(getRootDir());
        sb.append("/.frame/");
        return sb.toString();
    }

    /**
     * Adds user files from <stickers>/.user first, then files from the stickers folder, each
     * through its own filter. Never null: empty when the stickers folder is missing.
     */
    public static List<String> listLocalFiles(Context context) {
        String dir = getStickersDir();
        File dirFile = new File(dir);

        List<String> paths = new ArrayList<String>();

        if (dirFile.exists()) {

            File userDir = new File(dir + ".user");

            if (userDir.exists()) {
                File[] items = userDir.listFiles(new UserFileFilter());
                if (items != null) {
                    for (int i = 0; i < items.length; i++) {
                        paths.add(items[i].getAbsolutePath());
                    }
                }
            }

            File[] items = dirFile.listFiles(new LocalFileFilter());
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    paths.add(items[i].getAbsolutePath());
                }
            }
        }

        return paths;
    }

    /**
     * Keeps the default country and swaps only the chosen language: en_US with setting "fr" gives
     * fr_US, also made the JVM default. An empty setting keeps the locale but still writes it into
     * the configuration.
     */
    public void updateLocale(Configuration config) {
        Locale loc = Locale.getDefault();
        String country = loc.getCountry();

        Context c = getApplicationContext();
        String language = SettingActivity.getLanguage(c);
        if (!language.equals("")) {
            loc = new Locale(language, country);
            Locale.setDefault(loc);
        }

        if (config == null) {
            config = getBaseContext().getResources().getConfiguration();
        }
        config.locale = loc;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onCreate() {
        long startTime = System.currentTimeMillis();
        if (strictMode) {
            // The thread policy shows a dialog on any violation; the VM policy kills the process.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                        .detectAll().penaltyDialog().build());
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll()
                        .penaltyDeath().build());
            }
        }

        super.onCreate();
        GifApp.started = false;

        // Storage detection runs only while no external path has been saved; a saved path is used.
        String external = GifApp.getExternalSetting(this);
        if (external == null) {
            prepareStoragePath(this);
        } else {
            setStoragePath(external);
        }

        new BackgroundDownloader(this);

        // The memory cache task starts on its own thread only when ActionHelper.getSafelySize
        // returns zero.
        if (ActionHelper.getSafelySize(this) == 0) {
            new Thread(new MemoryCacheTask(this)).start();
        }

        initThirdParty();
        Analytics.initAnalytics(this);

        long endTime = System.currentTimeMillis();
        Logger.debug("GifApp", " startTime  " + (endTime - startTime));
    }

    @Override
    public void onConfigurationChanged(Configuration config) {

        super.onConfigurationChanged(config);
    }

    /**
     * Parse.initialize must precede the other Parse calls. Installation save and the empty-channel
     * push subscription run in the background. New objects get a default ACL with public read
     * access; true also grants the current user access.
     */
    private void initThirdParty() {
        Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID",
                "YOUR_PARSE_CLIENT_KEY");

        ParseInstallation.getCurrentInstallation().saveInBackground();

        ParsePush.subscribeInBackground("", new PushSubscribeCallback(this));

        ParseUser.enableAutomaticUser();

        ParseACL defaultAcl = new ParseACL();
        defaultAcl.setPublicReadAccess(true);
        ParseACL.setDefaultACL(defaultAcl, true);
    }

    @Override
    public void onTerminate() {
        // Once closed, the next getThumbnailCache call sees isClosed and builds a new cache.
        if (thumbnailCache != null)
            thumbnailCache.close();
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        // Clears only the memory part, so the cache object stays usable.
        if (thumbnailCache != null)
            thumbnailCache.clearMemoryCache();
        System.gc();
        super.onLowMemory();
    }
}
