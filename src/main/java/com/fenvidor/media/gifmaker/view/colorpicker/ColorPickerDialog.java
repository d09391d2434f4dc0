/*
 * Keeps the chosen color in one int and mirrors it to four SeekBars, a preview swatch and a hex
 * field through showColor. When the user drags a bar, the color is rebuilt from all four bars. Hex
 * typed into the focused field is parsed into the color and refreshes the bars without rewriting
 * the text. The setters take effect only if called before onCreate, which reads them once to hide
 * the alpha bar or the hex field. OK reports the color to the listener, if one is set, and closes
 * the dialog.
 */
package com.fenvidor.media.gifmaker.view.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.fenvidor.media.gifmakeruyqt.R;

/**
 * Picks any color with one bar per channel (alpha, red, green, blue) and an optional hex field.
 * OK hands the color to the OnColorChangedListener.
 */
public class ColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener, TextWatcher,
        View.OnClickListener {
    private int color;
    private boolean alphaSliderVisible;
    private boolean hexValueEnabled;
    private OnColorChangedListener listener;
    private SeekBar[] bars;
    private EditText hexEdit;
    private View preview;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        color = initialColor;
    }

    public void setAlphaSliderVisible(boolean visible) {
        alphaSliderVisible = visible;
    }

    public void setHexValueEnabled(boolean enabled) {
        hexValueEnabled = enabled;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_color_picker);
        preview = findViewById(R.id.color_preview);
        hexEdit = (EditText) findViewById(R.id.edit_hex);
        bars = new SeekBar[] { (SeekBar) findViewById(R.id.seek_alpha), (SeekBar) findViewById(R.id.seek_red),
                (SeekBar) findViewById(R.id.seek_green), (SeekBar) findViewById(R.id.seek_blue) };
        // bars[0] is alpha; the order alpha, red, green, blue matches showColor and Color.argb.
        bars[0].setVisibility(alphaSliderVisible ? View.VISIBLE : View.GONE);
        hexEdit.setVisibility(hexValueEnabled ? View.VISIBLE : View.GONE);
        if (!alphaSliderVisible) {
            // With the alpha bar hidden the color is forced opaque; for example, 0x00FF0000
            // becomes 0xFFFF0000.
            color |= 0xFF000000;
        }
        showColor(true);
        for (SeekBar bar : bars) {
            bar.setOnSeekBarChangeListener(this);
        }
        hexEdit.addTextChangedListener(this);
        findViewById(R.id.button_ok).setOnClickListener(this);
    }

    private void showColor(boolean updateHex) {
        int[] channels = { Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color) };
        for (int i = 0; i < bars.length; i++) {
            // Progress set here reaches onProgressChanged with fromUser false, so it does not
            // rebuild the color.
            bars[i].setProgress(channels[i]);
        }
        preview.setBackgroundColor(color);
        if (updateHex) {
            // Always eight digits, alpha first: opaque red shows as FFFF0000. The focus check in
            // afterTextChanged is what tells this text apart from typing.
            hexEdit.setText(String.format("%08X", color));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            color = Color.argb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress(), bars[3].getProgress());
            showColor(true);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * A typed value of 6 (RGB, opaque) or 8 (ARGB) hex digits becomes the color.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String hex = s.toString();
        // Six digits get FF prefixed so the color is opaque; eight are read as ARGB. Parsing as
        // long handles values above the int range, and the cast keeps the low 32 bits, so FFFF0000
        // becomes -65536.
        if (hexEdit.hasFocus() && hex.matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{8}")) {
            color = (int) Long.parseLong(hex.length() == 6 ? "FF" + hex : hex, 16);
            // false leaves the text the user is typing untouched.
            showColor(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onColorChanged(color);
        }
        // Closes whether or not a listener was set.
        dismiss();
    }
}
