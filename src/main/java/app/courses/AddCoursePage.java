/*
 * Lets the user search school courses by text and pick one to add to their schedule. The
 * SearchController built in initComponents watches the search field, runs the API course search
 * through search(), and hands the list to displayResults, which moves to the UI thread and
 * rebuilds the adapter through showSearchResults. Tapping a result loads that course's details
 * behind the wait view and then opens the add-class dialog, handing on the row's ActionCallback.
 * initComponents must run before viewAdded and before any result arrives, since both use
 * searchEdit, searchHelper and adapter.
 */
package app.courses;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.androidutils.view.uidatainfo.SearchController;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.UIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBLeftIconRowItem;

import accessibility.AccessibilityUtils;
import app.courseinfo.CourseDetails;
import app.courseinfo.CourseInfoPage;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;
import app.util.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class AddCoursePage extends ClosableSubPage {
    private EditText searchEdit;
    /**
     * Created in initComponents; viewAdded calls updateClearButton on it, so viewAdded has to
     * follow initComponents.
     */
    private SearchController<ObbeRix> searchHelper;
    private REAListView listView;
    /**
     * Holds either one empty-state footer block or one row per search result; showSearchResults
     * always clears it before adding.
     */
    private UIBlockListAdapter adapter;

    public AddCoursePage(@NonNull MainView mainView) {
        super(mainView);
    }

    @Override
    protected int getSoftInputMode() {
        return 32;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.add_course;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_search_add_course;
    }

    @Override
    protected void initComponents(View containerView) {
        setWaitViewVisible(false);
        searchEdit = (EditText) containerView.findViewById(R.id.subpage_search_add_course_search_edittext);

        // The literal 2 also appears in showSearchResults as the query length below which the hint
        // asks for more characters.
        searchHelper = new SearchController<ObbeRix>(controller.getActivity(), containerView, 2, R.id.subpage_search_add_course_search_edittext, R.id.subpage_search_add_course_search_progressbar, R.id.subpage_search_add_course_close_search_button) {
            @Override
            protected Integer getTrailingId() {
                return R.id.subpage_search_add_course_main_listview;
            }

            @Override
            protected Integer getLeadingId() {
                return R.id.header_title_textview;
            }

            @Override
            protected void search(String query, final ResultCallback<List<ObbeRix>> resultCallback) {
                controller.getApiCaller().searchSchoolCourses(query, new GetRequestCallBack<ResourcesListResource<ObbeRix>>() {
                    @Override
                    protected void requestResult(@Nullable ResourcesListResource<ObbeRix> suggestResource) {
                        // When the callback receives null, an empty list is passed on instead, so
                        // showSearchResults shows the empty-state footer rather than getting null
                        // from this path.
                        resultCallback.result(suggestResource == null ? new ArrayList<ObbeRix>() : suggestResource.resourcesList);
                    }
                });
            }

            @Override
            protected void displayResults(final List<ObbeRix> values) {
                // Adapter and ListView changes must run on the UI thread, and this method does not
                // fix which thread calls it, so the rebuild is posted there.
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSearchResults(values);
                    }
                });
            }
        };

        listView = (REAListView) containerView.findViewById(R.id.subpage_search_add_course_main_listview);

        // A header 1 pixel wide whose onMeasure ignores the list's specs and always reports 64 dp
        // of height, so the first row starts 64 dp down the list; screen readers are told to skip
        // it.
        View footer = new View(controller.getActivity()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                setMeasuredDimension(1, (int) UiHelper.dpToPx(controller.getActivity(), 64f));
            }
        };
        AccessibilityUtils.setImportantForAccessibility(footer, AccessibilityUtils.AccessibilityMode.NO);

        listView.addHeaderView(footer);
        listView.setHeaderDividersEnabled(false);

        listView.hideKeyboardOnScrollIdle(listView);

        // Only result rows count as clickable; the empty-state footer block is not.
        adapter = new UIBlockListAdapter(controller.getActivity(), UIBLeftIconRowItem.Params.class,
                UIBEmptyStateListFooter.Params.class) {
            @Override
            protected boolean isRowClickable(int position) {
                return getItem(position) instanceof UIBLeftIconRowItem.Params;
            }
        };
        listView.setAdapter(adapter);
        // Calling with null shows the empty state, with the hint chosen from the current length of
        // the search text.
        showSearchResults(null);
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        // Shows the keyboard on the search field as soon as the page is shown, then brings the
        // clear button in line with the field's current text.
        UiHelper.showKeyboard(controller.getActivity(), searchEdit);
        searchHelper.updateClearButton();
    }

    private void loadCourseDetail(final long courseId, final ActionCallback actionCallback) {
        setWaitViewVisible(true);
        CourseDetails.load(controller, courseId, new ResultCallback<CourseDetails>() {
            @Override
            public void result(@Nullable CourseDetails details) {
                // The wait view is hidden before either branch, so it never stays up after the
                // load returns.
                setWaitViewVisible(false);
                // A load failure shows the API error and still completes the action callback.
                if (details == null) {
                    controller.handleApiError(null);
                    actionCallback.execute();
                    return;
                }

                // On success the ActionCallback goes to the add-class dialog instead of being
                // completed here.
                CourseInfoPage.showAddClassDialog(mainView, null, details, actionCallback);
            }
        });
    }

    /**
     * Rebuilds the whole list each time; null and an empty list are handled alike.
     */
    private void showSearchResults(@Nullable List<ObbeRix> courses) {
        adapter.clear();
        if (courses == null || courses.isEmpty()) {
            // No dividers around the single footer block; divider height 1 is used only when
            // result rows are listed.
            listView.setDividerHeight(0);

            UIBEmptyStateListFooter.Params params = new UIBEmptyStateListFooter.Params(controller.getActivity()).setParentListView(listView).setIconImageResId(R.drawable.ic_generic_empty);
            // Example: query "a" (length 1) gives the minimum-character message formatted with 2;
            // "abc" with no matches gives no_search_results.
            if (searchEdit.getText().length() < 2) {
                params.setHintBodyText(controller.getActivity().getString(R.string.search_minimum_char_message, 2));
            } else {
                params.setHintBodyText(R.string.no_search_results);
            }

            adapter.add(params);
        } else {
            listView.setDividerHeight(1);

            for (final ObbeRix course : courses) {
                String primary;
                String secondary;

                // If course_name is empty, the code becomes the title and no description is set;
                // e.g. name "" and code "ABC 100" show a single line "ABC 100".
                boolean hasName = !CommonUtils.isEmpty(course.course_name);
                primary = hasName ? course.course_name : course.course_code;
                secondary = hasName ? course.course_code : null;

                adapter.add(new UIBLeftIconRowItem.Params(controller.getActivity()).setTitle(primary).setDescription(secondary).setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                    @Override
                    public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                        // Each row's listener captures its own course, so a tap loads that row's
                        // id.
                        loadCourseDetail(course.id, actionCallback);
                    }
                }));
            }
        }
        // One notify after all adds, so the list redraws once per rebuild.
        adapter.notifyDataSetChanged();
    }

    @Override
    @NonNull
    public Screen getAnalyticsCurrentContext() {
        return Screen.SEARCH_ADD_COURSE;
    }

    @Override
    public Integer getAccTravFirstBodyViewId() {
        return R.id.subpage_search_add_course_main_listview;
    }

    @Override
    protected void getAccTravOrderViewIds(@NonNull List<Integer> viewIds) {
        // Keeps the base traversal order, then appends the search field and its close button after
        // it.
        super.getAccTravOrderViewIds(viewIds);
        viewIds.add(R.id.subpage_search_add_course_search_edittext);
        viewIds.add(R.id.subpage_search_add_course_close_search_button);
    }
}
