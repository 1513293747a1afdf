/*
 * Runs on the UI thread and passes the looked-up course's code, or the default label text when no
 * course came back, to populateUnlessKilled.
 */
package app.semester;

import com.jalladex.studentlifemobileapi.resource.ObbeRix;

class CourseLabelRunnable implements Runnable {
	final CourseLookupCallback lookupCallback;
	final ObbeRix course;

	CourseLabelRunnable(CourseLookupCallback lookupCallback, ObbeRix course) {
		this.lookupCallback = lookupCallback;
		this.course = course;
	}

	@Override
	public void run() {
		lookupCallback.page.populateUnlessKilled(lookupCallback.e, course != null ? course.course_code : lookupCallback.associatedCourseText);
	}
}
