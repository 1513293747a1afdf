/*
 * Base for a full-page message dialog with a circular colored icon, an optional title, a fixed
 * message, optional details text and a close button. Subclasses pass every value through the
 * constructor, and initSubComponents binds them into the subpage_user_favorite_message layout,
 * hiding the title or details view when its value is null. The close button calls closeSubPage and
 * then onActionDone, so subclasses add their own side effects by overriding closeSubPage.
 */
package home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.view.MainView;
import com.jalladex.view.page.generic.TransparentBackgroundPage;

import app.screens.AnalyticsAction;
import app.ui.dialog.DrawableUtils;
import app.ui.dialog.UiHelper;
import drawable.CircleDrawable;

public abstract class FavoriteMessageSubPage extends TransparentBackgroundPage {

    @ColorRes
    private final int backgroundColorRes;

    @DrawableRes
    private final int iconRes;

    /**
     * Boxed so that null can mean no title; initSubComponents then hides the title view.
     */
    @Nullable
    @StringRes
    private final Integer titleRes;

    @StringRes
    private final int messageRes;

    /**
     * Null hides the details view; otherwise it is shown as plain text rather than as a resource.
     */
    @Nullable
    private final String detailsText;

    FavoriteMessageSubPage(@NonNull MainView mainView, int backgroundColorRes, int iconRes,
                           @Nullable Integer titleRes, int messageRes, @Nullable String detailsText) {
        super(mainView);
        this.backgroundColorRes = backgroundColorRes;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.messageRes = messageRes;
        this.detailsText = detailsText;
    }

    /**
     * Returns false, so a tap outside the page does not close it.
     */
    @Override
    protected boolean canClickOutSideToClose() {
        return false;
    }

    @Override
    protected int getSubLayoutID() {
        return R.layout.subpage_user_favorite_message;
    }

    @Override
    protected void initSubComponents(@NonNull View rootView) {
        View iconContainer = rootView.findViewById(R.id.subpage_user_favorite_message_icon_container);
        // Wraps the icon in a CircleDrawable filled with the color resolved from
        // backgroundColorRes against the activity.
        UiHelper.setViewBackground(iconContainer, new CircleDrawable(UiHelper.resolveColor(controller.getActivity(), backgroundColorRes)));
        ImageView iconView = rootView.findViewById(R.id.subpage_user_favorite_icon_view);
        DrawableUtils.setIcon(controller.getActivity(), iconView, iconRes);

        TextView titleView = rootView.findViewById(R.id.subpage_user_favorite_title_textview);
        if (titleRes == null) {
            titleView.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches, so the view's state follows titleRes whatever
            // the layout's default is.
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleRes);
        }

        TextView messageView = rootView.findViewById(R.id.subpage_user_favorite_message_textview);
        messageView.setText(messageRes);

        TextView detailsView = rootView.findViewById(R.id.subpage_user_favorite_details_textview);
        if (detailsText == null) {
            detailsView.setVisibility(View.GONE);
        } else {
            detailsView.setVisibility(View.VISIBLE);
            detailsView.setText(detailsText);
        }

        View closeButton = rootView.findViewById(R.id.subpage_user_favorite_message_close_button);
        // The click is tagged with the BACK_CLOSE_BUTTON analytics action.
        closeButton.setOnClickListener(new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                // closeSubPage runs before onActionDone, so side effects in a subclass override,
                // such as the API deletes or the seen flag in the subclasses, happen before
                // onActionDone is called.
                closeSubPage();
                actionCallback.onActionDone();
            }
        });
    }
}
