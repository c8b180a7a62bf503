package com.aldavik.components;

import android.view.SubMenu;

/**
 * Marks the current location option in the location submenu.
 */
public class MenuIconHelper {

	/**
	 * Checks the item at option and unchecks the others.
	 */
	public static void selectMenuItem(SubMenu menu, int option) {
		for (int i = 0; i < menu.size(); i++) {
			menu.getItem(i).setChecked(i == option);
		}
	}
}
