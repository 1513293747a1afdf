/*
 * Receives the school ID typed in promptSchoolId and shows the console's loading dialog with a
 * SchoolLoadTask, which carries this callback's console, its environment and the entered ID on to
 * loadSchoolById.
 */
package app.deeplink;

import androidx.annotation.Nullable;

import com.mcgill.R;

import app.util.ResultCallback;
import ui.attrs.AppInfo;

final class SchoolIdCallback extends ResultCallback<String> {
	final DevConsole devConsole;
	final AppInfo.WlOverride environment;
	SchoolIdCallback(DevConsole devConsole, AppInfo.WlOverride environment) {
		this.devConsole = devConsole;
		this.environment = environment;
	}
	
	@Override
	public void result(@Nullable String schoolId) {
		devConsole.services.showLoadingDialog(new MainController.DialogOptions().setMessageRes(R.string.loading).setAction(new SchoolLoadTask(this, schoolId)));
	}
}
