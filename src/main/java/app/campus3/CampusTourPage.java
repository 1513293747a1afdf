/*
 * Shows one campus tour on the map page it extends, keyed by the tour id. fetchPois reloads the
 * tour by id and zooms the map to its stops. loadRoute then gives each stop a color from its
 * position, asks the location manager for directions through the stops, and draws the returned
 * polylines once the map is ready. It hands the stop list back to the base page at once, without
 * waiting for directions. Markers get numbered badges in the same interpolated colors, and
 * searchable POIs are ordered by tour rank.
 */
package app.campus3;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.jalladex.androidutils.view.uidatainfo.MapHelper;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusTour;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ICampusPOI;
import com.jalladex.view.MainView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.location.CampusPoiAdapters;
import app.screens.Screen;
import app.tuple.NonNullPair;
import app.ui.dialog.UiHelper;
import app.util.ResultCallback;

public class CampusTourPage extends CampusMapPage {
	private final CampusTour tour ;

	public CampusTourPage(MainView mainView, @NonNull CampusTour tour) {
		super(mainView, tour.id) ;
		this.tour = tour ;
	}
	
	@Override
	protected String getTitleString() {
		return tour.name ;
	}
	
	@Override
	protected void fetchPois(@NonNull final AppConfiguration appConfig, final ResultCallback<List<CampusPOI>> callback) {
		controller.getApiCaller().getCampusTour(tour.id, new GetRequestCallBack<CampusTour>() {
			@Override
			protected void requestResult(CampusTour tour) {
				final List<CampusPOI> result = null ;
				// When the tour reload returns nothing, null goes to the base page's callback, and
				// no zoom or route request is made.
				if (tour == null) {
					callback.result(result) ;
				} else {
					// The stops are copied into a list of the interface type before they are
					// passed to zoomToPois.
					ArrayList<ICampusPOI> pois = new ArrayList<ICampusPOI>(tour.school_locations) ; 
					zoomToPois(pois) ;
					
					loadRoute(tour.school_locations, callback);
				}
			}
		}) ;
	}

	private void loadRoute(final List<CampusPOI> route, final ResultCallback<List<CampusPOI>> callback) {
		final List<NonNullPair<LatLng, Integer>> coordinateWithColors = new ArrayList<>() ;
		int i = 0 ;
		for (CampusPOI poi : route) {
			// Stop i of n gets interpolateColor(i, n), the same call styleMarker makes with a
			// marker's index and total, so each route point matches its badge color.
			coordinateWithColors.add(new NonNullPair<>(new LatLng(poi.latitude, poi.longitude), CampusPoiAdapters.interpolateColor(controller.getActivity(), i, route.size()))) ;
			i++ ;
		}
		
		controller.getActivity().getService().getLocationManager().requestDirections(new ResultCallback<List<PolylineOptions>>() {
			@Override
			public void result(@Nullable final List<PolylineOptions> polylines) {
				// A null or empty directions result means no lines are drawn; the stops are still
				// returned below.
				if (polylines==null || polylines.isEmpty()) {
					return ;
				}
				mapHelper.whenMapReady(new MapHelper.MapReadyCallback() {
					@Override
					public void onMapReady(@Nullable View view, @NonNull GoogleMap rawMap) {
						for (PolylineOptions polyline : polylines) {
							rawMap.addPolyline(polyline) ;
						}
					}
				}) ;
			}
		}, coordinateWithColors) ;
		// This runs right after the directions request is issued, not inside its callback, so the
		// base page gets the stops even if directions fail or arrive later.
		callback.result(route) ;
	}
	
	@Override
	protected void styleMarker(MarkerOptions markerOptions, int poiIndex, int totalPois) {
		// Badge numbers start at 1: index 0 shows 1 and index 4 shows 5.
		Bitmap badge = UiHelper.createBadgeBitmap(controller.getActivity(), poiIndex + 1, CampusPoiAdapters.interpolateColor(controller.getActivity(), poiIndex, totalPois)) ;
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(badge)) ;
	}
	
	@NonNull
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.CAMPUS_TOUR_DETAILS ;
	}
	
	@Override
	protected void updateSearchablePois(List<? extends ICampusPOI> pois) {
		// Sorts the list in place by ascending tour rank. Entries that are null or have no tour
		// data go last and compare equal to each other, so ranks 3, none, 1 sort to 1, 3, none.
		Collections.sort(pois, new Comparator<ICampusPOI>() {
			@Override
			public int compare(ICampusPOI o1, ICampusPOI o2) {
				if (o2 == null || o2.getTourData() == null) {
					return (o1 == null || o1.getTourData() == null) ? 0 : -1 ;
				}
				
				if (o1 == null || o1.getTourData() == null) {
					return 1 ;
				}
				
				return o1.getTourData().rank - o2.getTourData().rank ;
			}
		}) ;
	}
}
