package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * DrawerLayout used by the pages with side drawers (community channels, schedule options).
 */
public class REDrawerLayout extends DrawerLayout {

	/**
	 * Adds no behavior to DrawerLayout. The constructors only let layouts and code create it under
	 * this name.
	 */
	public REDrawerLayout(Context context) {
		super(context);
	}

	public REDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public REDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
