/*
 * Scans the work directory under the app root for files with the fragment's suffix, sorts them
 * newest first and appends their absolute paths to the fragment's workPaths. It runs on the thread
 * whose Handler posted it, then pushes the list into the adapter and redraws the grid.
 */
package com.fenvidor.media.gifmaker.album;

import android.widget.Toast;

import com.fenvidor.media.gifmaker.GifApp;
import com.fenvidor.media.gifmaker.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class WorkLoader implements Runnable {

    final AlbumFragment2 owner;

    WorkLoader(AlbumFragment2 fragment) {
        this.owner = fragment;
    }

    @Override
    public void run() {
        File dir = new File(GifApp.getRootDir(), "work");
        // Created on first use so listFiles has a directory to read.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        java.io.FilenameFilter filter = new SuffixFilter(this);
        File[] files = dir.listFiles(filter);
        // listFiles gives null on an I/O error; the list then stays as reload left it and the grid
        // is not refreshed.
        if (files == null) {
            return;
        } else {
            List<File> fileList = new ArrayList<File>();
            for (File f : files) {
                fileList.add(f);
            }
            Comparator modifiedComparator = new ModifiedTimeComparator(this);
            try {
                Collections.sort(fileList, modifiedComparator);
            } catch (Exception e) {
                Toast.makeText(owner.getActivity(), "Sort Error ", Toast.LENGTH_LONG).show();
                Logger.error("WorkingFragment", e, " sort error ");
            }

            for (int i = 0; i < fileList.size(); i++) {
                try {
                    owner.workPaths.add(fileList.get(i).getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // adapter is null before onCreateView has run; setting the adapter again makes the grid
        // rebind to the new list.
        if (owner.adapter != null) {
            owner.adapter.setPaths(owner.workPaths);
            owner.gridView.setAdapter(owner.adapter);
            owner.gridView.invalidateViews();
        }

    }
}
