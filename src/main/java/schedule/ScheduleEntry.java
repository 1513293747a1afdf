/*
 * Defines the read-only view of one schedule slot: its title, subtitle, type, optional location
 * and note, start and end minutes, and icon URL.
 */
package schedule;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

public interface ScheduleEntry {

    public @Nullable String getTitle();
    public @NonNull String getSubtitle();
    public @NonNull String getType();
    public @Nullable LatLng getLocation();
    public @Nullable String getNote();
    public int getStartMinute();
    public int getEndMinute();
    public @Nullable String getIconUrl();

}
