package com.fenvidor.media.gifmaker.model;

/**
 * Which storage a media query covers, by MediaStore volume name.
 */
public enum MediaType {
	ALL("external");

	public final String volume;

	MediaType(String volume) {
		this.volume = volume;
	}
}
