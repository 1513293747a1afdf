/*
 * Shows the details of one campus point of interest. On setup it builds a header from the POI
 * passed to the constructor, adds that header above the floors list, and then requests a fresh
 * copy of the POI by its id and school id. A null result closes the page. Otherwise the header is
 * bound again on the UI thread and the wait view is hidden.
 */
package app.campus3;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;

import app.rowui.SelectableArrayAdapter;
import app.screens.Screen;
import app.util.ResultCallback;

public class CampusPoiPage extends ClosableSubPage {
    private final CampusPOI poi;
    private final Long schoolId;

    private CampusTourHeader header;
    private ListView floorsList;

    CampusPoiPage(final MainView mainView, CampusPOI poi, Long schoolId) {
        super(mainView);
        this.poi = poi;
        this.schoolId = schoolId;
    }

    @Override
    @NonNull
    public Screen getAnalyticsCurrentContext() {
        return Screen.CAMPUS_POI_DETAILS;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_campus_poi;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.building_details;
    }

    @Override
    protected void initComponents(View parentView) {
        // Initialize list and header view
        floorsList = parentView.findViewById(R.id.subpage_campus_poi_floors_listview);
        // The header is bound here with the POI passed in, so the name and tour content show
        // before the fetch returns; loadPoi binds it again with the fetched copy.
        header = new CampusTourHeader(mainView, floorsList, poi);
        floorsList.addHeaderView(header.getHeaderView());

        // This must come after header and floorsList are assigned, because the callback path ends
        // in showPoi, which uses both.
        loadPoi();
    }

    private void fetchPoi(final ResultCallback<CampusPOI> callback) {
        controller.getApiCaller().getCampusPoi(poi.id, schoolId, new GetRequestCallBack<CampusPOI>() {
            @Override
            public void requestResult(CampusPOI campusPOI) {
                callback.result(campusPOI);
            }
        });
    }

    private void loadPoi() {
        fetchPoi(new ResultCallback<CampusPOI>() {
            @Override
            public void result(@Nullable final CampusPOI poi) {
                // A null result closes the page without touching any views; this check runs on the
                // callback's thread, before the switch to the UI thread.
                if (poi == null) {
                    closeSubPage();
                    return;
                }

                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPoi(poi);
                        setWaitViewVisible(false);
                    }
                });
            }
        });
    }

    private void showPoi(CampusPOI mPoi) {
        // The fetch is asynchronous, so the page may already be killed when the result arrives;
        // binding is skipped in that case.
        if (killed) return;

        header.bindPoi(mPoi);

        // Only location types 0 and 2 get an adapter set on the floors list here; any other value
        // leaves the list's adapter unchanged.
        if (mPoi.location_type == 0 || mPoi.location_type == 2) {
            SelectableArrayAdapter mapAdapter = new SelectableArrayAdapter(controller.getActivity(), android.R.layout.simple_list_item_1);
            floorsList.setAdapter(mapAdapter);
        }
    }
}
