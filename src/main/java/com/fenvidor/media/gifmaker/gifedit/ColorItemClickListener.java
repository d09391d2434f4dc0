/*
 * Applies a color tapped in the palette to the decoration item being edited: the model's
 * textColor, the on-screen text view when there is one, and the saved default through
 * ActionHelper. Taps while no item is selected change nothing.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.AdapterView;

import com.fenvidor.media.gifmaker.ActionHelper;
import com.fenvidor.media.gifmaker.gifedit.adapter.ColorAdapter;
import com.fenvidor.media.gifmaker.view.autofix.AutofitTextView;

class ColorItemClickListener implements AdapterView.OnItemClickListener {
    final DecorateFragment owner;
    private final ColorAdapter colorAdapter;

    ColorItemClickListener(DecorateFragment decorateFragment, ColorAdapter colorAdapter) {
        this.owner = decorateFragment;
        this.colorAdapter = colorAdapter;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.owner.currentItem != null) {
            // ColorAdapter.getItem must return an Integer color here; any other type throws
            // ClassCastException.
            int color = ((Integer) this.colorAdapter.getItem(position)).intValue();
            this.owner.currentItem.textColor = color;
            if (this.owner.currentItemView != null && (this.owner.currentItemView instanceof AutofitTextView)) {
                ((AutofitTextView) this.owner.currentItemView).setTextColor(color);
            }
            ActionHelper.setDecoTextColor(this.owner.getActivity(), this.owner.currentItem.textColor);
        }
    }
}
