/*
 * Narrows the shared locations page to dining points of interest with a filter keyed on the dining
 * category type id, and supplies its own title and analytics screen.
 */
package app.campus;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.view.MainView;

import app.screens.Screen;

public class DiningPage extends LocationsPage {

    public DiningPage(MainView mainView) {
        // The filter is built here, so callers pass only the main view.
        super(mainView, new PoiFilter().setPoiId(CampusPOICategory.CategoryType.DINING.categoryTypeId));
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.dining;
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.DINING_HOME;
    }

}
