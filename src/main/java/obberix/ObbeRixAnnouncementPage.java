/*
 * Fetches one announcement by id when the page's components are built. The title is the given
 * course code, or the generic announcements string when that is null. A successful fetch marks the
 * announcement read in the social state and adds one block for it on the UI thread. A failed fetch
 * closes the page with the HTTP error code. Pages are created only through open, which builds the
 * page and pushes it onto the main view.
 */
package obberix;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.ObbeRixAnnouncement;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBCourseAnnouncement;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.screens.Screen;

/**
 * One course announcement in full, under its course code; opening it marks it read.
 */
public class ObbeRixAnnouncementPage extends ClosableSubPage {

    /**
     * ObbeRixAnnouncementsPage opens this page with null here, so those pages get the generic
     * title.
     */
    @Nullable
    private final String courseCode;
    private final long announcementId;

    private ObbeRixAnnouncementPage(@NonNull MainView mainView, @Nullable String courseCode, long announcementId) {
        super(mainView);
        this.courseCode = courseCode;
        this.announcementId = announcementId;
    }

    public static void open(@NonNull MainView mainView, @Nullable String courseCode, long announcementId) {
        mainView.openPage(new ObbeRixAnnouncementPage(mainView, courseCode, announcementId));
    }

    @Override
    @NonNull
    public Screen getAnalyticsCurrentContext() {
        return Screen.SCHOOL_COURSE_ANNOUNCEMENT_DETAILS;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_school_course_announcement;
    }

    @Override
    protected void initComponents(View rootView) {
        if (courseCode == null) {
            setTitleComponentText(R.string.announcements);
        } else {
            setTitleComponentText(courseCode);
        }
        final UIBlocksContainer container = rootView.findViewById(R.id.subpage_school_course_announcement_container);
        controller.getApiCaller().getObbeRixAnnouncement(announcementId, new GetRequestCallBack<ObbeRixAnnouncement>() {
            @Override
            protected void requestResult(@Nullable ObbeRixAnnouncement announcement, int errorCode, String errorMessage) {
                // A null result is treated as a failed request: the page closes with that code,
                // and the announcement is not marked read.
                if (announcement == null) {
                    closeSubPageWithHttpErrorCode(errorCode);
                    return;
                }
                // The read mark is written directly in the callback. Only adding the block is
                // posted to the UI thread.
                controller.getSessionData().getSocialState().markCourseAnnouncementRead(announcementId);
                controller.getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        container.addUIBlockItem(controller.getMainActivity(), AbstractUIBCourseAnnouncement.createUIBPFromObbeRixAnnouncement(controller.getMainActivity(), announcement));
                    }
                });
                // This runs right after the block is posted, so the wait view can be hidden before
                // the posted block has been added.
                setWaitViewVisible(false);
            }
        });
    }
}
