/*
 * Social-group thread variant whose body is rendered from HTML in a web view. The base class
 * handles the rest of the thread block. This class adds the web view, looked up after the base
 * initView, and fills it from the thread's message_html in the setBodyTextFromSGT hook.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;

public class UIBSocialGroupThreadHTML extends AbstractUIBSocialGroupThread<UIBSocialGroupThreadHTML.Params> {
	
	private UIBVWebViewWithLocalHTML mBodyWebView;
	
	UIBSocialGroupThreadHTML(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_social_group_thread_html;
	}
	
	@Override
	protected void initView(View inflatedView) {
		super.initView(inflatedView);
		
		// The cast expects the layout's view with this id to be a UIBVWebViewWithLocalHTML.
		// super.initView runs first so the base views exist.
		this.mBodyWebView = (UIBVWebViewWithLocalHTML) inflatedView.findViewById(R.id.component_ui_block_social_group_thread_body_webview);
	}
	
	@Override
	protected void setBodyTextFromSGT(@NonNull SocialGroupThread sgt) {
		// A new web-view Params is built with the raw HTML on each call.
		mBodyWebView.setParams(new UIBWebViewWithLocalHTML.Params(context).setRawHTMLText(sgt.message_html));
	}
	
	public static final class Params extends AbstractUIBSocialGroupThread.Params<UIBSocialGroupThreadHTML> {
		public Params(@NonNull Context context, @NonNull SocialGroupThread thread) {
			super(context, thread);
		}
	}
	
}
