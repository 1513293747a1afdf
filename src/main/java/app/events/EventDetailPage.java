/*
 * Shows one campus event, loaded by id, together with the user's own calendar entry for it, if
 * any. initComponents creates every UI block once, then triggers refreshUI. refreshUIImpl fetches
 * the event, and fetchUserEvent looks up the UserEvent whose extra id is the event id. rebindEvent
 * then posts both to the UI thread, where bindEvent fills every block. The event and userEvent
 * fields are shared state that the reminder picker, the add button, the remove action and the
 * attendance callback read or replace before rebinding.
 */
package app.events;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.storehome.StoreHomePage;
import app.tuple.NonNullPair;
import app.ui.dialog.DrawableUtils;
import app.ui.dialog.UiHelper;
import app.util.ResultCallback;

import builders.EventIdBuilder;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.RERippleTouchFeedbackView;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.studentlifemobileapi.resource.AbstractResourceWithLocation;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBAttendance;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceFeedback;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceTimeSpent;
import com.jalladex.view.uicomponents.uiblock.UIBButton;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBImageBanner;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBLinkPreviewsGroup;
import com.jalladex.view.uicomponents.uiblock.UIBLocation;
import com.jalladex.view.uicomponents.uiblock.UIBReminder;
import com.jalladex.view.uicomponents.uiblock.UIBTimeTwoLines;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import identity.ItemRef;

import java.util.Collections;
import java.util.List;

public class EventDetailPage extends ClosableSubPage {
    /**
     * Id of the campus event shown; also used as the page-view extra id and as the reminder
     * notification id.
     */
    private final long eventId;
    /**
     * Set once the event fetch succeeds and replaced when the attendance controller reports an
     * updated event; null until the first fetch.
     */
    @Nullable
    private Event event = null;
    /**
     * The user's calendar entry for this event, or null when there is none; it decides the add
     * button, the more button and the reminder block.
     */
    @Nullable
    private UserEvent userEvent = null;

    private UIBLocation locationBlock;
    private UIBAttendanceTimeSpent timeSpentBlock;
    private UIBAttendanceFeedback feedbackBlock;
    private UIBReminder reminderBlock;
    private UIBImageBanner imageBanner;
    private UIBLinkPreviewsGroup virtualLocationLinks;
    private UIBImageRowItem hostRowItem;
    private UIBTimeTwoLines timeBlock;
    private UIBLinkPreviewsGroup linkPreviewsGroup;
    private UIBDescription descriptionBlock;
    private UIBButton addToTimetableButton;

    public EventDetailPage(MainView mainView, long eventId) {
        super(mainView);
        this.eventId = eventId;
    }

    @Nullable
    @Override
    protected Long getLogEventPageViewedExtraId() {
        return eventId;
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_campus_event_display;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.event_details;
    }

    @Override
    public void initComponents(View view) {
        // The wait view stays up until bindEvent hides it, and the more button stays hidden until
        // bindAddButton knows whether a user event exists.
        setWaitViewVisible(true);
        setMoreButtonVisible(false);

        // Shared add params that put a separator after a block; blocks added without them get
        // none.
        UIBlocksContainer.UIBAddParams uibAddParams = new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true);
        UIBlocksContainer fpContainer = view.findViewById(R.id.subpage_campus_event_display_uiblock);
        imageBanner = fpContainer.addUIBlockItem(controller.getMainActivity(), UIBImageBanner.class);
        timeSpentBlock = fpContainer.addUIBlockItem(controller.getMainActivity(), UIBAttendanceTimeSpent.class, uibAddParams);
        feedbackBlock = fpContainer.addUIBlockItem(controller.getMainActivity(), UIBAttendanceFeedback.class, uibAddParams);
        hostRowItem = fpContainer.addUIBlockItem(controller.getMainActivity(), UIBImageRowItem.class, uibAddParams);
        virtualLocationLinks = fpContainer.addUIBlockItem(controller.getMainActivity(), UIBLinkPreviewsGroup.class);
        timeBlock = fpContainer.addUIBlockItem(controller.getMainActivity(), UIBTimeTwoLines.class, uibAddParams);
        locationBlock = fpContainer.addUIBlockItem(controller.getMainActivity(), UIBLocation.class);
        reminderBlock = fpContainer.addUIBlockItem(controller.getMainActivity(), UIBReminder.class);
        // Reads the userEvent field at change time. With no user event nothing is updated;
        // otherwise the selected value is saved in the background as that entry's reminder.
        reminderBlock.setOnReminderValueChangedRunnable(new Runnable() {
            @Override
            public void run() {
                UserEvent uEvent = userEvent;
                if (uEvent == null) return;

                int reminder = reminderBlock.getSelectedValue();

                controller.getProfileService().getCalendarUpdates().updateEventInBackground(
                        new EventIdBuilder(
                                        uEvent.id)
                                .setReminder(reminder));
            }
        });
        linkPreviewsGroup = fpContainer.addUIBlockItem(controller.getMainActivity(), UIBLinkPreviewsGroup.class, uibAddParams);
        descriptionBlock = fpContainer.addUIBlockItem(controller.getMainActivity(), UIBDescription.class, uibAddParams);
        // Docked at the bottom; its click listener is set later, in bindAddButton, once the event
        // is known.
        addToTimetableButton = fpContainer.addUIBlockItem(controller.getMainActivity(), UIBButton.class, new UIBlocksContainer.UIBAddParams().setBottomDocked(true));
        addToTimetableButton.setParams(new UIBButton.Params(controller.getMainActivity())
                .setText(R.string.add_to_calendar)
                .setREStyle(new RERippleTouchFeedbackView.Attrs(controller.getMainActivity(), null, 0))
                .setButtonMarginDIP(16));

        refreshUI();
    }

    @Override
    public synchronized void kill() {
        super.kill();
        UIBLocation.kill(locationBlock);
    }

    @Override
    protected void refreshUIImpl(@NonNull final Runnable callback) {
        setWaitViewVisible(true);
        setMoreButtonVisible(false);

        // A null event closes the page with the HTTP status code. Otherwise the refresh callback
        // runs, the event is stored and the user event is fetched, with the same callback passed
        // along to run again once that lookup returns.
        controller.getApiCaller().getEvent(this.eventId, new GetRequestCallBack<Event>() {
            @Override
            protected void requestResult(@Nullable Event event, int httpStatusCode, String httpErrorMessage) {
                if (event == null) {
                    closeSubPageWithHttpErrorCode(httpStatusCode);
                    return;
                }

                callback.run();
                EventDetailPage.this.event = event;

                fetchUserEvent(event, callback);
            }
        });
    }

    /**
     * Each non-null action runs after the lookup result is stored in userEvent, then the page
     * rebinds. A null result leaves userEvent null, which shows the add button and hides the
     * reminder.
     */
    private void fetchUserEvent(@NonNull final Event event, @NonNull Runnable... actions) {
        setWaitViewVisible(true);
        setMoreButtonVisible(false);
        controller.getProfileService().getAlarmScheduler().fetchEventByExtraId(event.id, new ResultCallback<UserEvent>() {
            @Override
            public void result(@Nullable UserEvent object) {
                userEvent = object;
                for (Runnable action : actions) {
                    if (action == null) continue;
                    action.run();
                }
                rebindEvent();
            }
        });
    }

    private void setInTimetable(@NonNull final Event event, boolean inTimetable) {
        // When handleVisitorAction returns true, nothing is saved.
        if (controller.handleVisitorAction()) return;
        
        // Both buttons stay hidden until fetchUserEvent rebinds and bindAddButton sets them again
        // from the refetched user event, since the save result itself is ignored.
        setMoreButtonVisible(false);
        addToTimetableButton.setVisible(false);
        controller.getProfileService().getCalendarUpdates().saveEventInBackground(event, inTimetable, new ResultCallback<UserEvent>() {
            @Override
            public void result(@Nullable UserEvent object) {
                // ignoring the object and fetching it again
                fetchUserEvent(event);
            }
        });
    }

    @NonNull
    private ItemRef createLinkAnalyticsParams(@NonNull Event event) {
        return new ItemRef(event.id);
    }

    @UiThread
    private void bindAddButton(@NonNull final Event event, @Nullable UserEvent userEvent) {
        // Exactly one of the two actions is offered: the more button, which leads to removal, when
        // a user event exists, and the add button when it does not.
        setMoreButtonVisible(userEvent != null);
        addToTimetableButton.setVisible(userEvent == null);
        addToTimetableButton.setOnClickListener(new ClickListener(AnalyticsAction.ADD_TO_TIMETABLE_BUTTON) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                setInTimetable(event, true);
                actionCallback.execute();
            }
        });
    }

    @UiThread
    private void bindTimes(@NonNull Event event) {
        // start and end are read here as epoch seconds through fromEpochSeconds, while the list
        // rows multiply getStart() by 1000 for milliseconds.
        timeBlock.setParams(new UIBTimeTwoLines.Params(controller.getMainActivity())
                .setStartTime(RETimeFormatter.EpochConverter.fromEpochSeconds(event.start))
                .setEndTime(RETimeFormatter.EpochConverter.fromEpochSeconds(event.end))
                .setAllDay(event.is_all_day));
    }

    @UiThread
    private void bindDescription(@NonNull Event event) {
        descriptionBlock.setText(event.description);
        descriptionBlock.setLinkClickAnalyticsActionParams(createLinkAnalyticsParams(event));
    }

    @UiThread
    private void bindHostRow(@NonNull final Event event) {
        hostRowItem.setParams(new UIBImageRowItem.Params(controller.getMainActivity())
                .applyFaintTitleStyle()
                .setImage(new DrawableUtils.IconSpec(event.getHostThumbImageUrl()))
                .setTitle(R.string.hosted_by)
                .setDescription(event.store_name)
                .setOnClickListener(new ClickListener(AnalyticsAction.STORE_ORG_LOGO_BUTTON) {
                    @Override
                    public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                        // If the page beneath is already this store's page, it closes back to it
                        // instead of stacking a duplicate store page.
                        BasePage pageBelow = mainView.getPagesContainer().getSecondTopPage();
                        if (pageBelow instanceof StoreHomePage && ((StoreHomePage) pageBelow).getStoreId() == event.store_id) {
                            closeSubPage();
                            actionCallback.execute();
                            return;
                        }

                        // Otherwise a new store page is opened on top and the store id is passed
                        // as extra.
                        final long storeId = event.store_id;
                        mainView.openPage(new StoreHomePage(mainView, storeId));
                        actionCallback.executeWithExtra(storeId);
                    }
                }));
    }

    @UiThread
    private void bindLinks(@NonNull Event event) {
        linkPreviewsGroup.setParams(new UIBLinkPreviewsGroup.Params(controller.getMainActivity())
                .setLinksMetadataList(event.metadata)
                .setLinkClickAnalyticsActionParams(createLinkAnalyticsParams(event)));
    }

    @UiThread
    private void bindLocation(@NonNull Event event) {
        // getLocationString builds the text from the event; the coordinates go alongside it to the
        // location block.
        String locationStr = AbstractResourceWithLocation.getLocationString(event);
        locationBlock.setLocationInfo(controller, locationStr, event.latitude, event.longitude);
    }

    @UiThread
    private void bindReminder(@Nullable UserEvent userEvent) {
        // The reminder is offered only for a user event that has not started: start seconds times
        // 1000 must be at least the current time in ms.
        if (userEvent != null && userEvent.start * 1000L >= System.currentTimeMillis()) {
            reminderBlock.setVisible(true);
            // alert_time is scaled from seconds to ms except for -1, which passes through
            // unscaled, so 900 becomes 900000 while -1 stays -1 before the matching index is
            // selected.
            long reminder = userEvent.alert_time != -1L ? userEvent.alert_time * 1000L : -1L;
            reminderBlock.reminderInfo.selectIndexForValue((int) reminder);
        } else {
            reminderBlock.setVisible(false);
        }
    }

    @UiThread
    private void bindVirtualLocation(@NonNull Event event) {
        // Virtual location links are hidden once the event has ended: an end of 100 seconds hides
        // them from 100000 ms on, the boundary included.
        if (event.end * 1000L <= System.currentTimeMillis()) {
            virtualLocationLinks.setVisible(false);
            return;
        }

        virtualLocationLinks.setVisible(true);
        // A missing virtual location gives a null links list rather than a list holding null.
        virtualLocationLinks.setParams(new UIBLinkPreviewsGroup.Params(controller.getMainActivity())
                .setLinksMetadataList(event.virtual_location_metadata == null ? null : Collections.singletonList(event.virtual_location_metadata))
                .setLinkClickAnalyticsActionParams(new ItemRef(event.id)));
    }

    private void rebindEvent() {
        // Nothing is bound before the first event fetch succeeds.
        if (event == null) return;

        // The bind methods are marked @UiThread, so binding is posted to the UI thread. The fields
        // are read when the runnable runs, so the latest event and user event get bound.
        controller.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bindEvent(event, userEvent);
            }
        });
    }

    @UiThread
    private void bindEvent(@NonNull Event event, @Nullable UserEvent userEvent) {
        String coverImage = event.getImageUrl();
        imageBanner.setParams(new UIBImageBanner.Params(controller.getMainActivity())
                        .setTitleText(event.title)
                        .setImageUrl(coverImage)
        );

        bindHostRow(event);

        bindVirtualLocation(event);

        bindTimes(event);

        bindLocation(event);

        bindReminder(userEvent);

        bindLinks(event);

        bindDescription(event);

        bindAddButton(event, userEvent);

        // A new attendance controller is built on every bind. When it reports an updated event,
        // that event replaces the field and the page rebinds; a null report changes nothing.
        AbstractUIBAttendance.EventAttendanceController eventAttendanceController = new AbstractUIBAttendance.EventAttendanceController(
                controller, event, new ResultCallback<Event>() {
            @Override
            public void result(@Nullable Event object) {
                if (object == null) return;
                EventDetailPage.this.event = object;
                rebindEvent();
            }
        });
        timeSpentBlock.locallySetAttendanceDataRun(eventAttendanceController);
        feedbackBlock.locallySetAttendanceDataRun(eventAttendanceController);
        // Ends the loading state shown by initComponents, refreshUIImpl and fetchUserEvent.
        setWaitViewVisible(false);
    }

    @Override
    protected void actionContextButton(@NonNull ActionCallback actionCallback) {
        // The event is captured now, so the confirm action removes the event shown at tap time
        // even if the field is replaced meanwhile. The action callback runs right after the dialog
        // is shown, not on confirmation.
        final Event event = this.event;
        if (event == null) return;
        UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getMainActivity())
                .setMessageRes(R.string.remove_from_schedule_question)
                .setOkTextRes(R.string.yes)
                .setNeutralTextRes(R.string.no)
                .setOkAction(new Runnable() {
                    @Override
                    public void run() {
                        setInTimetable(event, false);
                    }
                }));
        actionCallback.execute();
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.CAMPUS_EVENT_DETAILS;
    }

    @Override
    protected void getViewedNotification(List<NonNullPair<NotificationHelper.NotificationType, Long>> notifs) {
        // Adds the campus-event reminder notification for eventId to the list this page reports.
        notifs.add(new NonNullPair<>(NotificationHelper.NotificationType.APP_REMINDER_CAMPUS_EVENT, eventId));
    }
}
