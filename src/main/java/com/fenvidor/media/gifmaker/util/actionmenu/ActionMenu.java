/*
 * Wraps a PopupMenu: each added ActionItem becomes a menu entry whose item id is the item's index
 * in items, and a click maps that id back to the item for the listener.
 */
package com.fenvidor.media.gifmaker.util.actionmenu;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup of ActionItems under an anchor view.
 */
public class ActionMenu implements PopupMenu.OnMenuItemClickListener {
	private final PopupMenu popup;
	private final List<ActionItem> items = new ArrayList<ActionItem>();
	private ActionMenuListener listener;

	public ActionMenu(Context context, View anchor) {
		popup = new PopupMenu(context, anchor);
		popup.setOnMenuItemClickListener(this);
	}

	public void addActionItem(ActionItem item) {
		items.add(item);
		// The menu id is the list index, so onMenuItemClick depends on items keeping their order.
		popup.getMenu().add(Menu.NONE, items.size() - 1, Menu.NONE, item.getTitle());
	}

	public void setListener(ActionMenuListener listener) {
		this.listener = listener;
	}

	public void show() {
		popup.show();
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		// With no listener set, the click is reported as unhandled.
		return listener != null && listener.onActionSelected(items.get(menuItem.getItemId()));
	}
}
