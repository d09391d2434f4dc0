/*
 * Forwards a view click to the BaseActivity's performThirdAction, so a button can trigger that
 * activity's third action.
 */
package com.fenvidor.media.gifmaker;

import android.view.View;

class ThirdActionClickListener implements View.OnClickListener {
	final BaseActivity activity;
	
	ThirdActionClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.performThirdAction();
	}
}
