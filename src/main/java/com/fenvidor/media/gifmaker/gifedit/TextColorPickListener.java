package com.fenvidor.media.gifmaker.gifedit;

import com.fenvidor.media.gifmaker.ActionHelper;
import com.fenvidor.media.gifmaker.util.Logger;
import com.fenvidor.media.gifmaker.view.autofix.AutofitTextView;
import com.fenvidor.media.gifmaker.view.colorpicker.OnColorChangedListener;

class TextColorPickListener implements OnColorChangedListener{

    final TextColorClickListener owner;

    TextColorPickListener(TextColorClickListener owner) {
        this.owner = owner;
    }

    /**
     * Applies the picked text color to the model and the live view, then saves it so the next
     * picker starts from it. Expects currentItem to be set.
     */
    @Override
    public void onColorChanged(int pickedColor) {
        Logger.debug("DecorateFragment", " color %d",
                pickedColor);
        owner.owner.currentItem.textColor = pickedColor;
        if (owner.owner.currentItemView != null && owner.owner.currentItemView instanceof AutofitTextView){
            ((AutofitTextView) owner.owner.currentItemView).setTextColor(pickedColor);
        }
        ActionHelper.setDecoTextColor(owner.owner.getActivity(), owner.owner.currentItem.textColor);
    }
}
