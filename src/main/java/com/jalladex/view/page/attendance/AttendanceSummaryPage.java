/*
 * Abstract list page that shows an attendance summary supplied by a subclass through loadSummary.
 * Adding the view triggers a refresh, which shows the wait view and asks for the title and rows. A
 * null result closes the page. Otherwise the rows are posted to the UI thread and the refresh
 * completes. The adapter draws each row by its runtime type, and taps on event rows open the
 * matching detail page.
 */
package com.jalladex.view.page.attendance;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ItemClickListener;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.UserVerifiedCheckin;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceEntry;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceTimeSpent;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceTotalTimeSpent;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import app.events.EventDetailPage;
import app.rowui.RowViews;
import app.rowui.SelectableArrayAdapter;
import app.screens.AnalyticsAction;
import app.semester.UserEventDetailPage;
import app.tuple.NonNullPair;
import app.util.ResultCallback;

import java.util.List;

abstract class AttendanceSummaryPage extends ClosableSubPage {
	
	/**
	 * Assigned in initComponents and used by showSummary, so that method must have run before a
	 * summary is shown.
	 */
	private SelectableArrayAdapter<Object> adapter; //(rows are section titles, attendance time totals and attendance entries)
	
	AttendanceSummaryPage(@NonNull MainView mainView) {
		super(mainView);
	}
	
	/**
	 * Delivers the page title with its rows, or null to abort and close the page.
	 */
	protected abstract void loadSummary(@NonNull ResultCallback<NonNullPair<String, List<Object>>> callback);
	
	/**
	 * Only a UserEvent or a campus-event log opens a page, and the callback then receives the
	 * opened id. Other items return without running the callback.
	 */
	private void openEntry(@NonNull Object item, ActionCallback callback) {
		ClosableSubPage pageToOpen = null;
		long id;
		if (item instanceof UserEvent) {
			UserEvent userEvent = (UserEvent) item;
			id = userEvent.id;
			pageToOpen = new UserEventDetailPage(mainView, id);
		}
		else if (item instanceof UnifiedAttendanceLog) {
			UnifiedAttendanceLog entry = (UnifiedAttendanceLog) item;
			// Logs of any other attendance type do nothing when tapped.
			if (!UnifiedAttendanceLog.UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_CAMPUS_EVENT.resourcePath.equals(entry.attendance_type))
				return;
			id = entry.related_obj.id;
			pageToOpen = new EventDetailPage(mainView, id);
		}
		else
			return;
		
		openPage(pageToOpen);
		callback.executeWithExtra(id);
	}
	
	private void showSummary(@Nullable String pageTitle, @NonNull List<Object> items) {
		setTitleComponentText(pageTitle);
		
		// Clearing first replaces the previous rows instead of appending to them.
		adapter.clear();
		adapter.addAll(items);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected final int getLayoutID() {
		return R.layout.subpage_abstract_attendance_summary;
	}

	@Override
	protected int getTitleStringResId() {
		// The title shows the loading text until showSummary sets the real one.
		return R.string.loading;
	}
	
	@Override
	protected final void initComponents(View pageView) {
		final ListView listView = pageView.findViewById(R.id.subpage_abstract_attendance_summary_listview);
		listView.setAdapter(adapter = new SelectableArrayAdapter<Object>(controller.getMainActivity(), android.R.layout.simple_list_item_1) {
			
			@Override
			public int getItemViewType(int position) {
				// The order matters: entries first, then Long for the grand total, Integer for
				// section subtotals, and everything else (titles) as text. This must match the
				// four types counted below and the branches in getViewInternal, so that each
				// recycled convertView comes from a row of the same kind.
				Object item = getItem(position);

				if (item instanceof AttendanceEntryInterface) return 0;
				if (item instanceof Long) return 1;
				if (item instanceof Integer) return 2;
				return 3;
			}
			
			@Override
			public int getViewTypeCount() {
				return 4;
			}
			
			@Override
			@NonNull
			public View getViewInternal(int position, View convertView, ViewGroup parent) {
				Object item = getItem(position);

				if (item instanceof AttendanceEntryInterface) {
					UIBAttendanceEntry row = UIBlocksContainer.getAsViewHolder(controller.getMainActivity(), UIBAttendanceEntry.class, convertView);
					row.setAttendanceData((AttendanceEntryInterface) item);
					return row.getInflatedView();
				} else if (item instanceof Long) {
					UIBAttendanceTotalTimeSpent row = UIBlocksContainer.getAsViewHolder(controller.getMainActivity(), UIBAttendanceTotalTimeSpent.class, convertView);
					row.locallySetAttendanceDataRun(0, (long) item);
					return row.getInflatedView();
				} else if (item instanceof Integer) {
					UIBAttendanceTimeSpent row = UIBlocksContainer.getAsViewHolder(controller.getMainActivity(), UIBAttendanceTimeSpent.class, convertView);
					row.locallySetAttendanceDataRun(0, (int) item);
					return row.getInflatedView();
				}
				
				//row is just text
				RowViews.TextRowHolder.TextRowBuilder builder = new RowViews.TextRowHolder.TextRowBuilder(controller.getMainActivity());
				// Concatenating with an empty string renders the title's string form as the row
				// text.
				builder.setText(item + "");

				return RowViews.bindTextRow(builder, convertView, parent);
			}

			@Override
			protected boolean isRowClickable(int position) {
				Object item = getItem(position);
				return item instanceof AttendanceEntryInterface && !(item instanceof UserVerifiedCheckin); //no click on provider check-ins
			}
		});
		listView.setOnItemClickListener(new ItemClickListener(AnalyticsAction.ROW_SELECTION) {
			
			@Override
			protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, ActionCallback callback) {
				final Object item = listView.getItemAtPosition(position);
				// The list may return null for a position, and such taps are ignored.
				if (item == null)
					return;
				
				openEntry(item, callback);
			}
		});
	}
	
	@Override
	protected final void refreshUIImpl(final @NonNull Runnable onRefreshed) {
		setWaitViewVisible(true);
		
		loadSummary(new ResultCallback<NonNullPair<String, List<Object>>>() {
			
			@Override
			public void result(final @Nullable NonNullPair<String, List<Object>> result) {
				// On abort, the wait view is not hidden and onRefreshed is not run.
				if (result == null) {
					closeSubPage(); //abort
				} else {
					// Adapter changes are posted to the UI thread, because the result may arrive
					// on another thread. The two calls after this one run right away, possibly
					// before showSummary does.
					controller.getMainActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							showSummary(result.getFirst(), result.getSecond());
						}
					});
					
					setWaitViewVisible(false);
					
					onRefreshed.run();
				}
			}
		});
	}
	
	@Override
	public final void viewAdded() {
		super.viewAdded();

		// Every time the view is added, the summary is loaded again.
		refreshUI();
	}
	
}
