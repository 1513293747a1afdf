/*
 * Course announcement variant whose body is plain text in a TextView, looked up after the base
 * initView. In the setBodyTextFromSGT hook it first chooses which patterns become links, then sets
 * the announcement's message as the text.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.ObbeRixAnnouncement;

public class UIBObbeRixAnnouncementRaw extends AbstractUIBCourseAnnouncement {
	
	private TextView bodyTextView;
	
	UIBObbeRixAnnouncementRaw(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_school_course_announcement_raw;
	}
	
	@Override
	protected void initView(View inflatedView) {
		super.initView(inflatedView);
		
		bodyTextView = (TextView) inflatedView.findViewById(R.id.component_ui_block_school_course_announcement_body_textview);
	}
	
	@Override
	protected void setBodyTextFromSGT(@NonNull AbstractUIBCourseAnnouncement.Params params, @NonNull ObbeRixAnnouncement sca) {
		// Summary mode uses mask 0, so nothing becomes a link. Otherwise web URLs, email
		// addresses, phone numbers and map addresses are linked. The mask is set before setText
		// because a TextView applies its auto-link mask when text is set.
		bodyTextView.setAutoLinkMask(params.summaryViewMode ? 0 : (Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES));
		bodyTextView.setText(sca.message);
	}
	
	public static class Params extends AbstractUIBCourseAnnouncement.Params<UIBObbeRixAnnouncementRaw> {
		
		public Params (@NonNull Context context, @NonNull ObbeRixAnnouncement obbeRixAnnouncement) {
			super(context, obbeRixAnnouncement);
		}
	}
	
}
