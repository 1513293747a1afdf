/*
 * Generic list page that loads items of type T from a subclass, keeps those the subclass filter
 * accepts, and shows them in up to three titled sections (upcoming, ongoing, past) above an
 * empty-state footer. Subclasses map each item to a UserEvent and supply its times, all-day flag,
 * category text, event type and empty-state resources. refreshUIImpl classifies and sorts on
 * whatever thread loadItems calls back on, then posts the adapter rebuild to the UI thread.
 * initComponents must run before any refresh result is shown, since it creates the adapter and
 * footer that showSections uses.
 */
package app.quanovik;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;

import app.listener.NoOpStateListener;
import app.screens.AnalyticsAction;
import app.semester.UserEventDetailPage;
import app.semester.UserEventEditPage;
import app.calendar.CalendarCourseItem;
import app.deeplink.MainController;
import app.schedule4.CalendarCourseSchedule;
import app.util.CommonUtils;
import app.util.NonNullResultCallback;
import app.util.ResultCallback;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.UIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitleWithRawCount;
import com.jalladex.view.uicomponents.uiblock.UIBMyEventsListItem;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseMyEventsPage<T> extends ClosableSubPage {

    /**
     * Orders the upcoming section by delegating to UserEvent.DEFAULT_COMPARATOR on each item's
     * UserEvent.
     */
    private final Comparator<T> defaultComparator;
    /**
     * Orders the ongoing section newest edit first, breaking ties by name then id.
     */
    private final Comparator<T> lastEditComparator;
    /**
     * Orders the past section latest start first, so the most recent past item leads, with ties
     * broken by name then id.
     */
    private final Comparator<T> startTimeComparator;

    /**
     * Both are created in initComponents; showSections relies on them being set.
     */
    private UIBlockListAdapter adapter;
    private UIBEmptyStateListFooter emptyFooter;

    BaseMyEventsPage(final MainView mainView) {
        super(mainView);
        // Shared tie-breaker for the two time comparators, so items with equal times still get a
        // stable, deterministic order.
        final Comparator<T> nameComparator = new Comparator<T>() {
            @Override
            public int compare(final T lhs, final T rhs) {
                final UserEvent e1 = toUserEvent(lhs);
                final UserEvent e2 = toUserEvent(rhs);
                return UserEvent.NAME_THEN_ID_COMPARATOR.compare(e1, e2);
            }
        };
        this.defaultComparator = new Comparator<T>() {
            @Override
            public int compare(final T lhs, final T rhs) {
                final UserEvent e1 = toUserEvent(lhs);
                final UserEvent e2 = toUserEvent(rhs);
                return UserEvent.DEFAULT_COMPARATOR.compare(e1, e2);
            }
        };
        this.lastEditComparator = new Comparator<T>() {
            @Override
            public int compare(final T lhs, final T rhs) {
                // Only the sign of the difference is used, and it is inverted for descending
                // order: last-edit 1000 versus 5000 gives -4000, returns 1, so the 5000 item sorts
                // first.
                final long diff = getLastEditTime(lhs) - getLastEditTime(rhs);
                if (diff < 0) {
                    return 1;
                }
                if (diff > 0) {
                    return -1;
                }
                return nameComparator.compare(lhs, rhs);
            }
        };
        this.startTimeComparator = new Comparator<T>() {
            @Override
            public int compare(final T lhs, final T rhs) {
                // Same descending rule as lastEditComparator but on start time: starts 2000 and
                // 9000 put 9000 first.
                final long diff = getStartTime(lhs) - getStartTime(rhs);
                if (diff < 0) {
                    return 1;
                }
                if (diff > 0) {
                    return -1;
                }
                return nameComparator.compare(lhs, rhs);
            }
        };
    }

    private void sortByLastEdit(@NonNull final List<T> list) {
        Collections.sort(list, lastEditComparator);
    }

    private void sortByStartTime(@NonNull final List<T> list) {
        Collections.sort(list, startTimeComparator);
    }

    private void sortByDefault(@NonNull final List<T> list) {
        Collections.sort(list, defaultComparator);
    }

    private void addSectionHeader(@StringRes final int titleResId, final List<T> list) {
        // The header shows the section title and the number of items in that section.
        adapter.add(
                new UIBListSectionTitleWithRawCount.Params(controller.getActivity())
                        .setTitleTextResId(titleResId)
                        .setCount(list.size())
        );
    }

    private void addListItems(final List<T> list) {
        for (final T item : list) {
            final UserEvent userEvent = toUserEvent(item);
            final long startTime = getStartTime(item);
            // The ongoing marker gets a fixed label; otherwise rows show date and time (honouring
            // the all-day flag) when showTime is true, or a date-only assignment format when a
            // subclass turns times off.
            final String dateText;
            // A start time of -1000 ms marks an ongoing event
            if (startTime == -1000L) {
                dateText = controller.getActivity().getString(R.string.ongoing);
            } else if (showTime()) {
                dateText = RETimeFormatter.dateTimeToString(controller.getActivity(), RETimeFormatter.EpochConverter.fromEpochMillis(startTime), isAllDay(item));
            } else {
                dateText = RETimeFormatter.courseAssignmentDateToString(controller.getActivity(), RETimeFormatter.EpochConverter.fromEpochMillis(startTime));
            }
            adapter.add(
                    new UIBMyEventsListItem.Params(controller.getActivity())
                    .setCategoryText(getCategory(item))
                    .setDateText(dateText)
                    .setTitleText(userEvent.title)
                    .setDescriptionText(userEvent.description)
                    .setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                        @Override
                        public void onClickImpl(final View uiBlockView, @NonNull final ActionCallback callback) {
                            UserEvent event;
                            // Opens the detail page for this row's event id and type;
                            // callback.done then reports the click as handled.
                            openPage(new UserEventDetailPage(mainView, (event = userEvent).id, event.type));
                            callback.done();
                        }
                    })
            );
        }
    }

    @NonNull
    private List<T> filterMatching(@Nullable final List<T> list) {
        final List<T> res = new ArrayList<>();
        if (list == null) {
            return res;
        }
        for (final T item : list) {
            if (matchesFilter(item)) {
                res.add(item);
            }
        }
        return res;
    }

    @UiThread
    private void showSections(@NonNull final List<T> upcoming, @NonNull final List<T> ongoing, @NonNull final List<T> past) {
        // Clearing first makes each refresh replace the rows instead of appending to the previous
        // ones.
        adapter.clear();
        if (!upcoming.isEmpty()) {
            addSectionHeader(R.string.upcoming_adjective, upcoming);
            addListItems(upcoming);
        }
        if (!ongoing.isEmpty()) {
            addSectionHeader(R.string.ongoing, ongoing);
            addListItems(ongoing);
        }
        if (!past.isEmpty()) {
            addSectionHeader(R.string.past_adjective, past);
            addListItems(past);
        }
        // The footer appears only when all three sections are empty, which includes the case where
        // the filter rejected every loaded item.
        final boolean empty = upcoming.isEmpty() && ongoing.isEmpty() && past.isEmpty();
        emptyFooter.setVisible(empty);
        adapter.notifyDataSetChanged();
    }

    protected abstract boolean matchesFilter(@NonNull final T item);

    protected abstract boolean isAllDay(@NonNull final T item);

    /**
     * Defaults to showing time; assignment and quiz pages override it to show dates only.
     */
    boolean showTime() {
        return true;
    }

    protected abstract void loadItems(NonNullResultCallback<List<T>> callback);

    protected abstract String getCategory(@NonNull final T item);

    @NonNull
    protected abstract UserEvent toUserEvent(@NonNull final T item);

    protected abstract long getLastEditTime(@NonNull final T item);

    protected abstract long getStartTime(@NonNull final T item);

    /**
     * A null type hides the add button in initComponents and makes actionAddButton do nothing.
     */
    @Nullable
    protected abstract Integer getEventType();

    @StringRes
    protected abstract int getEmptyBodyResId();

    @DrawableRes
    protected abstract int getEmptyIconResId();

    /**
     * Null by default, meaning the empty-state footer gets no title.
     */
    @Nullable
    @StringRes
    Integer getEmptyTitleResId() {
        return null;
    }

    /**
     * Null by default; passed to the edit page opened by the add button.
     */
    Long getCourseId() {
        return null;
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        // Only the reset event is handled here; it reloads the whole list.
        addScheduleListener(new NoOpStateListener() {
            @Override
            public void onReset() {
                refreshUI();
            }
        });
        refreshUI();
    }

    @Override
    protected void refreshUIImpl(final @NonNull Runnable callback) {
        setWaitViewVisible(true);
        loadItems(new NonNullResultCallback<List<T>>() {
            @Override
            public void result(@NonNull final List<T> value) {
                // All-day items are compared against the day value of now from
                // CommonUtils.toDayMillis; other items use the exact time. With strict
                // greater-than, an all-day item whose start equals nowDay stays upcoming.
                final long now = System.currentTimeMillis();
                final long nowDay = CommonUtils.toDayMillis(now);
                final List<T> me = filterMatching(value), upcoming = new ArrayList<>(), ongoing = new ArrayList<>(), past = new ArrayList<>();
                for (final T item : me) {
                    final long startTime = getStartTime(item);
                    final boolean allDay = isAllDay(item);
                    // The -1000 ms ongoing marker is earlier than any current time, so it always
                    // takes the past branch and is then diverted into the ongoing list below.
                    final boolean isPast = allDay ? nowDay > startTime : now > startTime;
                    if (isPast) {
                        // A start time of -1000 ms marks an ongoing event
                        if (startTime == -1000L) {
                            // Inserting at the front reverses arrival order, but every list is
                            // re-sorted right after the loop.
                            ongoing.add(0, item);
                        } else {
                            past.add(0, item);
                        }
                    } else {
                        upcoming.add(item);
                    }
                }
                // Each section gets its own order: default order for upcoming, newest edit first
                // for ongoing, latest start first for past.
                sortByDefault(upcoming);
                sortByLastEdit(ongoing);
                sortByStartTime(past);
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSections(upcoming, ongoing, past);
                    }
                });
                // The callback and the wait-view hide run right after posting, not after
                // showSections has run.
                callback.run();
                setWaitViewVisible(false);
            }
        });
    }

    @Override
    protected void actionAddButton(@NonNull final ActionCallback callback) {
        final Integer type = getEventType();
        // With no event type there is no add action, and callback.done is not called.
        if (type == null) {
            return;
        }
        // Opens the edit page with a null first argument, this page's event type and its course id
        // (null unless a subclass overrides getCourseId).
        openPage(new UserEventEditPage(mainView, null, type.intValue(), getCourseId()));
        callback.done();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_my_events_listing;
    }

    @Override
    protected void initComponents(final View rootView) {
        // The add button shows only for pages that define an event type.
        setAddButtonVisible(getEventType() != null);
        final ListView listView = rootView.findViewById(R.id.subpage_my_events_listing_main_listview);
        // The footer takes its empty-state title, body and icon from the subclass hooks; it is
        // added before setAdapter and kept hidden until showSections decides.
        listView.addFooterView((emptyFooter = UIBlocksContainer.createUIBlock(controller.getActivity(), new UIBEmptyStateListFooter.Params(controller.getActivity()).setParentListView(listView).setHintTitleText(getEmptyTitleResId()).setHintBodyText(getEmptyBodyResId()).setIconImageResId(getEmptyIconResId()))).getInflatedView());
        emptyFooter.setVisible(false);
        // The adapter accepts two row kinds, section headers and event rows.
        listView.setAdapter(this.adapter = new UIBlockListAdapter(controller.getActivity(), UIBListSectionTitleWithRawCount.Params.class, UIBMyEventsListItem.Params.class) {
            @Override
            @NonNull
            public View getViewInternal(final int position, final View convertView, final ViewGroup parent) {
                // Each row's view is built from its params, reusing convertView when possible.
                final AbstractUIBParams params = (AbstractUIBParams) getItem(position);
                return UIBlocksContainer.getAsViewHolder(BaseMyEventsPage.this.controller.getActivity(), params, convertView).getInflatedView();
            }

            @Override
            protected boolean isRowClickable(final int position) {
                // Only event rows respond to clicks; section headers do not.
                return getItem(position) instanceof UIBMyEventsListItem.Params;
            }
        });
    }

    /**
     * Maps each course id in the given set to a display label: the course code, or the course name
     * when the code is empty. loadCourseNames fills it asynchronously from the alarm scheduler
     * snapshot, and courses outside the set are never stored. A non-null getCourseName therefore
     * doubles as a test that the course is in the set.
     */
    static final class CourseNameCache {
        private final MainController model;
        @NonNull
        private final Set<Long> courseIds;
        /**
         * Never cleared, so a later load overwrites labels for the same ids and keeps all the
         * others.
         */
        private final Map<Long, String> courseNames = new HashMap<>();

        CourseNameCache(final MainView mainView, @NonNull final Set<Long> courseIds) {
            this.model = mainView.getController();
            this.courseIds = courseIds;
        }

        void loadCourseNames(@NonNull final ResultCallback<Void> callback) {
            model.getProfileService().getAlarmScheduler().fetchSnapshot(new NonNullResultCallback<CalendarCourseSchedule>() {
                @Override
                public void result(@NonNull final CalendarCourseSchedule value) {
                    final List<CalendarCourseItem> items = CalendarCourseItem.buildItems(value);
                    for (final CalendarCourseItem item : items) {
                        final ObbeRix course = item.course;
                        // Items without a course, or whose course is outside the set, are skipped.
                        if (course == null || !courseIds.contains(course.id)) {
                            continue;
                        }
                        // Prefers the course code and falls back to the full course name when the
                        // code is empty.
                        if (CommonUtils.isEmpty(course.course_code)) {
                            courseNames.put(course.id, course.course_name);
                        } else {
                            courseNames.put(course.id, course.course_code);
                        }
                    }
                    // Signals completion with null once every matching course has been stored.
                    callback.result(null);
                }
            });
        }

        String getCourseName(final long id) {
            // Null for ids not in the set or not loaded yet.
            return courseNames.get(id);
        }
    }
}
