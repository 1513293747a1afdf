/*
 * Sets up the inherited form-responses page as the assessment history screen. It reports the
 * health history analytics screen and uses the assessment_history and all_history strings for the
 * filter and section titles. Responses are filtered to form type 1 with no subtype filter.
 */
package app.health;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.screens.Screen;

import com.mcgill.R;
import com.jalladex.view.MainView;

import form.BaseFormResponsesPage;

public class AssessmentHistoryPage extends BaseFormResponsesPage {
    AssessmentHistoryPage(@NonNull MainView mainView) {
        super(mainView);
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.HEALTH_HISTORY_LISTING;
    }

    @StringRes
    @Override
    protected int getFilterTitleResId() {
        return R.string.assessment_history;
    }

    @Nullable
    @Override
    protected Integer getFormSubtypeFilter() {
        return null;
    }

    @Nullable
    @Override
    protected Integer getFormTypeFilter() {
        return Integer.valueOf(1);
    }

    @StringRes
    @Override
    protected int getSectionTitleResId() {
        return R.string.all_history;
    }
}
