/*
 * Builds the schedule page and keeps its three views in step: a strip of week rows, a day-by-day
 * agenda list, and a timetable week grid, all read from one ScheduleIndex taken from the profile
 * service's alarm scheduler. A date chosen by a tap, the today button or by scrolling any view
 * goes through selectDate, which updates the month label and scrolls the other views to match,
 * skipping the view that started it. The shared fields weeksListMode, scrollingView and
 * displayMonthOverlay record how the week strip is shown and which view the user is dragging.
 * initViews has to run before updateViews, selectDate, reloadSchedule, getCurrentViewType or
 * hasPendingSelection, because it creates the drawer, FAB menu, adapters and views they use. When
 * the schedule listener reports a reset, the index is fetched again and the views are redrawn, and
 * the agenda is kept on the row that was at its top.
 */
package schedule;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.BiDirectionScrollView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.SimpleUIBlockRecyclerAdapter;
import com.jalladex.view.uicomponents.timetable.weekview.WeekView;
import com.jalladex.view.uicomponents.timetable.weekview.WeekViewDataSource;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBTimeSlotRow;
import com.jalladex.view.uicomponents.uiblock.UIBWeekRow;

import ui.agenda.AgendaItem;
import ui.agenda.BlankAgendaItem;
import ui.agenda.CalendarItem;
import ui.agenda.UserEventItem;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.branding.BrandingColorStore;
import app.schedule4.CalendarDate;
import app.schedule4.DateWrapper;
import app.deeplink.MainController;
import app.converter.IdentityConverter;
import app.quanovik.DueDatesPage;
import app.listener.NoOpStateListener;
import app.listener.StateListener;
import provider.DataProvider;
import app.recycler.ItemAction;
import app.schedule3.ScheduleIndex;
import app.time.TimeLabels;
import app.tracking.EventTracker;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;
import app.weekview.WeekViewListener;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/* A convenient way to load and refresh the Schedule page UI components */
@SuppressWarnings("UnnecessaryInnerClass")
final class SchedulePageController {

    private final MainController mainController;
    private final MainView       mainView;
    final         BasePage       page;

    /**
     * Replaced on every reload. Both adapters and the week grid read it only when they bind, so
     * they must be notified after it changes.
     */
    @NonNull
    private ScheduleIndex scheduleIndex;

    SchedulePageController(MainController mainController, MainView ui, BasePage page) {
        this.mainController = mainController;
        mainView = ui;
        this.page = page;

        scheduleIndex  = mainController.getProfileService().getAlarmScheduler().getPreferences();
    }

    private ScheduleDrawer drawer;

    /**
     * Placeholder until the posted selectDate at the end of initViews replaces it with today.
     */
    private CalendarDate selectedDate   = new CalendarDate(0, 0, 0);
    private TextView     monthTextView;
    private View         monthsHeader;

    private             RERecyclerView             weeksRecyclerView;
    private             RERecyclerView             daysRecyclerView;
    private             SimpleUIBlockRecyclerAdapter daysAdapter;
    private             SimpleUIBlockRecyclerAdapter weeksAdapter;

    /**
     * Week-grid position saved after each programmatic scroll and each idle state. The idle
     * handler reports only the change since this baseline, so jumps made by selectDate are not
     * counted as user scrolls.
     */
    private int lastDayIndex;
    private int lastMinuteIndex;

    private WeekView weekView;

    private ScheduleFabMenu addEventHelper;

    private int  weeksListMode  = 0;     // 0: hidden, 1: collapsed, 2: expanded
    /**
     * Set to the view the user starts dragging. Each onScrolled handler changes the week-strip
     * mode only when its own view is stored here, so programmatic scrolls leave the mode alone.
     */
    private View scrollingView = null; // Used to determine which view controls the page

    /**
     * Passed to every week row when it binds. It is true while the week strip is moving and is
     * cleared when the strip goes idle or another view is touched.
     */
    private boolean displayMonthOverlay = false;

    /**
     * Keeps the agenda anchored across a data reset by remembering which item was at the top
     * before the index is replaced.
     */
    @UiThread
    private void reloadSchedule() {
        RERecyclerView agendaUI = daysRecyclerView;

        Integer prevListOffset = agendaUI.getFirstVisibleIndex();
        Integer prevOffset = agendaUI.getFirstVisibleItemOffset();

        AgendaItem topItem;

        // A null or out-of-range first index leaves no anchor, so the views are refreshed but not
        // scrolled.
        if (prevListOffset == null || prevListOffset < 0 || prevListOffset >= daysAdapter.getDataCount()) {
            topItem = null;
        } else {
            AbstractUIBParams itemParams = (AbstractUIBParams) daysAdapter.getItem(prevListOffset);
            topItem = (AgendaItem) AbstractUIBParams.getAssociatedObject(itemParams);

        }

        // The data is fetched again only after the old top item has been read from the adapter,
        // because the adapter reads positions from the current index.
        scheduleIndex = mainController.getProfileService().getAlarmScheduler().getPreferences();

        weekView.refreshLayout();
        daysAdapter.notifyDataSetChanged();
        weeksAdapter.notifyDataSetChanged();

        if (topItem == null) {
            return;
        }

        // Starts at the position of the item's day header. When the item matches the i-th entry of
        // that day, 1 + i is added to skip past the header: a header at 40 and a match at i = 2
        // give 43. With no match, the list goes to the header itself with offset 0.
        int index = scheduleIndex.getDayPosition(topItem.timeRange);
        List<CalendarItem> items = scheduleIndex.getCalendarEntriesForDay(topItem.timeRange);
        int scrollOffset = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSameItem(topItem)) {
                index += 1 + i;
                // The pixel offset inside the row is restored only when the same entry was found.
                if (prevOffset != null) {
                    scrollOffset = prevOffset;
                }
                break;
            }
        }

        agendaUI.scrollToPositionWithOffset2(index, scrollOffset);

    }

    /**
     * source is the view that caused the selection, or null for taps and buttons; that view is not
     * scrolled back, which stops a loop between the scroll listeners and this method.
     */
    private void selectDate(CalendarDate date, Object source) {
        selectedDate = date;
        updateMonthText();

        weeksAdapter.notifyDataSetChanged();

        // Week strip rows hold seven days each, so day index 23 maps to week row 3.
        int value = scheduleIndex.getDayIndex(date) / 7;

        Integer first = weeksRecyclerView.getFirstVisibleIndex();
        Integer last = weeksRecyclerView.getLastVisibleIndex();

        // The indices are null before the strip has laid out, and then strip scrolling is skipped.
        if (first != null && last != null) {
            if (first >= value) {
                weeksRecyclerView.scrollToPosition(value);
            } else if (last < value) {
                // Target below the visible range. With first = 10, last = 13 and value = 16, this
                // scrolls to 16 - max(2, 1) = 14.
                weeksRecyclerView.scrollToPosition(value - Math.max(last - first - 1, 1));
            } else if (last == value && (last - first) % 2 == 0) {
                // Target on the last visible row with an even span. With first = 10 and last =
                // value = 12, this scrolls to 12 + 1 - 2 = 11.
                weeksRecyclerView.scrollToPosition(value + 1 - (last - first));
            }
        }

        int index = scheduleIndex.getDayIndex(date);
        if (source != weekView) {
            weekView.scrollToDay(index);

            // Resets the analytics baseline so that this jump is not reported as a user scroll.
            lastDayIndex = weekView.getCurrentDayIndex();
            lastMinuteIndex = weekView.getCurrentMinuteIndex();
        }

        // Agenda position of the selected day's header, which is a different index space from the
        // day index used by the week grid.
        index = scheduleIndex.getDayPosition(date);
        if (source != daysRecyclerView) {
            // Touches on the list are cancelled and it is scrolled only when the header is not
            // already the first visible row.
            if (!Integer.valueOf(index).equals(daysRecyclerView.getFirstVisibleIndex())) {
                UiHelper.cancelTouches(daysRecyclerView);
                daysRecyclerView.scrollToPosition(index);
            }
        }
    }

    private void setWeeksListMode(int mode) {
        // Returning early on the same mode avoids replacing the strip's layout params again during
        // scrolling.
        if (weeksListMode == mode) {
            return;
        }
        weeksListMode = mode;
        updateViews();
    }

    private void updateMonthText() {
        String monthAndYear = CommonUtils.formatMonthYear(selectedDate.getCalendar());
        monthTextView.setText(monthAndYear);
    }

    private StateListener createScheduleListener() {
        // Only onReset is overridden here; it leads to reloadSchedule.
        return new NoOpStateListener() {
            @Override
            public void onReset() {
                scheduleReload();
            }
        };
    }

    private void scheduleReload() {
        boolean isRefreshing = mainController.getProfileService().getConnectivityScheduler().hasPending();

        // No reload while the connectivity scheduler has work pending.
        if (isRefreshing) {
            return;
        }

        // Posted with runOnUiThread because reloadSchedule touches views and is marked @UiThread.
        mainController.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reloadSchedule();
            }
        });
    }

    void updateViews() {
        // Shows either the week grid or the agenda list, as the drawer chooses, and never both.
        if (drawer.isWeekView()) {
            daysRecyclerView.setVisibility(View.GONE);
            weekView.setVisibility(View.VISIBLE);
            weekView.postInvalidate();
        } else {
            weekView.setVisibility(View.GONE);
            daysRecyclerView.setVisibility(View.VISIBLE);
        }

        float myFloat;
        // Mode 0 gives the strip height 0 and hides the months header; mode 2 uses the expanded
        // dimension and mode 1 the smaller one.
        if (weeksListMode == 0) {
            monthsHeader.setVisibility(View.GONE);
            myFloat = 0.0f;
        } else if (weeksListMode == 2) {
            monthsHeader.setVisibility(View.VISIBLE);
            myFloat = mainController.getActivity().getResources().getDimension(R.dimen.schedule_weeks_list_expanded_size);
        } else {
            monthsHeader.setVisibility(View.VISIBLE);
            myFloat = mainController.getActivity().getResources().getDimension(R.dimen.schedule_weeks_list_not_expanded_size);
        }

        // Fresh params replace any earlier params on the strip, so only width and height are kept.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) myFloat);
        weeksRecyclerView.setLayoutParams(params);
    }

    public void refreshIfNeeded() {
        // A download is started only when course or event data already exists.
        if (mainController.getServiceHolder().hasCourseOrEventData()) {
            mainController.getProfileService().getConnectivityScheduler().download();
        }
    }

    @NonNull
    public Screen getCurrentViewType() {
        // An open add-event menu takes priority over the drawer's view choice.
        if(addEventHelper.isMenuOpen()){
            return Screen.ADD_USER_EVENT;
        }
        if (drawer.isWeekView()) {
            return Screen.TIMETABLE_WEEK_VIEW;
        } else {
            return Screen.TIMETABLE_LIST_VIEW;
        }
    }

    public void initViews() {

        drawer = new ScheduleDrawer(mainView, this);

        // The FAB menu reads the current selectedDate each time it asks, not a copy taken here.
        addEventHelper = new ScheduleFabMenu(mainController, mainView, page) {
            @Override
            protected CalendarDate getDate() {
                return selectedDate;
            }
        };

        // Switches the strip between hidden (0) and expanded (2) and never to collapsed.
        // scrollingView is cleared so the strip scroll caused by the re-selection cannot change
        // the mode.
        page.findViewById(R.id.schedule_page_month_textview_container).setOnClickListener(new ClickListener(AnalyticsAction.SHOW_HIDE_MONTH_BUTTON) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback callback) {
                UiHelper.cancelTouches(weeksRecyclerView);
                displayMonthOverlay = false;
                scrollingView = null;

                if (weeksListMode == 0) {
                    setWeeksListMode(2);
                    // Selecting the same date again scrolls the newly shown strip to it.
                    selectDate(selectedDate, null);
                } else {
                    setWeeksListMode(0);
                }

                callback.done();
            }
        });

        monthTextView = (TextView) page.findViewById(R.id.schedule_page_month_textview);

        monthsHeader = page.findViewById(R.id.schedule_page_months_header);

        // The selection is posted to the page view and callback.done runs only after today has
        // been selected.
        page.findViewById(R.id.schedule_page_today_button).setOnClickListener(new ClickListener(AnalyticsAction.JUMP_TO_TODAY_BUTTON) {
            @Override
            public void onClickImpl(View view, @NonNull final ActionCallback callback) {
                UiHelper.cancelTouches(weeksRecyclerView);
                displayMonthOverlay = false;
                page.getView().post(new Runnable() {
                    @Override
                    public void run() {
                        selectDate(mainController.getProfileService().getAlarmScheduler().getToday(), null);
                        callback.done();
                    }
                });
            }
        });

        ((TextView) page.findViewById(R.id.schedule_page_today_button_text)).setText(Integer.toString(mainController.getProfileService().getAlarmScheduler().getToday().day));

        page.findViewById(R.id.schedule_page_todos_button).setOnClickListener(new ClickListener(AnalyticsAction.TODOS_HEADER_BUTTON) {
            @Override
            public void onClickImpl(View view, @NonNull ActionCallback callback) {
                page.openPage(new DueDatesPage(mainView));
                callback.done();
            }
        });

        weeksRecyclerView = (RERecyclerView) page.findViewById(R.id.schedule_page_weeks_recycler_view);

        page.findViewById(R.id.schedule_page_top_container).bringToFront();
        page.findViewById(R.id.schedule_page_lists_separator).bringToFront();

        // Week rows are built on demand from the index. Each row takes the selected date and the
        // overlay flag at bind time, which is why changes to either are followed by
        // notifyDataSetChanged.
        weeksAdapter = new SimpleUIBlockRecyclerAdapter(mainController.getActivity(), new DataProvider<AbstractUIBParams>() {

            @Override
            public int getCount() {
                return scheduleIndex.getWeekCount();
            }

            @Override
            public AbstractUIBParams getItem(int index) {
                DateWrapper week = scheduleIndex.getWeek(index);
                return new UIBWeekRow.Params(mainController.getActivity())
                        .setWeek(week)
                        .setCurrentlySelectedDay(selectedDate)
                        .setDisplayMonthOverlay(displayMonthOverlay)
                        .setOnDayClickListener(new UIBWeekRow.OnDayClickListener() {
                            @Override
                            public void dayClicked(GregorianCalendar day) {
                                // A null source makes every view follow a day tapped in the strip.
                                selectDate(new CalendarDate(day), null);
                            }
                        });
            }
        }, UIBWeekRow.Params.class);
        weeksAdapter.setDivider(null);

        weeksAdapter.setStableIdProvider(new IdentityConverter());

        weeksRecyclerView.setAdapter(weeksAdapter);

        daysRecyclerView = (RERecyclerView) page.findViewById(R.id.schedule_page_days_recycler_view);
        daysRecyclerView.setVerticalScrollBarEnabled(false);

        // Mixes two row kinds: a BlankAgendaItem becomes a day header and any other entry becomes
        // a time slot row.
        daysAdapter = new SimpleUIBlockRecyclerAdapter(mainController.getActivity(), new DataProvider<AbstractUIBParams>() {

            @Override
            public int getCount() {
                return scheduleIndex.getEntryCount();
            }

            @Override
            public AbstractUIBParams getItem(int index) {
                AgendaItem element = scheduleIndex.getEntry(index);

                if (element instanceof BlankAgendaItem) {
                    BlankAgendaItem day = (BlankAgendaItem) element;

                    Integer color;
                    // Only today's header gets the branding color; a null color is passed for
                    // every other day.
                    if (mainController.getProfileService().getAlarmScheduler().getToday().equals(day.timeRange)) {
                        color = BrandingColorStore.getUiBrandingColor(mainController.getActivity());
                    } else {
                        color = null;
                    }

                    return new UIBListSectionTitle.Params(mainController.getActivity())
                            .setTitleText(RETimeFormatter.calendarDayHeaderToString(mainController.getActivity(), RETimeFormatter.EpochConverter.fromDate(day.timeRange.year, day.timeRange.month, day.timeRange.day)))
                            .setTitleTextColor(color)
                            .setAssociatedObject(day);

                }

                // An entry that is neither blank nor a CalendarItem still gets a time slot row,
                // with a null slot.
                CalendarItem timeSlot = null;
                if (element instanceof CalendarItem) {
                    timeSlot = (CalendarItem) element;
                }

                return new UIBTimeSlotRow.Params(mainController.getActivity())
                        .setTimeSlot(timeSlot)
                        .setAssociatedObject(timeSlot);
            }
        }, UIBListSectionTitle.Params.class, UIBTimeSlotRow.Params.class);

        // Only time slot rows are clickable, and callback.done is called only when the row has a
        // click action.
        daysAdapter.setClickAction(new ItemAction<AbstractUIBParams>() {
            @Override
            public boolean isClickable(@Nullable AbstractUIBParams params) {
                return (params instanceof UIBTimeSlotRow.Params);
            }

            @Override
            public void handleClick(@Nullable AbstractUIBParams params, @NonNull ActionCallback callback) {
                if (params instanceof UIBTimeSlotRow.Params) {
                    UIBTimeSlotRow.Params timeSlotParam = (UIBTimeSlotRow.Params) params;
                    CalendarItem timeSlot = timeSlotParam.getTimeSlot();
                    Runnable timeSlotClickAction = UIBTimeSlotRow.getOnTimeSlotClickAction(mainView, timeSlot);

                    if (timeSlotClickAction != null) {
                        timeSlotClickAction.run();
                        callback.done();
                    }
                }
            }
        });

        daysRecyclerView.setAdapter(daysAdapter);

        // Links data resets to scheduleReload.
        page.addScheduleListener(createScheduleListener());

        weeksRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

                // The overlay flag changes only on an idle or non-idle transition, so rows are
                // rebound once per change and not on every state event.
                if (displayMonthOverlay && newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    displayMonthOverlay = false;
                    weeksAdapter.notifyDataSetChanged();
                } else if (!displayMonthOverlay && newState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    displayMonthOverlay = true;
                    weeksAdapter.notifyDataSetChanged();
                }

                // A drag on the strip cancels touches on the agenda, stops the week grid and marks
                // the strip as the driver.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    UiHelper.cancelTouches(daysRecyclerView);
                    weekView.stopScroll();
                    scrollingView = weeksRecyclerView;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // A user drag on a visible strip expands it; a hidden strip (mode 0) stays hidden.
                if (scrollingView == weeksRecyclerView) {
                    if (weeksListMode != 0) {
                        setWeeksListMode(2);
                    }
                }

            }
        });

        daysRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Nullable
            private Integer lastFirstVisibleIndex = null;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    UiHelper.cancelTouches(weeksRecyclerView);
                    displayMonthOverlay = false;
                    scrollingView = daysRecyclerView;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (scrollingView == daysRecyclerView) {
                    // A user drag on the agenda collapses an expanded strip to mode 1.
                    if (weeksListMode == 2) {
                        setWeeksListMode(1);
                    }
                }

                Integer adapterPosition = daysRecyclerView.getFirstVisibleIndex();

                // This runs for programmatic scrolls too, so a jump from selectDate also updates
                // the date. Passing daysRecyclerView as source keeps the list from being scrolled
                // again.
                if (adapterPosition != null && !CommonUtils.objectsEqual(adapterPosition, lastFirstVisibleIndex)) {
                    lastFirstVisibleIndex = adapterPosition;

                    CalendarDate date = scheduleIndex.getEntry(adapterPosition).timeRange;

                    selectDate(date, daysRecyclerView);
                }
            }
        });

        weekView = (WeekView) page.findViewById(R.id.schedule_page_horizontal_weekview);

        weekView.setAdapter(new WeekViewDataSource() {

            private List<CalendarItem> getAgendaItems(@NonNull CalendarDate cd) {
                return scheduleIndex.getCalendarEntriesForDay(cd);
            }

            // Current time as a decimal hour, given to the grid as its scroll offset.
            @Override
            public double getScrollOffset() {
                return mainController.getProfileService().getAlarmScheduler().getDecimalHour();
            }

            @Override
            public CalendarDate getDayStyle(int index) {
                return scheduleIndex.getDay(index);
            }

            @Override
            public int getDayCount() {
                return scheduleIndex.getDayCount();
            }

            // All-day calendar entries plus every user event of the day, sent with 0 for both
            // start and end. User events are drawn in the branding color.
            @Override
            public List<WeekViewEvent> getSpecialEventsForDay(int index) {
                List<WeekViewEvent> events = new ArrayList<>();

                CalendarDate cd = getDayStyle(index);

                for (CalendarItem entry : getAgendaItems(cd)) {
                    if (!entry.isAllDay()) {
                        continue;
                    }

                    events.add(new WeekViewEvent(0, 0, entry.getTitle(), entry.getColor(mainController.getActivity()), entry));
                }

                for (UserEventItem entry : scheduleIndex.getEventEntriesForDay(cd)) {
                    events.add(new WeekViewEvent(0, 0, entry.event.title, BrandingColorStore.getUiBrandingColor(mainController.getActivity()), entry));
                }

                return events;
            }

            @Override
            public List<WeekViewEvent> getEventsForDay(int index) {
                CalendarDate cd = getDayStyle(index);
                List<CalendarItem> calendarEntries = getAgendaItems(cd);

                List<WeekViewEvent> events = new ArrayList<>();

                // The bounds of this day: its own midnight and the next one, built as day + 1.
                long start = cd.getMillis();
                long fin = new CalendarDate(cd.year, cd.month, cd.day + 1).getMillis();

                for (CalendarItem entry : calendarEntries) {
                    if (entry.isAllDay()) {
                        continue;
                    }

                    double s;
                    // Entries cut by a day boundary are stretched past the 0 to 24 range. An entry
                    // from 22:00 the day before until 02:00 gives s = -1 and e = 2.
                    if (entry.getStartTime() < start) {
                        s = -1;
                    } else {
                        s = TimeLabels.toHours(entry.getStartTime());
                    }

                    double e;
                    if (entry.getEndTime() >= fin) {
                        e = 25;
                    } else {
                        e = TimeLabels.toHours(entry.getEndTime());
                    }

                    String name = entry.getTitle();
                    int color = entry.getColor(mainController.getActivity());

                    events.add(new WeekViewEvent(s, e, name, color, entry));
                }

                return events;
            }

            // Only today's column is enabled.
            @Override
            public boolean isDayEnabled(int index) {
                return index == scheduleIndex.getDayIndex(mainController.getProfileService().getAlarmScheduler().getToday());
            }

            @Override
            public void onEventClicked(WeekViewEvent event) {
                if (event == null) {
                    return;
                }

                if (event.data instanceof AgendaItem) {
                    AgendaItem calendarItem = (AgendaItem) event.data;

                    Runnable timeSlotClickAction = UIBTimeSlotRow.getOnTimeSlotClickAction(mainView, calendarItem);
                    if (timeSlotClickAction != null) {

                        // The screen is read before the click action runs, so the tracked screen
                        // is the one where the click happened.
                        Screen currentScreen = mainController.resolveAnalyticsContext(weekView);
                        timeSlotClickAction.run();
                        EventTracker.trackViewWithRef(weekView, currentScreen, AnalyticsAction.WEEKVIEW_ELEMENT_CLICK);
                    }
                }
            }
        });

        weekView.setOnScrollListener(new BiDirectionScrollView.ScrollStateListener() {
            @Override
            public void onScrollStateChanged(int newState) {

                // Any drag on the grid cancels touches on the strip and turns the overlay off.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    UiHelper.cancelTouches(weeksRecyclerView);
                    displayMonthOverlay = false;
                }

                // Only a drag that starts while the strip is expanded makes the grid the driver
                // and collapses the strip; a drag in mode 0 or 1 changes neither.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && weeksListMode == 2) {
                    scrollingView = weekView;
                    setWeeksListMode(1);
                } else if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int dayIndex = weekView.getCurrentDayIndex();
                    int timeIndex = weekView.getCurrentMinuteIndex();

                    // Reports the days moved since the baseline. lastDayIndex 10 and a new index
                    // of 13 send HORIZONTAL_SCROLL with 3. The minute index is handled in the same
                    // way.
                    if (dayIndex != lastDayIndex) {
                        int deltaDay = dayIndex - lastDayIndex;
                        EventTracker.trackViewAt(weekView, AnalyticsAction.HORIZONTAL_SCROLL, (long) deltaDay);
                        lastDayIndex = dayIndex;
                    }

                    if (timeIndex != lastMinuteIndex) {
                        int deltaM = timeIndex - lastMinuteIndex;
                        EventTracker.trackViewAt(weekView, AnalyticsAction.VERTICAL_SCROLL, (long) deltaM);
                        lastMinuteIndex = timeIndex;
                    }
                }
            }
        });

        weekView.setWeekViewListener(new WeekViewListener() {
            @Override
            public void onDayChanged(int dayIndex) {
                CalendarDate date = scheduleIndex.getDay(dayIndex);
                // Passing weekView as source keeps the grid from being scrolled back to the date
                // it just reported.
                selectDate(date, weekView);
            }
        });

        // Applies the starting state: the chosen main view and weeksListMode 0, which hides the
        // strip.
        updateViews();

        // Posted so that it runs after the current work on the UI thread; any strip indices still
        // null then only skip strip scrolling.
        weeksRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                selectDate(mainController.getProfileService().getAlarmScheduler().getToday(), null);
            }
        });
    }

    /**
     * Returns true when closing the drawer, or otherwise the add-event menu, used up the request.
     * The drawer is checked first.
     */
    public boolean hasPendingSelection() {
        if (drawer.closeDrawerIfOpen()) {
            return true;
        } else if (addEventHelper != null) {
            return addEventHelper.closeMenuIfOpen();
        }
        return false;
    }

}
