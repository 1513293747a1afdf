/*
 * Social-group comment variant whose body is plain text in a TextView. The view is looked up after
 * the base initView and filled in the setBodyTextFromSGC hook from the plain text of the comment's
 * raw text.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.WallComment;

public class UIBSocialGroupCommentRaw extends AbstractUIBSocialGroupComment<UIBSocialGroupCommentRaw.Params> {
	
	private TextView bodyTextView;
	
	UIBSocialGroupCommentRaw(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_social_group_comment_raw;
	}
	
	@Override
	protected void initView(View inflatedView) {
		super.initView(inflatedView);
		
		this.bodyTextView = (TextView) inflatedView.findViewById(R.id.component_ui_block_social_group_comment_body_textview);
	}
	
	@Override
	protected void setBodyTextFromSGC(@NonNull WallComment wallComment) {
		// Only plain_text is shown. This class sets no auto-link mask, unlike the raw thread and
		// announcement variants.
		bodyTextView.setText(wallComment.getCommentRawText().plain_text);
	}
	
	public static final class Params extends AbstractUIBSocialGroupComment.Params<UIBSocialGroupCommentRaw> {
		public Params(@NonNull Context context, @NonNull WallComment wallComment) {
			super(context, wallComment);
		}
	}
	
}
