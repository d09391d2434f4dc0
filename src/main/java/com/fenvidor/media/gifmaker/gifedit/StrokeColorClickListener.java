/*
 * Opens a color picker for the text stroke with the alpha slider and hex entry enabled.
 * StrokeColorPickListener receives the pick, applies it to the item and saves it as the default.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;

import com.fenvidor.media.gifmaker.ActionHelper;
import com.fenvidor.media.gifmaker.view.colorpicker.ColorPickerDialog;
import com.fenvidor.media.gifmakeruyqt.R;

class StrokeColorClickListener implements View.OnClickListener{

    final DecorateFragment owner;

    StrokeColorClickListener(DecorateFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The picker starts from the saved default stroke color, not from the current item's own
        // stroke color.
        int currentStrokeColor = ActionHelper.getDecoStrokeColor(owner.getActivity());
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(
                owner.getActivity(), currentStrokeColor);
        colorPickerDialog.setTitle(R.string.stroke);
        colorPickerDialog.setAlphaSliderVisible(true);
        colorPickerDialog.setHexValueEnabled(true);
        colorPickerDialog.setOnColorChangedListener(new StrokeColorPickListener(this));
        colorPickerDialog.show();
    }
}
