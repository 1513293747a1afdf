package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.mcgill.R;

/**
 * Section title the user taps to fold or unfold its section (the page does the folding in the
 * click listener); an arrow shows the state and the item count follows the title.
 */
public class UIBFoldableSectionTitle extends AbstractUIB<UIBFoldableSectionTitle.Params> {
	
	private TextView titleTextView;
	private TextView countTextView;
	private ImageView foldImageView;
	
	UIBFoldableSectionTitle(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_list_section_title;
	}
	
	@Override
	protected void initView(View rootView) {
		titleTextView = rootView.findViewById(R.id.component_ui_block_list_section_title_text);
		countTextView = rootView.findViewById(R.id.component_ui_block_list_section_title_count_text);
		foldImageView = rootView.findViewById(R.id.component_ui_block_list_section_title_fold_imageview);
		// The layout's action button is never used by this title.
		rootView.findViewById(R.id.component_ui_block_list_section_title_action_button).setVisibility(View.GONE);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		setTextViewText(titleTextView, params.titleTextResId, params.titleText);
		// The count shows only when set. A count of 0 still shows "0".
		setTextViewTextWithVisibily(countTextView, params.count == null ? null : String.valueOf(params.count));
		
		// A null state is a title that does not fold: no arrow.
		if (params.foldedState == null) {
			foldImageView.setVisibility(View.GONE);
		} else {
			foldImageView.setVisibility(View.VISIBLE);
			// Down arrow when folded, up arrow when unfolded.
			foldImageView.setImageResource(params.foldedState ? android.R.drawable.arrow_down_float : android.R.drawable.arrow_up_float);
		}
	}
	
	public static final class Params extends AbstractUIBParams<UIBFoldableSectionTitle> {
		
		@Nullable String titleText;
		@Nullable @StringRes Integer titleTextResId;
		@Nullable Integer count;
		@Nullable Boolean foldedState;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		/**
		 * Setting text clears the resource id. setTitleTextResId leaves titleText as it is, so
		 * which one shows then is decided by setTextViewText.
		 */
		public Params setTitleText(@Nullable String titleText) {
			this.titleText = titleText;
			this.titleTextResId = null;
			return this;
		}
		
		public Params setTitleTextResId(@StringRes int titleTextResId) {
			this.titleTextResId = titleTextResId;
			return this;
		}
		
		/**
		 * Once set, the count cannot be cleared back to hidden through this setter.
		 */
		public Params setCount(int count) {
			this.count = count;
			return this;
		}
		
		/**
		 * Null when the section cannot be folded.
		 */
		public Params setFoldedState(@Nullable Boolean foldedState) {
			this.foldedState = foldedState;
			return this;
		}
	}
}
