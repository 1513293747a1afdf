/*
 * A form page that creates a term when calendar is null or edits an existing one, delegating the
 * fields to SemesterEditor. Validation requires a non-empty name, then queues a background create
 * or update and closes right away. Read-only calendars get neither the delete button nor the
 * validate button; editable ones get a delete button with a confirmation dialog. form is assigned
 * in initComponents, and viewAdded and actionValidateButton read it afterwards.
 */
package app.semester;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.branding.BrandingColorStore;
import builders.AllDayCalendarBuilder;
import builders.TypedCalendarBuilder;
import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import app.ui.dialog.UiHelper;
import schedule2.SemesterEditor;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.util.CommonUtils;

public class SemesterEditPage extends ClosableSubPage {
	
	@Nullable // if null: new calendar 
    private final UserCalendar calendar;
	
	public SemesterEditPage(MainView mainView, @Nullable UserCalendar calendar) {
		super(mainView);
		this.calendar = calendar;
	}

	@Override @NonNull
	public Screen getAnalyticsCurrentContext() {
		// A null calendar selects the "add" screen and the "new term" title.
		return calendar == null ? Screen.ADD_SEMESTER : Screen.SEMESTER_DETAILS;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_new_or_edit_semester;
	}
	
	@Override
	protected int getTitleStringResId() {
		return calendar == null ? R.string.new_term : R.string.edit_term;
	}
	
    private SemesterEditor form;

	@Override
	public void initComponents(View mainView) {
		// The editor receives null in create mode, as well as the view that holds its fields.
		form = new SemesterEditor(controller, calendar, mainView);
		
		View deleteButton = mainView.findViewById(R.id.subpage_edit_semester_semester_delete_button);
		if (calendar == null) {
			deleteButton.setVisibility(View.GONE);
		} else if (UserCalendar.isReadOnlyCalendar(calendar)) {
			deleteButton.setVisibility(View.GONE);
			setValidateButtonVisible(false);
		} else {
			deleteButton.setOnClickListener(new ClickListener(AnalyticsAction.SEMESTER_DELETE_BUTTON) {	@Override public void onClickImpl(View v, @NonNull ActionCallback onUserActionDone) {
				showDeleteConfirmation();
				onUserActionDone.execute();
			}});
		}
	}

	@Override
	public void viewAdded() {
		super.viewAdded();
		// The keyboard is raised only when the editor left the name field enabled.
		if (form.nameEdit.isEnabled()) {
			UiHelper.showKeyboard(controller.getMainActivity(), form.nameEdit);
		}
	}

	@Override
	protected void actionValidateButton(@NonNull ActionCallback onUserActionDone) {
		if (CommonUtils.isEmpty(form.getName())) {
			UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getMainActivity()).setMessageRes(R.string.term_name_cannot_be_empty));
			return;
		}
		Integer selectedColor = form.getSelectedColor();
		if (calendar == null) {
			// On create, the selected color is passed on as-is, even when it is null.
			controller.getProfileService().getCalendarUpdates().createCalendarInBackground(new TypedCalendarBuilder(1, form.getName()).setColor(selectedColor).setStart(form.getStartMillis()).setEnd(form.getEndMillis()));
		} else {
			// On update, a missing color falls back to the UI branding color, so the update always
			// carries a concrete color.
			int newColor = selectedColor == null ? BrandingColorStore.getUiBrandingColor(controller.getMainActivity()) : selectedColor;
			controller.getProfileService().getCalendarUpdates().updateCalendarInBackground((AllDayCalendarBuilder) new AllDayCalendarBuilder(calendar.id).setColor(newColor).setTitle(form.getName()).setStart(form.getStartMillis()).setEnd(form.getEndMillis()));
		}
		// The page closes without waiting for the background create or update to finish.
		closeSubPage();
		onUserActionDone.execute();
	}
	
	private void showDeleteConfirmation() {
		// There is nothing to delete in create mode.
		if (calendar == null)
			return;
		// The action runs only on "Yes"; the "No" button has no action. After queuing the delete,
		// the page closes.
		Runnable action = new Runnable() { @Override public void run() {
			controller.getProfileService().getCalendarUpdates().deleteCalendarInBackground(calendar.id);
			closeSubPage();
		}};
		UiHelper.MessageDialogBuilder confirmation = new UiHelper.MessageDialogBuilder(controller.getMainActivity())
		.setMessageRes(R.string.remove_term_question)
		.setOkTextRes(R.string.yes)
		.setNeutralTextRes(R.string.no)
		.setOkAction(action);
		UiHelper.showMessageDialog(confirmation);
	}
}
