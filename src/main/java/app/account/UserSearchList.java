/*
 * Lets the user search other users by text and open a chosen profile. performSearch sends the text
 * to the API and hands the overlay's callback the result list, or null when the response is null.
 * Each user is shown as a user row block with its name as title, its status as subtitle and a
 * thumbnail. Selecting a row opens that user's profile by id.
 */
package app.account;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.uiblock.UIBUserRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.account.ProfileController.ProfileViews;
import app.community.CommunityPermissions;
import app.rowui.RowViews.RowSize;
import app.screens.Screen;
import app.search2.SearchOverlayPage;
import app.util.ResultCallback;

public class UserSearchList extends SearchOverlayPage<User> {

	public UserSearchList(MainView mainView) {
		super(mainView);
	}
	

	@Override
	protected String getImageUrl(@NonNull User item) {
		// Uses the thumbnail with the default fallback, so users without an avatar still get an
		// image url.
		return ProfileViews.getThumbUrl(item);
	}

	@Override
	protected String getSubtitle(@NonNull User currentItem) {
		return currentItem.looking_for;
	}

	@Override
	protected String getDetails(@NonNull User currentItem) {
		return null;
	}

	@Override
	protected String getTitle(@NonNull User currentItem) {
		return currentItem.username;
	}

	@Override
	protected boolean matchesFilter(long filter, User item) {
		// Every result passes, whatever filter value the overlay holds.
		return true;
	}

	@NonNull
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.STUDENTS_SEARCH;
	}

	@Nullable
	@Override
	protected String getNoResultsText() {
		return controller.getActivity().getString(R.string.no_user_found_with_that_name);
	}

	@NonNull
	@Override
	protected String getHint() {
		return controller.getActivity().getString(R.string.search_users);
	}

	@Override
	protected void performSearch(final String text, final ResultCallback callback) {
		controller.getApiCaller().searchUsers(text, new GetRequestCallBack<ResourcesListResource<User>>() {
			
			@Override
			protected void requestResult(@Nullable ResourcesListResource<User> restObject) {
				// A null response is passed on as a null list rather than an empty one.
				if (restObject == null) {
					callback.result(null);
				} else {
					callback.result(restObject.resourcesList);
				}
			}
		});
	}

	@Override
	protected long getItemId(@NonNull User item) {
		return item.id;
	}

	@Override
	protected void onItemSelected(@NonNull User item) {

		CommunityPermissions.openUserProfile(mainView, item.id);
	}

	@NonNull
	@Override
	protected View createRowView(@Nullable View convertView, @Nullable ViewGroup parent, @NonNull User item) {
		// Builds the row from the user, passing convertView so the block container can reuse it.
		return UIBlocksContainer.getAsViewHolder(controller.getActivity(), new UIBUserRowItem.Params(controller.getActivity()).setUser(item), convertView).getInflatedView();
	}

	@NonNull
	@Override
	protected RowSize getRowType() {
		return RowSize.VERY_BIG_ROW_ROUND;
	}
}
