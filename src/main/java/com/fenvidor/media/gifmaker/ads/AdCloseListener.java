/*
 * Click handler for a banner's close button that hides the whole frame built by
 * AdControl.showBanner, ad view included; a null frame makes the click do nothing.
 */
package com.fenvidor.media.gifmaker.ads;

import android.view.View;
import android.widget.FrameLayout;

class AdCloseListener implements View.OnClickListener {

	/** The ad control. */
	final AdControl adControl;
	
	private final FrameLayout layout;
	
	AdCloseListener(AdControl adControl, FrameLayout layout) {
		this.adControl = adControl;
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		if (this.layout != null) {
			this.layout.setVisibility(View.GONE);
		}
	}
}
