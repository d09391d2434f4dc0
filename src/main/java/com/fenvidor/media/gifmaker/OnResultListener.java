package com.fenvidor.media.gifmaker;

import android.os.Bundle;

/**
 * Receives the result returned by a {@link FragmentBase}.
 */
public interface OnResultListener {
	
	/**
	 * On result.
	 *
	 * @param action the action
	 * @param extras the extras
	 */
	public void onResult(String action, Bundle extras);
}
