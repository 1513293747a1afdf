/*
 * Lists one row for each distinct course found in the alarm scheduler's schedule snapshot, plus a
 * trailing "none" row, and reports the tapped choice through onCourseSelected before closing.
 * initComponents binds listView first; setCourses fills it later. The snapshot callback builds the
 * list, then switches to the UI thread, because the adapter and list view are touched there.
 */
package app.semester;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;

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
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectCoursePage extends ClosableSubPage {
	
	public SelectCoursePage(MainView mainView) {
		super(mainView);
	}
	
	@Override @NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.SELECT_FROM_CURRENT_CLASSES;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_select_class;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.select_class;
	}

	@Override
	public void initComponents(View mainView) {
		listView = (ListView) mainView.findViewById(R.id.subpage_select_class_listview);

		controller.getProfileService().getAlarmScheduler().fetchSnapshot(new NonNullResultCallback<CalendarCourseSchedule>() {
			@Override
			public void result(@NonNull CalendarCourseSchedule schedule) {
				// Despite its name, this holds course ids and is used only to drop duplicates.
				final List<Long> semesterIds = new ArrayList<>();
				final List<CalendarCourseItem> items = new ArrayList<>();
				for (CalendarCourseItem item: CalendarCourseItem.buildItems(schedule)) {
					// Items with no course are skipped, and only the first item for each course id
					// is kept. Example: if course 42 appears in two calendar items, only the first
					// one is listed.
					if (item.course == null || semesterIds.contains(item.course.id)) {
						continue;
					}
					semesterIds.add(item.course.id);
					items.add(item);
				}
				items.add(null);  // trailing "none" entry
				// The adapter is created and attached on the UI thread, after the list is
				// complete.
				controller.getMainActivity().runOnUiThread(new Runnable() { @Override public void run() {
					setCourses(items);
				}});
			}
		});
	}
	
	private ListView listView;

	private void setCourses(final List<CalendarCourseItem> items) {
		SelectableArrayAdapter<CalendarCourseItem> courseSelectorAdapter = new SelectableArrayAdapter<CalendarCourseItem>(controller.getMainActivity(), android.R.layout.simple_list_item_1, items) {
			@NonNull
			@Override public View getViewInternal(int position, View convertView, ViewGroup parent) {
				// A null item, or a position past the end, falls through to the "none" label
				// below.
				CalendarCourseItem item = position >= getCount() ? null : getItem(position);
				RowModel row = new RowModel();
				if (item != null && item.course != null) {
					row.setSubtitle(item.course.course_code);
					if (!CommonUtils.isEmpty(item.course.course_name)) {
						row.setDetail(item.course.course_name);
					}
					if (!CommonUtils.isEmpty(item.course.course_description)) {
						row.setFooter(item.course.course_description);
					}
				} else {
					row.setSubtitle(controller.getMainActivity().getString(R.string.none));
				}
				return RowViews.bindRow(controller.getMainActivity(), convertView, parent, row);
			}
		};
		listView.setAdapter(courseSelectorAdapter);
		// The wait view is hidden only once the adapter holds the finished list.
		setWaitViewVisible(false);
		
		listView.setOnItemClickListener(new ItemClickListener(AnalyticsAction.ROW_SELECTION) { @Override protected void onItemClickImpl(AdapterView<?> a, View v, int position, long id, ActionCallback onUserActionDone) {
			// The position indexes the same list the adapter wraps, so the trailing null maps to a
			// null course.
			CalendarCourseItem item = items.get(position);
			onCourseSelected(item == null ? null : item.course);
			closeSubPage();
			// The analytics extra is the course id, or null for the "none" row.
			onUserActionDone.executeWithExtra(item == null ? null : item.course == null ? null : Long.valueOf(item.course.id));
		}});
	}

	/**
	 * Receives null when the "none" row is chosen.
	 */
	protected abstract void onCourseSelected(ObbeRix course);

}
