/*
 * Contract for a campus point of interest: its id, full and short names, latitude and longitude,
 * and its tour data.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

public interface ICampusPOI {
    long getId();
    String getName();
    String getShortName();
    double getLatitude();
    double getLongitude();
    CampusTourData getTourData();
}
