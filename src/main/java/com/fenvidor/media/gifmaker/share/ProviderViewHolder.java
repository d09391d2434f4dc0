/*
 * Caches a provider row's name, icon and status views so getView can skip repeated findViewById
 * lookups.
 */
package com.fenvidor.media.gifmaker.share;

import android.widget.ImageView;
import android.widget.TextView;

class ProviderViewHolder {
	final ProviderAdapter owner;
    TextView nameText;
    ImageView iconView;
    TextView statusText;	

    ProviderViewHolder(ProviderAdapter owner) {
    	this.owner = owner;
    }
}
