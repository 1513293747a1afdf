/*
 * Shows a paged list of community members who liked a post, and leaves to subclasses only how the
 * likers are fetched. initComponents wires a ResourceListAdapter to the recycler view. The adapter
 * asks fetchLikers for each page, passes the returned list to its ListCallback, and turns each
 * member into a user row. A click on a row maps it back to its member and opens that member. The
 * first load starts when the adapter is refreshed at the end of setup.
 */
package app.social.pages;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.ResourceListAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBUserRowItem;

import app.community.CommunityPermissions;
import app.pagination.ListCallback;
import app.recycler.ItemAction;
import app.screens.Screen;
import app.util.ResultCallback;

import java.util.List;

public abstract class WhoLikedPostsPage extends BasePage
{
	protected WhoLikedPostsPage(final MainView mainView)
	{
		super(mainView);
	}
	
	/**
	 * Subclasses fetch one page: skip is how many members are already loaded and addedSize is how
	 * many more to get, with the result, or null, passed to the callback.
	 */
	protected abstract void fetchLikers(final int skip, final int addedSize, @NonNull final ResultCallback<List<CommunityMemberInterface>> callback);
	/****************************** Analytics ******************************/
	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() { return Screen.WHO_LIKED_POST_LIST; }
	/****************************** Content Components ******************************/
	@Override
	public int getLayoutID()
	{
		return R.layout.subpage_who_liked_post;
	}
	
	@Override
	protected int getTitleStringResId()
	{
		return R.string.people_who_liked;
	}
	
	@Override
	public void initComponents(final View rootView)
	{
		// The cast expects the layout to declare this view as an REPullRecyclerView.
		final REPullRecyclerView recView = (REPullRecyclerView) rootView.findViewById(R.id.subpage_who_liked_post_listview);
		final ResourceListAdapter<CommunityMemberInterface> adapter = new ResourceListAdapter<CommunityMemberInterface>(
			mainView.getController().getActivity(),
			recView,
			UIBUserRowItem.Params.class
		)
		{
			@Override
			protected void fetchObjects(final int skip, final int addedSize, @NonNull final ListCallback<CommunityMemberInterface> callback)
			{
				// The adapter's paging request is forwarded to the subclass, and its result is
				// handed back unchanged through onList.
				WhoLikedPostsPage.this.fetchLikers(
					skip,
					addedSize,
					new ResultCallback<List<CommunityMemberInterface>>()
					{
						@Override
						public void result(@Nullable final List<CommunityMemberInterface> cmis)
						{
							callback.onList(cmis);
						}
					}
				);
			}
			
			@Override
			protected long getObjectId(@NonNull final CommunityMemberInterface cmi)
			{
				// The member id is the row id the adapter uses for each object.
				return cmi.getId();
			}
			
			@Override
			@NonNull
			protected AbstractUIBParams createParams(@NonNull final CommunityMemberInterface cmi)
			{
				// Each row is built as a user row from the member, which is later read back on
				// click.
				return new UIBUserRowItem.Params(WhoLikedPostsPage.this.controller.getActivity())
					.setUser(cmi);
			}
		};
		recView.setAdapter(adapter);
		// Row clicks arrive as row params, not members, so the handler has to map them back.
		adapter.setClickAction(new ItemAction<AbstractUIBParams>()
		{
			@Override
			public void handleClick(@Nullable final AbstractUIBParams params, @NonNull final ActionCallback callback)
			{
				// The params keep the member they were built from, and a click whose params hold
				// none is ignored, with no callback run.
				final CommunityMemberInterface cmi = (CommunityMemberInterface) AbstractUIBParams.getAssociatedObject(params);
				if(cmi == null)
					return;
				
				CommunityPermissions.openCommunityMember(mainView, cmi);
				// The member id is passed to the action callback after the member is opened.
				callback.executeWithExtra(cmi.getId());
			}
		});
		
		// Called last so that the adapter and click action are in place before the first page is
		// requested.
		adapter.refresh();
	}
}
