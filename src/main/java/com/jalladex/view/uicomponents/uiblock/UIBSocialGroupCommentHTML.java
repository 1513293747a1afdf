/*
 * Social-group comment variant whose body is rendered from HTML in a web view. The base class
 * handles the rest of the comment block. This class adds the web view, looked up after the base
 * initView, and fills it from the comment's HTML text in the setBodyTextFromSGC hook.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.WallComment;

public class UIBSocialGroupCommentHTML extends AbstractUIBSocialGroupComment<UIBSocialGroupCommentHTML.Params> {
	
	private UIBVWebViewWithLocalHTML mBodyWebView;
	
	UIBSocialGroupCommentHTML(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_social_group_comment_html;
	}
	
	@Override
	protected void initView(View inflatedView) {
		super.initView(inflatedView);
		
		// The cast expects the layout's view with this id to be a UIBVWebViewWithLocalHTML. It
		// runs after super.initView so the base views exist first.
		this.mBodyWebView = (UIBVWebViewWithLocalHTML) inflatedView.findViewById(R.id.component_ui_block_social_group_comment_body_webview);
	}
	
	@Override
	protected void setBodyTextFromSGC(@NonNull WallComment wallComment) {
		// A new web-view Params is built with the raw HTML each time the body is set.
		mBodyWebView.setParams(new UIBWebViewWithLocalHTML.Params(context).setRawHTMLText(wallComment.getCommentHtmlText()));
	}
	
	public static final class Params extends AbstractUIBSocialGroupComment.Params<UIBSocialGroupCommentHTML> {
		public Params(@NonNull Context context, @NonNull WallComment wallComment) {
			super(context, wallComment);
		}
	}
	
}
