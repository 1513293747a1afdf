/*
 * Shows one term as a paginated list of curricula, advisors and ObbeRix items, each group under a
 * plain string header row, and lets the user switch terms through a filter dialog. Every page
 * fetch chains three asynchronous steps: the curricula request, then the advisors request, then a
 * schedule snapshot, before the combined list goes to the adapter. The mutable selectedTerm is
 * read at fetch time, so picking a term in the dialog followed by refreshUI reloads the list for
 * that term. Row type, clickability, title and click action are all chosen by the item's runtime
 * class, and anything not among the three resource classes is treated as a header string.
 */
package school.calendar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.campus2.AdvisorsPage;
import app.categoryselection.CategorySelectionPage;
import app.chat.CurriculumDetailsPage;
import app.obberix.CoursePage;
import app.rowui.PaginatedListAdapter;
import app.rowui.RowModel;
import app.rowui.RowViews;
import app.schedule4.CalendarCourseSchedule;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;
import app.util.NonNullResultCallback;
import app.util.ResultCallback;
import app.calendar.CalendarCourseItem;
import school.SchoolCourseFormatter;
import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.ItemClickListener;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.Advisor;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserCurriculum;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.RowViewFactory;

import java.util.ArrayList;
import java.util.List;

public class CurriculumTermPage extends ClosableSubPage
{
	@NonNull
	private final List<UserCalendar> terms;
	/**
	 * Replaced when a term is picked in the filter dialog; the title and every later fetch use the
	 * current value.
	 */
	@NonNull
	private UserCalendar selectedTerm;

	private PaginatedListAdapter<Object> itemsAdapter;

	public CurriculumTermPage(final MainView mainView, @NonNull final UserCalendar selectedTerm, @NonNull final List<UserCalendar> terms) {
		super(mainView);
		this.selectedTerm = selectedTerm;
		this.terms = terms;
	}

	/**
	 * Gives the adapter a stable id per row. Curricula are keyed by the String.hashCode of all
	 * their fields joined, so two curricula with identical fields share an id; headers fall back
	 * to the string's own hashCode.
	 */
	private long getItemId(@NonNull final Object item) {
		if (item instanceof UserCurriculum) {
			final UserCurriculum curriculum = (UserCurriculum)item;
			return (curriculum.calendar_id + curriculum.name + curriculum.program_id + curriculum.faculty_name + curriculum.program_name + curriculum.degree_name +
					curriculum.academic_status + curriculum.year_of_study + curriculum.curriculum_type).hashCode();
		}
		else if (item instanceof Advisor) {
			return ((Advisor)item).id;
		}
		else if (item instanceof ObbeRix) {
			return ((ObbeRix)item).id;
		}
		else {
			return item.hashCode();
		}
	}

	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.CURRICULUM;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_term;
	}

	@Override
	protected void initComponents(final View pageView) {

		final PullToRefreshListViewContainer listContainer = pageView.findViewById(R.id.subpage_term_listview);
		listContainer.setAdapter(itemsAdapter = new PaginatedListAdapter<Object>(controller.getMainActivity(), listContainer) {
			@Override
			protected long getStableId(final Object obj) {
				return CurriculumTermPage.this.getItemId(obj);
			}

			private int getRowType(final Object obj) {
				// Header rows are type 0 and data rows type 1, matching the count of 2 returned by
				// getViewTypeCount.
				return isHeaderItem(obj) ? 0 : 1;
			}

			@Override
			protected void fetchPage(final int page, final int per_page, final Runnable onSuccess, final Runnable onError)
			{
				// Both page and per_page are passed on to the curricula and advisors requests; a
				// null result from either step reaches loadPageWithItems as null.
				loadCurricula(page, per_page, selectedTerm.id, new ResultCallback<List<Object>>() {
					@Override
					public void result(@Nullable final List<Object> items) {
						loadPageWithItems(page, per_page, onSuccess, onError, items);
					}
				});
			}

			@Override
			protected boolean isRowClickable(final int position) {
				// Headers, and advisors missing a phone or an email, are not clickable.
				return isSelectable(getItem(position));
			}

			@Override
			public int getItemViewType(final int position) {
				return getRowType(getItem(position));
			}

			@Override
			public int getViewTypeCount() {
				return 2;
			}

			@Override
			protected View getItemView(final int position, final Object data, final ViewGroup parent, final View convertView)
			{
				final Object item = getItem(position);
				final String title = getItemTitle(item);

				if (getRowType(item) == 0) {
					// Header rows are plain text rows built from the header string itself.
					return RowViews.bindTextRow(new RowViews.TextRowHolder.TextRowBuilder(controller.getMainActivity()).setText(title), convertView, parent);
				}

				final RowModel rowItem = new RowModel();

				if (item instanceof ObbeRix) {
					SchoolCourseFormatter.fillRow(rowItem, (ObbeRix)item);

				}else {
					// Curricula and advisors share one large round row with the degree name or
					// advisor name as subtitle.
					rowItem.setSize(RowViews.RowSize.VERY_BIG_ROW_ROUND)
							.setSubtitle(title);
				}

				return RowViewFactory.createRowView(controller, convertView, parent, rowItem);
			}
		});

		listContainer.getListView().setOnItemClickListener(new ItemClickListener(AnalyticsAction.ROW_SELECTION) {
			@Override
			protected void onItemClickImpl(final AdapterView<?> parent, final View clickedView, final int position,
					final long id, @NonNull final ActionCallback actionCallback)
			{
				final Object obj = listContainer.getListView().getItemAtPosition(position);
				// A null item is skipped so onItemClicked and its analytics callback are not
				// reached.
				if (obj == null) {
					return;
				}

				onItemClicked(obj, actionCallback);
			}
		});

		CategorySelectionPage.addFilterButton(mainView, this, new ClickListener(AnalyticsAction.PAGE_TITLE_CATEGORY_DROPDOWN) {
			@Override
			public void onClickImpl(final View clickedView, @NonNull final ActionCallback actionCallback) {

				final UiHelper.MultiChoiceDialogBuilder builder = new UiHelper.MultiChoiceDialogBuilder(controller.getMainActivity(),
						UiHelper.MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_CENTERED);

				builder.setTitleRes(R.string.select_term);

				// One dialog entry per known term; choosing one swaps selectedTerm and reloads the
				// whole list.
				for (final UserCalendar calendar : terms) {
					builder.addItem(AnalyticsAction.ROW_SELECTION)
						.setText(calendar.name)
						.setAction(new Runnable() {
							@Override
							public void run() {
								selectedTerm = calendar;

								refreshUI();
							}
						 });
				}

				UiHelper.showMultiChoiceDialog(builder);
			}
		});

		refreshUI();
	}

	private void loadCurricula(final int page, final int per_page, final long calendarId, final ResultCallback<List<Object>> callback)
	{
		controller.getApiCaller().getCurricula(page, per_page, calendarId, new GetRequestCallBack<ResourcesListResource<UserCurriculum>>() {
			@Override
			protected void requestResult(@Nullable final ResourcesListResource<UserCurriculum> curricula)
			{
				// A failed curricula request stops the chain here, so no advisors request is made.
				if (curricula == null) {
					callback.result(null);
					return;
				}

				loadAdvisors(page, per_page, calendarId, curricula, callback);
			}
		});
	}

	private void loadAdvisors(final int page, final int per_page, final long calendarId, @NonNull final ResourcesListResource<UserCurriculum> curricula,
			final ResultCallback<List<Object>> callback)
	{
		controller.getApiCaller().getAdvisors(page, per_page, calendarId, new GetRequestCallBack<ResourcesListResource<Advisor>>() {
			@Override
			protected void requestResult(@Nullable final ResourcesListResource<Advisor> advisors)
			{
				// A failed advisors request ends the chain with null even though curricula were
				// loaded.
				if (advisors == null) {
					callback.result(null);
					return;
				}

				buildItemList(calendarId, curricula, advisors, callback);
			}
		});
	}

	private void buildItemList(final long calendarId, @NonNull final ResourcesListResource<UserCurriculum> curricula,
			@NonNull final ResourcesListResource<Advisor> advisors,
			final ResultCallback<List<Object>> callback)
	{
		controller.getProfileService().getAlarmScheduler().fetchSnapshot(new NonNullResultCallback<CalendarCourseSchedule>() {

			@Override
			public void result(@NonNull final CalendarCourseSchedule schedule)
			{
				// Sections are added in a fixed order of curricula, advisors, then items from the
				// schedule, and each header is added only when its section has at least one entry.
				final List<Object> items = new ArrayList<Object>();

				if (!curricula.resourcesList.isEmpty()) {
					items.add(controller.getMainActivity().getString(R.string.curricula));
					items.addAll(curricula.resourcesList);
				}

				if (!advisors.resourcesList.isEmpty()) {
					items.add(controller.getMainActivity().getString(R.string.advisors));
					items.addAll(advisors.resourcesList);
				}

				final List<ObbeRix> schoolCourses = new ArrayList<ObbeRix>();
				for (final CalendarCourseItem courseItem : CalendarCourseItem.buildItems(schedule)) {
					// Schedule entries without both a course and a calendar are dropped, then only
					// those whose calendar id equals the requested term id remain; with term id 7,
					// an entry in calendar 9 is skipped.
					if (courseItem.course == null || courseItem.calendar == null) {
						continue;
					}

					if (courseItem.calendar.id != calendarId) {
						continue;
					}

					schoolCourses.add(courseItem.course);
				}

				if (!schoolCourses.isEmpty()) {
					items.add(controller.getMainActivity().getString(R.string.courses));
					items.addAll(schoolCourses);
				}

				callback.result(items);
			}
		});
	}

	/**
	 * Picks the text a row shows; header strings fall through to toString and so show themselves.
	 */
	private String getItemTitle(@NonNull final Object item)
	{
		if (item instanceof UserCurriculum) {
			final UserCurriculum curriculum = (UserCurriculum)item;
			return curriculum.degree_name;

		}else if (item instanceof Advisor) {
			final Advisor advisor = (Advisor)item;
			return advisor.name;

		}else if (item instanceof ObbeRix) {
			final ObbeRix course = (ObbeRix)item;
			return course.course_code;
		}
		else {
			return item.toString();
		}
	}

	private boolean isSelectable(final Object item) {

		if (item instanceof UserCurriculum) {
			return true;
		}
		else if (item instanceof Advisor) {
			final Advisor advisor = (Advisor)item;

			// An advisor is clickable only when both phone and email are non-empty, since clicking
			// opens contact options.
			return !CommonUtils.isEmpty(advisor.phone) && !CommonUtils.isEmpty(advisor.email);
		}
		else if (item instanceof ObbeRix) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Any object not of the three resource classes counts as a header, which in this list is a
	 * section title string.
	 */
	private boolean isHeaderItem(final Object item) {

		if (item instanceof UserCurriculum) {
			return false;
		}
		else if (item instanceof Advisor) {
			return false;
		}
		else if (item instanceof ObbeRix) {
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * Header objects match no branch, so nothing opens and the action callback is not executed.
	 */
	private void onItemClicked(final Object item, @NonNull final ActionCallback actionCallback)
	{
		if (item instanceof UserCurriculum) {
			final UserCurriculum curriculum = (UserCurriculum)item;
			openPage(new CurriculumDetailsPage(mainView, curriculum));

			actionCallback.execute();

		}else if (item instanceof Advisor) {
			final Advisor advisor = (Advisor)item;
			AdvisorsPage.showContactOptions(controller, advisor);

			// Advisor and course clicks report their id with the analytics action; curriculum
			// clicks report none.
			actionCallback.executeWithExtra(advisor.id);

		}else if (item instanceof ObbeRix) {
			final ObbeRix course = (ObbeRix)item;
			openPage(new CoursePage(mainView, course.id));

			actionCallback.executeWithExtra(course.id);
		}
	}

	@Override
	protected void refreshUIRun()
	{
		setTitleComponentText(selectedTerm.name);

		// Clearing and notifying before refresh removes the previous term's rows at once instead
		// of leaving them until the first new page arrives.
		itemsAdapter.clear();
		itemsAdapter.notifyDataSetChanged();
		itemsAdapter.refresh();
	}
}
