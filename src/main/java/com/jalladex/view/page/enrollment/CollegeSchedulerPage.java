/*
 * Shows the college scheduler web tool as a sub-page. The header takes its title from the
 * "com.readyeducation.banner_title" extra, and its back button closes the page. A WebView with
 * JavaScript on loads the URL from the "com.readyeducation.web_url" extra.
 */
package com.jalladex.view.page.enrollment;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.view.MainView;

import app.screens.AnalyticsAction;
import app.screens.Screen;

/**
 * The college scheduler web tool, at the URL the middleware gave ("com.readyeducation.web_url").
 */
class CollegeSchedulerPage extends EnrollmentBasePage {

	CollegeSchedulerPage(MainView mainView, EnrollmentArgs args) {
		super(mainView, args);
	}

	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.ENROLLMENT_COLLEGE_SCHEDULER;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_enrollment_college_scheduler;
	}

	@Override
	protected void setupViews(View rootView) {
		super.setupViews(rootView);

		setHeaderTitle(getIntent().getStringExtra("com.readyeducation.banner_title"), new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				closeSubPage();
				callback.complete();
			}
		});

		WebView webView = findViewById(R.id.enrollment_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes links the page follows load inside this WebView instead of
		// being handed to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("com.readyeducation.web_url"));
	}
}
