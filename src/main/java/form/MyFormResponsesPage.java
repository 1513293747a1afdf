/*
 * Lists the user's form responses under the "all responses" section title and reports the
 * MY_FORM_RESPONSES analytics screen. Its filtering comes from overriding the
 * BaseFormResponsesPage hooks.
 */
package form;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.screens.Screen;
import com.mcgill.R;
import com.jalladex.view.MainView;

public class MyFormResponsesPage extends BaseFormResponsesPage {
    public MyFormResponsesPage(@NonNull MainView parentView) {
        super(parentView);
    }

    @Override
    @NonNull
    public Screen getAnalyticsCurrentContext() {
        return Screen.MY_FORM_RESPONSES;
    }

    @Override
    @StringRes
    protected int getSectionTitleResId() {
        return R.string.all_responses;
    }

    @Override
    @Nullable
    protected Integer getFormTypeFilter() {
        // The type filter is left null, while the subtype filter below is fixed at 1.
        return null;
    }

    @Override
    @Nullable
    protected Integer getFormSubtypeFilter() {
        return 1;
    }

    @Override
    @StringRes
    protected int getFilterTitleResId() {
        return R.string.my_form_responses;
    }
}
