/*
 * Forwards a view click to the BaseActivity's performFirstAction, so a button can trigger that
 * activity's first action.
 */
package com.fenvidor.media.gifmaker;

import android.view.View;

class FirstActionClickListener implements View.OnClickListener {
	final BaseActivity activity;
	
	FirstActionClickListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.performFirstAction();
	}
}
