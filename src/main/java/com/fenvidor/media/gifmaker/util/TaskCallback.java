package com.fenvidor.media.gifmaker.util;

/**
 * The result callback under the name the album screens use.
 */
public interface TaskCallback<T> extends ResultCallback<T> {
}
