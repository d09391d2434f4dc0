package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.fenvidor.media.gifmaker.ActionHelper;
import com.fenvidor.media.gifmaker.gifedit.worker.GifTextItem;

class ConfirmTextClickListener implements View.OnClickListener {

    final DecorateFragment owner;
    private final View panel;
    private final EditText editText;
    private final GifTextItem item;
    private final Switch groupSwitch;
    private final InputMethodManager inputMethodManager;
    private final RadioGroup radioGroup;

    ConfirmTextClickListener(DecorateFragment owner, View panel, EditText editText, GifTextItem item, Switch groupSwitch,
            InputMethodManager inputMethodManager, RadioGroup radioGroup) {
        this.owner = owner;
        this.panel = panel;
        this.editText = editText;
        this.item = item;
        this.groupSwitch = groupSwitch;
        this.inputMethodManager = inputMethodManager;
        this.radioGroup = radioGroup;
    }

    /**
     * Without an item a new text item is made with the default font and colors and added to the
     * frames the radio group names; otherwise the item's text is replaced.
     */
    @Override
    public void onClick(View v) {
        String text = editText.getText().toString();
        if (item == null) {
            GifTextItem textItem = new GifTextItem();
            textItem.type = 10;
            textItem.id = owner.nextItemId++;
            textItem.groupId = textItem.id;
            textItem.text = text;
            if (owner.defaultFont != null) {
                textItem.fontName = owner.defaultFont.name;
                textItem.fontPath = owner.defaultFont.path;
            }
            textItem.textColor = ActionHelper.getDecoTextColor(owner.getActivity());
            textItem.strokeColor = ActionHelper.getDecoStrokeColor(owner.getActivity());
            textItem.grouped = groupSwitch.isChecked();
            owner.applyToFrames(radioGroup.getCheckedRadioButtonId(), textItem, owner.currentFrameIndex);
            owner.currentItem = textItem;
            owner.currentItemView = owner.createItemView(textItem);
            owner.refreshCurrentItem(true);
        } else {
            item.text = text;
            owner.refreshCurrentItem(false);
        }
        ActionHelper.addLastText(owner.getActivity(), text);
        owner.headerText.setChecked(false);
        panel.setVisibility(View.GONE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
