/*
 * Social-group thread variant whose body is plain text in a TextView. The view is looked up after
 * the base initView and filled from the message's plain text in the setBodyTextFromSGT hook.
 * applyParams first lets the base apply its params. It then switches the body between a two-line
 * ellipsized preview and full text with links, using the isTextEllipsized flag from the base
 * Params.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;

public class UIBSocialGroupThreadRaw extends AbstractUIBSocialGroupThread<UIBSocialGroupThreadRaw.Params> {
	
	private TextView bodyTextView;
	
	UIBSocialGroupThreadRaw(@NonNull Context context) {
		super(context);
	}

	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);

		// Example: ellipsized mode caps the body at 2 lines. Otherwise Integer.MAX_VALUE lifts the
		// line limit, so the whole message shows.
		bodyTextView.setMaxLines(params.isTextEllipsized ? 2 : Integer.MAX_VALUE);
		// No links in the two-line preview. In full mode, web URLs, email addresses, phone numbers
		// and map addresses become links.
		bodyTextView.setAutoLinkMask(params.isTextEllipsized ? 0 : (Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES));
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_social_group_thread_raw;
	}
	
	@Override
	protected void initView(View inflatedView) {
		super.initView(inflatedView);
		
		this.bodyTextView = (TextView) inflatedView.findViewById(R.id.component_ui_block_social_group_thread_body_textview);
	}
	
	@Override
	protected void setBodyTextFromSGT(@NonNull SocialGroupThread sgt) {
		// Only the plain_text form of the message is shown; any markup in other forms of the
		// message is not used here.
		bodyTextView.setText(sgt.message.plain_text);
	}
	
	public static final class Params extends AbstractUIBSocialGroupThread.Params<UIBSocialGroupThreadRaw> {
		public Params(@NonNull Context context, @NonNull SocialGroupThread thread) {
			super(context, thread);
		}
	}
	
}
