/*
 * Lists the signed-in user's privacy options as rows in a block-based list: a blocked-users link,
 * two community toggles, change password, privacy policy and close account. initComponents builds
 * the adapter and registers session and model listeners that each call refreshUI. The list is
 * therefore rebuilt whenever loading finishes, the enabled state changes or the user logs in.
 * refreshUIRun clears the adapter and re-adds every row from the current user; it shows only the
 * wait view while there is no user or the user service still has observers. The toggles send their
 * new value to the API and leave the wait view on; only refreshUIRun hides it again.
 */
package app.account2;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.UIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBHorizontalSeparator3dp;
import com.jalladex.view.uicomponents.uiblock.UIBListEmptySection;
import com.jalladex.view.uicomponents.uiblock.UIBListItemWithToggle;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import app.listeners.EmptySocialListener;
import app.listener2.NoOpListener;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.ui.dialog.UiHelper;

public class PrivacySettingsPage extends ClosableSubPage
{
	/**
	 * Created in initComponents and refilled from scratch by each refreshUIRun, so rows never pile
	 * up across refreshes.
	 */
	private UIBlockListAdapter adapter;
	
	PrivacySettingsPage(final MainView mainview)
	{
		super(mainview);
	}
	
	private void openBlockedUsersPage()
	{
		parent.pushPage(new BlockListPage(mainView));
	}
	
	/**
	 * Shorthand for rows that do not override the title color.
	 */
	private void addTitledRow(final @StringRes int titleStringResId, final @NonNull ClickListener onClickListener)
	{
		addRowWithTitleColor(titleStringResId, null, onClickListener);
	}
	
	private void addRowWithTitleColor(final @StringRes int titleStringResId, final @ColorInt @Nullable Integer titleColor, final @NonNull ClickListener onClickListener)
	{
		adapter.add(new UIBBaseRowItem.Params(controller.getActivity())
				.setTitle(titleStringResId)
				.setTitleTextColor(titleColor)
				.setOnClickListener(onClickListener));
	}
	
	
	@Override public @NonNull Screen getAnalyticsCurrentContext() { return Screen.PRIVACY_SETTINGS; }
	@Override public int getLayoutID() { return R.layout.subpage_privacy_settings; }
	@Override protected int getTitleStringResId() { return R.string.privacy; }

	@Override
	public void initComponents(final View componentContainer)
	{
		final ListView privacyListView = (ListView) componentContainer.findViewById(R.id.subpage_user_profile_privacy_listview);

		adapter = new UIBlockListAdapter(controller.getActivity(),
										 UIBListSectionTitle.Params.class,
										 UIBListEmptySection.Params.class,
										 UIBHorizontalSeparator3dp.Params.class,
										 UIBBaseRowItem.Params.class);

		privacyListView.setAdapter(adapter);
		
		// Finishing a session load or changing the enabled state can change the user and the
		// community flag, so either one triggers a full rebuild.
		addSessionManagerListener(new NoOpListener()
		{
			@Override
			public void onLoadFinished()
			{
				refreshUI();
			}

			@Override
			public void onEnabledChanged(boolean enabled)
			{
				refreshUI();
			}
		});
		addModelListener(new EmptySocialListener()
		{
			@Override
			public void onLoggedIn()
			{
				refreshUI();
			}
		});
		refreshUI();
	}

	@UiThread
	@Override
	protected void refreshUIRun()
	{
		final User user = controller.getUserService().getCurrentUser();
		// Observers on the user service are read as a fetch still in progress, so the list is not
		// rebuilt while that is the case.
		final boolean loading = controller.getUserService().hasObservers();
		if (user == null || loading)
		{
			setWaitViewVisible(true);
			return;
		}

		setWaitViewVisible(false);

		// Clearing first means each refresh redraws the whole list from the current user.
		adapter.clear();

		adapter.add(new UIBListSectionTitle.Params(controller.getActivity()).setTitleTextResId(R.string.privacy_settings));

		addTitledRow(R.string.blocked_users, new ClickListener(AnalyticsAction.BLOCKED_USERS_BUTTON)
		{
			@Override
			public void onClickImpl(final View v, final @NonNull ActionCallback callback)
			{
				openBlockedUsersPage();
				callback.execute();
			}
		});

		// Toggle rows appear only when at least one community is enabled for the school.
		if (controller.getSessionData().getSchoolState().isAnyCommunityEnabled())
		{
			// The value is captured when the row is built and each click sends its inverse. A
			// second click before the next rebuild therefore sends the same value again.
			final boolean allowFriendRequests = user.allow_friend_requests;
			adapter.add(new UIBListItemWithToggle.Params(controller.getActivity())
					.setTitle(R.string.privacy_setting_allow_friend_requests)
					.setSelected(allowFriendRequests)
					.setBackgroundColor(Color.WHITE)
					.setOnClickListener(new ClickListener(AnalyticsAction.TOGGLE_ALLOW_FRIEND_REQUESTS)
			{
				@Override
				public void onClickImpl(final View v, final @NonNull ActionCallback callback)
				{
					final boolean newValue = !allowFriendRequests;
					// The analytics extra is 1 when friend requests become allowed and 0 when they
					// become blocked.
					callback.executeWithExtra(newValue ? 1L : 0L);
					setWaitViewVisible(true);
					controller.getApiCaller().setAllowFriendRequests(newValue);
				}
			}));

			// The row reads "show my profile", the inverse of hide_profile, so a selected toggle
			// means the profile is visible.
			final boolean hide_profile = user.hide_profile;
			adapter.add(new UIBListItemWithToggle.Params(controller.getActivity())
					.setTitle(R.string.privacy_setting_show_my_profile)
					.setDescription(R.string.privacy_setting_show_my_profile_hint)
					.setSelected(!hide_profile)
					.setBackgroundColor(Color.WHITE)
					.setOnClickListener(new ClickListener(AnalyticsAction.TOGGLE_SHOW_MY_PROFILE)
			{
				@Override
				public void onClickImpl(final View v, final @NonNull ActionCallback callback)
				{
					// newValue is the new hide_profile value, so the extra follows the visible
					// toggle: hiding the profile logs 0 and showing it logs 1.
					final boolean newValue = !hide_profile;
					callback.executeWithExtra(newValue ? 0L : 1L);
					setWaitViewVisible(true);
					controller.getApiCaller().setHideProfile(newValue);
				}
			}));
		}
		
		// The change-password row and its spacer are skipped when the user's read-only fields
		// include the password.
		if (!user.read_only_fields.contains("password"))
		{
			adapter.add(new UIBListEmptySection.Params(controller.getActivity()));
			addTitledRow(R.string.change_password, new ClickListener(AnalyticsAction.CHANGE_PASSWORD_BUTTON)
			{
				@Override
				public void onClickImpl(final View v, final @NonNull ActionCallback callback)
				{
					mainView.openPage(new ChangePasswordPage(mainView));
					callback.execute();
				}
			});
		}
		
		adapter.add(new UIBListEmptySection.Params(controller.getActivity()));
		
		addTitledRow(R.string.privacy_policy, new ClickListener(AnalyticsAction.PRIVACY_POLICY_BUTTON)
		{
			@Override
			public void onClickImpl(final View v, final @NonNull ActionCallback callback)
			{
				// The click is reported before the URL is opened. A failure while reading the
				// client or opening the link is only printed, and with no client nothing opens.
				callback.execute();
				try
				{
					final Client client = controller.getSessionData().getSchoolState().getClient();
					if (null != client)
					{
						controller.openExternalUrl(client.privacy_policy_url);
					}
				}
				catch(final Throwable t)
				{
					t.printStackTrace();
				}
			}
		});
		
		adapter.add(new UIBListEmptySection.Params(controller.getActivity()));

		// The close-account row is the one row given a red title.
		addRowWithTitleColor(R.string.close_account,
				             UiHelper.resolveColor(controller.getActivity(), R.color.color_palette_red),
				             new ClickListener(AnalyticsAction.CLOSE_ACCOUNT_BUTTON)
		{
			@Override
			public void onClickImpl(final View v, final @NonNull ActionCallback callback)
			{
				openPage(new DeleteAccountPage(mainView));
				callback.execute();
			}
		});
	}
}
