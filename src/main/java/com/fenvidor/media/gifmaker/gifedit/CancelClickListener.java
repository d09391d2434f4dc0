package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

/**
 * Closes the size panel, putting back the aspect and scale captured when it opened and the crop
 * size in the fields.
 */
class CancelClickListener implements View.OnClickListener {
    final CropGifFragment owner;
    private final int savedAspectPos;
    private final Spinner aspectSpinner;
    private final float savedScale;
    private final SeekBar scaleBar;
    private final EditText widthInput;
    private final EditText heightInput;

    CancelClickListener(CropGifFragment owner, int savedAspectPos, Spinner aspectSpinner, float savedScale, SeekBar scaleBar, EditText widthInput, EditText heightInput) {
        this.owner = owner;
        this.savedAspectPos = savedAspectPos;
        this.aspectSpinner = aspectSpinner;
        this.savedScale = savedScale;
        this.scaleBar = scaleBar;
        this.widthInput = widthInput;
        this.heightInput = heightInput;
    }

    @Override
    public void onClick(View v) {
        owner.aspectPos = savedAspectPos;
        aspectSpinner.setSelection(savedAspectPos);
        owner.scale = savedScale;
        scaleBar.setProgress((int) (savedScale * scaleBar.getMax()));
        widthInput.setText(String.valueOf(owner.cropWidth));
        heightInput.setText(String.valueOf(owner.cropHeight));
        owner.hideSidePanels();
    }
}
