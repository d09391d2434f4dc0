/*
 * Immutable pair of an id and a title; ActionMenu shows the title and hands the whole item back
 * when it is chosen.
 */
package com.fenvidor.media.gifmaker.util.actionmenu;

/**
 * One entry of an ActionMenu.
 */
public class ActionItem {
	private final int id;
	private final String title;

	public ActionItem(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
