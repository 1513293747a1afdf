/*
 * Binds a row's title and description text views once, then fills them from params on every
 * applyParams call. The static helper does the work, so other row blocks can feed their own text
 * views through the same rules. The faint flag swaps the title and description styling, so a small
 * gray label sits over a darker value. Params setters store values only; nothing reaches the views
 * until the params are applied. Setters for the string and the resource id of the same text clear
 * each other, so at most one of the pair is set.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ClickListener;

import app.ui.dialog.FontLoader;

/**
 * A list row with a title and a description under it; either is hidden when not set. The row
 * blocks with an icon or an image on the left build on its params and text handling.
 */
public class UIBBaseRowItem extends AbstractUIB<UIBBaseRowItem.Params<?>> {
	
	/**
	 * Found in initView and reused by every later applyParams call.
	 */
	private TextView titleTextView;
	private TextView descriptionTextView;
	
	UIBBaseRowItem(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_base_row_item;
	}
	
	@Override
	protected void initView(View rootView) {
		titleTextView = rootView.findViewById(R.id.component_ui_block_row_item_title_textview);
		descriptionTextView = rootView.findViewById(R.id.component_ui_block_row_item_description_textview);
	}
	
	@Override
	protected void applyParams(@NonNull Params<?> params) {
		super.applyParams(params);
		applyTitleAndDescription(context, titleTextView, descriptionTextView, params);
	}
	
	/**
	 * Shared by the row blocks: each style value falls back to the row's default when not set, so
	 * a recycled row does not keep the previous params' style.
	 */
	static void applyTitleAndDescription(@NonNull Context context, @NonNull TextView titleTextView, @NonNull TextView descriptionTextView, @NonNull Params<?> params) {
		setTextViewTextWithVisibily(titleTextView, params.titleTextResId, params.titleText);
		// An explicit title color wins; otherwise a faint title is gray and a normal one uses the
		// default text color.
		setTextViewTextColor(context, titleTextView, params.titleTextColor, params.faintTitle ? R.color.gray : R.color.default_text_color);
		// Without a size in the params, a faint title takes the smaller faint-title size. The
		// description below then takes the normal title size, so the value reads larger than its
		// label.
		setTextViewTextSize(context, titleTextView, params.titleTextSizeSP, params.faintTitle ? R.dimen.uia1_row_item_faint_title_text_size : R.dimen.uia1_row_item_title_text_size);
		titleTextView.setTypeface(FontLoader.getTypeface(context, params.titleTextStyle));
		// Defaults to 2 lines; text past the limit ends in an ellipsis.
		titleTextView.setMaxLines(params.titleMaxLines);
		titleTextView.setEllipsize(TextUtils.TruncateAt.END);
		// Gravity is changed only when the params give one.
		if (params.titleTextGravity != null) {
			titleTextView.setGravity(params.titleTextGravity);
		}
		
		setTextViewTextWithVisibily(descriptionTextView, params.descriptionResId, params.description);
		// The description has no color param, so the style decides: gray for a normal row, the
		// default text color under a faint title.
		setTextViewTextColor(context, descriptionTextView, null, params.faintTitle ? R.color.default_text_color : R.color.gray);
		setTextViewTextSize(context, descriptionTextView, params.descriptionTextSizeSP, params.faintTitle ? R.dimen.uia1_row_item_title_text_size : R.dimen.uia1_row_item_description_text_size);
		descriptionTextView.setMaxLines(params.descriptionMaxLines);
		descriptionTextView.setEllipsize(TextUtils.TruncateAt.END);
	}
	
	/*****************************************************************
	 * PARAMS
	 *****************************************************************/
	
	/**
	 * S is the params class the setters return, so a chain keeps the subclass setters.
	 */
	public static class Params<S extends Params<S>> extends AbstractUIBParams<UIBBaseRowItem> {
		
		@Nullable String titleText;
		@Nullable @StringRes Integer titleTextResId;
		@Nullable String description;
		@Nullable @StringRes Integer descriptionResId;
		@Nullable @ColorInt Integer titleTextColor;
		@Nullable Float titleTextSizeSP;
		@Nullable Float descriptionTextSizeSP;
		@Nullable Integer titleTextGravity;
		/**
		 * Titles use the regular font unless a style is set.
		 */
		@NonNull FontLoader.FontStyle titleTextStyle = FontLoader.FontStyle.REGULAR;
		int titleMaxLines = 2;
		int descriptionMaxLines = 2;
		/**
		 * A faint title is a small gray label above its value, the description.
		 */
		boolean faintTitle;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		/**
		 * The unchecked cast holds only while each subclass passes itself as S.
		 */
		@SuppressWarnings("unchecked")
		private S self() {
			return (S) this;
		}
		
		/**
		 * Giving the title as a resource id drops any string title, and the string setter below
		 * does the reverse, so the two never compete.
		 */
		public S setTitle(@StringRes int titleTextResId) {
			this.titleTextResId = titleTextResId;
			this.titleText = null;
			return self();
		}
		
		public S setTitle(@Nullable String titleText) {
			this.titleText = titleText;
			this.titleTextResId = null;
			return self();
		}
		
		public S setDescription(@StringRes int descriptionResId) {
			this.descriptionResId = descriptionResId;
			this.description = null;
			return self();
		}
		
		public S setDescription(@Nullable String description) {
			this.description = description;
			this.descriptionResId = null;
			return self();
		}
		
		public S setTitleTextColor(@Nullable @ColorInt Integer titleTextColor) {
			this.titleTextColor = titleTextColor;
			return self();
		}
		
		public S setTitleTextSizeSP(float titleTextSizeSP) {
			this.titleTextSizeSP = titleTextSizeSP;
			return self();
		}
		
		public S setDescriptionTextSizeSP(float descriptionTextSizeSP) {
			this.descriptionTextSizeSP = descriptionTextSizeSP;
			return self();
		}
		
		public S setTitleTextGravity(int titleTextGravity) {
			this.titleTextGravity = titleTextGravity;
			return self();
		}
		
		public S setTitleTextStyle(@NonNull FontLoader.FontStyle titleTextStyle) {
			this.titleTextStyle = titleTextStyle;
			return self();
		}
		
		public S setTitleMaxLines(int titleMaxLines) {
			this.titleMaxLines = titleMaxLines;
			return self();
		}
		
		public S setDescriptionMaxLines(int descriptionMaxLines) {
			this.descriptionMaxLines = descriptionMaxLines;
			return self();
		}
		
		/**
		 * The flag can only be turned on; no setter clears it.
		 */
		public S applyFaintTitleStyle() {
			this.faintTitle = true;
			return self();
		}
		
		@Override
		public S setOnClickListener(@Nullable ClickListener onClickListener) {
			super.setOnClickListener(onClickListener);
			return self();
		}
	}
}
