package app.quanovik;

import androidx.annotation.NonNull;

import app.schedule4.CalendarEvent;
import app.screens.Screen;

import com.mcgill.R;
import com.jalladex.view.MainView;

public class DueDatesPage extends BaseEventListPage {

    public DueDatesPage(final MainView mainView) {
        super(mainView);
    }

    @Override
    protected boolean matchesFilter(@NonNull final CalendarEvent item) {
        // Every item is kept, so rows of all types appear, each labelled by BaseEventListPage's
        // type switch.
        return true;
    }

    @Override
    protected Integer getEventType() {
        return 13;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.due_dates;
    }

    @Override
    protected int getEmptyBodyResId() {
        return R.string.due_dates_empty_placeholder_text;
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.MY_DUE_DATES;
    }
}
