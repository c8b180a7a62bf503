/*
 * Caches an option row's icon and label views inside its tag.
 */
package com.aldavik.ui;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	ImageView icon;
	TextView label;
}
