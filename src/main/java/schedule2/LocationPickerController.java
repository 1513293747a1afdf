/*
 * Backs a map location selection view with the chosen name, latitude and longitude. Tapping select
 * hides the keyboard and opens a map selection page whose result is stored. Tapping unselect
 * clears all three values. setSelectedLocation is the single path that updates both the fields and
 * the view.
 */
package schedule2;

import android.view.View;

import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.MapLocationSelectionView;

import app.campus3.SelectMapLocationPage;
import app.deeplink.MainController;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

public class LocationPickerController {			
	private final MainController host;
	
	private final MapLocationSelectionView locationView;
	
	private String selectedName = null;
	private Double selectedLatitude = null;
	private Double selectedLongitude = null;

	public LocationPickerController(final MainView mainView, final BasePage page, final View view, final int mapLocationViewResId,
			final String initialName, final Double initialLatitude, final Double initialLongitude) {
		this.host = mainView.getController();

		if (!CommonUtils.isEmpty(initialName)) {
			this.selectedName = initialName;
		}
		// A coordinate of exactly 0 is treated as unset and stays null. An empty initial name is
		// likewise treated as unset.
		if (initialLatitude != null && 0d !=  initialLatitude) {
			this.selectedLatitude = initialLatitude;
		}
		if (initialLongitude != null && 0d !=  initialLongitude) {
			this.selectedLongitude = initialLongitude;
		}
		
		this.locationView = view.findViewById(mapLocationViewResId);
		locationView.setupView(mainView.getController().getActivity());
		locationView.setOnClickSelectLocationRunnable(new Runnable() {
			public void run() {
				UiHelper.hideKeyboard(mainView.getController().getActivity(), view);
				page.openPage(new SelectMapLocationPage(mainView) {
					@Override
					protected void onLocationSelected(String locationName, double latitude, double longitude) {
						setSelectedLocation(locationName, latitude, longitude);
					}
				});
			}
		});
		locationView.setOnClickUnSelectLocationRunnable(new Runnable() {
			public void run() {
				setSelectedLocation(null, null, null);
			}
		});
		
		// Pushes the initial values into the view, so it shows them, or an empty state, as soon as
		// construction ends.
		setSelectedLocation(selectedName, selectedLatitude, selectedLongitude);
	}

	public String getSelectedName() {
		return selectedName;
	}
	
	public Double getSelectedLatitude() {
		return selectedLatitude;
	}
	
	public Double getSelectedLongitude() {
		return selectedLongitude;
	}
	
	/**
	 * Clears only the view. The stored name and coordinates keep their values, so the getters
	 * still return them.
	 */
	public void reset() {
		locationView.clear();
	}

	public void setSelectedLocation(String locationName, Double latitude, Double longitude) {
		this.selectedName = locationName;
		this.selectedLatitude = latitude;
		this.selectedLongitude = longitude;

		locationView.setSelectedLocation(host, locationName, latitude, longitude);
	}
	
	public void setButtonEnabled(boolean buttonEnabled) {
		locationView.setSelectionButtonEnabled(buttonEnabled);
	}
}
