/*
 * Tracks which folder the save dialog's spinner points to. Picking the last entry opens a folder
 * picker instead of selecting it, and SpinnerRenameCallback commits or reverts that choice. When
 * nothing is selected, the spinner falls back to the entry that equals the settings' default
 * folder.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.fenvidor.media.gifmaker.ActionHelper;
import com.fenvidor.media.gifmaker.setting.SettingActivity;

class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    final GifEditActivity activity;
    /**
     * Last committed folder position. It is read and written by SpinnerRenameCallback and starts
     * at 0, the default folder entry.
     */
    int selectedIndex = 0;
    private final String defaultFolder;
    private final String[] folders;
    private final Spinner spinner;
    private final ArrayAdapter adapter;

    SpinnerSelectListener(GifEditActivity gifEditActivity, String defaultFolder, String[] folders, Spinner spinner, ArrayAdapter adapter) {
        this.activity = gifEditActivity;
        this.defaultFolder = defaultFolder;
        this.folders = folders;
        this.spinner = spinner;
        this.adapter = adapter;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 resolves to the default folder string rather than the array entry; this is
        // the folder the picker starts from.
        String currentFolder = this.selectedIndex == 0 ? this.defaultFolder : this.folders[this.selectedIndex];
        // The last entry asks for a new folder name
        if (position == this.folders.length - 1) {
            // selectedIndex is not changed here. The callback sets it on success and restores the
            // spinner on failure.
            ActionHelper.showFolderPicker(this.activity, currentFolder, new SpinnerRenameCallback(this, position, this.folders, this.adapter, this.spinner));
        } else {
            this.selectedIndex = position;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        String defaultFolder = SettingActivity.getDefaultFolder(this.activity);
        // The first entry equal to the default folder wins. With no match, selectedIndex keeps its
        // previous value.
        for (int i = 0; i < this.folders.length; i++) {
            if (this.folders[i].equals(defaultFolder)) {
                this.selectedIndex = i;
                break;
            }
        }
        this.spinner.setSelection(this.selectedIndex);
    }
}
