/*
 * Applies a swatch picked from the color adapter as the stroke color of the text item being
 * edited. The color goes to the model and, when the view is an AutofitTextView, to the live view.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.AdapterView;

import com.fenvidor.media.gifmaker.gifedit.adapter.ColorAdapter;
import com.fenvidor.media.gifmaker.view.autofix.AutofitTextView;

class StrokeColorItemClickListener implements AdapterView.OnItemClickListener{

    final DecorateFragment owner;
    private final ColorAdapter colorAdapter;

    StrokeColorItemClickListener(DecorateFragment owner, ColorAdapter colorAdapter) {
        this.owner = owner;
        this.colorAdapter = colorAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignored when no item is selected. Unlike the picker path, this does not save the color
        // as the default.
        if (owner.currentItem != null){
            // Assumes the adapter's items are Integer colors; they are unboxed here.
            int color = (Integer)colorAdapter.getItem(position);
            owner.currentItem.strokeColor = color;
            if (owner.currentItemView != null && owner.currentItemView instanceof AutofitTextView){
                ((AutofitTextView) owner.currentItemView).setStrokeColor(color);
            }
        }
    }
}
