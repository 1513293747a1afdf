/*
 * Shows the courses that belong to one user calendar under an upper-cased header. Tapping a course
 * opens its course page, and the settings button opens the edit page for this calendar.
 * initComponents creates the adapter, then calls refreshUI. refreshUIImpl fetches a schedule
 * snapshot and posts updateItems to the UI thread, so the adapter must exist before any refresh.
 * The rows mix String headers and ObbeRix courses, told apart by view type.
 */
package app.semester;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.calendar.CalendarCourseItem;
import app.rowui.RowModel;
import app.rowui.RowViews;
import app.rowui.SelectableArrayAdapter;
import app.schedule4.CalendarCourseSchedule;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.util.CommonUtils;
import app.util.NonNullResultCallback;
import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ItemClickListener;
import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import school.SchoolCourseFormatter;
import app.obberix.CoursePage;

import java.util.ArrayList;
import java.util.List;

public class SemesterContentPage extends ClosableSubPage {
	
	/**
	 * Its id selects which courses are listed, and its name is the page title.
	 */
	private final UserCalendar calendar; 
	
	public SemesterContentPage(@NonNull MainView mainView, @NonNull UserCalendar calendar) {
		super(mainView);
		this.calendar = calendar;
	}
	
	@Override @NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.SEMESTER_CONTENT;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_semester_content;
	}
	
	@Override
	protected String getTitleString() {
		return calendar.name;
	}

	private SelectableArrayAdapter<Object> adapter;
	
	@Override
	protected void initComponents(View mainView) {
		final ListView listView = (ListView) mainView.findViewById(R.id.subpage_semester_content_listview);
		adapter = new SelectableArrayAdapter<Object>(controller.getMainActivity(), android.R.layout.simple_list_item_1) {
			@NonNull
			@Override public View getViewInternal(int position, View convertView, ViewGroup parent) {
				// The item is either the String header or an ObbeRix course; anything else is
				// shown through toString.
				Object item = getItem(position);
				if (item instanceof ObbeRix) {
					RowModel row = new RowModel();
					SchoolCourseFormatter.fillRow(row, (ObbeRix)item);
					return RowViews.bindRow(controller.getMainActivity(), convertView, parent, row);
				} else {
					return RowViews.bindTextRow(new RowViews.TextRowHolder.TextRowBuilder(controller.getMainActivity()).setText(item.toString()), convertView, parent);
				}
			}
			// Only course rows (type 1) are clickable; the header row is type 0.
			@Override protected boolean isRowClickable(int position) {
				return getItemViewType(position) == 1;
			}
			@Override public int getItemViewType(int position) {
				return getItem(position) instanceof ObbeRix ? 1 : 0;
			}
			// Must match the two values returned by getItemViewType, which ListView relies on to
			// recycle views by type.
			@Override public int getViewTypeCount() {
				return 2;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener(AnalyticsAction.ROW_SELECTION) { @Override protected void onItemClickImpl(AdapterView<?> a, View v, int position, long id, ActionCallback onUserActionDone) {
			// Taps on non-course rows do nothing, and their analytics callback is not executed.
			Object item = listView.getItemAtPosition(position);
			if (item instanceof ObbeRix) {
				openPage(new CoursePage(SemesterContentPage.this.mainView, ((ObbeRix)item).id));
				onUserActionDone.execute();
			}
		}});
		refreshUI();
	}
	
	@Override
	protected void refreshUIImpl(@NonNull final Runnable onDone) {
		controller.getProfileService().getAlarmScheduler().fetchSnapshot(new NonNullResultCallback<CalendarCourseSchedule>() {
			@Override public void result(@NonNull final CalendarCourseSchedule schedule) {
				controller.getMainActivity().runOnUiThread(new Runnable() { @Override public void run() {
					updateItems(CalendarCourseItem.buildItems(schedule));
				}});
				// onDone runs on the callback's thread right after posting, so it can run before
				// the list has actually been updated.
				onDone.run();
			}
		});
	}

	private void updateItems(@Nullable List<CalendarCourseItem> objects) {
		// Clearing first makes each refresh replace the list rather than append to it.
		adapter.clear();
		List<ObbeRix> courses = new ArrayList<>();
		if (objects != null) {
			for (CalendarCourseItem object: objects) {
				// Keeps only items that have both a course and a calendar whose id equals this
				// page's calendar id. A null list leaves the adapter empty.
				if (object.course == null || object.calendar == null || object.calendar.id != calendar.id) {
					continue;
				}
				courses.add(object.course);
			}
		}
		// The header is added only when at least one course exists, so an empty calendar shows an
		// empty list.
		if (!courses.isEmpty()) {
			adapter.add(CommonUtils.toUpperCaseLocale(controller.getMainActivity().getString(R.string.courses)));
			for (ObbeRix course : courses) {
				adapter.add(course);
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void actionSettingsButton(@NonNull ActionCallback onUserActionDone) {
		// Passing the non-null calendar opens the edit page in edit mode, not create mode.
		openPage(new SemesterEditPage(mainView, calendar));
		onUserActionDone.execute();
	}

}
