/*
 * Fills a course item made of an icon and a title. applyParams sets the icon's paint color, then
 * either shows the drawable resource or clears the image, then writes the title. Every value is
 * written on each apply, so nothing set earlier for other params lingers in the view.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;

import app.ui.dialog.DrawableUtils;

public class UIBHomeCourseItem extends AbstractUIB<UIBHomeCourseItem.Params> {

	private ViewWithFlatScaledBackground iconImageView;
	private TextView titleText;

	UIBHomeCourseItem(@NonNull Context context){
		super(context);
	}

	@Override
	protected void applyParams(@NonNull Params params){
		super.applyParams(params);

		{
			// A null color falls back to 0, which as an ARGB int is fully transparent.
			final Integer iconColor;
			if(params.iconColor == null) {
				iconColor = 0;
			}else {
				iconColor = params.iconColor;
			}
			iconImageView.setAllPaintColors(iconColor);
		}

		{
			// Clearing the bitmap when no resource is given keeps an earlier icon from staying on
			// screen.
			if (params.iconResId == null) {
				iconImageView.setImageBitmap(null);
			} else {
				DrawableUtils.setIcon(context, iconImageView, params.iconResId);
			}
		}

		// Both the resource id and the literal string are passed, and the helper decides which one
		// to show.
		setTextViewText(titleText, params.titleTextResId, params.titleText);
	}

	@Override
	protected int getLayoutResId(){
		return R.layout.component_ui_block_home_course_item;
	}

	@Override
	protected void initView(View view){
		this.iconImageView = view.findViewById(R.id.component_ui_block_list_course_item_icon_imageview);
		this.titleText = view.findViewById(R.id.component_ui_block_list_course_item_title_text);
	}

	public final static class Params extends AbstractUIBParams<UIBHomeCourseItem> {

		@DrawableRes @Nullable Integer iconResId;
		@ColorInt Integer iconColor;

		@StringRes @Nullable Integer titleTextResId;
		@Nullable String titleText;

		public Params(@NonNull Context context){
			super(context);
		}

		public Params setIconColor(Integer iconColor){
			this.iconColor = iconColor;
			return this;
		}

		public Params setIconResId(@Nullable Integer resId){
			this.iconResId = resId;
			return this;
		}

		/**
		 * Overridden only to narrow the return type, so chained setter calls keep returning this
		 * Params.
		 */
		@Override
		public Params setOnClickListener(@Nullable ClickListener onClickListener){
			return (Params) super.setOnClickListener(onClickListener);
		}

		public Params setTitleText(@Nullable String titleText){
			this.titleText = titleText;
			return this;
		}

		public Params setTitleTextResId(@Nullable Integer titleTextResId){
			this.titleTextResId = titleTextResId;
			return this;
		}

	}

}
