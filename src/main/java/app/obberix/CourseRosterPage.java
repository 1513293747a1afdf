/*
 * Lists the people enrolled in one course, grouped under faculty and students titles. Each refresh
 * fetches the roster, closes the page if the request fails, and otherwise rebuilds the whole
 * adapter on the UI thread from the returned list. An empty roster becomes a single empty-state
 * block instead of rows.
 */
package app.obberix;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.studentlifemobileapi.resource.CourseRosterItem;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.SimpleUIBlockRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;

import app.ui.dialog.DrawableUtils;
import app.screens.Screen;

import java.util.ArrayList;
import java.util.List;

/**
 * A page to display the roster of a course.
 */
public class CourseRosterPage extends ClosableSubPage {

    /**
     * Course whose roster is requested on every refresh.
     */
    private final long courseId;

    /**
     * Holds the flat list of section titles, rows or the empty-state block; it is cleared and
     * refilled on each load.
     */
    private SimpleUIBlockRecyclerAdapter rosterAdapter;

    CourseRosterPage(MainView mainView, long courseId) {
        super(mainView);
        this.courseId = courseId;
    }

    @Override
    @NonNull
    public Screen getAnalyticsCurrentContext() {
        return Screen.COURSE_ROSTER;
    }

    @Override
    protected int getLayoutID() {
        return com.mcgill.R.layout.subpage_course_roster;
    }

    @Override
    protected int getTitleStringResId() {
        return com.mcgill.R.string.course_roster;
    }


    @Override
    protected void initComponents(View rootContentView) {
        final RecyclerView recyclerView = rootContentView.findViewById(com.mcgill.R.id.subpage_course_roster_listview);
        // The three param classes registered here are the only block types buildRosterItems
        // produces.
        rosterAdapter = new SimpleUIBlockRecyclerAdapter(controller.getMainActivity(),
                UIBListSectionTitle.Params.class, UIBEmptyStateListFooter.Params.class, UIBImageRowItem.Params.class);
        recyclerView.setAdapter(rosterAdapter);
    }

    @Override
    protected void refreshUIImpl(@NonNull final Runnable onComplete) {
        // The wait view is shown before the request and hidden in its callback.
        setWaitViewVisible(true);
        controller.getApiCaller().getCourseRoster(courseId, new GetRequestCallBack<ResourcesListResource<CourseRosterItem>>() {
            @Override
            protected void requestResult(@Nullable final ResourcesListResource<CourseRosterItem> resource, int errorCode, final String errorMessage) {
                // A null resource means the request failed; the page closes with its error code
                // and onComplete is never run.
                if (resource == null) {
                    closeSubPageWithHttpErrorCode(errorCode);
                    return;
                }

                // showRoster is marked @UiThread, so the adapter update is posted to the main
                // thread.
                controller.getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showRoster(resource.resourcesList);
                    }
                });
                onComplete.run();
                setWaitViewVisible(false);
            }
        });
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        refreshUI();
    }

    @UiThread
    private void showRoster(@NonNull List<CourseRosterItem> roster) {
        // Items are cleared first so repeated refreshes replace rows rather than append them.
        rosterAdapter.clearItems();
        for (AbstractUIBParams params : buildRosterItems(roster)) {
            rosterAdapter.addItem(params);
        }
        rosterAdapter.notifyDataSetChanged();
    }

    private List<AbstractUIBParams> buildRosterItems(@NonNull List<CourseRosterItem> roster) {
        List<AbstractUIBParams> items = new ArrayList<>();

        // An empty roster returns only the empty-state block, with no section titles.
        if (roster.isEmpty()) {
            items.add(new UIBEmptyStateListFooter.Params(controller.getMainActivity())
                    .setHintTitleText(com.mcgill.R.string.roster_empty_placeholder_text_title)
                    .setHintBodyText(com.mcgill.R.string.roster_empty_placeholder_text_body)
                    .setIconImageResId(com.mcgill.R.drawable.empty_roster));
            return items;
        }

        // Each flag makes its section title appear once, just before the first member of that
        // kind.
        boolean facultyHeaderAdded = false;
        boolean studentsHeaderAdded = false;

        // Rows keep roster order and titles are not regrouped: faculty A, student B, student C
        // gives Faculty title, A, Students title, B, C, whereas student B then faculty A gives
        // Students title, B, Faculty title, A.
        for (CourseRosterItem item : roster) {
            if (item.is_faculty && !facultyHeaderAdded) {
                items.add(new UIBListSectionTitle.Params(controller.getMainActivity())
                        .setTitleTextResId(com.mcgill.R.string.roster_section_title_faculty));
                facultyHeaderAdded = true;
            }
            if (!item.is_faculty && !studentsHeaderAdded) {
                items.add(new UIBListSectionTitle.Params(controller.getMainActivity())
                        .setTitleTextResId(com.mcgill.R.string.roster_section_title_students));
                studentsHeaderAdded = true;
            }
            // Every member gets the same person icon and a title of first and last name joined by
            // one space.
            items.add(new UIBImageRowItem.Params(controller.getMainActivity())
                    .setImage(new DrawableUtils.IconSpec(com.mcgill.R.drawable.ic_person_solid))
                    .setTitle(item.first_name + " " + item.last_name));
        }

        return items;
    }
}
