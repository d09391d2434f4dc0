package com.fenvidor.media.gifmaker.util;

/**
 * Callback that receives a typed result, a failure, or any number of update values.
 */
public interface ResultCallback<T> {
	public  void onSuccess(T result);

	public  void onFailure(Throwable e);
	
	public  void onUpdate(Object...result);
}
