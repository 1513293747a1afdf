/*
 * Browser-style navigation buttons for one WebView. initWithWebView attaches the view, the page
 * callbacks keep a loading flag, and every change runs updateButtons. That method enables back and
 * forward from the view's history, enables reload whenever a view is attached, and swaps the
 * reload glyph for a stop glyph while a page loads. Click handlers read the webView field at tap
 * time, so a view attached or replaced later is used without rewiring.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;

import app.deeplink.MainController;
import app.screens.AnalyticsAction;
import app.util.CommonUtils;

/**
 * Back, forward, reload/stop and open-in-browser controls for a web view; the page reports its
 * loading state through onPageStarted, onPageFinished and onResourceLoaded.
 */
public class UIBWebBrowserNavControls extends AbstractUIB<UIBWebBrowserNavControls.Params> {
	
	public static final class Params extends AbstractUIBParams<UIBWebBrowserNavControls> {
		public Params(@NonNull Context context) { super(context); }
	}
	
	/**
	 * Null until initWithWebView; while null, back, forward and reload are dimmed and every click
	 * handler only completes its callback.
	 */
	@Nullable private WebView webView;
	/**
	 * Set by onPageStarted and cleared by onPageFinished; it decides whether the reload button
	 * reloads or stops, and which glyph and description it shows.
	 */
	private boolean loading = false;
	
	private TextView backButton;
	private TextView forwardButton;
	private TextView reloadButton;
	private TextView browserButton;
	
	UIBWebBrowserNavControls(@NonNull Context context) { super(context); }
	
	@Override protected int getLayoutResId() { return R.layout.component_ui_block_web_browser_nav_controls; }
	
	@Override
	protected void initView(View view) {
		backButton = view.findViewById(R.id.component_ui_block_web_browser_nav_controls_back_button);
		forwardButton = view.findViewById(R.id.component_ui_block_web_browser_nav_controls_forward_button);
		reloadButton = view.findViewById(R.id.component_ui_block_web_browser_nav_controls_reload_button);
		browserButton = view.findViewById(R.id.component_ui_block_web_browser_nav_controls_browser_button);
		
		// Each handler ends with callback.execute() even when it had nothing to do, e.g. back with
		// no history.
		backButton.setOnClickListener(new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				// The field is read once into a local so the null check and the calls after it use
				// the same view.
				WebView wv = webView;
				if (wv != null && wv.canGoBack()) wv.goBack();
				callback.execute();
			}
		});
		forwardButton.setOnClickListener(new ClickListener(AnalyticsAction.UNDEFINED) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				WebView wv = webView;
				if (wv != null && wv.canGoForward()) wv.goForward();
				callback.execute();
			}
		});
		reloadButton.setOnClickListener(new ClickListener(AnalyticsAction.HEADER_REFRESH) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				WebView wv = webView;
				if (wv != null) {
					// While a page loads the button stops it instead.
					if (loading) wv.stopLoading(); else wv.reload();
				}
				callback.execute();
			}
		});
		browserButton.setOnClickListener(new ClickListener(AnalyticsAction.UNDEFINED) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				WebView wv = webView;
				MainController controller = MainController.fromContext(context);
				// Opens the current URL outside the app only when a MainController is found for
				// the context and the view has a non-empty URL; otherwise the tap does nothing.
				if (wv != null && controller != null && !CommonUtils.isEmpty(wv.getUrl())) {
					controller.openBrowser(wv.getUrl());
				}
				callback.execute();
			}
		});
		// Runs only after the four buttons are looked up, since updateButtons touches each of
		// them; with no web view yet, back, forward and reload start dimmed.
		updateButtons();
	}
	
	/**
	 * Passing null detaches the view and dims back, forward and reload again.
	 */
	public void initWithWebView(@Nullable WebView webView) {
		this.webView = webView;
		updateButtons();
	}
	
	/**
	 * GONE frees the button's space instead of leaving a gap.
	 */
	@UiThread
	public void setBrowserButtonVisibleRun(boolean visible) {
		browserButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void onPageStarted() {
		loading = true;
		updateButtons();
	}
	
	public void onPageFinished() {
		loading = false;
		updateButtons();
	}
	
	/**
	 * Leaves the loading flag as is and only refreshes the buttons, so back and forward follow
	 * history that changes while a page is still loading.
	 */
	public void onResourceLoaded() {
		updateButtons();
	}
	
	/**
	 * Reload stays enabled while loading, because the same button then stops the page.
	 */
	private void updateButtons() {
		WebView wv = webView;
		setButtonEnabled(backButton, wv != null && wv.canGoBack());
		setButtonEnabled(forwardButton, wv != null && wv.canGoForward());
		setButtonEnabled(reloadButton, wv != null);
		reloadButton.setText(loading ? R.string.web_browser_stop_glyph : R.string.web_browser_reload_glyph);
		reloadButton.setContentDescription(context.getString(loading ? R.string.web_browser_stop : R.string.refresh));
	}
	
	private static void setButtonEnabled(@NonNull View button, boolean enabled) {
		button.setEnabled(enabled);
		// Disabled buttons are dimmed to 30% opacity as well as disabled.
		button.setAlpha(enabled ? 1f : 0.3f);
	}
}
