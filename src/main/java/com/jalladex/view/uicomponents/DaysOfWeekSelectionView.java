/*
 * A horizontal row of seven day checkboxes, Sunday to Saturday, that can be set from and read back
 * as a set of integer day codes. Each box maps to an index from 1 to 7. An optional
 * DayCodeConverter turns that index into the caller's code, and both setting and reading go
 * through it. setSelectedDaysCodeList unchecks every box and then checks the boxes whose codes are
 * listed. A flag stops those programmatic changes from sending analytics. The checkboxes exist
 * only after onFinishInflate, so the setters and getters need the view to be inflated first.
 */
package com.jalladex.view.uicomponents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import app.screens.AnalyticsAction;
import app.ui.dialog.UiHelper;
import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.CheckedChangeListener;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@SuppressLint("InflateParams")
public class DaysOfWeekSelectionView extends LinearLayout {

    /**
     * Maps a day index from 1 (Sunday) to 7 (Saturday) to whatever code the caller stores. Without
     * a converter, the codes are the indices themselves.
     */
    public interface DayCodeConverter {
        int convert(int dayCodeInt);
    }

    private CheckBox sundayBox, mondayBox, tuesdayBox, wednesdayBox, thursdayBox, fridayBox, saturdayBox;
    private CheckBox[] dayBoxes;

    /**
     * True while refreshCheckBoxes is checking boxes, so the checked-change listeners skip
     * analytics for changes the code made itself.
     */
    private boolean updatingSelection = false;

    public DaysOfWeekSelectionView(Context context) {
        super(context);
    }

    public DaysOfWeekSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DaysOfWeekSelectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only ever checks a box and never unchecks one, so it relies on setSelectedDaysCodeList
     * having cleared every box beforehand.
     */
    private void updateBoxState(CheckBox box) {
        int dayCode = getDayCode(box);
        for (Integer selectedDay : this.selectedDays) {
            if (selectedDay == dayCode) {
                box.setChecked(true);
                return;
            }
        }
    }

    private int getDayCode(CheckBox box) {
        int dayIndex = getDayIndex(box);
        return convertDayCode(dayIndex);
    }

    // 从1到7，从星期日到星期六。
    private int getDayIndex(CheckBox box) {
        if (box == this.sundayBox) {
            return 1;
        }
        if (box == this.mondayBox) {
            return 2;
        }
        if (box == this.tuesdayBox) {
            return 3;
        } else if (box == this.wednesdayBox) {
            return 4;
        } else if (box == this.thursdayBox) {
            return 5;
        } else if (box == this.fridayBox) {
            return 6;
        } else if (box == this.saturdayBox) {
            return 7;
        } else {
            // A box that is none of the seven falls back to index 1.
            return 1;
        }
    }

    /**
     * With no converter set, the index is returned unchanged, so Tuesday gives 3.
     */
    private int convertDayCode(int dayIndex) {
        if (this.dayCodeConverter == null) {
            return dayIndex;
        }

        return this.dayCodeConverter.convert(dayIndex);
    }

    /**
     * The flag wraps the whole loop, so listeners fired by setChecked in updateBoxState return
     * early.
     */
    private void refreshCheckBoxes() {
        this.updatingSelection = true;
        for (CheckBox box : this.dayBoxes) {
            updateBoxState(box);
        }
        this.updatingSelection = false;
    }

    /**
     * A TreeSet, so duplicate codes collapse and iteration runs in ascending order.
     */
    private final Set<Integer> selectedDays = new TreeSet<>();

    private DayCodeConverter dayCodeConverter = null;

    private boolean editable = true;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the view is not editable, it returns false without dispatching, so the checkboxes
        // never receive touches; programmatic setChecked still works.
        return editable && super.dispatchTouchEvent(ev);
    }

    /**
     * Builds a new sorted set on each call from the boxes' current checked state, not from
     * selectedDays, so it also reflects the user's taps. The codes go through the converter.
     */
    public Set<Integer> getSelectedDaysCodeList() {
        final Set<Integer> selectedDays = new TreeSet<>();
        for (CheckBox dayBox : this.dayBoxes) {
            if (dayBox.isChecked()) {
                selectedDays.add(convertDayCode(getDayIndex(dayBox)));
            }
        }

        return selectedDays;
    }

    /**
     * 加载布局并初始化各复选框的选中回调。
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(HORIZONTAL);

        UiHelper.getLayoutInflater2(getContext())
                .inflate(R.layout.component_days_of_week_selector_view, this, true);

        this.sundayBox    = findViewById(R.id.subpage_select_class_time_sunday_button);
        this.mondayBox    = findViewById(R.id.subpage_select_class_time_monday_button);
        this.tuesdayBox   = findViewById(R.id.subpage_select_class_time_tuesday_button);
        this.wednesdayBox = findViewById(R.id.subpage_select_class_time_wednesday_button);
        this.thursdayBox  = findViewById(R.id.subpage_select_class_time_thursday_button);
        this.fridayBox    = findViewById(R.id.subpage_select_class_time_friday_button);
        this.saturdayBox  = findViewById(R.id.subpage_select_class_time_saturday_button);

        // The array order is Sunday to Saturday; loops over dayBoxes rely on it holding all seven
        // boxes.
        this.dayBoxes = new CheckBox[]{
                this.sundayBox, this.mondayBox, this.tuesdayBox, this.wednesdayBox, this.thursdayBox,
                this.fridayBox, this.saturdayBox
        };

        for (CheckBox dayBox : this.dayBoxes) {
            dayBox.setOnCheckedChangeListener(new CheckedChangeListener(AnalyticsAction.DAY_SELECTED) {
                @Override
                protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, ActionCallback actionCallback) {
                    if (updatingSelection) {
                        return;
                    }

                    // Picks the selected or deselected event from the new state and dispatches it
                    // with a long value derived from this box's day.
                    AnalyticsAction analytiqueAction = isChecked ? AnalyticsAction.DAY_SELECTED : AnalyticsAction.DAY_DESELECTED;
                    actionCallback.dispatch(analytiqueAction, null, (long) convertDayCode(getDayCode(dayBox)));
                }
            });
        }
    }

    public void setDayCodeConverter(DayCodeConverter dayCodeConverter) {
        this.dayCodeConverter = dayCodeConverter;
    }

    public void setEditable(boolean isEditable) {
        this.editable = isEditable;
    }

    /**
     * The codes must be in the converter's code space, since each box is matched by its converted
     * code. For example, with no converter, [2, 4] checks Monday and Wednesday. A null list leaves
     * every box unchecked and the view visible.
     */
    public void setSelectedDaysCodeList(List<Integer> dayCodes) {
        this.selectedDays.clear();
        for (CheckBox dayBox : this.dayBoxes) {
            dayBox.setChecked(false);
        }

        if (dayCodes != null) {
            // In that case, selectedDays stays empty and every box stays unchecked.
            if (dayCodes.contains(-1)) { // 列表含-1时隐藏此视图
                setVisibility(View.GONE);
                return;
            }
            this.selectedDays.addAll(dayCodes);
            refreshCheckBoxes();
        }
        setVisibility(View.VISIBLE);
    }
}
