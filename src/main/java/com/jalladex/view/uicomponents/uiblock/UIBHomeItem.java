/*
 * Fills a home entry made of an optional colored circle, a title, a description and a hint whose
 * color can be set. applyParams hides the circle when no color is given; otherwise it shows the
 * circle and gives it a new CircleDrawable background. Each of the three texts takes a string
 * resource id and a literal string, and the hint color is looked up again from its color resource
 * on every apply. Setters return this Params so calls can be chained.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ClickListener;

import drawable.CircleDrawable;
import app.ui.dialog.UiHelper;

public class UIBHomeItem extends AbstractUIB<UIBHomeItem.Params> {

	private View circleView;
	private TextView titleText;
	private TextView descriptionText;
	private TextView hintText;

	UIBHomeItem(@NonNull Context context){
		super(context);
	}

	@Override
	protected void applyParams(@NonNull Params params){
		super.applyParams(params);

		// Hiding with GONE, not INVISIBLE, frees the circle's space in the layout.
		if (params.circleColor == null) {
			circleView.setVisibility(View.GONE);
		} else {
			circleView.setVisibility(View.VISIBLE);
			{
				// A new drawable is built on each apply, so the circle always matches the current
				// params.
				CircleDrawable circle = new CircleDrawable(params.circleColor);
				UiHelper.setViewBackground(circleView, circle);
			}
		}

		setTextViewTextWithVisibily(titleText, params.titleTextResId, params.titleText);
		setTextViewTextWithVisibily(descriptionText, params.descriptionTextResId, params.descriptionText);
		setTextViewTextWithVisibily(hintText, params.hintTextResId, params.hintText);

		// hintTextColorRes is a color resource id that is resolved against the params' context.
		// Unless it is changed, it stays R.color.gray.
		hintText.setTextColor(UiHelper.resolveColor(params.context, params.hintTextColorRes));
	}

	@Override
	protected int getLayoutResId(){
		return R.layout.component_ui_block_home_item;
	}

	@Override
	protected void initView(View view){
		this.circleView = view.findViewById(R.id.component_ui_block_home_item_circle_view);

		this.titleText = view.findViewById(R.id.component_ui_block_home_item_title_text);
		this.descriptionText = view.findViewById(R.id.component_ui_block_home_item_description_text);

		this.hintText = view.findViewById(R.id.component_ui_block_home_item_hint_text);
	}

	public final static class Params extends AbstractUIBParams<UIBHomeItem> {

		/**
		 * Boxed: null means the circle is hidden.
		 */
		@ColorInt Integer circleColor;

		@StringRes @Nullable Integer titleTextResId;
		@Nullable String titleText;

		@StringRes @Nullable Integer descriptionTextResId;
		@Nullable String descriptionText;

		@StringRes @Nullable Integer hintTextResId;
		@Nullable String hintText;

		/**
		 * Default hint color, used until setHintTextColorRes is called.
		 */
		@ColorRes int hintTextColorRes = R.color.gray;

		public Params(@NonNull Context context){
			super(context);
		}

		/**
		 * Passing null hides the circle view the next time params are applied.
		 */
		public Params setCircleColor(Integer circleColor){
			this.circleColor = circleColor;
			return this;
		}

		public Params setDescriptionText(@Nullable String descriptionText){
			this.descriptionText = descriptionText;
			return this;
		}

		public Params setDescriptionTextResId(@Nullable Integer descriptionTextResId){
			this.descriptionTextResId = descriptionTextResId;
			return this;
		}

		public Params setHintText(@Nullable String hintText){
			this.hintText = hintText;
			return this;
		}

		/**
		 * Takes a color resource id, not an ARGB value; applyParams resolves it.
		 */
		public Params setHintTextColorRes(@ColorRes int hintTextColorRes){
			this.hintTextColorRes = hintTextColorRes;
			return this;
		}

		public Params setHintTextResId(@Nullable Integer hintTextResId){
			this.hintTextResId = hintTextResId;
			return this;
		}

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
