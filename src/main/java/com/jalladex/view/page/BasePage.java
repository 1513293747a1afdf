/*
 * Abstract base for the pages held in the main view's page container. A subclass supplies a layout
 * ID and initComponents; getView inflates that layout once, wires the standard header (title, wait
 * view and optional buttons whose clicks go to overridable action hooks), and then hands the root
 * to the subclass. Listeners and Killable resources go through the add methods, which attach them
 * to the controller's services and also remember them, so kill can detach or kill all of them;
 * once killed, new registrations are dropped. Most UI setters post their work with runOnUiThread
 * and can be called from any thread, while methods marked for the UI thread assume they already
 * run there. viewAdded, viewDisplayed and viewRemoved apply accessibility order, system bar
 * styling, notification cancelling and page-viewed analytics.
 */
package com.jalladex.view.page;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.REIconButton;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.view.MainView;
import com.jalladex.view.MainViewPagesContainer;

import app.deeplink.MainController;

import app.screens.ActivityTransitionEvent;
import app.screens.AnalyticsAction;
import app.screens.Screen;

import app.tuple.NonNullPair;

import app.util.CommonUtils;
import app.util.Killable;

import app.callbacks.Callbacks;
import app.listener.StateListener;
import app.listeners.SocialEventListener;
import app.location.LocationCallback;
import app.branding.BrandingColorStore;
import app.ui.dialog.UiHelper;

import events.Listener;

import identity.IdSource;

import permissions.PermissionManager;
import com.google.android.gms.maps.GoogleMap;
import accessibility.AccessibilityUtils;

import schedule2.SearchHeaderController;

import ui.attrs.RowAlignmentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for all pages. A BasePage is like a normal android View, but the main difference is that it allow to define animations
 * when being added or removed from a container.
 * Each BasePage must know the pageContainer it was added to.
 * <p>
 * A new BasePage is generally created by using the MainView
 */
public abstract class BasePage {

    /**
     * Animation codes returned by getInAnimation and getOutAnimation; NONE is the only negative
     * code and is visible only to subclasses and this package.
     */
    protected static final int ANIMATION_NONE                 = -1;
    public static final int    ANIMATION_BOTH_PAGES_SLIDE_LEFT  = 0;
    public static final int    ANIMATION_BOTH_PAGES_SLIDE_RIGHT = 1;
    public static final int    ANIMATION_TOP_PAGE_SLIDES_UP     = 2;
    public static final int    ANIMATION_TOP_PAGE_SLIDES_DOWN   = 3;
    public static final int    ANIMATION_TOP_PAGE_FADE          = 4;

    public static final long PAGE_ANIMATION_DURATION = 300;

    /**
     * controller and parent are taken from the MainView in the constructor, so a page stays bound
     * to one controller and one container for its whole life.
     */
    public final MainController         controller;
    protected final MainView            mainView;
    protected final MainViewPagesContainer parent;

    /**
     * Each list mirrors what was registered through the matching add method, so kill can
     * unregister exactly those listeners from the same service they were added to.
     */
    private final List<Listener> activityListenerList;
    private final List<app.listener2.Listener> sessionManagerListenerList;
    private final List<SocialEventListener> modelListenerList;
    private final List<StateListener> scheduleListenerList;
    private final List<Callbacks> settingsListenerList;
    private final List<LocationCallback> locationListenerList;
    private final List<Killable> killableResourceList;

    /**
     * Header views are looked up by initCommonComponents and initHeaderButtons; each stays null
     * when the inflated layout lacks that ID, and the setters below check for null before touching
     * it.
     */
    @Nullable
    private View      titleViewContainer;
    @Nullable
    private TextView titleView;
    /**
     * Optional search header; when set, it is asked first whether to consume the back key, see
     * interceptBackButtonAction.
     */
    private SearchHeaderController titleSearchInfo		= null;
    @Nullable
    private View      waitView;
    @Nullable
    private View      closeButton, backButton, editButton, settingsButton, validateButton,
    moreButton, searchButton, qrButton, securityButton, addButton, infoButton, 
                      helpButton, unreadDotLeftView;
    @Nullable
    private ViewGroup headerAvatarButton;
    @Nullable
    private WebRoundImageView headerAvatarButtonImage;
    @Nullable
    private View headerAvatarButtonBadge;
    @Nullable
    private REIconButton  refreshButton; //this button can rotate while refreshing content
    @Nullable
    private View      filtersButton;
    
    /**
     * Guards refreshUIInProgress and refreshUIQueued so refreshUI calls from several threads
     * collapse into at most one pending rerun.
     */
    private final Object refreshUIMutex = new Object();
    private boolean refreshUIInProgress = false,
                    refreshUIQueued = false;

    /**
     * Set once by kill and never reset; the synchronized add methods check it so nothing new is
     * registered after the page is killed.
     */
    protected boolean killed = false;

    /**
     * Roots searched in insertion order by findViewById; getView puts the inflated root first, and
     * subclasses can add further roots with addViewToFindViewsById.
     */
    @NonNull
    private final List<View> usedViewsToFindViewsById = new ArrayList<>();
    /**
     * Inflated lazily by getView and null until then, so methods that dereference it
     * (getTitleString with a resource title, viewDisplayed, viewRemoved) need getView to have run
     * first.
     */
    protected View view = null;
    private boolean fullscreen = false;
    /**
     * Title set through setTitleString; while null, getTitleStringResId supplies the title
     * instead.
     */
    private String titleString = null;

    /**
     * Only stores references and creates empty lists; no view is inflated here, that is deferred
     * to getView.
     */
    protected BasePage(@NonNull MainView mainView) {
        this.mainView  = mainView;
        this.controller = mainView.getController();
        this.parent = mainView.getPagesContainer();

        activityListenerList       = new ArrayList<>();
        sessionManagerListenerList = new ArrayList<>();
        modelListenerList          = new ArrayList<>();
        scheduleListenerList       = new ArrayList<>();
        settingsListenerList       = new ArrayList<>();
        locationListenerList       = new ArrayList<>();

        killableResourceList = new ArrayList<>();
    }

    /**
     * Synchronized with kill, so a listener is either registered and remembered before kill runs
     * or ignored afterwards; the other add methods follow the same pattern.
     */
    public synchronized void addActivityListener(Listener l) {
        if (killed) { return; }

        activityListenerList.add(l);
        controller.getActivity().addListener(l);
    }

    /**
     * A resource added after the page was killed is killed at once instead of being stored, so it
     * never outlives the page; null is ignored.
     */
    public synchronized void addKillableResource(@Nullable Killable r) {
        if (r == null) { return; }

        if (killed) {
            r.kill();
        }
        else {
            killableResourceList.add(r);
        }
    }

    /**
     * Registration happens inside the Runnable given to the permission manager; nothing is
     * registered if the page was killed by the time it runs. When permissionCallback is non-null
     * it is passed to RowAlignmentUtils before updates are requested.
     */
    protected void addLocationListener(LocationCallback locationCallback, @Nullable GoogleMap permissionCallback) {
        controller.getActivity().getPermissionManager().requestPermission(PermissionManager.PermissionType.LOCATION_PERMISSION,
                                                                          false,
                                                                          controller.isEmailUnset(),
                                                                          new Runnable() {

                    @Override
                    public void run() {
                        // Locks the page like the add methods, so kill cannot run between the
                        // killed check and adding to the list.
                        synchronized (BasePage.this) {
                            if (killed) { return; }
                            
                            if (permissionCallback != null) {
                                RowAlignmentUtils.requestLocationPermission(controller.getActivity(), permissionCallback);	
                            }
                            
                            // The callback is recorded only after requestUpdates returns normally,
                            // so kill removes only callbacks that were actually registered; any
                            // Throwable is printed and swallowed.
                            try {
                                controller.getActivity().getService().getLocationManager().requestUpdates(2,
                                                                                                          locationCallback);
                                locationListenerList.add(locationCallback);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    }

                },
                null);
    }

    public synchronized void addModelListener(SocialEventListener l) {
        if (killed) { return; }

        modelListenerList.add(l);
        controller.getSessionData().addListener(l);
    }

    public synchronized void addScheduleListener(StateListener l) {
        if (killed) { return; }

        scheduleListenerList.add(l);
        controller.getProfileService().addScheduleListener(l);
    }

    public synchronized void addSessionManagerListener(app.listener2.Listener l) {
        if (killed) { return; }

        sessionManagerListenerList.add(l);
        controller.getUserService().addListener(l);
    }

    public synchronized void addSettingsListener(Callbacks l) {
        if (killed) { return; }

        settingsListenerList.add(l);
        controller.getAccountService().addListener(l);
    }

    /**
     * Apply the actual accessibility traversal order, which is taken from {@link #getAccTravOrderViewIds}.
     */
    public final void applyAccTravOrder() {
        // Activity.runOnUiThread runs the action at once on the UI thread and posts it from any
        // other thread, so this is callable from anywhere.
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyAccTravOrderRun();
            }
        });
    }

    /** MUST BE CALLED ON UI THREAD. */
    protected void applyAccTravOrderRun() {
        // Returns before collecting IDs when accessibility services are off;
        // getAccTravOrderViewIds repeats the same check for callers that use it directly.
        if (!AccessibilityUtils.isAccessibilityEnabled()) { return; }

        //get the order
        List<Integer> accTravOrderViewIds = new ArrayList<>();
        // Subclasses change the order by overriding getAccTravOrderViewIds; the collected IDs
        // become an int array applied to the page root, so view must already be inflated.
        getAccTravOrderViewIds(accTravOrderViewIds);

        //set the order
        AccessibilityUtils.setTraversalOrder(view, CommonUtils.toIntArray(accTravOrderViewIds));
    }

    /**
     * The mode is set on the hosting activity's window, so it stays in effect for every page until
     * another call changes it; the default from getSoftInputMode is adjustResize.
     */
    public final void applySoftInputMode() {
        controller.getActivity().getWindow().setSoftInputMode(getSoftInputMode());
    }

    /**
     * Indicate if this page is to be closed with the back key event
     * Always true if a visible close button is present
     */
    public boolean canBeClosedWithBackButton() {
        // Example: a close button that is GONE plus a VISIBLE back button falls through to the
        // second check and returns true; a layout with neither button returns false.
        if (closeButton != null && closeButton.getVisibility() == View.VISIBLE) {return true;}
        if (backButton != null) {return backButton.getVisibility() == View.VISIBLE;}
        return false;
    }

    /**
     * True only while getView runs initCommonComponents and initComponents; closeSubPage reads it
     * to warn about a close requested during initialization.
     */
    private boolean isCallingInitComponents = false;

    public void closeSubPage() {
        // Only prints the stack trace of a new exception as a warning; nothing is thrown, so the
        // close below is still requested.
        if (isCallingInitComponents) {
            new RuntimeException("Attempting to close the page during initComponents! This will lead to buggy page behavior and you will not be able to close the page anymore!").printStackTrace();
        }

        // Closing is delegated to the parent container; called off the UI thread it happens later,
        // on the UI thread it happens before this method returns.
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                parent.closePage(BasePage.this);
            }
        });
    }

    /**
     * For the use when you are closing a page based on an automatic action, that is, something that was triggered because something
     * changed on its own, and the user had no input on it.
     */
    protected void closeSubPageAsAutomaticAction() {
        
        // When another page is on top this just closes; only closing the top page records the
        // AUTOMATIC_PAGE_CLOSE analytics event.
        if (mainView.getPagesContainer().getTopPage() != BasePage.this) {
            closeSubPage();
            return;
        }
        else {
            //run on main thread
            controller.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The screen is captured first because, on the UI thread, closeSubPage
                    // completes the close immediately; the associated object is therefore read
                    // after the page is closed.
                    Screen currentScreen = getAnalyticsCurrentContext();

                    //close it
                    closeSubPage();

                    //send analytics
                    IdSource associatedObject = controller.getCurrentContext();
                    controller.trackEvent(controller.getActivity(), currentScreen, AnalyticsAction.AUTOMATIC_PAGE_CLOSE, associatedObject, null);
                }
            });
        }
    }

    /**
     * Closes the page and show the exception to the user.
     *
     * @param errorCode (optional) The HTTP error code.
     */
    public void closeSubPageWithHttpErrorCode(@Nullable Integer errorCode) {
        // Closing is unconditional and comes first; handleApiError runs only when a code is given.
        closeSubPageAsAutomaticAction();

        if (errorCode == null) { return; }
        controller.handleApiError(errorCode);
    }

    public void closeSubPageWithoutAnimation() {

        controller.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Calls the container's removePage rather than closePage; like closeSubPage it may
                // be called from any thread.
                parent.removePage(BasePage.this);
            }
            
        });
    }
    
    /**
     * Click hooks called by the header listeners from initHeaderButtons; all are empty, so a
     * button does nothing until its hook is overridden. The back and close hooks have package
     * access, so only subclasses in this package can override them.
     */
    void actionBackButton(@NonNull ActionCallback callback) {}

    void actionCloseButton(@NonNull ActionCallback callback){}

    protected void actionEditButton(@NonNull ActionCallback callback) {}

    protected void actionSecurityButton(@NonNull ActionCallback callback) {}

    protected void actionAvatarButton(@NonNull ActionCallback callback) {}

    protected void actionSettingsButton(@NonNull ActionCallback callback) {}

    protected void actionValidateButton(@NonNull ActionCallback callback) {}

    protected void actionContextButton(@NonNull ActionCallback callback) {}

    protected void actionSearchButton(@NonNull ActionCallback callback) {}

    protected void actionQRButton(@NonNull ActionCallback callback) {}

    protected void actionAddButton(@NonNull ActionCallback callback) {}

    protected void actionInfoButton(@NonNull ActionCallback callback) {}

    protected void actionHelpButton(@NonNull ActionCallback callback) {}

    protected void actionRefreshButton(@NonNull ActionCallback callback) {}

    protected void actionFiltersButton(@NonNull ActionCallback callback) {}
    
    /**
     * Lets findViewById also search views outside the inflated root; null is ignored and adding
     * the same root twice is not prevented.
     */
    protected void addViewToFindViewsById(@Nullable View view) {
        if (view == null) { return; }
        usedViewsToFindViewsById.add(view);
    }

    /**
     * Returns the first match, scanning roots in the order they were added, or null when none has
     * the ID. The cast is unchecked, so a wrong T shows up as a ClassCastException where the
     * caller uses the result.
     */
    public <T extends View> T findViewById(@IdRes int id) {
        for (View rootView: usedViewsToFindViewsById) {
            View          resultView    = rootView.findViewById(id);
            if (resultView != null) {
                return (T) resultView;
            }
        }
        return null;
    }

    public abstract @NonNull Screen getAnalyticsCurrentContext();

    /**
     * Pages with a back button fade in, pages without one slide up; backButton is only set once
     * getView has run, so before that this returns the slide code.
     */
    public int getInAnimation() {
        return backButton == null ? ANIMATION_TOP_PAGE_SLIDES_UP : ANIMATION_TOP_PAGE_FADE;
    }

    protected abstract int getLayoutID();

    /**
	 * Get the ID of an arbitrary item to send to analytics for the "page viewed" event of this page.
	 */
    protected @Nullable Long getLogEventPageViewedExtraId() {
        return null;
    }
    
    /**
     * Mirror of getInAnimation: slides down without a back button, fades with one.
     */
    public int getOutAnimation() {
        return backButton == null ? ANIMATION_TOP_PAGE_SLIDES_DOWN : ANIMATION_TOP_PAGE_FADE;
    }

    /** Must return a code that is unique for each page. */
    public String getPageUniqueID() {
        // Default is the layout ID in decimal, e.g. layout ID 42 gives "42"; two page classes
        // sharing one layout get the same ID unless one overrides this.
        return Integer.toString(getLayoutID());
    }

    /**
     * Read by applySoftInputMode.
     */
    protected int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    protected @ColorInt int getSystemBarColor() {
        // Resolved against the activity on each call; viewDisplayed applies it on API 23+ unless
        // the page is immersive.
        return UiHelper.resolveColor(controller.getActivity(), R.color.app_system_status_bar_background_color);
    }

    protected String getTitleString() {
        // A title set through setTitleString wins; otherwise the resource is resolved through the
        // inflated view's context, so this needs view to exist. Example: no set title and resource
        // ID -1 returns null.
        String result = titleString;
        if (result == null) {
            int titleStringResId = getTitleStringResId();
            if (titleStringResId == -1) { return null; }
            result = view.getContext().getString(titleStringResId);
        }
        return result;
    }
    
    /**
     * Override this to return the ID of a string resource to is going to be the title if {@link #setTitleString} is null.
     * Return -1 if you don't want a setup any title for this page.
     */
    protected int getTitleStringResId() {
        return -1;
    }

    public @Nullable TextView getTitleView() {
        return titleView;
    }

    /** MUST BE CALLED ON UI THREAD. */
    public final @NonNull View getView() {
        // Inflation happens once and later calls return the same root. The root is added to the
        // search list before initialization so findViewById works inside initComponents, and the
        // common header runs first so subclasses can rely on header fields.
        if (view == null) {
            view = controller.getActivity().getLayoutInflater().inflate(getLayoutID(), null);
            usedViewsToFindViewsById.add(view);
            // The flag brackets both init calls so closeSubPage can detect a close requested
            // during initialization.
            isCallingInitComponents = true;
            initCommonComponents(view);
            initComponents(view);
            isCallingInitComponents = false;

            UiHelper.makeNonClickable(view);
        }

        return view;
    }

    /**
     * Hook for subclasses to list notifications to cancel when the page is displayed, each as a
     * type paired with an alert time; the default adds nothing.
     */
    protected void getViewedNotification(List<NonNullPair<NotificationHelper.NotificationType, Long>> result) { }

    /**
     * Hides the notification that has been viewed by the users.
     */
    private void hideViewedNotification() {
        // Each entry is cancelled through the activity's service using the type's enum name and
        // its alert time; an empty list cancels nothing.
        List<NonNullPair<NotificationHelper.NotificationType, Long>> result = new ArrayList<>();

        getViewedNotification(result);

        for (NonNullPair<NotificationHelper.NotificationType, Long> notification : result) {
            NotificationHelper.NotificationType notificationType = notification.getFirst();
            Long alertTime = notification.getSecond();

            NotificationHelper.cancelNotification(controller.getActivity().getService(), notificationType.name(), alertTime);
        }
    }
    
    /** MUST BE CALLED ON UI THREAD. */
    protected final void initCommonComponents(View view) {
        // Every lookup here tolerates a missing view; the header container gets the branding color
        // once, at inflation.
        titleViewContainer = view.findViewById(R.id.component_header_container);
        if (titleViewContainer != null) {
            titleViewContainer.setBackgroundColor(BrandingColorStore.getBrandingColor(controller.getActivity()));
        }

        titleView = view.findViewById(R.id.header_title_textview);
        if (titleView != null) {
            // Text is set only when getTitleString yields a value, otherwise the title view keeps
            // the text from the layout.
            String titleString = getTitleString();
            if (titleString != null) {
                titleView.setText(titleString);
            }
        }
        
        View waitView = view.findViewById(R.id.page_wait_component);
        // Assigned only when the layout has a wait component, otherwise setWaitViewVisible stays a
        // no-op.
        if (waitView != null) { this.waitView = waitView; }
        
        initHeaderButtons(view);
    }
    
    /**
     * Every button is optional; when found, its listener wraps the matching action hook in a
     * ClickListener tagged with an AnalyticsAction. Back and close share BACK_CLOSE_BUTTON, and
     * the more button calls actionContextButton.
     */
    private void initHeaderButtons(View view) {
        backButton = view.findViewById(R.id.header_back_button);
        if (backButton != null) backButton.setOnClickListener(new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {
            @Override public void onClickImpl(View v, @NonNull ActionCallback callback) { actionBackButton(callback); }
        });

        closeButton = view.findViewById(R.id.header_close_button);
        if (closeButton != null) closeButton.setOnClickListener(new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {
            @Override public void onClickImpl(View v, @NonNull ActionCallback callback) { actionCloseButton(callback); }
        });

        editButton = view.findViewById(R.id.header_edit_button);
        if (editButton != null) editButton.setOnClickListener(new ClickListener(AnalyticsAction.EDIT_HEADER_BUTTON) {
            @Override public void onClickImpl(View v, @NonNull ActionCallback callback) { actionEditButton(callback); }
        });

        settingsButton = view.findViewById(R.id.header_settings_button);
        if (settingsButton != null) settingsButton.setOnClickListener(new ClickListener(AnalyticsAction.SETTINGS_BUTTON) {
            @Override public void onClickImpl(View v, @NonNull ActionCallback callback) { actionSettingsButton(callback); }
        });

        validateButton = view.findViewById(R.id.header_validate_button);
        if (validateButton != null) validateButton.setOnClickListener(new ClickListener(AnalyticsAction.SAVE_BUTTON) {
            @Override public void onClickImpl(View v, @NonNull ActionCallback callback) { actionValidateButton(callback); }
        });

        moreButton = view.findViewById(R.id.header_more_button);
        if (moreButton != null) moreButton.setOnClickListener(new ClickListener(AnalyticsAction.MORE_OPTIONS_TOP) {
            @Override public void onClickImpl(View v, @NonNull ActionCallback callback) { actionContextButton(callback); }
        });

        searchButton = view.findViewById(R.id.header_search_button);
        if (searchButton != null) searchButton.setOnClickListener(new ClickListener(AnalyticsAction.OPEN_SEARCH_CLICK) {
            @Override public void onClickImpl(View v, @NonNull ActionCallback callback) { actionSearchButton(callback); }
        });

        addButton = view.findViewById(R.id.header_add_button);
        if (addButton != null) addButton.setOnClickListener(new ClickListener(AnalyticsAction.ADD_BUTTON) {
			@Override public void onClickImpl(View v, @NonNull ActionCallback callback) { actionAddButton(callback); }
        });

        infoButton = view.findViewById(R.id.header_info_button);
        if (infoButton != null) infoButton.setOnClickListener(new ClickListener(AnalyticsAction.INFO_BUTTON) {
            @Override public void onClickImpl(View v, @NonNull ActionCallback callback) { actionInfoButton(callback); }
        });

        helpButton = view.findViewById(R.id.header_help_button);
        if (helpButton != null) helpButton.setOnClickListener(new ClickListener(AnalyticsAction.HELP) {
            @Override public void onClickImpl(View v, @NonNull ActionCallback callback) { actionHelpButton(callback); }
        });
        
        // The unread dot gets no click handler; it is only shown or hidden through
        // setUnreadDotLeftVisible.
        unreadDotLeftView = view.findViewById(R.id.header_unread_dot_left);

        qrButton = view.findViewById(R.id.header_qr_button);
        if (qrButton != null) qrButton.setOnClickListener(new ClickListener(AnalyticsAction.HEADER_QR) {
            @Override public void onClickImpl(View v, @NonNull ActionCallback callback) { actionQRButton(callback); }
        });

        securityButton = view.findViewById(R.id.header_security_button);
        if (securityButton != null) securityButton.setOnClickListener(new ClickListener(AnalyticsAction.HEADER_SECURITY) {
            @Override public void onClickImpl(View v, @NonNull ActionCallback callback) { actionSecurityButton(callback); }
        });
        
        headerAvatarButton = view.findViewById(R.id.header_avatar_button);
        // The avatar button is wired only when it has at least one child; otherwise it gets no
        // click listener and image and badge stay null, making the avatar setters no-ops, though
        // the button still joins the traversal order.
        if (headerAvatarButton != null && headerAvatarButton.getChildCount() > 0) {
            headerAvatarButton.setOnClickListener(new ClickListener(AnalyticsAction.HEADER_AVATAR) {
                @Override public void onClickImpl(View v, @NonNull ActionCallback callback) { actionAvatarButton(callback); }
            });
            
            headerAvatarButtonImage = headerAvatarButton.findViewById(R.id.header_avatar_button_image);
            headerAvatarButtonBadge = headerAvatarButton.findViewById(R.id.header_avatar_button_badge);
        }
        
        refreshButton = view.findViewById(R.id.header_refresh_button);
        if (refreshButton != null) refreshButton.setOnClickListener(new ClickListener(AnalyticsAction.HEADER_REFRESH) {
            @Override public void onClickImpl(View v, @NonNull ActionCallback callback) { actionRefreshButton(callback); }
        });
        
        filtersButton = view.findViewById(R.id.header_filters_button);
        if (filtersButton != null) filtersButton.setOnClickListener(new ClickListener(AnalyticsAction.HEADER_FILTER) {
            @Override public void onClickImpl(View v, @NonNull ActionCallback callback) { actionFiltersButton(callback); }
        });
    }

    /**
     * Called on this page to have his components initialized.
     *
     * @param view the root view for the page that is returned after inflating the page layout
     */
    protected abstract void initComponents(View view);

    /**
     * If this method returns true this page will intercept the back button action and
     * will not let the main activity handle it.
     */
    public boolean interceptBackButtonAction() {
        // Only a set search header can intercept; without one this returns false.
        return titleSearchInfo != null && titleSearchInfo.interceptBackButton();
    }

    /**
     * Override to return false if you don't want this page to change based on the closing of its sub pages.
     */
    public boolean isApplyClosingToSubPages() {
    	return true;
    }

    /**
     * Indicates which type of activity screen the page belongs to.
     */
    public boolean isFullScreen() {
        // A page whose layout has a close button counts as full screen even after
        // setFullScreen(false).
        return fullscreen || closeButton != null;
    }

    /**
     * Usually true for page showing content like a video or a picture, which will be harder to see if the phone is in portrait mode.
     */
    protected boolean isImmersiveLandscapeFullScreen() {
        // Read by viewDisplayed to choose the immersive landscape setup over the normal system
        // bars.
        return false;
    }

    public boolean isKilled() {
        return killed;
    }

    /**
     * Selects the light status bar flag in viewDisplayed; default true.
     */
    protected boolean isSystemBarColorLight() {
        return true;
    }

    /**
     * Indicates if the page is to be considered transparent, ie. pages below it should be visible too.
     */
    public boolean isTransparent() {
        return false;
    }

    public synchronized void kill() {
        // Set first, under the same lock as the add methods, so later registrations are refused;
        // then every listener is removed from the service it was added to and every stored
        // resource is killed.
        killed = true;

        for (Listener l : activityListenerList) {
            controller.getActivity().removeListener(l);
        }
        for (app.listener2.Listener l : sessionManagerListenerList) {
            controller.getUserService().removeListener(l);
        }
        for (SocialEventListener l : modelListenerList) {
            controller.getSessionData().removeListener(l);
        }
        for (StateListener l : scheduleListenerList) {
            controller.getProfileService().removeScheduleListener(l);
        }
        for (Callbacks l : settingsListenerList) {
            controller.getAccountService().removeListener(l);
        }
        for (LocationCallback l : locationListenerList) {
            controller.getActivity().getService().getLocationManager().removeLocationCallback(l);
        }

        for (Killable r : killableResourceList) {
            r.kill();
        }
    }

    /**
     * Pushes the given page onto this page's container; may be called from any thread.
     */
    public final void openPage(final BasePage page) {
        controller.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                parent.pushPage(page);
            }
            
        });
    }

    /**
     * Coalesces refreshes: a call while one is running only marks a rerun. Example: B and C arrive
     * while A runs; both set the queued flag, so after A exactly one more refresh runs instead of
     * two.
     */
    public void refreshUI() {
        synchronized (refreshUIMutex) {
            if (refreshUIInProgress) {
                refreshUIQueued = true;
                return;
            }
            
            refreshUIInProgress = true;
        }
        
        // The lock is released before refreshUIImpl so the completion callback can take it without
        // blocking.
        refreshUIImpl(new Runnable() {
            
            @Override
            public void run() {
                boolean runAgain = false;
                
                // Flags are cleared under the lock but the rerun starts outside it; the same
                // Runnable serves as the rerun's completion, so calls queued meanwhile chain the
                // same way.
                synchronized (refreshUIMutex) {
                    refreshUIInProgress = false;
                    
                    if (refreshUIQueued) {
                        refreshUIQueued = false;
                        runAgain = true;
                    }
                }
                
                if (runAgain) {
                    refreshUIImpl(this);
                }
            }
        });
    }
    
    /**
     * Default runs refreshUIRun on the UI thread and then onComplete. An override must call
     * onComplete exactly once, otherwise refreshUIInProgress stays true and every later refreshUI
     * only sets the queued flag.
     */
    protected void refreshUIImpl(@NonNull final Runnable onComplete) {
        controller.getActivity().runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                refreshUIRun();
                onComplete.run();
            }
        });
    }

    /**
     * When this is called, this is already confirmed to be running on the UI thread.
     */
    protected void refreshUIRun() {

    }

    /**
     * The boolean visibility setters map true to VISIBLE and false to GONE, post the change to the
     * UI thread and ignore buttons absent from the layout.
     */
    protected void setAddButtonVisible(boolean visible) {
        setViewVisible(controller, addButton, visible);
    }

    /**
     * Takes a raw View visibility constant, so INVISIBLE is possible here, unlike the boolean
     * setters.
     */
    protected void setBackButtonVisibility(int visibility) {
        setViewVisible(controller, backButton, visibility);
    }

    protected void setEditButtonVisible(boolean visible) {
        setViewVisible(controller, editButton, visible);
    }

    /**
     * The flag is stored even when the view is not attached, and then no layout change happens
     * now. When attached, the bottom margin becomes 0 for full screen or the tabs container height
     * otherwise; the cast expects FrameLayout.LayoutParams from the parent.
     */
    public void setFullScreen(boolean fullscreen) {
    	if (this.fullscreen == fullscreen) { return; }
        this.fullscreen = fullscreen;

        if (view == null || view.getParent() == null) {
            return;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) { return; }

        layoutParams.bottomMargin = fullscreen ? 0 : (int) controller.getActivity().getResources().getDimensionPixelSize(R.dimen.main_view_tabs_container_height);

        view.setLayoutParams(layoutParams);
    }
    
    /**
     * Unlike most setters here it changes the view directly, so it must be called on the UI
     * thread; a missing badge makes it a no-op.
     */
    public void setHeaderAvatarButtonBadgeVisible(boolean visible) {
        if (headerAvatarButtonBadge == null) { return; }
        
        headerAvatarButtonBadge.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Changes the image view directly, so call it on the UI thread; null is passed through to
     * setBitmapUrl.
     */
    public void setHeaderAvatarButtonImage(@Nullable String pictureUrl) {
        if (headerAvatarButtonImage == null) { return; }

        headerAvatarButtonImage.setBitmapUrl(pictureUrl);
    }

    protected void setInfoButtonVisible(boolean visible) {
        setViewVisible(controller, infoButton, visible);
    }

    protected void setMoreButtonVisible(boolean visible) {
        setViewVisible(controller, moreButton, visible);
    }

    public void setQRButtonVisible(boolean visible) {
        setViewVisible(controller, qrButton, visible);
    }

    /**
     * Posted to the UI thread; while animating the refresh button is also disabled, so it cannot
     * be tapped again mid-refresh.
     */
    protected void setRefreshButtonAnimating(final boolean animating) {
        controller.getActivity().runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                setRefreshButtonAnimatingRun(animating);
            }
        });
    }

    /** Must run on UI thread. */
    @UiThread
    private void setRefreshButtonAnimatingRun(boolean animating) {
        if (refreshButton == null) { return; }
        
        refreshButton.setEnabled(! animating);
        refreshButton.setRotateAnimationOn(animating);
    }
    
    protected void setRefreshButtonVisible(boolean visible) {
        setViewVisible(controller, refreshButton, visible);
    }
    
    /**
     * No-op for a missing view, otherwise the change is posted to the UI thread.
     */
    private static void setViewEnabled(@NonNull MainController controller, @Nullable final View view, final boolean enabled) {
        if (view == null) { return; }

        controller.getActivity().runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                view.setEnabled(enabled);
            }
        });
    }

    protected void setSearchButtonVisible(boolean visible) {
        setViewVisible(controller, searchButton, visible);
    }

    public void setSecurityButtonVisible(boolean visible) {
        setViewVisible(controller, securityButton, visible);
    }

    protected void setSettingsButtonVisible(boolean visible) {
        setViewVisible(controller, settingsButton, visible);
    }

    /**
     * The null check runs on the calling thread, before posting; color is a packed ARGB int.
     */
    protected final void setTitleComponentBackgroundColor(final int color) {
        if (titleViewContainer == null) { return; }

        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleViewContainer.setBackgroundColor(color);
            }
        });
    }

    /**
     * The string is resolved on the UI thread and handed to the String overload, which goes
     * through runOnUiThread again and therefore runs immediately.
     */
    protected final void setTitleComponentText(final int stringResourceId) {
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTitleComponentText( controller.getActivity().getResources().getText(stringResourceId).toString());
            }
        });
    }

    /**
     * No-op when the layout has no title view; titleString is left untouched, so getTitleString
     * still returns the earlier value.
     */
    public final void setTitleComponentText(final String text) {
        if (titleView == null) { return; }

        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleView.setText(text);
            }
        });
    }

    /**
     * Replaces any previous search header; null turns back-key interception off.
     */
    public void setTitleSearchInfo(SearchHeaderController searchInfo) {
        titleSearchInfo = searchInfo;
    }
    
    /**
     * Only stored; it reaches the screen when getView builds the header, so after inflation use
     * setTitleComponentText to change the displayed title.
     */
    public void setTitleString(String titleString) {
        this.titleString = titleString;
    }

    /** MUST RUN ON UI THREAD. */
    @UiThread
    protected void setTitleViewPaddingRightDipRun(int dip) {
        // Converts dp to pixels for the right padding only and keeps the other three paddings.
        if (titleView == null) { return; }

        titleView.setPadding(titleView.getPaddingLeft(),
                             titleView.getPaddingTop(),
                             (int) UiHelper.dpToPx(controller.getActivity(), dip),
                             titleView.getPaddingBottom());
    }

    public void setUnreadDotLeftVisible(boolean visible) {
        setViewVisible(controller, unreadDotLeftView, visible);
    }

    protected void setValidateButtonEnabled(boolean enabled) {
        setViewEnabled(controller, validateButton, enabled);
    }

    protected void setValidateButtonVisible(boolean visible) {
        setViewVisible(controller, validateButton, visible);
    }

    /**
     * false means GONE, so the view also gives up its layout space.
     */
    private static void setViewVisible(@NonNull MainController controller, @Nullable final View view, final boolean visible) {
        setViewVisible(controller, view, visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The final parameters are captured by the posted Runnable.
     */
    private static void setViewVisible(@NonNull MainController controller, @Nullable final View view, final int visibility) {
        if (view == null) { return; }

        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(visibility);
            }
        });
    }

    /**
     * hidden true maps to mode NO and false to NO_HIDE_DESCENDANTS, applied to the page root;
     * getView inflates the page if it was not inflated yet.
     */
    public static void setVisibleToAccessibility(@Nullable BasePage pageToHide, boolean hidden) {
        if (pageToHide == null){
            return;
        }
        AccessibilityUtils.AccessibilityMode mode = hidden ? AccessibilityUtils.AccessibilityMode.NO : AccessibilityUtils.AccessibilityMode.NO_HIDE_DESCENDANTS;
        AccessibilityUtils.setImportantForAccessibility(pageToHide.getView(), mode);
    }

    public void setWaitViewVisible(boolean visible) {
        setViewVisible(controller, waitView, visible);
    }

    /**
     * This method immediately applies the current accessibility traversal order.
     */
    public void viewAdded() {
        applyAccTravOrder();
    }

    public void viewAnimationRemovalOver() { }

    public void viewDisplayed(boolean ignoreViewAnalytics) {
        // Order of work: cancel viewed notifications, style the system bars, focus accessibility,
        // then post analytics.
        hideViewedNotification();
        // System bar styling happens only on API 23+. setSystemUiVisibility replaces every flag,
        // so the normal branch also clears flags an immersive page set, and orientation returns to
        // unspecified.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Activity activity = controller.getActivity();
            Window window = activity.getWindow();

            if (isImmersiveLandscapeFullScreen()) {
                switchSystemUiToImmersiveLandscapeFullScreen(activity);
            }
            else {
                controller.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                window.setStatusBarColor(getSystemBarColor());
                window.getDecorView().setSystemUiVisibility(isSystemBarColorLight() ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
            }
        }

        focusAccessibilityOnFirstView();
        
        // The page-viewed event is posted to the view's queue, so view must be inflated; the
        // screen is passed as both source and context, with the page's optional extra ID.
        if (!ignoreViewAnalytics) {
            view.post(new Runnable() {
                @Override public void run() {
                    controller.getNetworkService().recordEvent(new ActivityTransitionEvent(getAnalyticsCurrentContext(), AnalyticsAction.LOG_EVENT_PAGE_VIEWED, getAnalyticsCurrentContext(), getLogEventPageViewedExtraId()));
                }
            });
        }
    }

    /**
     * For when the view is removed (not BEING removed).
     */
    public void viewRemoved() {
        // Hides the soft keyboard using the page root.
        UiHelper.hideKeyboard(controller.getActivity(), view);
    }

    /**
     * Sets the focus of accessibility on the first view specified in {@link #getAccFirstViewId()}
     */
    public void focusAccessibilityOnFirstView() {
        // The ID from getAccFirstViewId is looked up across all registered roots, so the result is
        // null when no root contains it.
        AccessibilityUtils.setAccessibilityFocus(findViewById(getAccFirstViewId()), true);
    }

    /** The first view that should be focused by accessibility. Default is the header title - override as required. */
    @IdRes
    protected int getAccFirstViewId() {
        return R.id.header_title_textview;
    }

    /**
     * Skips null views, views without an ID and views that are not VISIBLE, since the traversal
     * order is built from view IDs.
     */
    protected static void addViewToInitAccTravOrder(@NonNull List<Integer> viewIds, @Nullable View possibleView) {
        if (possibleView == null) { return; }
        int viewId = possibleView.getId();
        if (viewId == View.NO_ID) { return; }
        if (possibleView.getVisibility() != View.VISIBLE) { return; }

        viewIds.add(viewId);
    }

    /**
     * Fills the list with IDs of views that should be traversed by accessibility, in the specified order.
     * Note: only VISIBLE views are added.
     */
    protected void getAccTravOrderViewIds(@NonNull List<Integer> viewIds) {
        // Fixed header order: close, back, QR and security buttons, then the title, then the
        // remaining buttons and the avatar. The body view ID is appended last, without the
        // visibility check.
        if (!AccessibilityUtils.isAccessibilityEnabled()) { return; }
         addViewToInitAccTravOrder(viewIds, closeButton);
         addViewToInitAccTravOrder(viewIds, backButton);
         addViewToInitAccTravOrder(viewIds, qrButton);
         addViewToInitAccTravOrder(viewIds, securityButton);
         addViewToInitAccTravOrder(viewIds, titleView);
         addViewToInitAccTravOrder(viewIds, searchButton);
         addViewToInitAccTravOrder(viewIds, validateButton);
         addViewToInitAccTravOrder(viewIds, editButton);
         addViewToInitAccTravOrder(viewIds, settingsButton);
         addViewToInitAccTravOrder(viewIds, moreButton);
         addViewToInitAccTravOrder(viewIds, addButton);
         addViewToInitAccTravOrder(viewIds, infoButton);
         addViewToInitAccTravOrder(viewIds, helpButton);
         addViewToInitAccTravOrder(viewIds, refreshButton);
         addViewToInitAccTravOrder(viewIds, filtersButton);
         addViewToInitAccTravOrder(viewIds, headerAvatarButton);
         addViewToInitAccTravOrder(viewIds, headerAvatarButtonImage);

        // Example: only the back button and title visible and a body ID B gives [back, title, B].
        Integer firstBodyViewId = getAccTravFirstBodyViewId();
        if (firstBodyViewId != null) {
            viewIds.add(firstBodyViewId);
        }
    }

    /**
     * Return the ID of a view that is useful to access first for the accessibility, specifically for the page content/body - this is used for {@link #getAccTravOrderViewIds}.
     * You can return null if this page was not meant to have its content focused.
     */
    public @IdRes @Nullable Integer getAccTravFirstBodyViewId() {
        return null;
    }

    /**
     * MUST BE CALL ON UI THREAD.
     */
    public static void switchSystemUiToImmersiveLandscapeFullScreen(@NonNull Activity activity) {
        // No-op before API 23; otherwise hides status and navigation bars with sticky immersive
        // flags and locks orientation to landscape following the sensor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE |
                                           View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                           View.SYSTEM_UI_FLAG_FULLSCREEN |
                                           View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                           View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                           View.SYSTEM_UI_FLAG_IMMERSIVE |
                                           View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }
}
