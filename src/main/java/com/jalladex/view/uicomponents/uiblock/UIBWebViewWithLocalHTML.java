/*
 * Shows a caller-supplied HTML fragment inside a branded page template in a WebView, with a
 * progress indicator standing in until the page finishes loading. initView has to run before
 * applyParams, because applyParams uses the progress bar and WebView that initView looks up.
 * applyParams shows the progress bar, hides the WebView, stores the link handler and starts the
 * load. The WebViewClient's onPageFinished swaps the two views back. Link taps reach the stored
 * LinkClickOverride before the WebView acts on them.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;

import app.branding.BrandingColorStore;
import app.deeplink.MainController;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

public class UIBWebViewWithLocalHTML extends AbstractUIB<UIBWebViewWithLocalHTML.Params> {
    /**
     * Copied from Params on each applyParams and read by shouldOverrideUrlLoading; null lets the
     * WebView follow links itself.
     */
    private @Nullable LinkClickOverride linkClickOverride;
    
    private View mProgressBar;
    private WebView mWebView;
    
    public static interface LinkClickOverride {
        /**
         * Implementing method should return true if it handled the click action, or false if we should also do the default click action
         */
        public boolean interceptLinkClickAction(@Nullable String url);
    }
    
    public static final class Params extends AbstractUIBParams<UIBWebViewWithLocalHTML> {
        @Nullable LinkClickOverride linkClickOverride;
        @Nullable String rawHTMLText;
        
        public Params(@NonNull Context context) {
            super(context);
            
            // The default handler sends every link to MainController.openExternalUrl and returns
            // true even when that call throws. With default Params the WebView therefore never
            // navigates by itself; pass null to setLinkClickOverride to get normal navigation
            // back.
            linkClickOverride = new LinkClickOverride() {
                
                @Override
                public boolean interceptLinkClickAction(@Nullable String url) {
                    try {
                        MainController.fromContext(context).openExternalUrl(url);
                    } catch (Throwable t) { t.printStackTrace(); }
                    return true;
                }
            };
        }
        
        public Params setLinkClickOverride(@Nullable LinkClickOverride linkClickOverride) {
            this.linkClickOverride = linkClickOverride;
            return this;
        }
        
        public Params setRawHTMLText(@Nullable String rawHTMLText) {
            this.rawHTMLText = rawHTMLText;
            return this;
        }
    }
    
    public UIBWebViewWithLocalHTML(@NonNull Context context) { super(context); }
    
    @Override protected void applyParams(@NonNull Params params) {
        super.applyParams(params);
        
        MainController controller = MainController.fromContext(context);
        // With no MainController the visibility swap is skipped here and in onPageFinished, so
        // both views keep their earlier visibility.
        if (controller != null) {
            controller.getActivity().runOnUiThread(new Runnable() {
                @Override public void run() {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.GONE);
                }
            });
        }
        
        // Stored before the load starts, so shouldOverrideUrlLoading sees the new handler for
        // links in the new page.
        this.linkClickOverride = params.linkClickOverride;
        
        setWebViewHtmlTextContent(context, mWebView, params.rawHTMLText);
    }
    
    @Override protected int getLayoutResId() { return R.layout.ui_block_webview_with_local_html; }
    
    @SuppressLint("SetJavaScriptEnabled")
    @Override protected void initView(View view) {
        this.mProgressBar  = view.findViewById(R.id.ui_block_webview_with_local_html_progressbar);
        this.mWebView = (WebView) view.findViewById(R.id.ui_block_webview_with_local_html_webview);
        
        this.mWebView.getSettings().setJavaScriptEnabled(true);
        this.mWebView.setWebViewClient(new WebViewClient() {
            @Override public void onPageFinished(WebView view, String url) {
                MainController controller = MainController.fromContext(context);
                if (controller != null) {
                    controller.getActivity().runOnUiThread(new Runnable() {
                        @Override public void run() {
                            mProgressBar.setVisibility(View.GONE);
                            mWebView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
            
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A false result from the override falls through to the default WebViewClient
                // behaviour, which lets the WebView load the URL itself.
                if (linkClickOverride != null && linkClickOverride.interceptLinkClickAction(url)) return true; // click intercepted
                else return super.shouldOverrideUrlLoading(view, url); // React normally
            }
        });
    }
    
    private static void setWebViewHtmlTextContent(@NonNull Context context, @NonNull WebView webView, @Nullable String htmlPageContent) {
        // String.replace throws on a null replacement, so a body that isEmpty reports as empty is
        // replaced with "".
        if (CommonUtils.isEmpty(htmlPageContent)) htmlPageContent = "";
        
        webView.setScrollContainer(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        
        String htmlContentTemplate = UiHelper.readRawText(context, R.raw.html_view_template);
        
        // The link colour is filled in before the body is inserted, so a literal $$$LINK_COLOR$$$
        // inside the body text stays as written.
        htmlPageContent = htmlContentTemplate.replace("$$$LINK_COLOR$$$", "#" + UiHelper.toHexString(BrandingColorStore.getUiBrandingColor(context))).replace("$$$MESSAGE_BODY$$$", htmlPageContent);
        
        // Base and history URLs are empty, and the encoding argument matches the charset declared
        // in the MIME type.
        webView.loadDataWithBaseURL("", htmlPageContent, "text/html; charset=utf-8", "utf-8", "");
    }
}
