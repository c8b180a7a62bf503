/*
 * Icon resource id and label for one row of the view-mode list.
 */
package com.aldavik.ui;

public class OptionItem {
	
	private int iconRes;
	private String label;
	
	public int getIconRes() {
		return iconRes;
	}
	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getLabel() {
		return label;
	}
}
