package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.fragment.app.FragmentActivity;

import com.mcgill.R;
import com.jalladex.view.uicomponents.MapLocationDisplayView;

import app.deeplink.MainController;

/**
 * A location line with a small map of it; a tap on the map starts directions. The map is released
 * by kill().
 */
public class UIBLocation extends AbstractUIB<UIBLocation.Params> {
	
	/**
	 * Carries no settings; the location is given through setLocationInfo instead.
	 */
	public static final class Params extends AbstractUIBParams<UIBLocation> {
		public Params(@NonNull Context context) { super(context); }
	}
	
	private MapLocationDisplayView mapLocationView;
	
	UIBLocation(@NonNull Context context) { super(context); }
	
	@Override protected int getLayoutResId() { return R.layout.component_ui_block_location; }
	
	@Override
	protected void initView(View view) {
		mapLocationView = view.findViewById(R.id.component_ui_block_location_map_view);
		// The map fragment needs the hosting activity, which block contexts are.
		if (context instanceof FragmentActivity) {
			mapLocationView.setupView((FragmentActivity) context);
		}
	}
	
	/**
	 * Null coordinates, or (0,0), hide the map; with no description either the block is hidden.
	 */
	@UiThread
	public void setLocationInfo(@NonNull MainController controller, @Nullable String description, @Nullable Double latitude, @Nullable Double longitude) {
		// Outside a FragmentActivity the map was never set up in initView, so no location is given
		// to it.
		if (!(context instanceof FragmentActivity)) {
			return;
		}
		mapLocationView.setSelectedLocation(controller, description, latitude, longitude);
	}
	
	@Override
	public void kill() {
		super.kill();
		// The same check as in initView, so only a map that was set up is cleared.
		if (context instanceof FragmentActivity) {
			mapLocationView.clear();
		}
	}
	
	/**
	 * Null-safe kill, for pages whose block may not have been created.
	 */
	public static void kill(@Nullable UIBLocation locationBlock) {
		if (locationBlock != null) {
			locationBlock.kill();
		}
	}
}
