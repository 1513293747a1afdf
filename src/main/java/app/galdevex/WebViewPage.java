/*
 * Closable sub-page that hosts a WebView whose layout id each subclass supplies. initComponents
 * configures the view and installs two clients. The chrome client routes geolocation prompts
 * through a dialog and the permission manager, and it sends file choosers to the gallery picker.
 * The view client drives optional navigation controls, asks before going on past SSL errors, and
 * sends non-web URLs to other apps. The back button walks the page history first, and kill
 * destroys the view.
 */
package app.galdevex;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.logging.Log2;
import app.ui.dialog.UiHelper;
import app.ui.dialog.UiHelper.MessageDialogBuilder;
import app.util.NonNullResultCallback;

import com.mcgill.R;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.uiblock.UIBWebBrowserNavControls;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import events.Listener.Result;
import events.EmptyListener;

import permissions.PermissionManager;

import java.util.Set;
import java.util.TreeSet;

public abstract class WebViewPage extends ClosableSubPage {
    protected WebView webView;
    /**
     * Callback of the pending file chooser; each new chooser request replaces it, and it receives
     * the picked Uri when the activity delivers a result with code 4.
     */
    @Nullable
    private ValueCallback<Uri[]> fileChooserCallback = null;
    /**
     * Origins granted location during this page's life, kept in memory only, so later prompts from
     * them are answered without dialogs.
     */
    private final Set<String> /*origin*/ grantedLocations = new TreeSet<>();
    /**
     * Created lazily by getNavControls; the view client callbacks skip it while it is null.
     */
    @Nullable
    private UIBWebBrowserNavControls navControls;

    protected WebViewPage(MainView mainView) {
        super(mainView);
    }

    /**
     * Maps the primary SSL error code to a readable line and then appends the error's own string
     * form; a code outside the six listed gives just a newline, and a null error logs "null".
     */
    private void logSslError(@Nullable SslError sslError) {
        String errorMessage = "";
        if (sslError != null) {
            if (sslError.getPrimaryError() == SslError.SSL_NOTYETVALID) {
                errorMessage = "SSL_NOTYETVALID - The certificate is not yet valid";
            } else if (sslError.getPrimaryError() == SslError.SSL_EXPIRED) {
                errorMessage = "SSL_EXPIRED - The certificate has expired";
            } else if (sslError.getPrimaryError() == SslError.SSL_IDMISMATCH) {
                errorMessage = "SSL_IDMISMATCH - Hostname mismatch";
            } else if (sslError.getPrimaryError() == SslError.SSL_UNTRUSTED) {
                errorMessage = "SSL_UNTRUSTED - The certificate authority is not trusted";
            } else if (sslError.getPrimaryError() == SslError.SSL_DATE_INVALID) {
                errorMessage = "SSL_DATE_INVALID - The date of the certificate is invalid";
            } else if (sslError.getPrimaryError() == SslError.SSL_INVALID) {
                errorMessage = "SSL_INVALID - A generic error occurred";
            }
            errorMessage = errorMessage + "\n";
        }

        Log2.log(Log2.Category.WEBVIEW, "Received an SSL error:\n" + errorMessage + sslError);
    }

    /**
     * Answers a page's geolocation request in one of three ways. An origin granted earlier is
     * allowed at once. Restricted location access denies without asking. In any other case a
     * yes/no dialog starts the permission flow. Passing false as the third argument to invoke
     * tells the WebView not to retain the decision, so grantedLocations does the remembering.
     */
    private void requestLocationPermission(@NonNull final String origin,
                                           @NonNull final GeolocationPermissions.Callback callback) {
        if (grantedLocations.contains(origin)) {
            callback.invoke(origin, true, false);
            return;
        }
        String message = controller.getActivity().getString(R.string.x_webpage_location_permission_request, origin);
        // Reused for the No button, dialog cancellation, the restricted case and as the deny
        // action of the permission request.
        final Runnable onDenied = new Runnable() {
            @Override
            public void run() {
                callback.invoke(origin, false, false);
            }
        };
        if (controller.isLocationAccessRestricted()) {
            onDenied.run();
        } else {
            UiHelper.showMessageDialog(new MessageDialogBuilder(controller.getActivity()).setMessage(message)
                    .setOkTextRes(R.string.yes).setNeutralTextRes(R.string.no)
                    .setNeutralAction(onDenied)
                    .setCancelAction(onDenied)
                    .setOkAction(new LocationPermissionRunnable(this, origin, callback, onDenied)));
        }
    }

    /**
     * Called after the system permission step. If device location is off, it offers to open
     * location settings, but the origin is allowed and recorded whatever the user picks there.
     */
    final void grantLocation(@NonNull final String origin, @NonNull final GeolocationPermissions.Callback callback) {
        if (!UiHelper.isLocationEnabled(controller.getActivity())) {
            UiHelper.showMessageDialog(new MessageDialogBuilder(controller.getActivity())
                    .setMessageRes(R.string.system_location_settings_enable_prompt_message)
                    .setOkTextRes(R.string.yes).setNeutralTextRes(R.string.no)
                    .setOkAction(new Runnable() {
                        @Override
                        public void run() {
                            UiHelper.openLocationSettings(controller.getActivity());
                        }
                    }));
        }
        callback.invoke(origin, true, false);
        grantedLocations.add(origin);
    }

    private boolean handleIntentUrl(@NonNull final String url) {
        Log2.log(Log2.Category.WEBVIEW, "Attempting to override intent URL: " + url);
        String fallbackUrl = null;
        try {
            // Any Throwable from parsing is caught, printed and treated like a missing fallback.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            fallbackUrl = intent.getStringExtra("browser_fallback_url");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (fallbackUrl == null) {
            Log2.log(Log2.Category.WEBVIEW, "Failed to parse intent URL");
            return false;
        }
        Log2.log(Log2.Category.WEBVIEW, "Successfully parsed intent for URL, requesting web view to load the browser_fallback_url: " + fallbackUrl);
        webView.loadUrl(fallbackUrl);
        return true;
    }

    /**
     * Hands the URL to the controller; if the controller reports a Throwable, it is printed and a
     * message dialog is shown.
     */
    private void openThirdPartyApp(@NonNull final String url) {
        controller.openExternalUrlWithCallback(url, new NonNullResultCallback<Throwable>() {
            @Override
            public void result(@NonNull Throwable exception) {
                exception.printStackTrace();
                UiHelper.showMessageDialog(new MessageDialogBuilder(controller.getActivity()).setMessageRes(R.string.web_view_opening_third_party_app_message));
            }
        });
    }

    private boolean handleUrlLoad(@Nullable String url) {
        Log2.log(Log2.Category.WEBVIEW, "Starting to load URL: " + url);
        if (url == null) {
            return false;
        }
        try {
            // Prefix checks are case-sensitive, so "MAILTO:x" falls through to openThirdPartyApp.
            if (url.startsWith("mailto:")) {
                controller.getActivity().startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                return true;
            } else if (url.startsWith("tel:")) {
                controller.getActivity().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                return true;
            } else if (url.startsWith("intent://")) {
                return handleIntentUrl(url);
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                // let the web view handle that URL
                return false;
            } else {
                openThirdPartyApp(url);
                return true;
            }
        } catch (Throwable t) {
            // The thrown message is shown as a toast, and the WebView then tries the URL itself.
            t.printStackTrace();
            UiHelper.showToastOnUiThread(controller.getActivity(), t.getMessage());
            return false;
        }
    }

    /**
     * Binds the WebView and wires its lifecycle, result delivery, settings and both clients;
     * getNavControls and the back handling rely on the webView field this assigns.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initComponents(View view) {
        webView = (WebView) view.findViewById(getWebViewId());

        addActivityListener(new EmptyListener() {
            @Override
            public void onActiveChanged(boolean active) {
                // Pausing while the page is inactive stops the WebView from running work in the
                // background, and resuming restarts it.
                if (active) {
                    webView.onResume();
                } else {
                    webView.onPause();
                }
            }

            @Override
            public void onResultReceived(@NonNull Result result) {
                // Code 4 matches the request code passed to startGalleryPick in onShowFileChooser,
                // so only that pick reaches the chooser callback.
                if (result.resultCode == 4) {
                    if (fileChooserCallback == null) {
                        return; // nothing to do
                    }
                    Uri uri = result.getDataUri();
                    // A result without a data Uri is delivered as an empty array, and a picked
                    // item arrives as a one-element array, even in multi-select mode.
                    if (uri == null) {
                        fileChooserCallback.onReceiveValue(new Uri[0]);
                    } else {
                        fileChooserCallback.onReceiveValue(new Uri[]{uri});
                    }
                }
            }
        });

        // Zoom, wide viewport and overview mode let wide pages fit the screen, and JavaScript and
        // DOM storage are turned on for page scripts.
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Guarded so that any Throwable from this deprecated setter is printed and setup
        // continues.
        try {
            settings.setSavePassword(false);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                if (callback == null || origin == null) {
                    return; // nothing to do
                }

                requestLocationPermission(origin, callback);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Clearing first drops a callback left from an earlier request, so a mode handed
                // to super never receives a gallery result.
                fileChooserCallback = null;

                // Only the open and open-multiple modes use the gallery; other modes, such as
                // save, get the default handling.
                if (fileChooserParams.getMode() != FileChooserParams.MODE_OPEN
                        && fileChooserParams.getMode() != FileChooserParams.MODE_OPEN_MULTIPLE) {
                    return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                }

                fileChooserCallback = filePathCallback;
                controller.getActivity().startGalleryPick(4, false);

                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                if (navControls != null) {
                    navControls.onResourceLoaded();
                }
            }

            // Notifies the nav controls, logs and runs the onPageLoaded hook before hiding the
            // wait view, so the hook runs while the wait view is still shown.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (navControls != null) {
                    navControls.onPageFinished();
                }
                Log2.log(Log2.Category.WEBVIEW, "Finished loading URL: " + url);
                onPageLoaded(url);
                setWaitViewVisible(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (navControls != null) {
                    navControls.onPageStarted();
                }
            }

            // Logs the error and shows a dialog whose neutral button cancels the load and whose OK
            // button opens a second confirmation; OK there proceeds past the error.
            @Override
            public void onReceivedSslError(WebView webView, final SslErrorHandler sslErrorHandler,
                                           final SslError sslError) {
                logSslError(sslError);
                final Runnable onYesReceivedSslErrorRunnable = new Runnable() {
                    @Override
                    public void run() {
                        UiHelper.showMessageDialog(new MessageDialogBuilder(controller.getActivity()).setMessageRes(R.string.website_security_error_message2)
                                .setOkTextRes(R.string.yes).setNeutralTextRes(R.string.no)
                                .setCancelOnTouchOutside(false)
                                .setOkAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        sslErrorHandler.proceed();
                                    }
                                }));
                    }
                };
                final Runnable onNoReceivedSslErrorRunnable = new Runnable() {
                    @Override
                    public void run() {
                        sslErrorHandler.cancel();
                    }
                };
                UiHelper.showMessageDialog(new MessageDialogBuilder(controller.getActivity()).setTitleRes(R.string.website_security_error).setMessageRes(R.string.website_security_error_message)
                        .setOkTextRes(R.string.yes_continue).setNeutralTextRes(R.string.cancel)
                        .setCancelOnTouchOutside(false)
                        .setOkAction(onYesReceivedSslErrorRunnable)
                        .setNeutralAction(onNoReceivedSslErrorRunnable));
            }

            // Newer platform versions call this request-based overload and older ones call the
            // string overload below; both route through handleUrlLoad and use the default handling
            // when it returns false.
            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request != null) {
                    Uri uri = request.getUrl();
                    if (uri != null && handleUrlLoad(uri.toString())) {
                        return true; // UrlLoad has been handled
                    }
                }
                return super.shouldOverrideUrlLoading(view, request);
            }


            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (handleUrlLoad(url)) {
                    return true; // UrlLoad has been handled
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
    }

    /**
     * Each press goes back one page in the WebView history; only at the start of the history does
     * the press fall through to the page's own handling.
     */
    @Override
    public boolean interceptBackButtonAction() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.interceptBackButtonAction();
    }

    /**
     * The WebView is destroyed after super.kill, and the null check covers a page killed before
     * initComponents ran.
     */
    @Override
    public synchronized void kill() {
        super.kill();

        if (webView != null) {
            webView.destroy();
        }
    }

    protected abstract int getWebViewId();

    /**
     * Creates the navigation block on the first call, bound to webView, and returns that same
     * instance afterwards. The unlocked check serves later calls, and the locked recheck stops two
     * threads from both creating one.
     */
    protected UIBWebBrowserNavControls getNavControls() {
        if (navControls != null) {
            return navControls;
        }
        synchronized (this) {
            UIBWebBrowserNavControls c = navControls;
            if (c != null) {
                return c;
            }
            c = UIBlocksContainer.createUIBlock(controller.getActivity(), UIBWebBrowserNavControls.class);
            c.initWithWebView(webView);
            navControls = c;
            return c;
        }
    }

    /**
     * Hook run after each page finishes loading, before the wait view is hidden; it does nothing
     * by default.
     */
    protected void onPageLoaded(String url) {
    }


    /**
     * Runs when the user accepts the location dialog: asks the activity's permission manager for
     * location permission, with GrantAfterPromptRunnable and denyAction as the two outcomes.
     */
    class LocationPermissionRunnable implements Runnable {
        final WebViewPage owner;
        final String origin;
        final GeolocationPermissions.Callback callback;
        final Runnable denyAction;

        LocationPermissionRunnable(WebViewPage webViewPage, final String origin,
                                   final GeolocationPermissions.Callback callback, Runnable actionOnNo) {
            this.owner = webViewPage;
            this.origin = origin;
            this.callback = callback;
            this.denyAction = actionOnNo;
        }

        /**
         * Calls grantLocation on the owning page with the stored origin and callback.
         */
        class GrantAfterPromptRunnable implements Runnable {
            final LocationPermissionRunnable parent;

            GrantAfterPromptRunnable(LocationPermissionRunnable locationPermissionRunnable) {
                this.parent = locationPermissionRunnable;
            }

            @Override
            public void run() {
                parent.owner.grantLocation(parent.origin, parent.callback);
            }
        }

        @Override
        public void run() {
            owner.controller.getActivity().getPermissionManager()
                    .requestPermission(PermissionManager.PermissionType.LOCATION_PERMISSION, true, false,
                            new GrantAfterPromptRunnable(this), denyAction);
        }
    }
}
