/*
 * Fills a semester form from an optional existing calendar: the name field, start and end date
 * selectors linked to a one-year range, and a color choice. With no calendar it prepares a new
 * semester starting today. Calendars with an unbounded start or end, or read-only calendars, get a
 * locked name and locked dates. The getters read the current form values back when the semester is
 * saved.
 */
package schedule2;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.view.uicomponents.radiobuton.ColorSelectionView;

import app.branding.BrandingColorStore;
import app.deeplink.MainController;
import app.ui.dialog.UiHelper;
import ui.dateselector.DateRangeLinker;
import ui.dateselector.EndDateSelector;
import ui.dateselector.StartDateSelector;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class SemesterEditor {
	
	public final EditText nameEdit;
	
	private final StartDateSelector startDatePicker; 
	private final EndDateSelector endDatePicker; 
	
	private final ColorSelectionView colorSelection;
	
	public SemesterEditor(MainController host, @Nullable UserCalendar calendarToEdit, View container) {		
		this.nameEdit = (EditText) container.findViewById(R.id.component_semester_info_edition_name_edittext);
		//field set below
		
		GregorianCalendar minDate = null;
		GregorianCalendar maxDate = null;
		// New and ongoing calendars default to today and end exactly one
		// calendar year later.
		if (calendarToEdit == null || calendarToEdit.isOnGoing()) {
			// The end is built from the year, month and day fields. Because GregorianCalendar is
			// lenient by default, a start on February 29 gives an end of March 1 of the next year.
			minDate = host.getProfileService().getAlarmScheduler().getToday().getCalendar();
			maxDate = new GregorianCalendar(minDate.get(Calendar.YEAR) + 1, minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH));	
		} else {
			minDate = new GregorianCalendar();
			minDate.setTimeInMillis(calendarToEdit.getActiveFromValueMillis());
			maxDate = new GregorianCalendar();
			maxDate.setTimeInMillis(calendarToEdit.getActiveUntilValueMillis());
		}
		
		if (calendarToEdit != null) {
			UiHelper.setTextSafely(nameEdit, calendarToEdit.name);
		}
		
		// An active_from or active_until of -1 marks that side as unbounded, which selects picker
		// mode 3 for it instead of mode 1.
		boolean hasFromInfinity  = calendarToEdit != null && calendarToEdit.active_from  == -1;
		boolean hasUntilInfinity = calendarToEdit != null && calendarToEdit.active_until == -1;
		
		int startDatePickerMode = hasFromInfinity  ? 3 : 1;
		int endDatePickerMode = hasUntilInfinity ? 3 : 1;
		
		startDatePicker = new StartDateSelector(host.getActivity(), minDate, container, startDatePickerMode) { @Override protected int getLabelResId() {
			return R.string.start_date;
		}};
		endDatePicker   = new EndDateSelector(host.getActivity(),  maxDate, container, endDatePickerMode)     { @Override protected int getLabelResId() {
			return R.string.end_date;
		}};
		
		//links the start and end selectors with a range of 365 days
		new DateRangeLinker(startDatePicker, endDatePicker, 31536000000L);
		
		boolean isReadOnlyOld = calendarToEdit != null && UserCalendar.isReadOnlyCalendar(calendarToEdit);
		// An unbounded bound or a read-only calendar locks the name and both dates. Color
		// selection is handled separately below.
		if (hasFromInfinity || hasUntilInfinity || isReadOnlyOld) {
			nameEdit.setEnabled(false);
			startDatePicker.setEnabled(false);
			endDatePicker.setEnabled(false);
		}
		
		View colorSelectionContainer = container.findViewById(R.id.subpage_edit_semester_semester_color_selection_container);
		this.colorSelection = (ColorSelectionView) container.findViewById(R.id.subpage_edit_semester_semester_color_selection_radio);
		//color selection is hidden for read-only calendars
		if (calendarToEdit == null) {
			colorSelectionContainer.setVisibility(View.VISIBLE);
			// A new semester preselects the first color.
			colorSelection.selectIndex(0);
		} else {
			if (isReadOnlyOld) {
				colorSelectionContainer.setVisibility(View.GONE);
			} else {
				colorSelectionContainer.setVisibility(View.VISIBLE);
				// An unparseable or missing calendar color falls back to the UI branding color.
				colorSelection.setSelectedColor(UiHelper.parseColor(calendarToEdit.color, BrandingColorStore.getUiBrandingColor(host.getActivity())));
			}
		}
	}
	
	@Nullable
	public Integer getSelectedColor() {
		return colorSelection.getSelectedColor();
	}

	public long getEndMillis() {
		return endDatePicker.getSelectedMillis();
	}

	/**
	 * Returns the text as typed, without trimming.
	 */
	public String getName() {
		return nameEdit.getText().toString();
	}

	public long getStartMillis() {
		return startDatePicker.getSelectedMillis();
	}
}
