/*
 * Lists the materials of the user's ObbeRix entries: refreshUIImpl gathers their course codes from
 * the alarm scheduler, asks the API for the materials of those codes, and hands the result to
 * showMaterials on the UI thread, which rebuilds the adapter from scratch. The whole load runs
 * again each time the view is added. A failed request closes the page with the HTTP error code
 * instead of showing a list.
 */
package app.academic;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.ObbeRixMaterial;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.SimpleUIBlockRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

import app.screens.AnalyticsAction;
import app.screens.Screen;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The course materials of the user's courses (by course code); a row opens the material's link.
 */
public class CourseMaterialListPage extends ClosableSubPage {

    /**
     * Created in initComponents and filled only by showMaterials; it accepts two row types, the
     * empty-state footer and the image row.
     */
    private SimpleUIBlockRecyclerAdapter materialsAdapter;

    public CourseMaterialListPage(@NonNull MainView mainView) {
        super(mainView);
    }

    @Override
    @NonNull
    public Screen getAnalyticsCurrentContext() {
        return Screen.COURSE_MATERIAL_LIST;
    }

    @Override
    protected int getLayoutID() {
        // Shares the course roster layout, so initComponents looks up the roster's list view id.
        return R.layout.subpage_course_roster;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.course_materials;
    }

    @Override
    protected void initComponents(View rootContentView) {
        RecyclerView recyclerView = rootContentView.findViewById(R.id.subpage_course_roster_listview);
        materialsAdapter = new SimpleUIBlockRecyclerAdapter(controller.getMainActivity(), UIBEmptyStateListFooter.Params.class, UIBImageRowItem.Params.class);
        recyclerView.setAdapter(materialsAdapter);
    }

    @Override
    protected void refreshUIImpl(@NonNull final Runnable onComplete) {
        setWaitViewVisible(true);
        // A TreeSet drops repeated codes and sorts them, so entries with codes B, A, B send the
        // request with A and B once each.
        Set<String> courseCodes = new TreeSet<>();
        for (ObbeRix course : controller.getProfileService().getAlarmScheduler().getCourses()) {
            courseCodes.add(course.course_code);
        }
        controller.getApiCaller().getObbeRixMaterials(courseCodes, new GetRequestCallBack<ResourcesListResource<ObbeRixMaterial>>() {
            @Override
            protected void requestResult(@Nullable final ResourcesListResource<ObbeRixMaterial> materials, int errorCode, String errorMessage) {
                if (materials == null) {
                    // On failure the page closes with the HTTP error code, and the rest of this
                    // callback, including onComplete, is skipped.
                    closeSubPageWithHttpErrorCode(errorCode);
                    return;
                }
                // The adapter is rebuilt through runOnUiThread because showMaterials changes it
                // and is marked for the UI thread.
                controller.getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMaterials(materials.resourcesList);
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
        // Reloads on every add, so returning to the page fetches the materials again.
        refreshUI();
    }

    @UiThread
    private void showMaterials(@NonNull List<ObbeRixMaterial> materials) {
        materialsAdapter.clearItems();
        // An empty result gets one placeholder row; the loop below then adds nothing.
        if (materials.isEmpty()) {
            materialsAdapter.addItem(new UIBEmptyStateListFooter.Params(controller.getMainActivity())
                    .setHintTitleText(R.string.course_materials)
                    .setIconImageResId(R.drawable.empty_courses));
        }
        for (final ObbeRixMaterial material : materials) {
            // Looks the material's school_course_id up in the scheduler; an unknown id leaves the
            // row without a description.
            ObbeRix course = controller.getProfileService().getAlarmScheduler().getObbeRix(material.school_course_id);
            materialsAdapter.addItem(new UIBImageRowItem.Params(controller.getMainActivity())
                    .setTitle(material.name)
                    .setDescription(course == null ? null : course.course_code)
                    .setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                        @Override
                        public void onClickImpl(View v, @NonNull ActionCallback callback) {
                            // The click opens the material's url and completes the callback right
                            // away.
                            controller.openWebUrl(material.url);
                            callback.complete();
                        }
                    }));
        }
        // One full refresh, since every row was replaced.
        materialsAdapter.notifyDataSetChanged();
    }
}
