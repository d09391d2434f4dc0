/*
 * Result of the folder picker started from the folder spinner. A non-empty name replaces the
 * picked entry and becomes the listener's selected index. A failure puts the spinner back on the
 * last committed index. Updates are ignored.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.fenvidor.media.gifmaker.util.ResultCallback;

class SpinnerRenameCallback implements ResultCallback<String> {
    final SpinnerSelectListener listener;
    private final int position;
    private final String[] folders;
    private final ArrayAdapter adapter;
    private final Spinner spinner;

    SpinnerRenameCallback(SpinnerSelectListener spinnerSelectListener, int position, String[] folders, ArrayAdapter adapter, Spinner spinner) {
        this.listener = spinnerSelectListener;
        this.position = position;
        this.folders = folders;
        this.adapter = adapter;
        this.spinner = spinner;
    }

    @Override
    public void onSuccess(String folderName) {
        // An empty or null name changes nothing, and the spinner stays on the picker entry.
        if (!TextUtils.isEmpty(folderName)) {
            this.listener.selectedIndex = this.position;
            // The folder name is written into the shared folders array, and the adapter is
            // notified so the spinner shows it.
            this.folders[this.position] = folderName;
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUpdate(Object... values) {
    }

    @Override
    public void onFailure(Throwable error) {
        this.spinner.setSelection(this.listener.selectedIndex);
    }
}
