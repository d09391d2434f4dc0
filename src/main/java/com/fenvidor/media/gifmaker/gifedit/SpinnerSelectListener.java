package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.fenvidor.media.gifmaker.ActionHelper;
import com.fenvidor.media.gifmaker.setting.SettingActivity;

/**
 * Tracks the chosen save folder. Picking the last entry prompts for a new folder name instead of
 * selecting it.
 */
class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    final GifEditActivity activity;
    /**
     * Index 0 stands for the default folder and not its label.
     */
    int selectedIndex = 0;
    private final String defaultFolder;
    private final String[] folders;
    private final Spinner spinner;
    private final ArrayAdapter adapter;

    SpinnerSelectListener(GifEditActivity gifEditActivity, String str, String[] strArr, Spinner spinner, ArrayAdapter arrayAdapter) {
        this.activity = gifEditActivity;
        this.defaultFolder = str;
        this.folders = strArr;
        this.spinner = spinner;
        this.adapter = arrayAdapter;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        // The prompt is prefilled from the previous selection, not the clicked entry.
        String str = this.selectedIndex == 0 ? this.defaultFolder : this.folders[this.selectedIndex];
        // The last entry asks for a new folder name
        if (i == this.folders.length - 1) {
            // selectedIndex stays unchanged until the callback accepts a name.
            ActionHelper.showFolderPicker(this.activity, str, new SpinnerRenameCallback(this, i, this.folders, this.adapter, this.spinner));
        } else {
            this.selectedIndex = i;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Falls back to the entry equal to the configured default folder. If none matches, the
        // previous index is kept.
        String defaultFolder = SettingActivity.getDefaultFolder(this.activity);
        for (int i = 0; i < this.folders.length; i++) {
            if (this.folders[i].equals(defaultFolder)) {
                this.selectedIndex = i;
                break;
            }
        }
        this.spinner.setSelection(this.selectedIndex);
    }
}
