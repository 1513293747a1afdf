/*
 * A location picker card that shows the chosen place on a map and offers select and clear buttons
 * whose actions are Runnables supplied by the caller. setupView must run first: it inflates the
 * layout, creates the MapHelper and wires the buttons. setSelectedLocation waits for the map and
 * then runs updateSelection. updateSelection decides from the coordinates and description which of
 * the second select button and the clear button to show. A tap on the map opens directions through
 * the shared static helper in MapLocationDisplayView.
 */
package com.jalladex.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.deeplink.MainController;
import app.screens.AnalyticsAction;
import app.ui.dialog.CameraHelper;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uidatainfo.MapHelper;

public class MapLocationSelectionView extends FrameLayout {

    private TextView descriptionTextView;

    /**
     * selectButton and selectButton2 share one click listener. Only selectButton2 and
     * unselectButton have their visibility driven by the selection state, and
     * setSelectionButtonEnabled affects only selectButton.
     */
    private View selectButton;
    private View selectButton2;
    private View unselectButton;

    private MapHelper mapHelper;

    /**
     * Stay null until the caller sets them; while null, the matching button click does nothing.
     */
    private Runnable onSelectLocation   = null;
    private Runnable onUnselectLocation = null;

    public MapLocationSelectionView(Context context) {
        super(context);
    }

    public MapLocationSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapLocationSelectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void updateSelection(final @Nullable View mapView, final @NonNull GoogleMap map, final MainController controller,
                                 String description, @Nullable Double lat, @Nullable Double lng) {
        // Both coordinates being zero counts as no location. Double.equals compares bit patterns,
        // so only positive zero for both matches here.
        if (Double.valueOf(0d).equals(lat) && Double.valueOf(0d).equals(lng)) {
            lat = null;
            lng = null;
        }

        if (lat == null || lng == null) {
            if (mapView != null) {
                mapView.setVisibility(GONE);
            }

            // With no coordinates, a non-empty description alone still counts as a selection: the
            // clear button is shown instead of the second select button.
            if (CommonUtils.isEmpty(description)) {
                this.selectButton2.setVisibility(VISIBLE);
                this.unselectButton.setVisibility(GONE);
            } else {
                this.selectButton2.setVisibility(GONE);
                this.unselectButton.setVisibility(VISIBLE);
            }

        } else {
            // Reuses the display view's static helper, so tapping the map or the marker opens
            // directions here too.
            MapLocationDisplayView.setOnMapClickListenerToStartDirections(mapView, map, controller, lat, lng);

            LatLng locationLatLng = new LatLng(lat, lng);

            if (mapView != null) {
                mapView.setVisibility(VISIBLE);
            }

            // A located selection always offers clearing, never the second select button.
            this.selectButton2.setVisibility(GONE);
            this.unselectButton.setVisibility(VISIBLE);

            map.clear();
            map.moveCamera(CameraHelper.centerOn(lat, lng));

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(locationLatLng);
            map.addMarker(markerOptions);
        }

        // The description's visibility is independent of the map branch above, so a description
        // can show without a map.
        if (CommonUtils.isBlank(description)) {
            this.descriptionTextView.setVisibility(GONE);
        } else {
            this.descriptionTextView.setVisibility(VISIBLE);
            this.descriptionTextView.setText(description);
        }
    }

    public void setupView(FragmentActivity activity) {
        // The inflated child fills this view in both directions.
        View view = UiHelper.getLayoutInflater2(activity).inflate(R.layout.component_selected_map_location, this, false);
        addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        this.mapHelper = new MapHelper(activity, R.id.component_selected_map_location_map_fragment);

        this.descriptionTextView = findViewById(R.id.component_selected_map_location_location_description_textview);

        // One listener serves both select buttons. If no runnable is set, it returns without
        // calling onActionCompleted.
        ClickListener onSelectLocationClickListener = new ClickListener(AnalyticsAction.SELECT_LOCATION_BUTTON) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                if (onSelectLocation == null) {
                    return;
                }

                onSelectLocation.run();
                actionCallback.onActionCompleted();
            }
        };
        this.selectButton = findViewById(R.id.component_selected_map_location_select_button);
        this.selectButton.setOnClickListener(onSelectLocationClickListener);
        this.selectButton2 = findViewById(R.id.component_selected_map_location_select_button2);
        this.selectButton2.setOnClickListener(onSelectLocationClickListener);

        this.unselectButton = findViewById(R.id.component_selected_map_location_unselect_button);
        this.unselectButton.setOnClickListener(new ClickListener(AnalyticsAction.MAP_VIEW_CLEAR_LOCATION_BUTTON) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                if (onUnselectLocation == null) {
                    return;
                }

                onUnselectLocation.run();
                actionCallback.onActionCompleted();
            }
        });
        // The clear button starts hidden until updateSelection finds a selection.
        this.unselectButton.setVisibility(GONE);
    }

    public void clear() {
        this.mapHelper.release();
    }

    public void setOnClickSelectLocationRunnable(Runnable onSelectLocation) {
        this.onSelectLocation = onSelectLocation;
    }

    public void setOnClickUnSelectLocationRunnable(Runnable onUnselectLocation) {
        this.onUnselectLocation = onUnselectLocation;
    }

    /**
     * The update is deferred until the map is ready, through the MapHelper created in setupView.
     */
    public void setSelectedLocation(final MainController controller,
                                    final String description, final Double lat, final Double lng) {
        this.mapHelper.whenMapReady(new MapHelper.MapReadyCallback() {
            @Override
            public void onMapReady(@Nullable View mapView, @NonNull GoogleMap map) {
                updateSelection(mapView, map, controller, description, lat, lng);
            }
        });
    }

    /**
     * Disabling also hides the clear button, but enabling does not show it again; only
     * updateSelection does that.
     */
    public void setSelectionButtonEnabled(boolean enabled) {
        if (enabled) {
            this.selectButton.setEnabled(true);
        } else {
            this.selectButton.setEnabled(false);
            this.unselectButton.setVisibility(GONE);
        }
    }

}
