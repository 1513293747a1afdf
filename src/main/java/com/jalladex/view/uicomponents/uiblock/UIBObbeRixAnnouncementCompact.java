/*
 * Shows one announcement as a compact row with an icon, a title, a time and a message. initView
 * stores the four widgets found in the inflated layout. applyParams reads those fields, so
 * initView must have run on the layout first. applyParams then colors the icon and the text by the
 * read flag, and fills the subject, the formatted publish time and the message from the Params'
 * announcement. Params carries the announcement and a read flag, set through a chained setter.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.studentlifemobileapi.resource.ObbeRixAnnouncement;
import com.jalladex.utils.RETimeFormatter;

import app.ui.dialog.UiHelper;

public class UIBObbeRixAnnouncementCompact extends AbstractUIB<UIBObbeRixAnnouncementCompact.Params> {
	
	//components
	private ViewWithFlatScaledBackground	iconView;
	private TextView						titleTextView;
	private TextView						timeTextView;
	private TextView						messageTextView;
	
	public UIBObbeRixAnnouncementCompact(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		
		int iconPrimaryColor = (params.isRead ? UiHelper.resolveColor(context, R.color.gray) : 0); //set to 0 to make transparent
		// Every paint of the icon gets the same color. A read item therefore shows a solid gray
		// icon, and an unread one gets color 0, which has zero alpha.
		iconView.setAllPaintColors(iconPrimaryColor);
		
		// One color serves the title as well as the time and message, whatever the variable name
		// says. It is gray when read and dark_gray4 when unread, so a read row looks dimmed as a
		// whole.
		int timeAndMsgColor = UiHelper.resolveColor(context, params.isRead ? R.color.gray : R.color.dark_gray4);
		titleTextView.setTextColor(timeAndMsgColor);
		timeTextView.setTextColor(timeAndMsgColor);
		messageTextView.setTextColor(timeAndMsgColor);
		
		ObbeRixAnnouncement sca = params.obbeRixAnnouncement;
		titleTextView.setText(sca.subject);
		
		// publish_time is taken as seconds since the epoch. It is wrapped by EpochConverter before
		// the formatter turns it into a past-message time string.
		timeTextView.setText(RETimeFormatter.pastMessageTimeToString(context, RETimeFormatter.EpochConverter.fromEpochSeconds(sca.publish_time)));
		
		messageTextView.setText(sca.message);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_school_course_announcement_compact;
	}
	
	@Override
	protected void initView(View inflatedView) {
		iconView = inflatedView.findViewById(R.id.component_ui_block_school_course_announcement_compact_icon);
		titleTextView = inflatedView.findViewById(R.id.component_ui_block_school_course_announcement_compact_title_textview);
		timeTextView = inflatedView.findViewById(R.id.component_ui_block_school_course_announcement_compact_time_textview);
		messageTextView = inflatedView.findViewById(R.id.component_ui_block_school_course_announcement_compact_message_textview);
	}
	
	public static class Params extends AbstractUIBParams<UIBObbeRixAnnouncementCompact> {
		
		@NonNull
		private final ObbeRixAnnouncement obbeRixAnnouncement;
		/**
		 * Defaults to false, so a Params built without setRead draws the row in unread colors.
		 */
		private boolean isRead = false;
		
		public Params (@NonNull Context context, @NonNull ObbeRixAnnouncement obbeRixAnnouncement) {
			super(context);
			this.obbeRixAnnouncement = obbeRixAnnouncement;
		}
		
		/**
		 * Returns this, so the call can be chained right after the constructor.
		 */
		public Params setRead (boolean isRead) {
			this.isRead = isRead;
			return this;
		}
		
	}
}
