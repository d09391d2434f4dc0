/*
 * Opens a color picker for the text color with the alpha slider and hex entry enabled.
 * TextColorPickListener receives the pick, applies it to the item and saves it as the next
 * default.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;

import com.fenvidor.media.gifmaker.ActionHelper;
import com.fenvidor.media.gifmaker.view.colorpicker.ColorPickerDialog;
import com.fenvidor.media.gifmakeruyqt.R;

class TextColorClickListener implements View.OnClickListener{

    final DecorateFragment owner;

    TextColorClickListener(DecorateFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The picker starts from the saved default text color, not from the current item's own
        // color.
        int currentTextColor = ActionHelper.getDecoTextColor(owner.getActivity());
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(
                owner.getActivity(), currentTextColor);
        colorPickerDialog.setTitle(R.string.textcolor);
        colorPickerDialog.setAlphaSliderVisible(true);
        colorPickerDialog.setHexValueEnabled(true);
        colorPickerDialog.setOnColorChangedListener(new TextColorPickListener(this));
        colorPickerDialog.show();
    }
}
