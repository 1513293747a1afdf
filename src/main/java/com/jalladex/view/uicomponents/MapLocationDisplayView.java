/*
 * A read-only card that shows a stored location as a map with one marker, plus an optional
 * description. setupView must run first: it inflates one of two layouts, creates the MapHelper,
 * and sets the map view invisible until a location arrives. setSelectedLocation queues
 * updateLocation through the MapHelper's ready callback. updateLocation hides the map for missing
 * or (0, 0) coordinates, and otherwise centres the camera on a single marker. Tapping the map or
 * the marker opens directions through the MainController; the static helper that does this is also
 * used by MapLocationSelectionView.
 */
package com.jalladex.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.deeplink.MainController;
import app.screens.AnalyticsAction;
import app.tracking.EventTracker;
import app.ui.dialog.CameraHelper;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mcgill.R;
import com.jalladex.androidutils.view.uidatainfo.MapHelper;

public class MapLocationDisplayView extends FrameLayout {

    private TextView descriptionTextView;

    /**
     * Set in setupView, so clear and setSelectedLocation need setupView to have run first.
     */
    private MapHelper mapHelper;

    public MapLocationDisplayView(Context context) {
        super(context);
    }

    public MapLocationDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapLocationDisplayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void updateLocation(final @Nullable View mapView, final @NonNull GoogleMap map, final MainController controller,
                                String description, final @Nullable Double lat, final @Nullable Double lng) {
        // Null coordinates, or both exactly zero, count as no location. For example, (0, 5) is
        // still shown, while (0, 0) hides the map.
        boolean doHideMap = lat == null || lng == null || (lat == 0 && lng == 0);

        if (doHideMap) {
            if (mapView != null) {
                mapView.setVisibility(GONE);
            }

        } else {
            // Click handling is bound to these coordinates before the marker is drawn, so a later
            // call rebinds it to the new location.
            setOnMapClickListenerToStartDirections(mapView, map, controller, lat, lng);

            LatLng selectedLocationLatLng = new LatLng(lat, lng);

            if (mapView != null) {
                mapView.setVisibility(VISIBLE);
            }

            // Clearing first leaves exactly one marker, even after repeated calls.
            map.clear();
            map.moveCamera(CameraHelper.centerOn(lat, lng));

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(selectedLocationLatLng);
            map.addMarker(markerOptions);
        }

        // With a blank description, the whole card collapses when there is no map either. Any
        // non-blank description keeps the card visible, even without a map.
        if (CommonUtils.isBlank(description)) {
            this.descriptionTextView.setVisibility(GONE);

            setVisibility(doHideMap ? GONE : VISIBLE);

        } else {
            setVisibility(VISIBLE);

            this.descriptionTextView.setVisibility(VISIBLE);
            this.descriptionTextView.setText(description);
        }
    }

    /**
     * Routes both map taps and marker taps to one runnable that opens directions for the given
     * coordinates and tracks the directions event.
     */
    public static void setOnMapClickListenerToStartDirections(final View mapView, final GoogleMap map, final MainController controller,
                                                              final Double lat, final Double lng) {
        // Returns before binding anything when the map or a coordinate is null, so any listeners
        // bound earlier stay in place.
        if (map == null) {
            return;
        }

        if (lat == null || lng == null) {
            return;
        }

        final Runnable startDirectionsRunnable = new Runnable() {
            @Override
            public void run() {
                controller.openDirections(lat, lng);

                EventTracker.trackEvent(mapView.getContext(), AnalyticsAction.GET_DIRECTIONS_BUTTON);
            }
        };

        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(@NonNull LatLng latLongPosition) {
                startDirectionsRunnable.run();
            }
        });
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(@NonNull Marker marker) {
                startDirectionsRunnable.run();
                // Returning true consumes the marker tap, so the Maps SDK skips its default marker
                // behaviour and only the directions action runs.
                return true;
            }
        });
    }

    public void setupView(final FragmentActivity activity) {
        LayoutInflater inflater = UiHelper.getLayoutInflater2(activity);

        // If the activity already holds a fragment with the first map id, the second layout and
        // its separate fragment id are used instead.
        boolean hasHeaderImage = activity.getSupportFragmentManager().findFragmentById(R.id.component_displayed_map_location_map_fragment) == null;

        View view = inflater.inflate(
                hasHeaderImage ? R.layout.component_displayed_map_location : R.layout.component_displayed_map_location2,
                this, false);
        addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        this.mapHelper = hasHeaderImage ? new MapHelper(activity, R.id.component_displayed_map_location_map_fragment)
                                        : new MapHelper(activity, R.id.component_displayed_map_location_map_fragment2);

        // The map view starts invisible; updateLocation later sets it visible or gone.
        this.mapHelper.whenMapReady(new MapHelper.MapReadyCallback() {
            @Override
            public void onMapReady(@Nullable View mapView, @NonNull GoogleMap map) {
                if (mapView != null) {
                    mapView.setVisibility(INVISIBLE);
                }
            }
        });

        this.descriptionTextView = findViewById(R.id.component_displayed_map_location_textview);
    }

    /**
     * Releases the MapHelper; it must be preceded by setupView, which creates it.
     */
    public void clear() {
        this.mapHelper.release();
    }

    /**
     * The update is deferred until the map is ready, so calling this right after setupView is
     * allowed.
     */
    public void setSelectedLocation(final MainController controller,
                                    final String description, final Double lat, final Double lng) {
        this.mapHelper.whenMapReady(new MapHelper.MapReadyCallback() {
            @Override
            public void onMapReady(@Nullable View mapView, @NonNull GoogleMap map) {
                updateLocation(mapView, map, controller, description, lat, lng);
            }
        });
    }

}
