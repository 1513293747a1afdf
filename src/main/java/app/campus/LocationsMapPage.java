/*
 * Reuses the locations page with a filter chosen by the caller, titled as the map and reported to
 * analytics as the locations home screen.
 */
package app.campus;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.view.MainView;

import app.screens.Screen;

public class LocationsMapPage extends LocationsPage {

    public LocationsMapPage(@NonNull MainView mainView, @NonNull PoiFilter filter) {
        super(mainView, filter);
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.map;
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.LOCATIONS_HOME;
    }
}
