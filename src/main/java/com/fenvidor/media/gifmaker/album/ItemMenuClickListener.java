/*
 * Opens the per-item popup for a work cell. The position is parsed from the string tag that
 * WorkAdapter put on the action view, and the temp form of the menu is used when the fragment's
 * suffix is "temp".
 */
package com.fenvidor.media.gifmaker.album;

import android.view.View;

class ItemMenuClickListener
  implements View.OnClickListener
{

    ItemMenuClickListener(WorkAdapter adapter){
	this.adapter = adapter;
	}

    public void onClick(View view)
    {
	    String tag = (String)view.getTag();
	    int position = Integer.parseInt(tag);
	    boolean isTemp = "temp".equals(this.adapter.fragment.suffix); 
	    this.adapter.showItemMenu(view, position, isTemp);
    }
    
    final WorkAdapter adapter;
}
