package com.fenvidor.media.gifmaker.album;

import android.view.View;

/**
 * Opens the per-row popup menu, with the row position taken from the button's tag.
 */
class ItemMenuClickListener
  implements View.OnClickListener
{

    ItemMenuClickListener(WorkAdapter paramWorkAdapter){
	adapter = paramWorkAdapter;
	}

    public void onClick(View paramView)
    {
	    String str = (String)paramView.getTag();
	    int i = Integer.parseInt(str);
	    // Work files on the "temp" page get the reduced menu.
	    boolean isTemp = "temp".equals(this.adapter.fragment.suffix); 
	    this.adapter.showItemMenu(paramView, i, isTemp);
    }
    
    final WorkAdapter adapter;
}
