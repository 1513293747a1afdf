/*
 * Lists the user's social groups of the store/club and calendar types, taken from the social state
 * cached in the session, filtered and sorted by name in one unpaged load. When the view is added,
 * the notification manager is asked to fetch social groups and the list is refreshed once that
 * finishes; logging in also refreshes it. Tapping a group opens the calendar details or store home
 * page for its related object, and the empty state offers a button that opens the store list.
 */
package app.account;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.ResourceAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import app.campus2.StoreListPage;
import app.listeners.EmptySocialListener;
import app.pagination.ListCallback;
import app.recycler.ItemAction;
import app.rowui.PaginatedListAdapter;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.storehome.StoreHomePage;
import app.ui.dialog.DrawableUtils;
import app.util.ResultCallback;
import school.calendar.SchoolCalendarDetailsPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyGroupsPage extends ClosableSubPage {
	
	private ResourceAdapter<SocialGroup> groupsList;
	
	public MyGroupsPage(@NonNull MainView mainView) {
		super(mainView);
	}

	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.MY_GROUPS;
	}
	
	/**
	 * Delegates to the adapter, which only exists after initComponents has run.
	 */
	@Override 
	public void refreshUI() {
		groupsList.refresh();
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.my_groups;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_my_groups;
	}
	
	@Override
	protected void initComponents(View pageView) {
		RERecyclerView listView = (RERecyclerView) pageView.findViewById(R.id.subpage_my_groups_listview);
		
		groupsList = createGroupsAdapter(listView);
		listView.setAdapter(groupsList);
		
		groupsList.setClickAction(new ItemAction<AbstractUIBParams>() {
			@Override
			public void handleClick(@Nullable AbstractUIBParams data, @NonNull ActionCallback itemClickCallback) {
				SocialGroup group = (SocialGroup) AbstractUIBParams.getAssociatedObject(data);
				if (group == null) {
					return;
				}
				
				// Only the calendar and store/club types open a page; any other type opens
				// nothing, though the callback below still runs.
				SocialGroup.SocialGroupType groupType = SocialGroup.SocialGroupType.getSocialGroupType(group);
				if (groupType == SocialGroup.SocialGroupType.TYPE_CALENDAR) {
					openPage(new SchoolCalendarDetailsPage(mainView, group.related_obj_id));
				} else if (groupType == SocialGroup.SocialGroupType.TYPE_STORE_CLUB) {
					openPage(new StoreHomePage(mainView, group.related_obj_id));
				}
				
				// Runs for every group with an attached object and passes the group id as the
				// extra.
				itemClickCallback.executeWithExtra(group.id);
			};
		});
		
		addModelListener(new EmptySocialListener() {
			@Override
			public void onLoggedIn() {
				refreshUI();
			}
		});
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		// The callback carries no data; groups are read afterwards from session state, so the
		// refresh must follow the fetch to pick up what it loaded.
		controller.getNotificationManager().fetchSocialGroups(new ResultCallback<Void>() {
			@Override
			public void result(@Nullable Void data) {
				refreshUI();
			}
		});
		
	}
	
	@NonNull
	private ResourceAdapter<SocialGroup> createGroupsAdapter(RERecyclerView recyclerView) {
		return new ResourceAdapter<SocialGroup>(controller.getMainActivity(), recyclerView) {

			@Override
			protected int getPageSize() {
				// A page size of Integer.MAX_VALUE lets the whole filtered list be delivered in a
				// single fetch.
				return Integer.MAX_VALUE;
			}
			
			// Ignores offset and limit and builds the list from cached session data, with no
			// network request.
			@Override
			protected void fetchObjects(int offset, int limit, @NonNull final ListCallback<SocialGroup> listCallback) {
				
				List<SocialGroup> data = new ArrayList<>();
				for (SocialGroup item:controller.getSessionData().getSocialState().getSocialGroups()){
					// Keeps only groups of the store/club or calendar types, the same two types
					// the click handler can open.
					if (SocialGroup.SocialGroupType.isSocialGroupOfType(item, SocialGroup.SocialGroupType.TYPE_STORE_CLUB, SocialGroup.SocialGroupType.TYPE_CALENDAR)){
						data.add(item);
					};
				}
				// Sorting by name after filtering gives a stable alphabetical order on every
				// refresh.
				Collections.sort(data, SocialGroup.SOCIAL_GROUP_BY_NAME_COMPARATOR);
				// Hands over a plain list through onList rather than a list resource.
				listCallback.onList(data);
			}
				
			@Override
			protected long getObjectId(@NonNull SocialGroup group) {
				return group.id;
			}

			@Override
			@NonNull
			protected AbstractUIBParams createParams(@NonNull SocialGroup group) {
				// Each row shows the group's image URL as its icon and the group name as its
				// title.
				return new UIBImageRowItem.Params(controller.getMainActivity()).setImage(new DrawableUtils.IconSpec(group.image_url)).setTitle(group.name);
			}

			@Override
			protected View createHeaderView() {
				// Unlike the friends list, this empty state has a browse button that opens the
				// store list page and then completes its callback.
				return PaginatedListAdapter.createStatusView(
						controller.getMainActivity(), R.drawable.ic_groups_empty, 
						controller.getMainActivity().getString(R.string.no_groups), 
						controller.getMainActivity().getString(R.string.browse_groups),
						new ClickListener(AnalyticsAction.BROWSE_GROUPS) {
							@Override
							public void onClickImpl(View v, @NonNull ActionCallback callback) {
								openPage(new StoreListPage(mainView, 0L));
								callback.execute();
							}
						});
			}
			
		};
	}
}
