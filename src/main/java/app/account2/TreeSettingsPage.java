/*
 * Runs a settings screen where one on/off switch controls whether a block of child settings is
 * shown. Subclasses supply the stored value through isToggleOn, persist changes in
 * onToggleChanged, and fill __childrenContainer with their own views.
 */
package app.account2;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.CheckedChangeListener;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import app.screens.AnalyticsAction;
import app.ui.dialog.FontLoader;

/**
 * Base page for tree settings: a global on/off toggle shows or hides the container of child settings.
 */
public abstract class TreeSettingsPage extends ClosableSubPage {

	private OnOffOptionView __toggle;
	private View __separatorContainer;
	protected LinearLayout __childrenContainer;

	protected TreeSettingsPage(MainView mainView) {
		super(mainView);
	}

	@Override
	public final int getLayoutID() {
		return R.layout.subpage_tree_settings;
	}

	@Override
	protected void initComponents(View view) {
		__toggle = view.findViewById(R.id.subpage_tree_root_settings_onoffsettingsview);
		__toggle.getTextView().setTypeface(FontLoader.getTypeface(controller.getActivity()));
		// Set before the listener is attached, so loading the stored value does not call
		// onToggleChanged.
		__toggle.setChecked(this.isToggleOn());
		__separatorContainer = view.findViewById(R.id.subpage_tree_settings_separator_container);
		__childrenContainer = view.findViewById(R.id.subpage_tree_settings_children_container);

		__toggle.setOnCheckedChangeListener(new CheckedChangeListener(AnalyticsAction.TREE_GLOBAL_TOGGLE) {
			@Override
			protected void onCheckedChangedImpl(CompoundButton compoundButton, boolean checked, final ActionCallback actionCallback) {
				// The subclass stores the new value first. Only then are the children shown or
				// hidden.
				onToggleChanged(checked);
				updateChildrenVisibility();
				actionCallback.onActionCompleted();
			}
		});
		// Applies the starting visibility, because no change event fired for the initial
		// setChecked.
		updateChildrenVisibility();
	}

	private void updateChildrenVisibility() {
		// The separator and the children share one visibility: VISIBLE when the switch is on, GONE
		// when it is off.
		int visibility = __toggle.isChecked() ? View.VISIBLE : View.GONE;
		__separatorContainer.setVisibility(visibility);
		__childrenContainer.setVisibility(visibility);
	}

	protected abstract boolean isToggleOn();

	protected abstract void onToggleChanged(boolean newValue);
}
