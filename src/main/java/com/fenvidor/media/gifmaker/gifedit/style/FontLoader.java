package com.fenvidor.media.gifmaker.gifedit.style;

import android.os.Environment;

import com.fenvidor.media.gifmaker.GifApp;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists the font files of the system font folder and of the app's own "fonts" folder. A name is
 * the file name without extension, '-' and '_' read as spaces: Roboto-Regular.ttf is "Roboto Regular".
 */
public class FontLoader {

    public static Map<String, String> loadFontMap() {
        Map<String, String> fonts = new HashMap<String, String>();
        File[] dirs = { new File(Environment.getRootDirectory(), "fonts"), new File(GifApp.getRootDir(), "fonts") };
        for (File dir : dirs) {
            File[] files = dir.listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                if (dot > 0 && name.substring(dot).toLowerCase().matches("\\.(ttf|otf)")) {
                    fonts.put(name.substring(0, dot).replace('-', ' ').replace('_', ' '), file.getAbsolutePath());
                }
            }
        }
        return fonts;
    }
}
