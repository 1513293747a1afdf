package com.jalladex.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;

import accessibility.AccessibilityUtils;
import ui.attrs.AttrIds;
import ui.attrs.RowAlignmentUtils;
import app.branding.BrandingColorStore;
import drawable.RippleBackgroundDrawable;
import app.ui.dialog.UiHelper;

/**
 * This class is used to create the buttons in the bottom tab
 */
public class MainViewBottomTab extends FrameLayout {
	
	/**
	 * Shows the drawable chosen in setSelectedRendering, tinted with the branding colour when
	 * selected and gray otherwise.
	 */
	private ViewWithFlatScaledBackground iconView;
	private TextView counterView;
	private View progressBar;
	
	private boolean selected = false;
	private String tabDescription = "";
	
	@Nullable
	private Drawable selectedIcon   = null;
	@Nullable
	private Drawable unselectedIcon = null;
	
	public MainViewBottomTab(Context context) {
		super(context);
		
		init(context, null);
	}
	
	public MainViewBottomTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context, attrs);
	}
	
	public MainViewBottomTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context, attrs);
	}
	
	/**
	 * Customize tab with attributes and instantiate views
	 */
	private void init(Context context, AttributeSet attrs) {
		tabDescription = getContentDescription().toString();
		
		int selectedResId   = 0;
		int unselectedResId = 0;
		
		// Index 0 of AttrIds.mainViewBottomTab is read as the selected icon and index 1 as the
		// unselected one; 0 means no icon was given.
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, AttrIds.mainViewBottomTab, 0, 0);
		try {
			selectedResId   = typedArray.getResourceId(0, 0);
			unselectedResId = typedArray.getResourceId(1, 0);
		} finally {
			typedArray.recycle();
		}
		
		// Views must be inflated before setTabStateIcons, which reads and writes iconView's
		// background.
		UiHelper.getLayoutInflater2(getContext()).inflate(R.layout.component_main_view_tab, this, true);
		iconView     = findViewById(R.id.main_view_bottom_tab_icon);
		counterView  = findViewById(R.id.main_view_bottom_tab_counter_textview);
		progressBar = findViewById(R.id.main_view_bottom_tab_progressbar);
		((TextView) findViewById(R.id.main_view_bottom_tab_label)).setText(tabDescription);
		
		setTabStateIcons(selectedResId, unselectedResId);
		
		RippleBackgroundDrawable.createCenteredDefault(this);
		
		refresh();
	}
	
	@UiThread
	private void setUnreadCounterRun(final int counter) {
		UiHelper.setBadgeCount(counterView, counter);
		
		// The description is rebuilt from the tab's original description each time, so counters
		// never pile up in the spoken text.
		AccessibilityUtils.setContentDescription(this, tabDescription + RowAlignmentUtils.getCountDescription(getContext(), counter));
	}
	
	/**
	 * Refresh the bottom tab
	 */
	public void refresh() {
		setSelectedRendering(selected);
	}
	
	/**
	 * Show or hide the progress bar
	 */
	public void setProgressBarVisible(boolean visible) {
		progressBar.setVisibility(visible? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Set the style for a selected or unselected tab
	 */
	public void setSelectedRendering(boolean selected) {
		// The stored selected flag is only updated after rendering, so refresh always re-applies
		// the last state passed in.
		UiHelper.setViewBackground(iconView, selected ? selectedIcon : unselectedIcon);
		
		final int uiBrandingColor = BrandingColorStore.getUiBrandingColor(getContext());
		final int itemColor       = selected ? uiBrandingColor : UiHelper.resolveColor(getContext(), R.color.gray) ;
		
		iconView.setPaintColor(itemColor);
		iconView.setPaintPressedColor(uiBrandingColor);
		
		this.selected = selected;
	}
	
	/**
	 * Set the selected and unselected tabs icons as a resource
	 */
	public void setTabStateIcons(int selectedResId, int unselectedResId) {
		// Each resource is loaded through iconView's background, and the resulting drawable is
		// kept. After both calls the view shows the unselected icon, until refresh applies the
		// real state.
		if (selectedResId > 0) {
			iconView.setBackgroundResource(selectedResId);
			selectedIcon = iconView.getBackground();
		}
		
		if (unselectedResId > 0) {
			iconView.setBackgroundResource(unselectedResId);
			unselectedIcon = iconView.getBackground();
		}
	}
	
	/**
	 * Add an unread counter badge for the tab
	 */
	public void setUnreadCounter(@NonNull Activity activity, final int counter) {
		// The badge and the content description touch views, so the update is posted to the UI
		// thread. The counter is captured as final for the Runnable.
		activity.runOnUiThread(new Runnable() { @Override public void run() { setUnreadCounterRun(counter); }});
	}
}
