package com.fenvidor.media.gifmaker.util.actionmenu;

/**
 * Told which ActionItem was chosen.
 */
public interface ActionMenuListener {
	boolean onActionSelected(ActionItem item);
}
