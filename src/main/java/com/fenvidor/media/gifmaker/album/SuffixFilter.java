/*
 * Accepts a directory entry when its name ends with the owning fragment's suffix, such as gmd or
 * temp, reading the suffix at each call.
 */
package com.fenvidor.media.gifmaker.album;

import java.io.File;
import java.io.FilenameFilter;

class SuffixFilter implements FilenameFilter {
    final WorkLoader loader;

    SuffixFilter(WorkLoader workLoader) {
        loader = workLoader;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return filename.endsWith(loader.owner.suffix);
    }
}
