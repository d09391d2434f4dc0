/*
 * Receives the ARGB color chosen when the picker's OK button is pressed.
 */
package com.fenvidor.media.gifmaker.view.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
