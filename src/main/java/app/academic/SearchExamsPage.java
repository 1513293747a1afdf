/*
 * Sends the trimmed text of the query field to the exam-times search when the button is clicked,
 * and opens an ObbeRixExamTimesPage with the returned list; the wait view shows only while a
 * request runs.
 */
package app.academic;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.ObbeRixExamTime;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;

import app.obberix.ObbeRixExamTimesPage;
import app.screens.AnalyticsAction;
import app.screens.Screen;

/**
 * Exam schedule search: the typed course code or name is looked up, and the exam times found open
 * in the list where each can be added to or removed from the timetable.
 */
public class SearchExamsPage extends ClosableSubPage {

    public SearchExamsPage(@NonNull MainView mainView) {
        super(mainView);
    }

    @Override
    @NonNull
    public Screen getAnalyticsCurrentContext() {
        return Screen.EXAM_SEARCH;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_search_exams;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.search_exams;
    }

    @Override
    protected void initComponents(View rootView) {
        final EditText queryText = rootView.findViewById(R.id.subpage_search_exams_query);
        rootView.findViewById(R.id.subpage_search_exams_button).setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback callback) {
                // Leading and trailing spaces are cut, so a query of only spaces reaches search as
                // empty; the click callback completes without waiting for the request.
                search(queryText.getText().toString().trim());
                callback.complete();
            }
        });
        // Hidden at start, since nothing loads until the first search.
        setWaitViewVisible(false);
    }

    private void search(@NonNull String query) {
        // An empty query sends no request and leaves the wait view as it is.
        if (query.isEmpty()) {
            return;
        }
        setWaitViewVisible(true);
        controller.getApiCaller().getExamTimes(query, new GetRequestCallBack<ResourcesListResource<ObbeRixExamTime>>() {
            @Override
            protected void requestResult(@Nullable ResourcesListResource<ObbeRixExamTime> examTimes) {
                // Hidden before the result is checked, so it also goes away when the request
                // fails.
                setWaitViewVisible(false);
                // A null result opens nothing and keeps the user on the search page with the query
                // still typed.
                if (examTimes != null) {
                    openPage(new ObbeRixExamTimesPage(mainView, examTimes.resourcesList));
                }
            }
        });
    }
}
