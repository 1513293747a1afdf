/*
 * Runnable given to the loading dialog; running it calls loadSchoolById with the callback's
 * environment and the entered school ID, which may be null.
 */
package app.deeplink;

final class SchoolLoadTask implements Runnable {

	final SchoolIdCallback callback;
	final String schoolId;

	SchoolLoadTask(SchoolIdCallback callback, String schoolId) {
		this.callback = callback;
		this.schoolId = schoolId;
	}

	@Override
	public void run() {
		callback.devConsole.loadSchoolById(callback.environment, schoolId);
	}
}
