/*
 * Click listener for the make grid that reads the tapped row's Bundle from the activity's adapter.
 * When the row has a gifPath, it opens a WorkDialogFragment for that GIF and its result URI.
 */
package com.fenvidor.media.gifmaker.make;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.fenvidor.media.gifmaker.gifedit.worker.WorkDialogFragment;

class ItemClickHandler implements AdapterView.OnItemClickListener {

    final MakeActivity activity;

    ItemClickHandler(final MakeActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = (Bundle) activity.adapter.getItem(position);
        String gifUri = bundle.getString("resultUri");
        String gifPath = bundle.getString("gifPath");
        // Rows without a gifPath are ignored; gifUri may still be null or empty when the dialog is
        // opened.
        if (!TextUtils.isEmpty(gifPath)) {
            WorkDialogFragment fragment = WorkDialogFragment.newInstance(gifUri, gifPath, null);
            FragmentTransaction trans = activity.getFragmentManager().beginTransaction();
            trans.add(fragment, "dialog").commit();
        }
    }
}
