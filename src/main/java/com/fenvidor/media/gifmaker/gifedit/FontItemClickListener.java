/*
 * Applies a tapped font to the decoration item being edited: the model's name and path, the
 * typeface of the on-screen text view, and the saved default stored through ActionHelper. The
 * chosen font also replaces entry 0 of owner.fontItems. Nothing happens while no item is selected.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;

import com.fenvidor.media.gifmaker.ActionHelper;
import com.fenvidor.media.gifmaker.view.autofix.AutofitTextView;
import com.fenvidor.media.gifmakeruyqt.R;

class FontItemClickListener implements AdapterView.OnItemClickListener {
    final DecorateFragment owner;

    FontItemClickListener(DecorateFragment decorateFragment) {
        this.owner = decorateFragment;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.owner.currentItem != null) {
            // The last entry offers to search the market for more fonts
            if (position == this.owner.fontItems.size() - 1) {
                Spanned msgText = Html.fromHtml(this.owner.getActivity().getString(R.string.msg_find_fonts));
                ActionHelper.showMessageDialog(this.owner.getActivity(), msgText, R.string.find_fonts, new MarketDialogClickListener(this));
                return;
            }
            // Only the index is set; the highlight shows once the grid rebinds its cells.
            this.owner.fontAdapter.setSelectedIndex(position);
            this.owner.currentItem.fontName = this.owner.fontItems.get(position).name;
            this.owner.currentItem.fontPath = this.owner.fontItems.get(position).path;
            Typeface typeface = Typeface.createFromFile(this.owner.currentItem.fontPath);
            if (this.owner.currentItemView != null && this.owner.currentItemView instanceof AutofitTextView) {
                ((AutofitTextView) this.owner.currentItemView).setTypeface(typeface);
            }
            this.owner.defaultFont = new FontItem(this.owner, this.owner.currentItem.fontName, this.owner.currentItem.fontPath);
            // Entry 0 now holds the last font chosen, so FontAdapter shows it first.
            this.owner.fontItems.set(0, this.owner.defaultFont);
            // Saved as name and path joined by a semicolon, for example "Serif;/fonts/serif.ttf".
            ActionHelper.setDecoFontPath(this.owner.getActivity(), this.owner.currentItem.fontName + ";" + this.owner.currentItem.fontPath);
        }
    }
}
