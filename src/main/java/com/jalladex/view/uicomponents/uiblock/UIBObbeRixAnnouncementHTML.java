/*
 * Course announcement variant whose body is rendered from HTML in a web view. The shared base
 * class does the rest of the block. This class adds the web view, looked up after the base
 * initView, and fills it in the setBodyTextFromSGT hook from the announcement's message_html.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.ObbeRixAnnouncement;

public class UIBObbeRixAnnouncementHTML extends AbstractUIBCourseAnnouncement {
	
	private UIBVWebViewWithLocalHTML bodyWebView;
	
	UIBObbeRixAnnouncementHTML (@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_school_course_announcement_html;
	}
	
	@Override
	protected void initView(View inflatedView) {
		super.initView(inflatedView);
		
		// Runs after super.initView so the base's own views are set up first. The cast expects the
		// layout's view with this id to be a UIBVWebViewWithLocalHTML.
		bodyWebView = (UIBVWebViewWithLocalHTML) inflatedView.findViewById(R.id.component_ui_block_school_course_announcement_body_webview);
	}
	
	@Override
	protected void setBodyTextFromSGT(@NonNull AbstractUIBCourseAnnouncement.Params params, @NonNull ObbeRixAnnouncement sca) {
		// A new web-view Params is built on each call with the raw HTML. The summaryViewMode flag
		// in params is not read here.
		bodyWebView.setParams(new UIBWebViewWithLocalHTML.Params(context).setRawHTMLText(sca.message_html));
	}
	
	public static class Params extends AbstractUIBCourseAnnouncement.Params<UIBObbeRixAnnouncementHTML> {
		
		public Params (@NonNull Context context, @NonNull ObbeRixAnnouncement obbeRixAnnouncement) {
			super(context, obbeRixAnnouncement);
		}
	}
	
}
