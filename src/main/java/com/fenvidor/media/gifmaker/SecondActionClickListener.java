/*
 * Forwards a view click to the BaseActivity's performSecondAction, so a button can trigger that
 * activity's second action.
 */
package com.fenvidor.media.gifmaker;

import android.view.View;

class SecondActionClickListener implements View.OnClickListener {
	final BaseActivity activity;
	
	SecondActionClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.performSecondAction();
	}
}
