package com.fenvidor.media.gifmaker.util;

/**
 * The rename callback under the name the album screens use.
 */
public interface ResultListener<T> extends PathCallback<T> {
}
