/*
 * Opens one of four editing panels for text, font, color and size, chosen by matching the tapped
 * tab's Integer tag against tabTags. Opening a panel passes menuBar to owner.hidePanel, shows the
 * panel with a slide-up animation and records it in owner.openPanel, which later taps compare
 * against. The font, color and size panels open only while the item view is an AutofitTextView;
 * the color and size panels first load the item's current values into their seek bars.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.SeekBar;

import com.fenvidor.media.gifmaker.view.autofix.AutofitTextView;
import com.fenvidor.media.gifmakeruyqt.R;

class TabClickListener implements View.OnClickListener {
    final DecorateFragment owner;
    private final SeekBar alphaBar;
    private final View colorPanel;
    private final View fontPanel;
    private final View sizePanel;
    private final SeekBar sizeBar;
    /**
     * Four tags in the order text, font, color, size.
     */
    private final int[] tabTags;
    private final View textPanel;

    TabClickListener(DecorateFragment decorateFragment, int[] tabTags, View textPanel, View fontPanel, View colorPanel, SeekBar alphaBar, View sizePanel, SeekBar sizeBar) {
        this.owner = decorateFragment;
        this.tabTags = tabTags;
        this.textPanel = textPanel;
        this.fontPanel = fontPanel;
        this.colorPanel = colorPanel;
        this.alphaBar = alphaBar;
        this.sizePanel = sizePanel;
        this.sizeBar = sizeBar;
    }

    public void onClick(View view) {
        CheckedTextView checkedTextView = (CheckedTextView) view;
        // The tab's tag must hold an Integer; a null tag throws here.
        int tag = ((Integer) checkedTextView.getTag()).intValue();
        // The animation is loaded on every tap, even when the tap then returns early.
        Animation slideIn = AnimationUtils.loadAnimation(this.owner.getActivity(), R.anim.slide_in_up);
        if (tag == this.tabTags[0]) {
            // Tapping the tab of the panel already open returns early, so the animation does not
            // replay and the tab's checked state is left alone.
            if (this.owner.openPanel == null || this.owner.openPanel != this.textPanel) {
                this.owner.hidePanel(this.owner.menuBar);
                this.textPanel.setVisibility(View.VISIBLE);
                this.textPanel.setAnimation(slideIn);
                this.owner.openPanel = this.textPanel;
            } else {
                return;
            }
        } else if (tag == this.tabTags[1]) {
            if (this.owner.openPanel == null || this.owner.openPanel != this.fontPanel) {
                // With no text view selected the tap returns before the tab is checked.
                if (this.owner.currentItemView != null && (this.owner.currentItemView instanceof AutofitTextView)) {
                    this.owner.hidePanel(this.owner.menuBar);
                    this.fontPanel.setVisibility(View.VISIBLE);
                    this.fontPanel.setAnimation(slideIn);
                    this.owner.openPanel = this.fontPanel;
                } else {
                    return;
                }
            } else {
                return;
            }
        } else if (tag == this.tabTags[2]) {
            if (this.owner.openPanel == null || this.owner.openPanel != this.colorPanel) {
                if (this.owner.currentItemView != null && (this.owner.currentItemView instanceof AutofitTextView)) {
                    this.owner.hidePanel(this.owner.menuBar);
                    if (this.owner.currentItem != null) {
                        // The bar shows transparency, not opacity: progress = 255 - alpha.
                        // For example, alpha 55 gives progress 200.
                        this.alphaBar.setProgress(255 - this.owner.currentItem.alpha);
                    }
                    this.colorPanel.setVisibility(View.VISIBLE);
                    this.colorPanel.setAnimation(slideIn);
                    this.owner.openPanel = this.colorPanel;
                } else {
                    return;
                }
            } else {
                return;
            }
        } else if (tag == this.tabTags[3]) {
            if (this.owner.openPanel == null || this.owner.openPanel != this.sizePanel) {
                if (this.owner.currentItemView != null && (this.owner.currentItemView instanceof AutofitTextView)) {
                    this.owner.hidePanel(this.owner.menuBar);
                    if (this.owner.currentItem != null) {
                        // SeekBar clamps the progress to its range, so a stroke width above the
                        // bar's maximum shows as the maximum.
                        this.sizeBar.setProgress(this.owner.currentItem.strokeWidth);
                    }
                    this.sizePanel.setVisibility(View.VISIBLE);
                    this.sizePanel.setAnimation(slideIn);
                    this.owner.openPanel = this.sizePanel;
                } else {
                    return;
                }
            } else {
                return;
            }
        }
        // Reached after any panel opens and also when the tag matches none of tabTags; other tabs
        // are not unchecked here.
        checkedTextView.setChecked(true);
    }
}
