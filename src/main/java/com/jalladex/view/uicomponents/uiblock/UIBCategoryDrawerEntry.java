/*
 * Binds one category row of a drawer: an icon, a name, an unread indicator and a coloured left
 * line that marks the selected row. Callers fill a Params object through its chained setters, and
 * applyParams then pushes every value onto the views that initView looked up from the inflated
 * layout. The row shows unread state in one of two ways: a plain marker when no count is given, or
 * a numeric badge when a count is present. Selection decides the colours and how accessibility
 * services treat the row.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebFlatScaledImageView;

import accessibility.AccessibilityUtils;

import ui.attrs.RowAlignmentUtils;

import app.branding.BrandingColorStore;

import app.ui.dialog.DrawableUtils.IconSpec;
import app.ui.dialog.UiHelper;

public class UIBCategoryDrawerEntry extends AbstractUIB<UIBCategoryDrawerEntry.Params> {
	
	private WebFlatScaledImageView iconImageView;
	private TextView nameTextView;
	private View leftLineView;
	private View unreadMarkerView;
	private TextView badgeCountText;
	
	public UIBCategoryDrawerEntry(@NonNull Context context) {
		super(context);
	}
	
	@Override protected int getLayoutResId() {
		return R.layout.component_ui_block_category_drawer_entry;
	}
	
	/**
	 * Looks up the child views once; applyParams relies on all of them being found here.
	 */
	@Override protected void initView(View rootView) {
		leftLineView     = rootView.findViewById(R.id.component_ui_block_category_drawer_entry_left_line_view);
		iconImageView    = rootView.findViewById(R.id.component_ui_block_category_drawer_entry_imageview);
		nameTextView     = rootView.findViewById(R.id.component_ui_block_category_drawer_entry_textview);
		unreadMarkerView = rootView.findViewById(R.id.component_ui_block_category_drawer_entry_unread_marker);
		badgeCountText   = rootView.findViewById(R.id.component_ui_block_category_drawer_entry_count_text);
	}
	
	@Override protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		iconImageView.setImage(params.icon);
		
		nameTextView.setText(params.categoryName);
		
		// A null count means "no number known", so only the boolean decides the dot; a non-null
		// count always hides the dot and shows the badge instead.
		if (params.unreadCount == null) {
			unreadMarkerView.setVisibility(params.hasUnreadContent ? View.VISIBLE : View.GONE);
			badgeCountText.setVisibility(View.GONE);
		} else {
			unreadMarkerView.setVisibility(View.GONE);
			UiHelper.setBadgeCount(badgeCountText, params.unreadCount);
		}
		
		// The spoken description is built only when accessibility is on, e.g. "News" plus ", " and
		// a count phrase for a count, plus ", " and the selected hint when selected.
		if (AccessibilityUtils.isAccessibilityEnabled()) {
			StringBuilder desc = new StringBuilder();
			
			desc.append(params.categoryName);
			
			if (params.unreadCount != null) {
				desc.append(", ").append(RowAlignmentUtils.getCountDescription(context, params.unreadCount));
			}
			
			if (params.selected) {
				desc.append(", ").append(context.getString(R.string.accessibility_hint_selected));
			}
			
			AccessibilityUtils.setContentDescription(nameTextView, desc.toString());
		}
		
		int leftLineColor;
		int iconColor;
		int textColor;
		View clickView = getOnClickListenerTargetView();
		// Selected rows use the branding colour for the line, and for the icon when colorizeIcon
		// is set; unselected rows get a transparent line (0) and gray text.
		if (params.selected) {
			leftLineColor = BrandingColorStore.getUiBrandingColor(context);
			iconColor     = params.colorizeIcon ? BrandingColorStore.getUiBrandingColor(context) : 0;
			textColor     = UiHelper.resolveColor(context, R.color.dark_gray3);
			AccessibilityUtils.setImportantForAccessibility(clickView, AccessibilityUtils.AccessibilityMode.NO_HIDE_DESCENDANTS);
		} else {
			leftLineColor = 0;
			iconColor     = params.colorizeIcon ? UiHelper.resolveColor(context, R.color.gray) : 0;
			textColor     = UiHelper.resolveColor(context, R.color.gray);
			AccessibilityUtils.setImportantForAccessibility(clickView, AccessibilityUtils.AccessibilityMode.AUTO);
		}
		
		// The colours and the click listener are reapplied on every bind, so a reused row never
		// keeps the state of its previous category.
		leftLineView.setBackgroundColor(leftLineColor);
		setOnClickListener(getBackgroundView(), clickView, params.onClickListener, params.backgroundDrawableDisabled, params.backgroundDrawableActive);
		iconImageView.getImageView().setAllPaintColors(iconColor);
		nameTextView.setTextColor(textColor);
	}
	
	/**
	 * Fields are package-private and read directly by applyParams; every setter returns this so
	 * calls can be chained.
	 */
	public final static class Params extends AbstractUIBParams<UIBCategoryDrawerEntry> {
		@Nullable String categoryName;
		@Nullable IconSpec icon;
		Integer unreadCount;
		boolean hasUnreadContent;
		boolean selected;
		boolean colorizeIcon;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setCategoryName(String nCategoryName) {
			this.categoryName = nCategoryName;
			return this;
		}
		
		public Params setColorizeIcon(boolean nColorizeIcon) {
			this.colorizeIcon = nColorizeIcon;
			return this;
		}
		
		public Params setHasUnreadContent(boolean nHasUnreadContent) {
			this.hasUnreadContent = nHasUnreadContent;
			return this;
		}
		
		public Params setIcon(IconSpec nIcon) {
			this.icon = nIcon;
			return this;
		}
		
		public Params setSelected(boolean nSelected) {
			this.selected = nSelected;
			return this;
		}
		
		/**
		 * This also overwrites hasUnreadContent, so call it after setHasUnreadContent; passing
		 * null sets the flag to false, which hides the marker.
		 */
		public Params setUnreadCount(@Nullable Integer nUnreadCount) {
			this.unreadCount = nUnreadCount;
			this.hasUnreadContent = nUnreadCount != null && nUnreadCount.intValue() > 1;
			return this;
		}
	}
	
}
