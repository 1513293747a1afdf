/*
 * Lists announcements for a set of courses through a ResourceAdapter. The adapter fetches pages
 * from the API on demand and turns each announcement into a compact row flagged read or unread
 * from the social state. The adapter is built in initComponents and refreshed in viewAdded, so
 * initComponents must run first. Tapping a row opens the detail page and flips that row's read
 * flag on the spot. Its stored read mark is written only after the detail fetch succeeds.
 */
package obberix;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.studentlifemobileapi.resource.ObbeRixAnnouncement;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.ResourceAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBObbeRixAnnouncementCompact;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.pagination.ListCallback;
import app.screens.AnalyticsAction;
import app.screens.Screen;

import java.util.Set;

/**
 * The announcements of the given courses, newest first as the server pages them; a row opens the
 * announcement.
 */
public class ObbeRixAnnouncementsPage extends ClosableSubPage {

    /**
     * Passed unchanged to every page request, so all pages come from the same course set.
     */
    @NonNull
    private final Set<Long> courseIds;
    private ResourceAdapter<ObbeRixAnnouncement> adapter;

    public ObbeRixAnnouncementsPage(@NonNull MainView mainView, @NonNull Set<Long> courseIds) {
        super(mainView);
        this.courseIds = courseIds;
    }

    @Override
    @NonNull
    public Screen getAnalyticsCurrentContext() {
        return Screen.SCHOOL_COURSE_ANNOUNCEMENTS;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_school_course_announcements;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.announcements;
    }

    @Override
    protected void initComponents(View rootView) {
        REPullRecyclerView pullRecyclerView = rootView.findViewById(R.id.subpage_school_course_announcements_listview);
        adapter = new ResourceAdapter<ObbeRixAnnouncement>(controller.getMainActivity(), pullRecyclerView, UIBEmptyStateListFooter.Params.class, UIBObbeRixAnnouncementCompact.Params.class) {
            @Nullable
            @Override
            protected View createHeaderView() {
                // Builds the empty-state block (rocket icon, title and body hint) and returns its
                // inflated view as the adapter's header.
                return UIBlocksContainer.createUIBlock(controller.getMainActivity(),
                        new UIBEmptyStateListFooter.Params(controller.getMainActivity())
                                .setIconImageResId(R.drawable.empty_rocket)
                                .setHintTitleText(R.string.announcements_empty_placeholder_text_title)
                                .setHintBodyText(R.string.announcements_empty_placeholder_text_body))
                        .getInflatedView();
            }

            @Override
            protected void fetchObjects(int page, int pageSize, @NonNull final ListCallback<ObbeRixAnnouncement> callback) {
                // The adapter supplies page and pageSize. The resulting list, null included, goes
                // to the adapter's callback without any error handling here.
                controller.getApiCaller().getCourseAnnouncementsByIds(courseIds, page, pageSize, new GetRequestCallBack<ResourcesListResource<ObbeRixAnnouncement>>() {
                    @Override
                    protected void requestResult(@Nullable ResourcesListResource<ObbeRixAnnouncement> list) {
                        callback.onResult(list);
                    }
                });
            }

            @Override
            protected long getObjectId(@NonNull ObbeRixAnnouncement item) {
                // The announcement's server id is the adapter's key for the row.
                return item.id;
            }

            @Nullable
            @Override
            protected AbstractUIBParams createParams(@NonNull final ObbeRixAnnouncement announcement) {
                // The read flag is taken from the social state when these params are built. It is
                // not re-read when the state changes later.
                final UIBObbeRixAnnouncementCompact.Params params = new UIBObbeRixAnnouncementCompact.Params(controller.getMainActivity(), announcement)
                        .setRead(controller.getSessionData().getSocialState().isCourseAnnouncementRead(announcement.id));
                return params.setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                    @Override
                    public void onClickImpl(View v, @NonNull ActionCallback callback) {
                        // A null course code gives the detail page its generic title. That page
                        // marks the announcement read only after its own fetch succeeds.
                        ObbeRixAnnouncementPage.open(mainView, null, announcement.id);
                        // Setting the flag on the existing params and redrawing shows the row as
                        // read at once, without waiting for that mark or refetching.
                        params.setRead(true);
                        adapter.notifyDataSetChanged();
                        callback.complete();
                    }
                });
            }
        };
        pullRecyclerView.setAdapter(adapter);
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        // Relies on the adapter created in initComponents; if this ran earlier, adapter would be
        // null.
        adapter.refresh();
    }
}
