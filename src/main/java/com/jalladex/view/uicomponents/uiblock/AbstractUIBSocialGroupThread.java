/*
 * Renders a discussion thread as a block. The static factory chooses a raw or HTML params subclass
 * and always sets summary mode. applyParams then fills the views that initView looked up. Summary
 * mode hides the category label and the thread counter with its icon. Full mode shows both, with
 * the icon painted in the branding color for every state. Subclasses supply the body through
 * setBodyTextFromSGT.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.utils.RETimeFormatter;

import app.branding.BrandingColorStore;
import app.util.CommonUtils;

public abstract class AbstractUIBSocialGroupThread<T extends AbstractUIBSocialGroupThread.Params> extends AbstractUIBSocialPost<T> {
	
	//TEXT
	private TextView categoryTextView;
	private TextView titleTextView;
	private TextView addedTimeTextView;
	private TextView commentsCounterTextView;
	
	//ICONS
	private ViewWithFlatScaledBackground countIconView;
	
	/**
	 * Example: a thread with an empty message_html gets raw params, and any other thread gets HTML
	 * params; summary mode is forced on either way.
	 */
	public static Params createSummaryViewParamsFromSocialGroupThread(@NonNull Context context, @NonNull SocialGroupThread sgt) {
		Params baseSGCParams;
		
		if (CommonUtils.isEmpty(sgt.message_html)) {
			baseSGCParams = new UIBSocialGroupThreadRaw.Params(context, sgt);
		} else {
			baseSGCParams = new UIBSocialGroupThreadHTML.Params(context, sgt);
		}
		
		baseSGCParams.setSummaryViewMode(true);
		return baseSGCParams;
	}
	
	AbstractUIBSocialGroupThread(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected void applyParams(@NonNull T params) {
		super.applyParams(params);
		
		SocialGroupThread sgt = params.socialGroupThread;
		
		//Body
		if (params.summaryViewMode) {
			categoryTextView.setVisibility(View.GONE);
		} else {
			categoryTextView.setVisibility(View.VISIBLE);
			categoryTextView.setText(R.string.discussion);
		}
		
		// An ellipsized title is capped at one line; otherwise there is no line limit.
		titleTextView.setMaxLines(params.isTextEllipsized ? 1 : Integer.MAX_VALUE);
		titleTextView.setText(sgt.subject);
		
		setBodyTextFromSGT(sgt);
		
		// added_time is read as epoch seconds, and the time is shown in both modes.
		addedTimeTextView.setText(RETimeFormatter.pastMessageTimeToString(context,
				RETimeFormatter.EpochConverter.fromEpochSeconds(sgt.added_time)));
		
		if (params.summaryViewMode) {
			commentsCounterTextView.setVisibility(View.GONE);
			countIconView.setVisibility(View.GONE);
		} else {
			commentsCounterTextView.setVisibility(View.VISIBLE);
			countIconView.setVisibility(View.VISIBLE);
			// Example: comment_count 5 selects the x_discussion_threads plural form for 5 and
			// passes 5 as the format argument.
			commentsCounterTextView.setText(context.getResources().getQuantityString(R.plurals.x_discussion_threads, sgt.comment_count, sgt.comment_count));
			
			int brandingColor = BrandingColorStore.getUiBrandingColor(context);
			
			// The same color is used for normal, pressed and disabled paint, so the icon looks the
			// same in every state.
			countIconView.setPaintColor(brandingColor);
			countIconView.setPaintPressedColor(brandingColor);
			countIconView.setPaintDisabledColor(brandingColor);
		}
	}
	
	/**
	 * Subclasses render the thread body; it is called after the title is set and before the added
	 * time.
	 */
	protected abstract void setBodyTextFromSGT(@NonNull SocialGroupThread feedPostComment);
	
	@Override
	protected void initView(View rootView) {
		categoryTextView = rootView.findViewById(R.id.component_ui_block_social_group_thread_category_textview);
		titleTextView = rootView.findViewById(R.id.component_ui_block_social_group_thread_title_textview);
		addedTimeTextView = rootView.findViewById(R.id.component_ui_block_social_group_thread_added_time_textview);
		commentsCounterTextView = rootView.findViewById(R.id.component_ui_block_social_group_thread_comments_counter_textview);
		
		countIconView = rootView.findViewById(R.id.component_ui_block_social_group_thread_count_icon);
	}

    /*****************************************************************
	 * Params
	 *****************************************************************/

	public static abstract class Params<T extends AbstractUIBSocialGroupThread> extends AbstractUIBSocialPost.Params<T> {

		@NonNull
		public final SocialGroupThread socialGroupThread;

		/**
		 * Defaults to false, which leaves the title unlimited in lines.
		 */
		boolean isTextEllipsized;
		
		public Params(@NonNull Context context, @NonNull SocialGroupThread sgt) {
			super(context);
			this.socialGroupThread = sgt;
		}
		
		public Params<T> setTextEllipsized(boolean isEllipsized) {
			this.isTextEllipsized = isEllipsized;
			return this;
		}
	}
	
}
