/*
 * Shows one campus link on a full-screen page. Each refresh resolves the link's redirects on a
 * background thread, then picks a display on the UI thread based on the final URL. A URL ending in
 * ".pdf" gets the description and an open-PDF button, and a Play Store URL gets the description
 * and a Play Store button. Any other URL loads in the inherited web view, with navigation controls
 * added above it. initComponents must look up the views before refreshUI reaches showLink.
 */
package app.galdevex;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.view.MainView;

@SuppressLint("SetJavaScriptEnabled")
public class CampusLinkPage extends WebViewPage {

    /**
     * Supplies the URL, the fallback title, the description and the id used for the page id and
     * the page-view event.
     */
    @NonNull
    private final CampusLink campusLink;

    private LinearLayout webviewContainer;
    private TextView descriptionView;
    private View playStoreButton;
    private TextView pdfButton;

    public CampusLinkPage(MainView mainViewImpl, @NonNull CampusLink campusLink) {
        super(mainViewImpl);
        this.campusLink = campusLink;
    }

    /**
     * Hides the web view and PDF button. The click handler opens the link's own web URL, not the
     * resolved one, and only prints any failure.
     */
    private void showPlayStoreLink() {
        setMoreButtonVisible(false);
        descriptionView.setText(campusLink.description);
        webView.setVisibility(View.GONE);
        playStoreButton.setOnClickListener(new ClickListener(AnalyticsAction.LINKS_DETAILS_OPEN_PLAY_STORE_BUTTON) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                try {
                    controller.openExternalUrl(campusLink.getWebLinkUrl());
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                // Runs even when opening failed, so the click action is always reported as
                // finished.
                actionCallback.done();
            }
        });
        pdfButton.setVisibility(View.GONE);
        setWaitViewVisible(false);
    }

    @UiThread
    private void showPdfLink(@NonNull final String pdfURL) {
        setMoreButtonVisible(false);
        descriptionView.setText(campusLink.description);
        webView.setVisibility(View.GONE);
        playStoreButton.setVisibility(View.GONE);
        pdfButton.setVisibility(View.VISIBLE);
        pdfButton.setOnClickListener(new ClickListener(AnalyticsAction.LINKS_DETAILS_OPEN_PDF_BUTTON) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                try {
                    controller.openExternalUrl(pdfURL);
                } catch (Throwable t) {
                    t.printStackTrace();
                    UiHelper.showShortToastOnUiThread(controller.getActivity(), R.string.cannot_open_file);
                }
                actionCallback.done();
            }
        });
        setWaitViewVisible(false);
    }

    /**
     * Only this display enables the More button. The web view loads the link's own URL, which the
     * resolve step found needs no further redirect.
     */
    private void showWebLink() {
        setMoreButtonVisible(true);
        descriptionView.setVisibility(View.GONE);
        playStoreButton.setVisibility(View.GONE);
        pdfButton.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The navigation controls go into the container with full width and their own height.
        webviewContainer.addView(getNavControls().getInflatedView(), layoutParams);
        webView.loadUrl(campusLink.getWebLinkUrl());
    }

    @UiThread
    private void showLink(@Nullable String redirectURL) {
        // The resolve finishes asynchronously, so the page may have been killed by the time this
        // runs.
        if (killed) {
            return; // page was killed, do nothing else
        }

        // If resolving gave no URL, only the wait view is hidden and every other view keeps its
        // current state.
        if (redirectURL == null) {
            setWaitViewVisible(false);
            return;
        }

        // The checks are case-sensitive prefix and suffix tests. For example, ".../guide.pdf"
        // takes the PDF branch, but ".../guide.PDF" falls through to the web view.
        if (redirectURL.endsWith(".pdf")) {
            // pdf
            showPdfLink(redirectURL);
        } else if (redirectURL.startsWith("market://") || redirectURL.startsWith("http://play.google.com/store/apps/") || redirectURL.startsWith("https://play.google.com/store/apps/")) {
            showPlayStoreLink();
        } else {
            // already redirected
            showWebLink();
        }
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.CAMPUS_LINK_OPEN;
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_campus_link_details;
    }

    @Nullable
    @Override
    protected Long getLogEventPageViewedExtraId() {
        return campusLink.id;
    }

    @Override
    public String getPageUniqueID() {
        // Appends the link id, so pages for different links get different ids even though they
        // share the base id.
        return super.getPageUniqueID() + campusLink.id;
    }

    @Override
    public void initComponents(View view) {
        super.initComponents(view);

        // The link's name is used only when no title was set beforehand.
        if (CommonUtils.isEmpty(getTitleString())) {
            setTitleComponentText(campusLink.name);
        }

        webviewContainer = (LinearLayout) view.findViewById(R.id.subpage_campus_link_details_webview_container);
        descriptionView = (TextView) view.findViewById(R.id.subpage_campus_link_details_description_textview);
        playStoreButton = view.findViewById(R.id.subpage_campus_link_details_open_play_store_button);
        pdfButton = (TextView) view.findViewById(R.id.subpage_campus_link_details_open_pdf_button);

        // Keeps the More button hidden until showWebLink decides whether to show it.
        setMoreButtonVisible(false);
        refreshUI();
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    protected int getWebViewId() {
        return R.id.subpage_campus_link_details_webview;
    }

    @Override
    public void refreshUI() {
        // Resolving redirects runs off the UI thread. The result is posted back because showLink
        // touches views and is marked UiThread.
        controller.runInBackground(new Runnable() {
            @Override
            public void run() {
                final String redirectURL = CommonUtils.resolveRedirects(campusLink.getWebLinkUrl());
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLink(redirectURL);
                    }
                });
            }
        });
    }
}
