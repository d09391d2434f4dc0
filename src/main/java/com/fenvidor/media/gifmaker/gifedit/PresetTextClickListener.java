/*
 * Fills the edit field with the picked preset text and places the cursor after it.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.util.List;

class PresetTextClickListener implements AdapterView.OnItemClickListener{

    final DecorateFragment owner;
    private final List items;
    private final EditText editText;

    PresetTextClickListener(DecorateFragment owner, List items, EditText editText) {
        this.owner = owner;
        this.items = items;
        this.editText = editText;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String text = (String) items.get(position);
        // Entry 0 clears the field instead of inserting its text.
        if (position == 0){
            editText.setText(null);
        }else{
            editText.setText(text);
            // Putting the selection at the text length moves the cursor to the end; after "Hello"
            // it sits at 5.
            editText.setSelection(text.length());
        }
    }
}
