package com.fenvidor.media.gifmaker.model;

/**
 * One media folder: its name, path and newest date (seconds), for the album pages.
 */
public class AlbumInfo {
	public String title;
	public String path;
	public int date;
}
