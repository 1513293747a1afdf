/*
 * Builds and maintains the schedule page's right-side drawer: a header with week/list view radio
 * buttons, and a list of calendars the user can show, hide, open, link or unlink. The constructor
 * wires the header, the drawer toggle button and listeners that call refresh(). refresh() loads
 * the app calendars and the linked device calendars on the calling thread, then posts
 * populateDrawer() to the UI thread, which rebuilds every entry and replaces the list adapter.
 * Hidden calendar keys and linked device calendar ids live in the account service's settings
 * store, which every checkbox and link/unlink action reads and writes back. Linking runs
 * permission request, then calendar picker, then saving the id; unlinking runs a confirmation
 * dialog, then removing the id.
 */
package schedule;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.CheckedChangeListener;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.ItemClickListener;
import com.jalladex.androidutils.view.uicomponents.REDrawerLayout;
import com.jalladex.androidutils.view.uicomponents.REIconButton;
import com.jalladex.controller.service.SettingsStore;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.legacyvh.DrawerElementViewHolder;
import com.jalladex.view.uicomponents.legacyvh.ScheduleDrawerListEntry;

import app.deeplink.MainController;
import app.callbacks.NoOpCallbacks;
import app.listener.NoOpStateListener;
import app.screens.AnalyticsAction;
import permissions.PermissionManager;
import app.ui.dialog.UiHelper;
import app.util.ResultCallback;
import app.task.ExclusiveGate;
import app.rowui.SelectableArrayAdapter;
import app.rowui.RowViews;
import app.semester.SemesterContentPage;
import app.semester.SemesterEditPage;
import calendar.CalendarInfo;
import calendar.CalendarManager;
import school.calendar.CalendarSyncPage;
import school.calendar.SchoolCalendarDetailsPage;
import school.calendar.SchoolCalendarsPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

class ScheduleDrawer {
    private final MainController controller;
    private final MainView mainView;

    private final REDrawerLayout drawerLayout;
    private final ListView listView;

    /**
     * Serializes refresh(): a call that cannot acquire it returns at once, and when release()
     * returns true after a load, refresh() runs once more.
     */
    private final ExclusiveGate refreshGate = new ExclusiveGate();
    /**
     * False until the first refresh gets past the gate; from then on a refresh is skipped while
     * the connectivity scheduler has pending work, so the very first load runs even during a sync.
     */
    private boolean refreshPending = false;

    ScheduleDrawer(MainView mainView, SchedulePageController scheduleController) {
        this.controller = mainView.getController();
        this.mainView = mainView;

        REIconButton drawerButton = (REIconButton) scheduleController.page.findViewById(R.id.header_drawer_button);

        drawerLayout = (REDrawerLayout) scheduleController.page.findViewById(R.id.page_schedule_drawer);
        // Toggles the drawer anchored at Gravity.RIGHT, the same side closeDrawerIfOpen checks.
        drawerButton.setOnClickListener(new ClickListener(AnalyticsAction.HEADER_DRAWER) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback callback) {
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                }
            }
        });

        listView = (ListView) scheduleController.page.findViewById(R.id.page_schedule_drawer_listview);

        View drawerHeaderView = UiHelper.getLayoutInflater2(controller.getActivity()).inflate(R.layout.page_schedule_drawer_header, null);

        // The header is added before any adapter is set, which ListView requires on older platform
        // versions; it takes list position 0, so positions seen by the item click handler include
        // it.
        listView.addHeaderView(drawerHeaderView);

        RadioButton weekViewRb = drawerHeaderView.findViewById(R.id.page_schedule_drawer_header_weekview_rb);
        RadioButton listRb = drawerHeaderView.findViewById(R.id.page_schedule_drawer_header_list_view_rb);

        // Both buttons get the stored mode before their listeners are attached, so this initial
        // state triggers no mode write or view update.
        weekViewRb.setChecked(controller.getAccountService().isWeekViewMode());
        listRb.setChecked(!controller.getAccountService().isWeekViewMode());

        // Shared handler whose isChecked argument means "week view selected", not the state of the
        // button that fired; it stores the mode, redraws the schedule, then logs analytics chosen
        // by that mode.
        CheckedChangeListener checkListener = new CheckedChangeListener(AnalyticsAction.UNDEFINED) {
            @Override
            protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, ActionCallback callback) {
                controller.getAccountService().setWeekViewMode(isChecked);
                scheduleController.updateViews();
                callback.executeAction(isChecked ? AnalyticsAction.WEEK_VIEW_BUTTON : AnalyticsAction.LIST_VIEW_BUTTON);
            }
        };
        // Unchecked events are ignored, so only a button becoming checked writes the mode; the
        // week button always passes true.
        weekViewRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    return;
                }
                checkListener.onCheckedChanged(buttonView, true);
            }
        });
        // The list button always passes false, so checking it stores list mode through
        // setWeekViewMode(false).
        listRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    return;
                }
                checkListener.onCheckedChanged(buttonView, false);
            }
        });

        // Empty placeholder adapter; populateDrawer() replaces it with one built by
        // createAdapter() once calendars are loaded.
        SelectableArrayAdapter<ScheduleDrawerListEntry> adapter = new SelectableArrayAdapter<>(controller.getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);

        refresh();

        // A schedule refresh reloads the drawer only when no connectivity work is pending, while a
        // reset always asks for a reload; refresh() still applies its own pending check after the
        // first load.
        scheduleController.page.addScheduleListener(new NoOpStateListener() {
            @Override
            public void onRefresh() {
                if (!controller.getProfileService().getConnectivityScheduler().hasPending()) {
                    refresh();
                }
            }

            @Override
            public void onReset() {
                refresh();
            }
        });

        scheduleController.page.addSettingsListener(new NoOpCallbacks() {
            @Override
            public void onUpdate() {
                refresh();
            }
        });

        refresh();
    }

    /**
     * Adds the device calendar the user picks to the stored source ids; the current ids are passed
     * as the exclusion set so already linked calendars are not offered, and a null result leaves
     * settings untouched.
     */
    private void linkSystemCalendar() {
        withCalendarPermission(controller, controller.getAccountService().getSourceCalendarIds(), new ResultCallback<CalendarInfo>() {
            @Override
            public void result(@Nullable CalendarInfo calendar) {
                if (calendar == null) {
                    return;
                }

                // The set is read again when the result arrives, the picked id added, and the set
                // written back.
                Set<Long> sourceCalendarIds = controller.getAccountService().getSourceCalendarIds();
                sourceCalendarIds.add(calendar.id);
                controller.getAccountService().setSourceCalendarIds(sourceCalendarIds);
            }
        });
    }

    /**
     * Appends one checkable row for an app calendar. It starts checked unless the decimal id
     * string is in the unchecked set, e.g. id 42 is hidden while "42" is there; toggling removes
     * or adds that key, and tapping the row opens the calendar's details page.
     */
    private void addCalendarEntry(ArrayList<ScheduleDrawerListEntry> entryList, final UserCalendar cal, String subTitle) {
        boolean toCheck = !controller.getAccountService().getUncheckedCalendarIds().contains(Long.toString(cal.id));

        entryList.add(ScheduleDrawerListEntry.createCheckableEntry(new CheckedChangeListener(AnalyticsAction.SCHEDULE_CALENDAR_CHECK) {
            @Override
            protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, ActionCallback callback) {
                SettingsStore accountService = controller.getAccountService();
                if (isChecked) {
                    accountService.removeUncheckedCalendarId(Long.toString(cal.id));
                } else {
                    accountService.addUncheckedCalendarId(Long.toString(cal.id));
                }

                callback.executeDefaultAction();
            }
        }, toCheck, cal.name, subTitle, new ItemClickListener(AnalyticsAction.ROW_SELECTION) {
            @Override
            protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, ActionCallback callback) {
                mainView.openPage(new SchoolCalendarDetailsPage(mainView, cal.id));

                callback.executeDefaultAction();
            }
        }, null, null));
    }

    /**
     * Builds the adapter with two row kinds, split by whether an entry has an item click listener.
     * Without one it is a text row (section titles) that gets an Add button only when
     * addButtonOnClickListener is set; with one it is a drawer element row. getItemViewType and
     * getViewTypeCount must follow the same split so the ListView hands a recycled view only to a
     * row of the same kind.
     */
    @NonNull
    private static SelectableArrayAdapter<ScheduleDrawerListEntry> createAdapter(final MainController controller, ArrayList<ScheduleDrawerListEntry> entryList) {
        return new SelectableArrayAdapter<ScheduleDrawerListEntry>(controller.getActivity(), android.R.layout.simple_list_item_1, entryList) {
            @NonNull
            @Override
            public View getViewInternal(int position, View view, ViewGroup parent) {
                ScheduleDrawerListEntry entry = getItem(position);

                if (entry.onItemClickListener == null) {
                    RowViews.TextRowHolder.TextRowBuilder rowBuilder = new RowViews.TextRowHolder.TextRowBuilder(controller.getActivity());
                    rowBuilder.setText(entry.title);
                    if (entry.addButtonOnClickListener != null) {
                        rowBuilder.setButtonTextRes(R.string.add);
                        rowBuilder.setListener(entry.addButtonOnClickListener);
                    }
                    view = RowViews.bindTextRow(rowBuilder, view, parent);
                } else {
                    view = DrawerElementViewHolder.getViewHolder(controller.getPageContainer(), parent, view, entry);
                }

                return view;
            }

            // Only rows with an item click listener are clickable; title text rows are not.
            @Override
            public boolean isRowClickable(int position) {
                ScheduleDrawerListEntry entry = getItem(position);

                return entry.onItemClickListener != null;
            }

            // Type 0 for text rows and 1 for drawer element rows; both must stay below
            // getViewTypeCount().
            @Override
            public int getItemViewType(int position) {
                ScheduleDrawerListEntry entry = getItem(position);
                return entry.onItemClickListener == null ? 0 : 1;
            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }
        };
    }

    /**
     * Rebuilds the entire drawer list from freshly loaded data and must run on the UI thread.
     * Sections come in this order: terms (only when any exist), the school calendars header and
     * its calendars, the linked calendars header and linked device calendars, then a final row
     * opening the sync settings page. calRows is emptied while it is split into buckets.
     */
    private void populateDrawer(List<UserCalendar> calRows, List<CalendarInfo> systemCals) {
        // Orders by active-from time with null entries first; each bucket is re-sorted by its own
        // comparator below, so this order only decides the order in which rows are visited.
        Collections.sort(calRows, new Comparator<UserCalendar>() {
            @Override
            public int compare(UserCalendar lhs, UserCalendar rhs) {
                if (lhs == rhs) {
                    return 0;
                } else if (lhs == null) {
                    return -1;
                } else if (rhs == null) {
                    return 1;
                } else {
                    return Long.compare(lhs.getActiveFromValueMillis(), rhs.getActiveFromValueMillis());
                }
            }
        });

        ArrayList<ScheduleDrawerListEntry> listEntries = new ArrayList<>();

        List<UserCalendar> terms = new ArrayList<>();
        List<UserCalendar> otherCals = new ArrayList<>();
        List<UserCalendar> orientaions = new ArrayList<>();
        List<UserCalendar> customCals = new ArrayList<>();

        // Walks backwards so remove(i) never shifts an index still to be visited; every row is
        // removed, leaving calRows empty, and rows whose type matches no branch are left out of
        // the drawer.
        for (int i = calRows.size() - 1; i >= 0; i--) {
            UserCalendar cur = calRows.get(i);

            if (cur.type == 1 || cur.type == 10) {
                terms.add(cur);
            } else if (cur.type == 6) {
                orientaions.add(cur);
            } else if (cur.type == 5) {
                otherCals.add(cur);
            } else if (cur.type == 11) {
                customCals.add(cur);
            }

            calRows.remove(i);
        }

        Collections.sort(terms, UserCalendar.ASCENDING_START_COMPARATOR);
        Collections.sort(orientaions, UserCalendar.ASCENDING_START_COMPARATOR);
        Collections.sort(otherCals, UserCalendar.ASCENDING_START_COMPARATOR);
        Collections.sort(customCals, UserCalendar.ASCENDING_START_COMPARATOR);

        // The terms section appears only when at least one term exists; its Add button, which
        // opens a blank semester editor, is attached only when controller.isGuest() is true,
        // otherwise the title has no button.
        if (!terms.isEmpty()) {
            ClickListener addClickListener = controller.isGuest() ? new ClickListener(AnalyticsAction.ADD_BUTTON) {
                @Override
                public void onClickImpl(View v, @NonNull ActionCallback callback) {
                    mainView.openPage(new SemesterEditPage(mainView, null));

                    callback.executeDefaultAction();
                }
            } : null;

            listEntries.add(ScheduleDrawerListEntry.createTitleListEntry(controller.getActivity().getString(R.string.my_terms), addClickListener));

            // Term rows toggle visibility the same way as addCalendarEntry, but have no subtitle;
            // a tap opens the term's content page and the row's settings button opens its editor.
            for (final UserCalendar term : terms) {
                boolean toCheck = !controller.getAccountService().getUncheckedCalendarIds().contains(Long.toString(term.id));

                listEntries.add(ScheduleDrawerListEntry.createCheckableEntry(new CheckedChangeListener(AnalyticsAction.SCHEDULE_CALENDAR_CHECK) {
                    @Override
                    protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, ActionCallback callback) {
                        SettingsStore accountService = controller.getAccountService();
                        if (isChecked) {
                            accountService.removeUncheckedCalendarId(Long.toString(term.id));
                        } else {
                            accountService.addUncheckedCalendarId(Long.toString(term.id));
                        }

                        callback.executeDefaultAction();
                    }
                }, toCheck, term.name, null, new ItemClickListener(AnalyticsAction.ROW_SELECTION) {
                    @Override
                    protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, ActionCallback callback) {
                        mainView.openPage(new SemesterContentPage(mainView, term));
                    }
                }, null, new ClickListener(AnalyticsAction.SETTINGS_BUTTON) {
                    @Override
                    public void onClickImpl(View v, @NonNull ActionCallback callback) {
                        mainView.openPage(new SemesterEditPage(mainView, term));
                    }
                }));
            }
        }

        // This header is always present; its Add button offers a choice between academic and
        // orientation school calendars, each opening SchoolCalendarsPage with its own argument
        // pair.
        listEntries.add(ScheduleDrawerListEntry.createTitleListEntry(controller.getActivity().getString(R.string.school_calendars), new ClickListener(AnalyticsAction.ADD_BUTTON) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback callback) {
                UiHelper.MultiChoiceDialogBuilder builder = new UiHelper.MultiChoiceDialogBuilder(controller.getActivity(), UiHelper.MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM);
                builder.setTitleRes(R.string.add_a_calendar);
                builder.addItem(AnalyticsAction.ROW_SELECTION).setTextRes(R.string.academic_calendar).setAction(new Runnable() {
                    @Override
                    public void run() {
                        mainView.openPage(new SchoolCalendarsPage(mainView, 5, 1));
                    }
                });
                builder.addItem(AnalyticsAction.ROW_SELECTION).setTextRes(R.string.orientation_calendar).setAction(new Runnable() {
                    @Override
                    public void run() {
                        mainView.openPage(new SchoolCalendarsPage(mainView, 6, 1));
                    }
                });
                UiHelper.showMultiChoiceDialog(builder);

                callback.executeDefaultAction();
            }
        }));

        // Rows follow in bucket order: type 5 rows with the academic calendar subtitle, type 6
        // rows with the orientation subtitle, then type 11 rows with no subtitle.
        if (!otherCals.isEmpty() || !orientaions.isEmpty() || !customCals.isEmpty()) {
            for (final UserCalendar cal : otherCals) {
                addCalendarEntry(listEntries, cal, controller.getActivity().getString(R.string.academic_calendar));
            }

            for (UserCalendar orientation : orientaions) {
                addCalendarEntry(listEntries, orientation, controller.getActivity().getString(R.string.orientation_calendar));
            }

            for (UserCalendar cal : customCals) {
                addCalendarEntry(listEntries, cal, null);
            }
        }

        // Always present; Add starts the permission, pick and link flow.
        listEntries.add(ScheduleDrawerListEntry.createTitleListEntry(controller.getActivity().getString(R.string.linked_calendars), new ClickListener(AnalyticsAction.ADD_BUTTON) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback callback) {
                linkSystemCalendar();
            }
        }));

        if (!systemCals.isEmpty()) {
            for (final CalendarInfo systemCal : systemCals) {
                // Device calendar keys carry a "SYSTEM-" prefix so they never collide with app
                // calendar keys in the shared unchecked set: device id 42 is stored as
                // "SYSTEM-42", app calendar id 42 as "42".
                final String systemCalKey = "SYSTEM-" + systemCal.id;
                boolean toCheck = !controller.getAccountService().getUncheckedCalendarIds().contains(systemCalKey);

                listEntries.add(ScheduleDrawerListEntry.createCheckableEntry(new CheckedChangeListener(AnalyticsAction.SCHEDULE_CALENDAR_CHECK) {
                    @Override
                    protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, ActionCallback callback) {
                        SettingsStore accountService = controller.getAccountService();
                        if (isChecked) {
                            accountService.removeUncheckedCalendarId(systemCalKey);
                        } else {
                            accountService.addUncheckedCalendarId(systemCalKey);
                        }

                        callback.executeDefaultAction();
                    }
                }, toCheck, systemCal.displayName, controller.getActivity().getString((R.string.device_system_calendar)), new ItemClickListener(AnalyticsAction.ROW_SELECTION) {
                    @Override
                    protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, ActionCallback callback) {
                        // A tap on a linked device calendar row asks for confirmation to unlink it
                        // rather than opening a page.
                        unlinkSystemCalendar(systemCal);

                        callback.executeDefaultAction();
                    }
                }, null, null));
            }
        }

        // Always the last row; it opens the page that configures syncing app calendars to the
        // device.
        listEntries.add(ScheduleDrawerListEntry.createCheckableEntry(controller.getActivity().getString(R.string.link_app_calendars_to_system), controller.getActivity().getString(R.string.configure), new ItemClickListener(AnalyticsAction.ROW_SELECTION) {
            @Override
            protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, ActionCallback callback) {
                mainView.openPage(new CalendarSyncPage(mainView));

                callback.executeDefaultAction();
            }
        }));

        // A new adapter is created on every rebuild, replacing the old one along with all its
        // rows.
        SelectableArrayAdapter<ScheduleDrawerListEntry> adapter = createAdapter(controller, listEntries);
        listView.setAdapter(adapter);

        // One list-level click handler: getItemAtPosition counts the header, so the instanceof
        // check skips the header row and any other non-entry item before delegating to the entry's
        // own listener, if it has one.
        listView.setOnItemClickListener(new ItemClickListener(AnalyticsAction.ROW_SELECTION) {
            @Override
            protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, ActionCallback callback) {
                Object object = listView.getItemAtPosition(position);
                if (!(object instanceof ScheduleDrawerListEntry)) {
                    return;
                }

                ItemClickListener onItemClickListener = ((ScheduleDrawerListEntry) object).onItemClickListener;
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    /**
     * Loads the drawer's data on the calling thread and posts the rebuild to the UI thread. The
     * acquire and the pending check run together inside a block synchronized on refreshGate. The
     * first call that acquires the gate always loads; later ones are skipped while the
     * connectivity scheduler reports pending work.
     */
    private void refresh() {
        synchronized (refreshGate) {
            if (!refreshGate.tryAcquire()) {
                return;
            }

            // After the first load, skip reloading while a sync is in progress
            if (refreshPending) {
                if (controller.getProfileService().getConnectivityScheduler().hasPending()) {
                    // The gate is released before this early return, or every later refresh would
                    // be refused.
                    refreshGate.release();

                    return;
                }
            } else {
                refreshPending = true;
            }
        }

        // Any failure while loading is printed and swallowed; the release below sits outside the
        // try, so it runs on success and failure alike.
        try {
            final List<UserCalendar> calRows = controller.getProfileService().getAlarmScheduler().getCalendars();

            Set<Long> ids = controller.getAccountService().getSourceCalendarIds();
            final List<CalendarInfo> systemCals = new ArrayList<>();
            // With no linked ids the device calendar query is skipped and an empty list is passed
            // on, so the linked section shows only its header.
            if (!ids.isEmpty()) {
                List<CalendarInfo> deviceCals = CalendarManager.getCalendars(controller.getActivity(), false);
                for (CalendarInfo cal : deviceCals) {
                    if (ids.contains(cal.id)) {
                        systemCals.add(cal);
                    }
                }
            }

            // populateDrawer touches views, so it must run on the UI thread; calRows and
            // systemCals are handed over and not used again here.
            controller.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    populateDrawer(calRows, systemCals);
                }
            });
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        // When release() returns true the whole refresh repeats, and keeps repeating for as long
        // as release() returns true.
        if (refreshGate.release()) {
            refresh();
        }
    }

    /**
     * Requests calendar permission through the activity's permission manager, giving it a runnable
     * that opens the picker; exceptions from the picker are printed and dropped, in which case the
     * callback is never called.
     */
    private static void withCalendarPermission(@NonNull final MainController controller, @NonNull final Set<Long> existingIds, @NonNull final ResultCallback<CalendarInfo> callback) {
        controller.getActivity().getPermissionManager().requestPermission(PermissionManager.PermissionType.CALENDAR_PERMISSION, true, controller.isEmailUnset(), new Runnable() {
            @Override
            public void run() {
                try {
                    pickSystemCalendar(controller, existingIds, callback);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * One dialog item per calendar, labelled with its display name; choosing an item hands that
     * calendar to the callback.
     */
    private static void showSystemCalendarDialog(@NonNull final MainController controller, @NonNull final List<CalendarInfo> cals, @NonNull final ResultCallback<CalendarInfo> callback) {
        UiHelper.MultiChoiceDialogBuilder builder = new UiHelper.MultiChoiceDialogBuilder(controller.getActivity(), UiHelper.MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_CENTERED);
        builder.setTitleRes(R.string.select_system_calendar);

        for (final CalendarInfo cal : cals) {
            builder.addItem(AnalyticsAction.ROW_SELECTION).setText(cal.displayName).setAction(new Runnable() {
                @Override
                public void run() {
                    callback.result(cal);
                }
            });
        }

        UiHelper.showMultiChoiceDialog(builder);
    }

    /**
     * Lists device calendars and drops those already in existingIds, walking backwards so removals
     * skip nothing. Example: device ids 3 and 7 with 3 linked leaves only 7 in the dialog; if
     * nothing is left, a toast says so and the callback is never called.
     */
    private static void pickSystemCalendar(@NonNull MainController controller, @NonNull Set<Long> existingIds, @NonNull ResultCallback<CalendarInfo> callback) {
        List<CalendarInfo> cals = CalendarManager.getCalendars(controller.getActivity(), false);

        for (int i = cals.size() - 1; i >= 0; i--) {
            if (existingIds.contains(cals.get(i).id)) {
                cals.remove(i);
            }
        }

        if (cals.isEmpty()) {
            UiHelper.showShortToastOnUiThread(controller.getActivity(), R.string.no_system_calendar_to_select);
        } else {
            showSystemCalendarDialog(controller, cals, callback);
        }
    }

    /**
     * After the user confirms, removes the calendar's id from the stored source set and writes the
     * set back; the drawer row is not removed here.
     */
    private void unlinkSystemCalendar(@NonNull final CalendarInfo calendar) {
        confirmUnlink(new Runnable() {
            @Override
            public void run() {
                Set<Long> sourceCalendarIds = controller.getAccountService().getSourceCalendarIds();
                sourceCalendarIds.remove(calendar.id);
                controller.getAccountService().setSourceCalendarIds(sourceCalendarIds);
            }
        });
    }

    /**
     * The OK ("yes") button runs callback; the neutral ("no") button has no action, so declining
     * changes nothing.
     */
    private void confirmUnlink(@NonNull Runnable callback) {
        UiHelper.MessageDialogBuilder dialogBuilder = new UiHelper.MessageDialogBuilder(controller.getActivity());
        dialogBuilder.setTitleRes(R.string.unlink_calendar);
        dialogBuilder.setMessageRes(R.string.unlink_calendar_question);
        dialogBuilder.setOkTextRes(R.string.yes);
        dialogBuilder.setNeutralTextRes(R.string.no);
        dialogBuilder.setOkAction(callback);

        UiHelper.showMessageDialog(dialogBuilder);
    }

    /**
     * Returns true only when the drawer was open and has now been closed.
     */
    public boolean closeDrawerIfOpen() {
        boolean result = drawerLayout.isDrawerOpen(Gravity.RIGHT);

        if (result) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }

        return result;
    }

    /**
     * Reads the stored mode each time, the same value the header radio buttons write.
     */
    boolean isWeekView() {
        return controller.getAccountService().isWeekViewMode();
    }
}
