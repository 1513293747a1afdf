/*
 * Builds the health and wellness menu as a list of icon rows, one for each feature the session's
 * school state turns on. When the view is added, rows for the campus pass, assessment history,
 * location log and testing centres are added in that fixed order, each only if its flag or link is
 * present. Tapping a row opens the matching sub-page, or the external link for testing centres,
 * and then completes the click action. The list is refreshed once at the end.
 */
package app.health;

import android.view.View;

import androidx.annotation.NonNull;

import app.galdevex.GaldeVexPage;
import app.model.SchoolState;
import app.recycler.HeaderFooterAdapter;
import app.screens.AnalyticsAction;
import app.screens.Screen;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.view.MainView;
import com.jalladex.view.page.generic.ListPage;
import com.jalladex.view.uicomponents.SimpleUIBlockRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBLeftIconRowItem;

public class HealthAndWellnessPage extends ListPage {

    public HealthAndWellnessPage(@NonNull MainView mainView) {
        super(mainView);
    }

    @NonNull
    @Override
    protected HeaderFooterAdapter createAdapter() {
        // The adapter renders UIBLeftIconRowItem.Params items, which matches the params objects
        // that viewAdded adds.
        return new SimpleUIBlockRecyclerAdapter(controller.getMainActivity(), UIBLeftIconRowItem.Params.class);
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.HEALTH_AND_WELLNESS_HOME;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.health_and_wellness;
    }

    @Override
    public void viewAdded() {
        super.viewAdded();

        SchoolState schoolState = controller.getSessionData().getSchoolState();
        // Sets the adapter-wide click action to null because each row carries its own
        // ClickListener.
        adapter.setClickAction(null);
        if(schoolState.isHealthPassEnabled()) {
            adapter.addItem(
                    new UIBLeftIconRowItem.Params(controller.getMainActivity()).setTitle(Integer.valueOf(R.string.my_campus_pass))
                            .setIconImageResId(R.drawable.ic_health_pass).setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                        @Override
                        public void onClickImpl(View view, @NonNull ActionCallback action) {
                            HealthAndWellnessPage.this.openPage(new HealthPassPage(HealthAndWellnessPage.this.mainView));
                            // Completes the click action once the page is opened, and every row
                            // listener here does the same.
                            action.complete();
                        }
                    }));
        }

        if(schoolState.isHealthHistoryEnabled()) {
            adapter.addItem(
                    new UIBLeftIconRowItem.Params(controller.getMainActivity()).setTitle(Integer.valueOf(R.string.assessment_history))
                            .setIconImageResId(R.drawable.ic_health_history).setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                @Override
                public void onClickImpl(View view, @NonNull ActionCallback action) {
                    HealthAndWellnessPage.this.openPage(new AssessmentHistoryPage(HealthAndWellnessPage.this.mainView));
                    action.complete();
                }
            }));
        }

        if(schoolState.isContactLogEnabled()) {
            adapter.addItem(
                    new UIBLeftIconRowItem.Params(controller.getMainActivity()).setTitle(Integer.valueOf(R.string.location_log))
                            .setIconImageResId(R.drawable.ic_health_contact).setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                        @Override
                        public void onClickImpl(View view, @NonNull ActionCallback action) {
                            HealthAndWellnessPage.this.openPage(new LocationLogPage(HealthAndWellnessPage.this.mainView));
                            action.complete();
                        }
                    }));
        }

        // The testing centres row depends on a configured link rather than a flag, and it is left
        // out when the link is null.
        CampusLink testingCenterLink = schoolState.getCtTestingCenterLink();
        if(testingCenterLink != null) {
            adapter.addItem(new UIBLeftIconRowItem.Params(controller.getMainActivity()).setTitle(Integer.valueOf(R.string.testing_centers)).setIconImageResId(
                    R.drawable.ic_health_testing).setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                @Override
                public void onClickImpl(View view, @NonNull ActionCallback action) {
                    // The lambda captures the link that was read when the row was built, not a
                    // later value from the school state.
                    GaldeVexPage.openLink(HealthAndWellnessPage.this.mainView, testingCenterLink);
                    action.complete();
                }
            }));
        }

        // Refreshes the list once, after all the conditional rows have been added.
        adapter.notifyDataSetChanged();
    }
}
