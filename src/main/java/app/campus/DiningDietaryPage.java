/*
 * Shows a block of dietary text on a closable sub-page. The text is supplied by the caller at
 * construction and only displayed, never changed; the page is titled with the dietary location
 * string and reported to analytics as the dining dietary screen.
 */
package app.campus;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;

import app.screens.Screen;

class DiningDietaryPage extends ClosableSubPage {

    private final String text;

    DiningDietaryPage(MainView mainView, @NonNull String text) {
        super(mainView);
        this.text = text;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.location_dietary;
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.DINING_DIETARY;
    }

    /**
     * Puts the stored text into the layout's single text view; the cast relies on that id being a
     * TextView in the layout from getLayoutID.
     */
    @Override
    public void initComponents(View rootView) {
        ((TextView) rootView.findViewById(R.id.subpage_dining_dietary_text)).setText(text);
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_dining_dietary;
    }
}
