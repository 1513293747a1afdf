/*
 * Full-screen schedule page that closes with the back button and hands its work to a
 * SchedulePageController: views are set up in initComponents, data is refreshed when the page is
 * added, the analytics screen follows the controller's current view type, and back presses are
 * intercepted while the controller reports a pending selection.
 */
package schedule;

import android.view.View;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;

import app.screens.Screen;

public final class SchedulePage extends ClosableSubPage {
    private final SchedulePageController presenter = new SchedulePageController(controller, mainView, this);

    public SchedulePage(MainView mainView) {
        super(mainView);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.page_schedule;
    }

    @Override
    protected void initComponents(View pageContentView) {
        presenter.initViews();
    }

    @Override
    public void viewAdded() {
        super.viewAdded();

        presenter.refreshIfNeeded();
    }

    @Override
    public boolean canBeClosedWithBackButton() {
        return true;
    }

    @Override
    @NonNull
    public Screen getAnalyticsCurrentContext() {
        return presenter.getCurrentViewType();
    }

    @Override
    public boolean interceptBackButtonAction() {
        return presenter.hasPendingSelection();
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }
}
