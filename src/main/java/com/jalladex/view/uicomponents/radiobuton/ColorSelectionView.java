/*
 * Builds a vertical radio group from two parallel resource arrays, one of color resource IDs and
 * one of name string IDs, with one tinted button per entry. colorButtons and colorValues grow
 * together, so one index names both a button and its color. Each button's listener writes that
 * index into selectedIndex, which getCurrentSelection and getSelectedColor read. suppressListener
 * is raised while code sets up or checks buttons, so analytics fire only for changes it does not
 * frame.
 */
package com.jalladex.view.uicomponents.radiobuton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.mcgill.R;

import java.util.ArrayList;
import java.util.List;

import app.screens.AnalyticsAction;

import app.ui.dialog.UiHelper;

import app.tracking.EventTracker;

/**
 * ColorSelectionView is a vertical RadioGroup with one
 * radio button per selectable color.
 */
public class ColorSelectionView extends RadioGroup {

	/**
	 * True while code is building or checking buttons. The check listener still updates
	 * selectedIndex then, but it skips the analytics event.
	 */
	private boolean suppressListener = false;
	private List<AppCompatRadioButton> colorButtons;
	private List<Integer> colorValues;
	/**
	 * Stays -1 until some button is checked. getSelectedColor returns null in that state.
	 */
	private int selectedIndex = -1;

	public ColorSelectionView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initColors();
	}

	public ColorSelectionView(final Context context) {
		super(context);
		initColors();
	}

	/**
	 * Called from both constructors, so each instance builds its buttons immediately from the two
	 * arrays, reading the same index from each.
	 */
	private void initColors() {
		//no analytics tracking while the buttons are set up programmatically
		suppressListener = true;

		//make the layout as vertical
		setOrientation(LinearLayout.VERTICAL);

		//iterate the array ids
		final TypedArray colorIds = getResources().obtainTypedArray(R.array.selectable_colors_ids);
		final TypedArray colorsNames = getResources().obtainTypedArray(R.array.selectable_colors_names);

		colorButtons= new ArrayList<AppCompatRadioButton>();
		colorValues= new ArrayList<Integer>();
		for(int index = 0; index < colorIds.length(); ++ index) {

			final int colorValueId = colorIds.getResourceId(index, -1);
			final int colorNameId = colorsNames.getResourceId(index, -1);
			// getResourceId returns the -1 default when an entry is not a resource, and loading
			// stops at the first such entry of either array.
			if (colorValueId == -1 || colorNameId == -1){
				return;
			}

			final int colorValue = UiHelper.resolveColor(getContext(), colorValueId);

			addColorButton(index, colorValue, getContext().getString(colorNameId));
		}
		colorIds.recycle();
		colorsNames.recycle();
		suppressListener = false;
	}

	private void addColorButton(final int index, final int colorValue, final String colorName) {
		final AppCompatRadioButton button = new AppCompatRadioButton(getContext());
		// The listener closes over the button's own index, so checking button 3 sets selectedIndex
		// to 3. Unchecking does nothing, since the newly checked button writes its own index.
		button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				if(isChecked)
				{
					selectedIndex = index;
					if (!suppressListener){
						EventTracker.trackViewSimple(ColorSelectionView.this, AnalyticsAction.COLOR_SELECTION);
					}
				}
			}
		});

		UiHelper.tintRadioButton(button, colorValue, colorValue);
		button.setText(colorName);

		final int height = getResources().getDimensionPixelSize(R.dimen.default_square_button_size);
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		// Each button spans the group's width, is one square-button size tall, and has 16dp
		// margins on its left and right.
		params.leftMargin = params.rightMargin = (int) UiHelper.dpToPx(getContext(), 16);

		// Adding to both lists in the same step keeps colorValues.get(i) as the color of
		// colorButtons.get(i).
		colorButtons.add(button);
		colorValues.add(colorValue);

		addView(button, params);
	}

	/**
	 * Select the given color in the ColorSelectionView,
	 * adding it as a new option if it is not listed yet.
	 * @param color the color value to select
	 */
	public void setSelectedColor(final int color) {
		suppressListener = true;

		int index = colorValues.indexOf(color);
		if (index == -1) {
			index = colorButtons.size();
			addColorButton(index, color, getContext().getString(R.string.color_default));
		}
		colorButtons.get(index).setChecked(true);
		suppressListener = false;
	}

	public void selectIndex(final int index){
		// Indices outside 0..size-1 are ignored. This call does not suppress the listener, so a
		// change it causes is tracked.
		if (colorButtons != null && index >= 0 && index <= colorButtons.size() - 1) {
			colorButtons.get(index).setChecked(true);
		}
	}

	public int getCurrentSelection(){
		return selectedIndex;
	}

	@Nullable
	public Integer getSelectedColor() {
		if (selectedIndex == -1) {
			return null;
		}else {
			return colorValues.get(selectedIndex);
		}
	}
}
