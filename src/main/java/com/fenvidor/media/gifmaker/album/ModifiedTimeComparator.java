/*
 * Orders files newest first by last-modified time. The long difference is reduced to its sign
 * rather than cast to int, so large gaps cannot overflow; for file1 at 1000 and file2 at 2000 the
 * result is 1, which puts file1 second.
 */
package com.fenvidor.media.gifmaker.album;

import java.io.File;
import java.util.Comparator;

class ModifiedTimeComparator implements Comparator {

    final WorkLoader loader;

    ModifiedTimeComparator(WorkLoader workLoader) {
        loader = workLoader;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareModified((File) lhs, (File) rhs);
    }

    public int compareModified(File file1, File file2) {
        long result = file2.lastModified() - file1.lastModified();
        return result > 0 ? 1 : result < 0 ? -1 : 0;
    }
}
