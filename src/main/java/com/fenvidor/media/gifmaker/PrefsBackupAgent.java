/*
 * Backs up the app's default shared preferences in two ways. The platform backup service uses a
 * helper registered in onCreate. backupUserPrefs writes the preferences as a serialized map to the
 * app's external files directory. restoreUserPrefs reads that map back only when the installed
 * version code differs from the one recorded through ActionHelper, replaces every preference with
 * its contents, and then records the new version code, so a restore happens once per version
 * change. Deserialization accepts only a fixed list of map, set, boxed-number and string classes.
 */
package com.fenvidor.media.gifmaker;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Backs up the default preferences file through the backup service. It also copies the default
 * preferences to a serialized file on external storage, which is restored once after the version
 * code changes.
 */
public class PrefsBackupAgent extends BackupAgentHelper {
    /**
     * This tag is null and is used only for the log line in backupUserPrefs.
     */
    private static final String tag = null;


    // A key to uniquely identify the set of backup data.
    static final String PREFS_BACKUP_KEY = "prefs";

    // Synchronization lock: a backup agent can be reentered by binder calls
    // on separate threads.
    static final Object[] lock = new Object[0];

    // Classes that may appear in a serialized preferences map.
    private static final Set<String> BACKUP_CLASSES = new HashSet<String>(Arrays.asList(
            "java.util.HashMap",
            "java.util.LinkedHashMap",
            "java.util.HashSet",
            "java.util.LinkedHashSet",
            "java.lang.Boolean",
            "java.lang.Number",
            "java.lang.Integer",
            "java.lang.Long",
            "java.lang.Float",
            "java.lang.String"));

    /**
     * Wraps the stream so that deserialization resolves only the class names listed in
     * BACKUP_CLASSES. Any other name, including a subclass of a listed class, stops the read with
     * InvalidClassException.
     */
    private static ObjectInputStream openBackupStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!BACKUP_CLASSES.contains(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in preferences backup");
                }
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Registers the helper under PREFS_BACKUP_KEY. The file name is the package name plus
     * "_preferences", which is the name Android uses for the default preferences file.
     */
    @Override
    public void onCreate() {
        // Allocate a helper with which to store the app's preferences file
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, getPackageName() + "_preferences");

        // Add the helper to our backup agent
        addHelper(PREFS_BACKUP_KEY, helper);
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
        synchronized (lock) {
            // Diagnostic logging
            Log.i("", " onBackup  ");
            // Chain up to the default implementation and do whatever it does
            super.onBackup(oldState, data, newState);
        }
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        // Uses the same lock as onBackup, so a restore never runs at the same time as a backup.
        synchronized (lock) {
            // Diagnostic logging
            Log.i("", " onRestore  ");
            // Chain up to the default implementation and do whatever it does
            super.onRestore(data, appVersionCode, newState);
        }
    }

    @SuppressWarnings("unchecked")
    public static boolean backupUserPrefs(Context context) {
        boolean result = false;

        // Nothing is written unless external storage is mounted read-write; in that case the
        // method returns false.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return result;
        }
        // Checks for the default preferences XML under the app's data directory, at
        // shared_prefs/<package>_preferences.xml. If no preferences have been saved yet, there is
        // nothing to back up and the method returns false.
        File file = new File(context.getFilesDir().getParentFile(), "shared_prefs/" + context.getPackageName() + "_preferences.xml");
        if (!file.exists()) {
            return result;
        }

        // restoreUserPrefs reads from this same path, and an existing backup file is overwritten.
        File backupFile = new File(context.getExternalFilesDir(null), "preferenceBackup.xml");

        Map<String, ?> map;
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(backupFile));
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Takes a snapshot of all current preference values and writes it as a single Map
            // object.
            map = prefs.getAll();
            out.writeObject(map);
            // result is set before the stream is closed, so an error while flushing or closing is
            // only logged and the method still returns true.
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Log.i(tag, " backup backupUserPrefs " + result);
        return result;
    }

    @SuppressWarnings("unchecked")
    public static boolean restoreUserPrefs(Context context) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            // If the app's own package info can't be read, the method returns false without
            // touching preferences.
            return false;
        }

        int storedVersionCode = ActionHelper.getVersionCode(context);
        // Restores only when the recorded version code differs from the installed one. For
        // example, recorded 11 with installed 12 restores, while 12 with 12 returns false. After a
        // successful restore the codes match, so later calls return false until the version
        // changes again.
        if (storedVersionCode == versionCode) {
            return false;
        }

        File backupFile = new File(context.getExternalFilesDir(null), "preferenceBackup.xml");

        Map<String, ?> map;
        ObjectInputStream in = null;
        FileInputStream fis = null;
        try {
            // A missing backup file throws FileNotFoundException here; it is logged, preferences
            // are left untouched, and the method returns false.
            fis = new FileInputStream(backupFile);
            in = openBackupStream(fis);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor prefEdit = prefs.edit();
            // clear() is only staged in the editor. If reading or casting fails before commit, the
            // current preferences stay as they are.
            prefEdit.clear();

            // The top-level object must be a Map. Anything else throws ClassCastException, which
            // the general handler catches.
            map = (Map<String, ?>) in.readObject();

            for (Map.Entry<String, ?> entry : map.entrySet()) {

                Object value = entry.getValue();
                String key = entry.getKey();

                // Null values are dropped. Because clear() was staged, those keys are absent after
                // the commit.
                if (value == null) {
                    continue;
                }

                // Each supported type goes to the matching editor put. A value of any type not
                // matched below is skipped, just like a null.
                if (value instanceof Boolean) {
                    prefEdit.putBoolean(key, ((Boolean) value).booleanValue());
                } else if (value instanceof Float) {
                    prefEdit.putFloat(key, ((Float) value).floatValue());
                } else if (value instanceof Integer) {
                    prefEdit.putInt(key, ((Integer) value).intValue());
                } else if (value instanceof Long) {
                    prefEdit.putLong(key, ((Long) value).longValue());
                } else if (value instanceof String) {
                    prefEdit.putString(key, (String) value);
                } else if (value instanceof Set) {
                    Set<?> set = (Set<?>) value;
                    // Only sets made up entirely of strings can be stored
                    boolean allStrings = true;
                    // For example, {"a", "b"} is stored, while {"a", 1} is skipped. An empty set
                    // passes this check and is stored as an empty set.
                    for (Object o : set) {
                        if (o instanceof String) {
                            continue;
                        }
                        allStrings = false;
                        break;
                    }
                    if (!allStrings) {
                        continue;
                    }
                    prefEdit.putStringSet(key, (Set<String>) value);
                }

            }
            // Writes the cleared and refilled preferences synchronously before the new version
            // code is recorded.
            prefEdit.commit();
            ActionHelper.setVersionCode(context, versionCode);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the ObjectInputStream also closes fis underneath it, so fis is closed
            // directly only when the wrapper was never created.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // This line is reached only after one of the caught exceptions.
        return false;
    }

}
