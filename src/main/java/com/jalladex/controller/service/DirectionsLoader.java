/*
 * Builds walking routes on a map from an ordered list of points, each paired with a color, and
 * also passes location-update registration through to a LocationTracker. requestDirections posts
 * the work to the service queue. buildRoutesInBatches then splits the points into overlapping
 * batches of at most ten and hands each batch to fetchRouteSegments. That method calls the Google
 * Directions web service and turns the returned legs and steps into colored PolylineOptions, all
 * collected in one shared list that reaches the callback once. The tracker exists only after init
 * has run.
 */
package com.jalladex.controller.service;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import app.location.LocationCallback;
import app.location.LocationTracker;
import app.tuple.NonNullPair;
import app.util.CommonUtils;
import app.util.ResultCallback;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DirectionsLoader extends ServiceComponent {
    /**
     * Assigned only in init, so requestUpdates and removeLocationCallback need init to have run
     * first.
     */
    private LocationTracker locator;

    public DirectionsLoader(@NonNull REService service) {
        super(service);
    }

    private PolylineOptions createPolyline(int color) {
        PolylineOptions result = new PolylineOptions();
        result.color(color);
        return result;
    }

    // Requests are made for at most 10 waypoints at a time; each following batch starts at the last point of the previous one.
    private void buildRoutesInBatches(final ResultCallback<List<PolylineOptions>> callback, final List<PolylineOptions> options, final List<NonNullPair<LatLng, Integer>> waypoints) {
        // With 25 points, this call fetches points 0–9 and recurses on point 9 plus points 10–24
        // (16 points). That call fetches 9–18 and recurses on 18–24 (7 points), which is fetched
        // directly and triggers the callback.
        if (waypoints.size() > 10) {
            final List<NonNullPair<LatLng, Integer>> firstSegment = new ArrayList<>();
            for (int k = 0; k < 10; k++)
                firstSegment.add(waypoints.get(k));
            // Batches are fetched one after another on the same thread, so polylines land in the
            // shared list in route order.
            fetchRouteSegments(options, firstSegment);
            final List<NonNullPair<LatLng, Integer>> nextSegment = new ArrayList<>();
            // Repeating the batch's last point as the next origin keeps consecutive batches
            // joined.
            nextSegment.add(firstSegment.get(firstSegment.size() - 1));
            final int diff = waypoints.size() - firstSegment.size();
            for (int k = 0; k < diff; k++)
                nextSegment.add(waypoints.get(k + 10));
            buildRoutesInBatches(callback, options, nextSegment);
            // Returning here leaves the callback to the recursive call, so it is not invoked
            // twice.
            return;
        } else
            fetchRouteSegments(options, waypoints);
        // The callback runs once, at the innermost level of recursion, after every batch has
        // added its polylines to the list.
        callback.result(options);
    }

    // Adds one polyline per leg between consecutive waypoints; on any failure the last waypoint is still appended.
    private void fetchRouteSegments(final List<PolylineOptions> options, final List<NonNullPair<LatLng, Integer>> waypoints) {
        // With fewer than two points there is no origin and destination pair, so nothing is added,
        // not even an empty polyline.
        if (waypoints.size() < 2)
            return;
        final StringBuilder url = new StringBuilder();
        url.append("http://maps.googleapis.com/maps/api/directions/json?");
        NonNullPair<LatLng, Integer> current = waypoints.get(0);
        // The first polyline takes the color of point 0 and is added to the list before the
        // request, so it survives a failed download or parse.
        PolylineOptions option = createPolyline(current.getSecond());
        options.add(option);
        option.add(new LatLng(current.getFirst().latitude, current.getFirst().longitude));
        url.append("origin=");
        url.append(current.getFirst().latitude);
        url.append(",");
        url.append(current.getFirst().longitude);
        url.append("&destination=");
        // The destination is the batch's last point; the points between first and last become
        // pipe-separated waypoints.
        url.append(waypoints.get(waypoints.size() - 1).getFirst().latitude);
        url.append(",");
        url.append(waypoints.get(waypoints.size() - 1).getFirst().longitude);
        if (waypoints.size() > 2) {
            url.append("&waypoints=");
            url.append(waypoints.get(1).getFirst().latitude);
            url.append(",");
            url.append(waypoints.get(1).getFirst().longitude);
            for (int i = 2; i < waypoints.size() - 1; i++) {
                url.append("|");
                url.append(waypoints.get(i).getFirst().latitude);
                url.append(",");
                url.append(waypoints.get(i).getFirst().longitude);
            }
        }
        // Alternatives are requested, but only the first route is read below.
        url.append("&sensor=false&mode=walking&alternatives=true");
        try {
            final byte[] bytes = CommonUtils.downloadBytes(url.toString());
            // A response without routes throws here, and the catch below absorbs it.
            final JSONObject json = new JSONObject(new String(bytes)).getJSONArray("routes").getJSONObject(0);
            final JSONArray legs = json.getJSONArray("legs");
            // Legs are taken to follow the waypoints in order, with leg k running from waypoint k
            // to waypoint k+1; an index past the list's end throws and ends parsing.
            for (int k = 0; k < legs.length(); k++) {
                final JSONObject leg = legs.getJSONObject(k);
                final double lat1 = leg.getJSONObject("start_location").getDouble("lat");
                final double lon1 = leg.getJSONObject("start_location").getDouble("lng");
                final double lat2 = leg.getJSONObject("end_location").getDouble("lat");
                final double lon2 = leg.getJSONObject("end_location").getDouble("lng");
                final LatLng point = new LatLng(lat1, lon1);
                // Each leg contributes its start, then each step's start and end, then its own
                // end, in that order.
                option.add(point);
                if (leg.has("steps")) {
                    final JSONArray steps = leg.getJSONArray("steps");
                    for (int j = 0; j < steps.length(); j++) {
                        final JSONObject step = steps.getJSONObject(j);
                        final double lat3 = step.getJSONObject("start_location").getDouble("lat");
                        final double lon3 = step.getJSONObject("start_location").getDouble("lng");
                        option.add(new LatLng(lat3, lon3));
                        final double lat4 = step.getJSONObject("end_location").getDouble("lat");
                        final double lon4 = step.getJSONObject("end_location").getDouble("lng");
                        option.add(new LatLng(lat4, lon4));
                    }
                }
                option.add(new LatLng(lat2, lon2));
                current = waypoints.get(k + 1);
                // A new polyline in the next waypoint's color starts at every intermediate
                // waypoint, while the last waypoint closes the current one. With three points,
                // polyline A holds point 0 and leg 0; polyline B starts at point 1 and holds leg 1
                // and point 2.
                if (k + 1 < waypoints.size() - 1) {
                    option = createPolyline(current.getSecond());
                    options.add(option);
                }
                option.add(new LatLng(current.getFirst().latitude, current.getFirst().longitude));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // This also runs after a successful parse, so on success the final point appears twice at
        // the end of the last polyline.
        current = waypoints.get(waypoints.size() - 1);
        option.add(new LatLng(current.getFirst().latitude, current.getFirst().longitude));
    }

    @Override
    protected void init() {
        locator = new LocationTracker(service);
    }

    /**
     * The work runs on service.queue rather than the caller's thread, and the callback is invoked
     * from there; each request gets a fresh result list.
     */
    public void requestDirections(final ResultCallback<List<PolylineOptions>> callback, final List<NonNullPair<LatLng, Integer>> waypoints) {
        service.queue.post(new Runnable() {
            @Override
            public void run() {
                buildRoutesInBatches(callback, new ArrayList<PolylineOptions>(), waypoints);
            }
        });
    }

    public void removeLocationCallback(LocationCallback listener) {
        locator.removeListener(listener);
    }

    @RequiresPermission(anyOf = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void requestUpdates(int minDistance, LocationCallback listener) {
        locator.requestLocation(minDistance, listener);
    }
}
