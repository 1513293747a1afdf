/*
 * Offers an onboarding page that loads the user's favorites, keeps at most six campus links that
 * have an icon mapping and no id, shows them as toggleable buttons, and posts the chosen ones.
 * refreshUIImpl fills favorites and clears selectedFavorites, then populateList rebuilds the rows.
 * Each row click toggles the selection and rebuilds the list again. A FavoritesState, applied on
 * the UI thread through postState, drives the Next and Not now buttons. submitFavorites sends the
 * selection, and exitSubpage closes the page and advances onboarding only while a user is signed
 * in.
 */
package onboarding;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusLink.CampusLinkAppInternalURLS;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.UIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBlockListItemWithSelectableButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.model.OnBoardingState;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.tuple.NonNullPair;
import app.ui.dialog.UiHelper;
import app.branding.BrandingColorStore;

public class OnboardingFavoritesPage extends OnboardingPage
{
    /**
     * Order matters: limitFavorites walks this table in order, so earlier entries win the six
     * slots. getIconResId maps links to icons through the same table.
     */
    private static final List<NonNullPair<CampusLinkAppInternalURLS, Integer>> CAMPUS_LINK_ICONS = Arrays.asList(
            new NonNullPair<>(CampusLinkAppInternalURLS.COURSES, R.drawable.ic_ob_courses),
            new NonNullPair<>(CampusLinkAppInternalURLS.TIMETABLE, R.drawable.ic_ob_calendar),
            new NonNullPair<>(CampusLinkAppInternalURLS.CAMPUS_POI_LIST, R.drawable.ic_ob_maps),
            new NonNullPair<>(CampusLinkAppInternalURLS.EVENTS, R.drawable.ic_ob_events),
            new NonNullPair<>(CampusLinkAppInternalURLS.STORE_LIST, R.drawable.ic_ob_groups_clubs),
            new NonNullPair<>(CampusLinkAppInternalURLS.FRIENDS, R.drawable.ic_ob_friends),
            new NonNullPair<>(CampusLinkAppInternalURLS.INT_WEB_DIRECTORY, R.drawable.ic_ob_directory),
            new NonNullPair<>(CampusLinkAppInternalURLS.ORIENTATION, R.drawable.ic_ob_orientation),
            new NonNullPair<>(CampusLinkAppInternalURLS.CAMPUS_POI_LIST_DINING, R.drawable.ic_ob_dining),
            new NonNullPair<>(CampusLinkAppInternalURLS.JOBS, R.drawable.ic_ob_careers),
            new NonNullPair<>(CampusLinkAppInternalURLS.CAMPUS_SERVICE_LIST, R.drawable.ic_ob_services));

    /**
     * Written only by applyState on the UI thread. Row clicks read it to ignore taps while an
     * update is in flight.
     */
    private @NonNull FavoritesState state;
    /**
     * Holds the filtered favorites in table order. It is cleared and refilled on each successful
     * load.
     */
    private final @NonNull List<UserFavorite> favorites;
    /**
     * Membership relies on UserFavorite equality. The set is cleared on every reload, so a reload
     * always starts with nothing selected.
     */
    private final @NonNull Set<UserFavorite>  selectedFavorites;
    /**
     * Resolved once here, while the selected colour is read again on every rebuild.
     */
    private final @ColorInt int               unselectedBgColor;

    private View                 notNowButton;
    private TextView             nextButton;
    private View                 progressBar;
    private UIBlockListAdapter   adapter;

    OnboardingFavoritesPage(final @NonNull MainView mainView)
    {
        super(mainView);

        this.state             = FavoritesState.INITIAL;
        this.favorites         = new ArrayList<>();
        this.selectedFavorites = new HashSet<>();
        this.unselectedBgColor = UiHelper.resolveColor(controller.getMainActivity(), R.color.white);
    }

    @Override
    @NonNull
    OnBoardingState.OnBoardingCategory getOnboardingType()
    {
        return OnBoardingState.OnBoardingCategory.FAVORITES;
    }

    @Override
    public @NonNull Screen getAnalyticsCurrentContext()
    {
        return Screen.ONBOARDING_USER_FAVORITES;
    }

    @Override
    protected int getLayoutID()
    {
        return R.layout.subpage_onboarding_user_favorites;
    }

    @Override
    protected void initComponents(final @NonNull View containerView)
    {
        final ListView list = (ListView) containerView.findViewById(R.id.subpage_onboarding_user_favorites_listview);
        list.setDivider(null);
        list.setDividerHeight(0);
        // Whole-row clicks are off; selection comes only from each item's own button listener set
        // in populateList.
        adapter = new UIBlockListAdapter(controller.getMainActivity(), UIBlockListItemWithSelectableButton.Params.class)
        {
            @Override
            protected boolean isRowClickable(int position)
            {
                return false; // disable selection in the list
            }
        };
        list.setAdapter(adapter);

        notNowButton = containerView.findViewById(R.id.subpage_onboarding_user_favorites_not_now_button);
        notNowButton.setOnClickListener(new ClickListener(AnalyticsAction.ONBOARDING_MAYBE_LATER_BUTTON)
        {
            @Override
            public void onClickImpl(final View v, final @NonNull ActionCallback actionCallback)
            {
                // Passes false, unlike a successful submit or an empty list, which pass true.
                exitSubpage(false);
                actionCallback.onActionDone();
            }
        });

        this.progressBar = containerView.findViewById(R.id.subpage_onboarding_user_favorites_button_progressbar);

        nextButton = (TextView) containerView.findViewById(R.id.subpage_onboarding_user_favorites_next_button);
        nextButton.setOnClickListener(new ClickListener(AnalyticsAction.WELCOME_SETUP_NEXT)
        {
            @Override
            public void onClickImpl(final View v, final @NonNull ActionCallback actionCallback)
            {
                submitFavorites();
                actionCallback.onActionDone();
            }
        });
    }

    @Override
    protected void refreshUIImpl(final @NonNull Runnable onComplete)
    {
        // Stays visible until applyState hides it. The empty-list and error paths never call
        // applyState.
        setWaitViewVisible(true);

        controller.getNotificationManager().loadFavoriteList(true, new GetRequestCallBack<ResourcesListResource<UserFavorite>>()
        {
            @Override
            protected void requestResult(final @Nullable ResourcesListResource<UserFavorite> resource)
            {
                // A null resource means the load failed. onComplete runs first, and the retry
                // dialog appears only for a signed-in user; otherwise the page is left as it is.
                if (resource == null)
                {
                    onComplete.run();
                    if (controller.getSessionManager().getCurrentUser() != null)
                    {
                        showErrorDialog();
                    }
                    return;
                }

                // The lists and adapter are changed on the UI thread, which matches populateList's
                // @UiThread contract.
                controller.getMainActivity().runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        selectedFavorites.clear();
                        favorites.clear();
                        favorites.addAll(limitFavorites(resource.resourcesList));

                        // No favorite survived filtering, so the page is skipped and onboarding
                        // advances as handled; onComplete is not run on this path.
                        if (favorites.isEmpty())
                        {
                            exitSubpage(true);
                        }
                        else
                        {
                            populateList();
                            // The selection was just cleared, so the state returns to INITIAL,
                            // which disables Next.
                            postState(FavoritesState.INITIAL);
                            onComplete.run();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void viewAdded()
    {
        super.viewAdded();

        refreshUI();
    }

    @UiThread
    private void populateList()
    {
        final @ColorInt int selectedBgColor = BrandingColorStore.getUiBrandingColor(controller.getMainActivity());

        // Every call does a full rebuild, including after each toggle.
        adapter.clear();

        for (final UserFavorite favorite : favorites)
        {
            final CampusLink campusLink = favorite.getObjAsCampusLink();
            if (campusLink == null)
            {
                continue;
            }

            // This value is captured when the row is built, and the click handler toggles based on
            // it. The snapshot stays correct because each click rebuilds all rows with fresh
            // listeners.
            final boolean isSelected = selectedFavorites.contains(favorite);

            adapter.add(new UIBlockListItemWithSelectableButton.Params(controller.getMainActivity())
                    .setIconResId(getIconResId(campusLink))
                    .setSelectedTextColor(Color.WHITE)
                    .setUnselectedTextColor(UiHelper.resolveColor(controller.getMainActivity(), R.color.gray))
                    .setSelectedBGColor(selectedBgColor)
                    .setUnselectedBGColor(unselectedBgColor)
                    .setSelected(isSelected)
                    .setButtonText(campusLink.name)
                    .setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION)
                    {
                        @Override
                        public void onClickImpl(final View v, final @NonNull ActionCallback actionCallback)
                        {
                            if (state == FavoritesState.FAVORITES_UPDATING) // ignore clicks while favorites are being updated
                            {
                                return;
                            }

                            if (isSelected)
                            {
                                selectedFavorites.remove(favorite);
                                // Example: deselecting the only selected item empties the set and
                                // returns to INITIAL. Selecting the first item into an empty set
                                // gives size 1 and moves to FAVORITES_SELECTED. Other toggles
                                // leave the state alone.
                                if (selectedFavorites.isEmpty())
                                {
                                    postState(FavoritesState.INITIAL);
                                }
                            }
                            else
                            {
                                selectedFavorites.add(favorite);
                                if (selectedFavorites.size() == 1)
                                {
                                    postState(FavoritesState.FAVORITES_SELECTED);
                                }
                            }
                            actionCallback.onActionDone();

                            // Rebuilds the rows so their colours and captured isSelected values
                            // reflect the new selection.
                            populateList();
                        }
                    }));
        }

        adapter.notifyDataSetChanged();
    }

    private void postState(final @NonNull FavoritesState f)
    {
        // The work is always queued on the UI thread, so state changes only when the runnable
        // runs. A read right after postState may still see the old value.
        controller.getMainActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                applyState(f);
            }
        });
    }

    @UiThread
    private void applyState(final @NonNull FavoritesState newState)
    {
        state = newState;

        // FAVORITES_SELECTED enables Next. FAVORITES_UPDATING hides Not now, disables Next, shows
        // loading text and the progress bar. INITIAL shows Next but disables it.
        if (newState == FavoritesState.FAVORITES_SELECTED)
        {
            notNowButton.setVisibility(View.VISIBLE);

            nextButton.setText(R.string.next);
            nextButton.setEnabled(true);
            progressBar.setVisibility(View.GONE);
        }
        else if (newState == FavoritesState.FAVORITES_UPDATING)
        {
            notNowButton.setVisibility(View.INVISIBLE);

            nextButton.setText(R.string.loading);
            nextButton.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
        }
        else
        {
            notNowButton.setVisibility(View.VISIBLE);

            nextButton.setText(R.string.next);
            nextButton.setEnabled(false);
            progressBar.setVisibility(View.GONE);
        }
        // Every state change hides the wait view that refreshUIImpl showed.
        setWaitViewVisible(false);
    }

    private void submitFavorites()
    {
        postState(FavoritesState.FAVORITES_UPDATING);

        // Iterating favorites rather than the set sends the selection in display order.
        final ArrayList<UserFavorite> toEnableFavorites = new ArrayList<>();
        for (final UserFavorite favorite : favorites)
        {
            if (selectedFavorites.contains(favorite))
            {
                toEnableFavorites.add(favorite);
            }
        }

        controller.getWebserviceAPI().updateUserFavorites(toEnableFavorites, new PostRequestCallBack<ResourcesListResource<UserFavorite>>()
        {
            @Override
            protected void requestResult(final @Nullable ResourcesListResource<UserFavorite> resource, final int statusCode, final String message)
            {
                // Only a null resource together with status -1 counts as a failure; the page goes
                // back to FAVORITES_SELECTED so the user can retry. Any other outcome, including
                // other status codes, exits as handled.
                if (resource == null && statusCode == -1)
                {
                    postState(FavoritesState.FAVORITES_SELECTED);
                    return;
                }

                exitSubpage(true);
            }
        });
    }

    private void exitSubpage(final boolean handledOnboardingEvent)
    {
        // With no signed-in user nothing happens, and the page stays open.
        if (controller.getSessionManager().getCurrentUser() != null)
        {
            closeSubPage();
            completeOnboarding();
            advanceOnboarding(mainView, this, handledOnboardingEvent);
        }
    }

    private List<UserFavorite> limitFavorites(final @NonNull List<UserFavorite> favorites)
    {
        final int limitedFavoritesSize = 6;
        final ArrayList<UserFavorite> limitedFavorites = new ArrayList<>();

        // For each table entry, the inner loop takes the first favorite with a null id that
        // matches it, so at most one favorite per link type. Example: if favorites match 8 of the
        // 11 types, the first 6 of those types in table order are kept.
        for (final NonNullPair<CampusLinkAppInternalURLS, Integer> entry : CAMPUS_LINK_ICONS)
        {
            for (final UserFavorite favorite : favorites)
            {
                if (favorite.id == null && entry.getFirst().matches(favorite.getObjAsCampusLink())) // keep only favorites without an id
                {
                    limitedFavorites.add(favorite);
                    break;
                }
            }

            if (limitedFavorites.size() >= limitedFavoritesSize)
            {
                break;
            }
        }

        return limitedFavorites;
    }

    private static @DrawableRes @Nullable Integer getIconResId(final @Nullable CampusLink campusLink)
    {
        // Only app-internal links get an icon, taken from the first matching entry; anything else
        // yields null.
        if (campusLink != null && CampusLink.CampusLinkType.TYPE_APP_INTERNAL.isType(campusLink.link_type))
        {
            for (final NonNullPair<CampusLinkAppInternalURLS, Integer> entry : CAMPUS_LINK_ICONS)
            {
                if (entry.getFirst().matches(campusLink))
                {
                    return entry.getSecond();
                }
            }
        }

        return null;
    }

    private void showErrorDialog()
    {
        // Touching outside does not dismiss the dialog. Skip exits without marking the event
        // handled, and Retry reloads through refreshUI.
        UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getMainActivity())
                .setCancelOnTouchOutside(false)
                .setTitleRes(R.string.error_message_something_went_wrong)
                .setMessageRes(R.string.error_message_tap_retry_to_try_again)
                .setCancelTextRes(R.string.skip)
                .setCancelAction(new Runnable()
                {
                    public void run()
                    {
                        exitSubpage(false);
                    }
                })
                .setOkTextRes(R.string.retry)
                .setOkAction(new Runnable()
                {
                    public void run()
                    {
                        refreshUI();
                    }
                }));
    }

    /**
     * INITIAL means nothing is selected, FAVORITES_SELECTED means at least one item is selected,
     * and FAVORITES_UPDATING means a submit is pending.
     */
    private enum FavoritesState
    {
         INITIAL
        ,FAVORITES_SELECTED
        ,FAVORITES_UPDATING
    }
}
