/*
 * Ends the share screen after the delete dialog reports a non-null result by setting RESULT_OK
 * with an empty "path" extra and finishing. Updates and failures do nothing, so the screen stays
 * open.
 */
package com.fenvidor.media.gifmaker.share;

import android.app.Activity;
import android.content.Intent;

import com.fenvidor.media.gifmaker.util.ResultCallback;

class DeleteCallback implements ResultCallback<String> {
	final DeleteClickListener holder;

	DeleteCallback(DeleteClickListener holder) {
		this.holder = holder;
	}

	@Override
	public void onSuccess(String result) {
		if (result != null) {
			Intent intent = new Intent();
			intent.putExtra("path", "");
			holder.activity.setResult(Activity.RESULT_OK, intent);
			holder.activity.finish();
		}
	}

	@Override
	public void onUpdate(Object... item) {
	}

	@Override
	public void onFailure(Throwable error) {

	}
}
