/*
 * Lists the current user's friends in a pull-to-refresh recycler, fed page by page from the API
 * through a ResourceAdapter built in createFriendsAdapter. The list reloads when the page is set
 * up, when the session manager finishes loading, and when a social change event of type 211
 * arrives. Tapping a row opens that user's profile, and the search action opens a user search
 * page.
 */
package app.account;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.ResourceAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBUserRowItem;
import app.community.CommunityPermissions;
import app.listener2.NoOpListener;
import app.listeners.EmptySocialListener;
import app.notification.NotificationData;
import app.pagination.ListCallback;
import app.recycler.ItemAction;
import app.rowui.PaginatedListAdapter;
import app.screens.Screen;

public class MyFriendsPage extends ClosableSubPage {
	
	private ResourceAdapter<User> friendsList;
	
	public MyFriendsPage(@NonNull MainView mainView) {
		super(mainView);
	}

	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.MY_FRIENDS;
	}
	
	/**
	 * Delegates straight to the adapter, which is only assigned in initComponents, so a call
	 * before setup would dereference null.
	 */
	@Override 
	public void refreshUI() {
		friendsList.refresh();
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.my_friends;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_my_friends;
	}
	
	@Override
	protected void initComponents(View pageView) {
		REPullRecyclerView listView = (REPullRecyclerView) pageView.findViewById(R.id.subpage_my_friends_listview);
		
		friendsList = createFriendsAdapter(listView);
		listView.setAdapter(friendsList);
		friendsList.setClickAction(new ItemAction<AbstractUIBParams>() {
			@Override
			public void handleClick(@Nullable AbstractUIBParams data, @NonNull ActionCallback itemClickCallback) {
				// The row params carry the User they were built from; rows with no attached user
				// are ignored and the click callback is not run.
				User user = (User) AbstractUIBParams.getAssociatedObject(data);
				if (user == null) {
					return;
				}
				
				CommunityPermissions.openUserProfile(mainView, user.id);
				// The callback receives the tapped user's id as its extra.
				itemClickCallback.executeWithExtra(user.id);
			};
		});
		
		addSessionManagerListener(new NoOpListener() {
			@Override
			public void onLoadFinished() {
				refreshUI();
			}
		});
		
		addModelListener(new EmptySocialListener() {
			@Override
			public void onChangeEvent(NotificationData data) {
				// Only events of this one type reload the list; all other change events are
				// ignored.
				if (data.type == 211) {
					refreshUI();
				}
			}
		});
		
		// Triggers the first load once the adapter and listeners are in place.
		refreshUI();
	}
	
	@NonNull
	private ResourceAdapter<User> createFriendsAdapter(REPullRecyclerView pullRecyclerView) {
		return new ResourceAdapter<User>(mainView.getController().getMainActivity(), pullRecyclerView, UIBUserRowItem.Params.class) {
			
			@Override
			protected void fetchObjects(int offset, int limit, @NonNull final ListCallback<User> listCallback) {
				// The adapter's offset and limit are passed through unchanged, and the returned
				// list resource goes to listCallback.onResult as is.
				controller.getApiClient().getUserFriends(controller.getCurrentUserId(), controller.getCurrentUserId(), offset, limit, new GetRequestCallBack<ResourcesListResource<User>>() {
					@Override
					protected void requestResult(ResourcesListResource<User> friends) {
						listCallback.onResult(friends);
					}
				});
				
			}
				
			@Override
			protected long getObjectId(@NonNull User user) {
				return user.id;
			}

			@Override
			@NonNull
			protected AbstractUIBParams createParams(@NonNull User user) {
				return new UIBUserRowItem.Params(controller.getMainActivity()).setUser(user);
			}

			@Override
			protected View createHeaderView() {
				// The header is the empty-state view: icon plus "no friends" text, with no button
				// label or click listener.
				return PaginatedListAdapter.createStatusView(
						controller.getMainActivity(), R.drawable.ic_friends_empty, 
						controller.getMainActivity().getString(R.string.no_friends), 
						null, null);
			}
			
			@Override
			protected boolean isCurrentUserRow(AbstractUIBParams elem) {
				// Falls back to the base check only when the session has no current user;
				// otherwise a row matches when its user id equals the current user's id, and rows
				// with no attached user never match.
				User currentUser = controller.getSessionManager().getCurrentUser();
				User user = (User) AbstractUIBParams.getAssociatedObject(elem);
				if (currentUser == null) {
					return super.isCurrentUserRow(elem);
				} else {
					return user != null && user.id == currentUser.id;
				}
			}

			@Override
			@Nullable
			protected Integer getLimit() {
				return null;
			}
			
		};
	}
	
	@Override
	public Integer getAccTravFirstBodyViewId() {
		return R.id.subpage_my_friends_listview;
	}
	
	@Override
	protected void actionSearchButton(@NonNull ActionCallback itemClickCallback) {
		// Opens the search page first, then completes the click callback.
		openPage(new UserSearchList(mainView));
		itemClickCallback.execute();
	}
}
