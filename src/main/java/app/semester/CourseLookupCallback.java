/*
 * Takes the result of an asynchronous ObbeRix lookup and reposts it to the main activity's UI
 * thread in a CourseLabelRunnable, carrying the page, default label text and event so the form is
 * filled there.
 */
package app.semester;

import androidx.annotation.Nullable;

import app.util.ResultCallback;

import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.UserEvent;

class CourseLookupCallback extends ResultCallback<ObbeRix> {
	final UserEventEditPage page;
	final String associatedCourseText;
	final UserEvent e;

	CourseLookupCallback(UserEventEditPage  page, String associatedCourseText, UserEvent e) {
		this.page = page;
		this.associatedCourseText = associatedCourseText;
		this.e = e;
	}

	@Override
	public void result(@Nullable ObbeRix course) {
		page.controller.getMainActivity().runOnUiThread(new CourseLabelRunnable(this, course));
	}
}
