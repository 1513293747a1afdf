/*
 * Moves the home page header between an expanded and a collapsed layout, driven by HeaderData plus
 * a scroll offset and left/right alignment flags. applyState is where the views change: it picks a
 * text or image title, sets the color and the search click handler, then either collapses the
 * header or derives heights, title alpha and search box margins from the offset. It keeps the last
 * data, offset and alignment so that unchanged calls return early and transitions out of the
 * collapsed state animate. setScrollOffset and setAlignment only store the new value and, once
 * data has been applied, post a re-run of applyState.
 */
package home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;

import app.deeplink.MainController;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;
import accessibility.AccessibilityUtils;

public class HomeHeader {

    static final class HeaderData {
        @NonNull
        final String title;

        @Nullable
        final String subtitle;

        final int color;

        final View.OnClickListener clickListener;

        final boolean collapsed;

        HeaderData(@NonNull String title, @Nullable String subtitle, int color, View.OnClickListener clickListener, boolean collapsed) {
            this.title = title;
            this.subtitle = subtitle;
            this.color = color;
            this.clickListener = clickListener;
            this.collapsed = collapsed;
        }
    }

    /**
     * Snapshot of the last applied state, together with lastOffset and
     * lastLeftAligned/lastRightAligned; applyState compares against it to skip repeated work and
     * to detect entering or leaving the collapsed state.
     */
    @Nullable
    private HeaderData lastData = null;

    @Nullable
    private Integer lastOffset;

    /**
     * Pixel sizes fixed at construction: collapsed height 64dp, expanded height from the
     * home_header_height dimension, and search box margins between 8dp and 45dp.
     */
    private final float collapsedHeight;

    private final float expandedHeight;

    private final float minMargin;

    private final float maxMargin;


    /**
     * Null makes applyState use collapsed heights with the titles fully transparent; otherwise it
     * is the scroll distance, subtracted from the expanded height in pixels.
     */
    @Nullable
    private Integer scrollOffset = null;

    private boolean leftAligned = true;

    private boolean rightAligned = true;

    private boolean lastLeftAligned = true;

    private boolean lastRightAligned = true;

    @NonNull
    private final View rootView;

    @NonNull
    private final View headerView;

    @NonNull
    private final MainController host;

    private final View buttonsContainer;
    private final View coloredBackground;
    private final View titlesContainer;

    private final TextView titleView;
    private final WebImageView titleImageView;

    private final View searchBoxContainer;
    private final View searchBoxButton;

    public HomeHeader(@NonNull MainController host, @NonNull View rootView, @Nullable View headerView) {
        this.host = host;

        // Starting at offset 0 means the first expanded apply gives the full expanded height,
        // title alpha 1 and minMargin on both sides.
        this.lastOffset = this.scrollOffset = 0;

        final AppCompatActivity context = host.getActivity();

        collapsedHeight = UiHelper.dpToPx(context, 64);
        expandedHeight = context.getResources().getDimension(R.dimen.home_header_height);

        minMargin = UiHelper.dpToPx(context, 8);
        maxMargin = UiHelper.dpToPx(context, 45);

        // The field points at a descendant found by id; the view lookups below use the parameter,
        // not this field.
        this.rootView = rootView.findViewById(R.id.component_home_page_header_root_view);
        // Without a caller-supplied header view, a dummy one is inflated without a parent; if it
        // has no layout params, non-animated height changes skip it.
        this.headerView = (headerView == null)
                ? UiHelper.getLayoutInflater2(host.getActivity()).inflate(R.layout.component_home_page_dummy_header, null)
                : headerView;

        buttonsContainer = rootView.findViewById(R.id.component_home_page_header_buttons_container);
        coloredBackground = rootView.findViewById(R.id.component_home_page_header_colored_background);
        titlesContainer = rootView.findViewById(R.id.component_home_page_header_titles_container);

        titleView = rootView.findViewById(R.id.component_home_page_header_title_textview);
        titleImageView = rootView.findViewById(R.id.component_home_page_header_title_imageview);

        searchBoxContainer = rootView.findViewById(R.id.component_home_page_header_search_box_container);
        searchBoxButton = rootView.findViewById(R.id.component_home_page_header_search_box_button);
    }

    /**
     * Animated changes go through UiHelper.animateHeight; otherwise the height is truncated to an
     * int and set directly, and nothing happens when the view has no layout params.
     */
    private static void setViewHeight(@NonNull View view, float height, boolean animate) {
        if (animate) {
            UiHelper.animateHeight(view, height);
        } else {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) return;

            lp.height = (int) height;
            view.setLayoutParams(lp);
        }
    }

    /**
     * Leaves the view untouched unless its params are MarginLayoutParams; only the left and right
     * margins change, truncated to int.
     */
    private static void setViewMargins(View view, float leftMargin, float rightMargin) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) return;
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) return;

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
        mlp.leftMargin = (int) leftMargin;
        mlp.rightMargin = (int) rightMargin;

        view.setLayoutParams(lp);
    }

    public void setAlignment(boolean leftAligned, boolean rightAligned) {
        this.leftAligned = leftAligned;
        this.rightAligned = rightAligned;

        // The re-apply is posted to the root view and reads lastData when it runs; it gets past
        // applyState's early return only because the offset or alignment now differs from the
        // stored snapshot.
        if (lastData != null) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    applyState(lastData);
                }
            });
        }
    }

    public void setScrollOffset(@Nullable Integer scrollOffset) {
        this.scrollOffset = scrollOffset;

        if (lastData != null) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    applyState(lastData);
                }
            });
        }
    }

    void applyState(@NonNull HeaderData data) {
        // Skips work when neither data, offset nor alignment changed; equals is not overridden, so
        // only the very same HeaderData instance matches.
        if (lastData != null && lastData.equals(data) && CommonUtils.objectsEqual(lastOffset, scrollOffset)
                && lastLeftAligned == leftAligned && lastRightAligned == rightAligned) return;

        // An empty subtitle shows the title as text and clears the image URL; otherwise the image
        // is shown, loaded from the URL the cache manager maps the subtitle to, with the title as
        // its content description.
        if (CommonUtils.isEmpty(data.subtitle)) {
            titleView.setVisibility(View.VISIBLE);
            titleImageView.setVisibility(View.GONE);

            titleView.setText(data.title);

            titleImageView.setBitmapUrl(null);
        } else {
            titleView.setVisibility(View.GONE);
            titleImageView.setVisibility(View.VISIBLE);

            AccessibilityUtils.setContentDescription(titleImageView, data.title);

            String imageURL = host.getCacheManager().getCachedUrl(data.subtitle);
            titleImageView.setBitmapUrl(imageURL);
        }

        coloredBackground.setBackgroundColor(data.color);
        searchBoxButton.setOnClickListener(data.clickListener);

        if (data.collapsed) {
            // Hides the three containers and animates both heights only on the first apply or when
            // coming from an expanded state; repeated collapsed applies change nothing, and
            // margins and alpha stay as they were.
            if ((lastData == null) || (!lastData.collapsed)) {
                UiHelper.setVisibilityAnimated(titlesContainer, View.INVISIBLE);
                UiHelper.setVisibilityAnimated(buttonsContainer, View.INVISIBLE);
                UiHelper.setVisibilityAnimated(searchBoxContainer, View.INVISIBLE);

                setViewHeight(rootView, collapsedHeight, true);
                setViewHeight(headerView, collapsedHeight, true);
            }
        } else {
            UiHelper.setVisibilityAnimated(titlesContainer, View.VISIBLE);
            UiHelper.setVisibilityAnimated(buttonsContainer, View.VISIBLE);
            UiHelper.setVisibilityAnimated(searchBoxContainer, View.VISIBLE);

            float rootViewHeight;
            float headerViewHeight;
            float searchBoxContainerMargins;
            float searchBoxContainerLeftMargin;
            float searchBoxContainerRightMargin;

            // With no offset, each margin sits at its alignment bound: maxMargin when that side is
            // aligned, minMargin when it is not.
            if (this.scrollOffset == null) {
                rootViewHeight = this.collapsedHeight;
                headerViewHeight = this.collapsedHeight;

                searchBoxContainerLeftMargin = this.leftAligned ? this.maxMargin : this.minMargin;
                searchBoxContainerRightMargin = this.rightAligned ? this.maxMargin : this.minMargin;

                titlesContainer.setAlpha(0.0f);
            } else {
                // Example at density 1 with a 200px expanded height and an offset of 68: root
                // height max(64, 132) = 132, scrolledPart 68/136 = 0.5, alpha 0.5, margin 8 + 37 ×
                // 0.5 = 26.5, so an aligned side gets min(45, 26.5) = 26.5 and an unaligned side
                // gets 8.
                rootViewHeight = Math.max(this.collapsedHeight, this.expandedHeight - this.scrollOffset);
                headerViewHeight = this.expandedHeight;

                float scrolledPart = (float) this.scrollOffset / (this.expandedHeight - this.collapsedHeight);

                titlesContainer.setAlpha(1.0f - scrolledPart);

                searchBoxContainerMargins = this.minMargin + (this.maxMargin - this.minMargin) * scrolledPart;

                searchBoxContainerLeftMargin = Math.min(this.leftAligned ? this.maxMargin : this.minMargin, searchBoxContainerMargins);

                searchBoxContainerRightMargin = Math.min(this.rightAligned ? this.maxMargin : this.minMargin, searchBoxContainerMargins);
            }

            // Heights animate only when leaving the collapsed state; ordinary scroll updates are
            // applied directly.
            boolean animate = (lastData != null) && lastData.collapsed;
            setViewHeight(rootView, rootViewHeight, animate);
            setViewHeight(headerView, headerViewHeight, animate);

            setViewMargins(searchBoxContainer, (int) searchBoxContainerLeftMargin, (int) searchBoxContainerRightMargin);
        }

        // The snapshot is updated last; without it, the early return and the collapse check would
        // compare against stale values.
        lastData = data;
        lastOffset = scrollOffset;
        lastLeftAligned = leftAligned;
        lastRightAligned = rightAligned;
    }
}
