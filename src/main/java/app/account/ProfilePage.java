/*
 * Hosts the signed-in user's profile as a root page, handing the content to a ProfileController
 * that initComponents creates and attaches to the page view. Session load completion, login and
 * error events each ask that controller to schedule a refresh. The settings action opens the user
 * settings page. The page also contributes an entry for friend-request-accepted notifications and
 * uses pan mode for the soft keyboard.
 */
package app.account;

import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.view.MainView;
import com.jalladex.view.page.RootPage;
import app.account2.UserSettingsPage;
import app.listener2.NoOpListener;
import app.listeners.EmptySocialListener;
import app.screens.Screen;
import app.tuple.NonNullPair;

import java.util.List;

public final class ProfilePage extends RootPage {
	
	private ProfileController profileContent;
	
	public ProfilePage(MainView mainView) {
		super(mainView);
	}
	
	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.PROFILE;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.my_profile;
	}

	@Override
	public int getLayoutID() {
		return R.layout.page_profile;
	}
		
	@Override
	public void initComponents(View pageView) {
		// The controller is created in initComponents, so the listeners registered below can only
		// reach it after that point.
		profileContent = new ProfileController(mainView);
		profileContent.setView(pageView);
		
		addSessionManagerListener(new NoOpListener() {
			@Override
			public void onLoadFinished() {
				profileContent.scheduleRefresh();
			}
		});
		
		addModelListener(new EmptySocialListener() {
			@Override
			public void onLoggedIn() {
				profileContent.scheduleRefresh();
			}

			@Override
			public void onErrorOccurred() {
				profileContent.scheduleRefresh();
			}
		});
	}
	
	@Override
	protected void actionSettingsButton(@NonNull ActionCallback itemClickCallback) {
		openPage(new UserSettingsPage(mainView));
		itemClickCallback.execute();
	}
	
	@Override
	protected void getViewedNotification(List<NonNullPair<NotificationHelper.NotificationType, Long>> list) {
		// Adds a single pair: the friend-request-accepted type paired with the fixed value -2L.
		list.add(new NonNullPair<>(NotificationHelper.NotificationType.USER_FRIEND_REQUEST_ACCEPTED, Long.valueOf(-2L)));
	}
	
	@Override
	protected int getSoftInputMode() {
		// Pan mode shifts the window to keep the focused field visible instead of resizing the
		// layout.
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}

}
