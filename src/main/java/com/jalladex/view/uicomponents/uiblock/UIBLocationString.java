/*
 * A row with a building icon whose title is the location text. Each apply hides the row when that
 * text is empty. When the params hold no click listener and usable coordinates, it also sets a
 * listener that opens directions through the MainController found from the context.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;

import app.deeplink.MainController;
import app.screens.AnalyticsAction;
import app.util.CommonUtils;

/**
 * A location as text; with coordinates a tap starts directions there. Hidden without text.
 */
public class UIBLocationString extends AbstractUIBLeftNeutralColorIconRowItem<UIBLocationString.Params> {
	
	UIBLocationString(@NonNull Context context) { super(context); }
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBLocationString> {
		
		@Nullable String locationString;
		@Nullable Double latitude;
		@Nullable Double longitude;
		
		public Params(@NonNull Context context) { super(context); }
		
		@Override protected int getIconImageResId() { return R.drawable.ic_building; }
		
		public Params setLocationString(@Nullable String locationString) {
			this.locationString = locationString;
			// The text is kept for the visibility check and also becomes the row title.
			setTitle(locationString);
			return this;
		}
		
		public Params setLatLng(double latitude, double longitude) {
			this.latitude = latitude;
			this.longitude = longitude;
			return this;
		}
	}
	
	@Override
	protected void applyParams(@NonNull final Params params) {
		super.applyParams(params);
		
		setVisible(!CommonUtils.isEmpty(params.locationString));
		// (0,0) is taken as no location, as on the event maps.
		final Double lat = params.latitude, lng = params.longitude;
		// A click listener from the params takes priority. Coordinates count only when both are
		// set and not both zero: (45.5, 0) still counts, while (0, 0) does not.
		if (params.onClickListener == null && lat != null && lng != null && !(lat == 0 && lng == 0)) {
			setOnClickListener(new ClickListener(AnalyticsAction.GET_DIRECTIONS_BUTTON) {
				@Override
				public void onClickImpl(View v, @NonNull ActionCallback callback) {
					MainController controller = MainController.fromContext(context);
					// With no controller, the tap only runs the callback.
					if (controller != null) {
						controller.openDirections(lat, lng);
					}
					callback.execute();
				}
			});
		}
	}
}
