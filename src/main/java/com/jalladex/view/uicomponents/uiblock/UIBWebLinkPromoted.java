/*
 * Shows a link as a label line and a URL line and makes the whole block tappable. applyParams
 * picks the label text, and when a URL is present wraps it in an HTTP CampusLink carrying the
 * external-browser flag, handing each tap to UIBRRTRowText.handleCampusLinkClick.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.CampusLink;

import app.screens.AnalyticsAction;
import app.util.CommonUtils;

/**
 * A labelled web link row; a tap opens the URL in the app's web page, or in the device browser
 * when asked to.
 */
public class UIBWebLinkPromoted extends AbstractUIB<UIBWebLinkPromoted.Params> {
	
	public static final class Params extends AbstractUIBParams<UIBWebLinkPromoted> {
		
		@Nullable String linkLabel;
		@Nullable String linkUrl;
		boolean openInExternalBrowser = false;
		
		public Params(@NonNull Context context) { super(context); }
		
		public Params setLinkLabel(@Nullable String linkLabel) {
			this.linkLabel = linkLabel;
			return this;
		}
		
		public Params setLinkUrl(@Nullable String linkUrl) {
			this.linkUrl = linkUrl;
			return this;
		}
		
		public Params setOpenInExternalBrowser(boolean openInExternalBrowser) {
			this.openInExternalBrowser = openInExternalBrowser;
			return this;
		}
	}
	
	private TextView labelTextView;
	private TextView urlTextView;
	
	UIBWebLinkPromoted(@NonNull Context context) { super(context); }
	
	@Override protected int getLayoutResId() { return R.layout.component_ui_block_web_link_promoted; }
	
	@Override
	protected void initView(View view) {
		labelTextView = view.findViewById(R.id.component_ui_block_web_link_promoted_label_textview);
		urlTextView = view.findViewById(R.id.component_ui_block_web_link_promoted_url_textview);
	}
	
	@Override
	protected void applyParams(@NonNull final Params params) {
		super.applyParams(params);
		
		// A null or empty label falls back to the URL; e.g. label "" with a URL set shows the URL
		// on both lines.
		labelTextView.setText(CommonUtils.isEmpty(params.linkLabel) ? params.linkUrl : params.linkLabel);
		setTextViewTextWithVisibily(urlTextView, params.linkUrl);
		
		// Without a URL the listener is cleared, so a block reused with new params does not keep
		// opening an earlier link.
		if (CommonUtils.isEmpty(params.linkUrl)) {
			setOnClickListener(null);
			return;
		}
		// Built on each applyParams and captured by the listener, so a tap opens the link of the
		// params applied last; the raw label goes in, even when empty.
		final CampusLink link = new CampusLink(params.linkLabel, null, CampusLink.CampusLinkType.TYPE_HTTP.typeCode,
				params.linkUrl, null, null, params.openInExternalBrowser);
		setOnClickListener(new ClickListener(AnalyticsAction.TEXT_LINK_CLICK) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				// Whether the page opens in the app or in the device browser is decided by this
				// shared handler from the link's flag.
				UIBRRTRowText.handleCampusLinkClick(context, link, null, null);
				callback.execute();
			}
		});
	}
}
