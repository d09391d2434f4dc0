package com.fenvidor.media.gifmaker.gifedit;

import com.fenvidor.media.gifmaker.ActionHelper;
import com.fenvidor.media.gifmaker.view.autofix.AutofitTextView;
import com.fenvidor.media.gifmaker.view.colorpicker.OnColorChangedListener;

class StrokeColorPickListener implements OnColorChangedListener{

    final StrokeColorClickListener owner;

    StrokeColorPickListener(StrokeColorClickListener owner) {
        this.owner = owner;
    }

    /**
     * Applies the picked stroke color to the model and the live view, then saves it as the next
     * picker's default. Expects currentItem to be set.
     */
    @Override
    public void onColorChanged(int pickedColor) {
        owner.owner.currentItem.strokeColor = pickedColor;
        if (owner.owner.currentItemView != null && owner.owner.currentItemView instanceof AutofitTextView){
            ((AutofitTextView) owner.owner.currentItemView).setStrokeColor(pickedColor);
        }
        ActionHelper.setDecoStrokeColor(
                owner.owner.getActivity(),
                owner.owner.currentItem.strokeColor);
    }
}
