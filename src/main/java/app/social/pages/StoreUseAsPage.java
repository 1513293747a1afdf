/*
 * Lets the user choose a store to act as, or their own account, from a searchable list of stores.
 * Picking a store fetches its member channels and stores the store's info and those channels as
 * the social state's channel source, then closes the page. Picking the user's own row sets that
 * source to null. The user row sits above the results and is hidden while a search term is
 * entered.
 */
package app.social.pages;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.account.ProfileController;
import app.pagination.ListCallback;
import app.recycler.ItemAction;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.search2.ImageRowSearchPage;
import app.tuple.NonNullPair;
import app.ui.dialog.DrawableUtils;
import app.util.CommonUtils;
import app.util.ResultCallback;

import java.util.List;

public class StoreUseAsPage extends ImageRowSearchPage<Store>
{
	/**
	 * Null when there is no current user, in which case no own-account row exists.
	 */
	@Nullable
	private View userRowView;
	
	public StoreUseAsPage(@NonNull final MainView mainView)
	{
		super(mainView);
	}
	/****************************** Page Loading & Navigation ******************************/
	private void selectStore(@Nullable final Store store)
	{
		// A null store means the user chose their own account, so the channel source is cleared
		// with no request.
		if(store == null)
		{
			finishSelection(null, null);
			return;
		}
		
		// The wait view stays up until the channel request succeeds, or until it fails and is
		// hidden again.
		setWaitViewVisible(true);
		
		controller.getApiCaller().getMemberChannels(
			new CommunityMemberInterface.UseAsMemberInfo(CommunityMemberInterface.CommunityMemberType.STORE, store.id),
			new ResultCallback<List<Channel>>()
			{
				@Override
				public void result(@Nullable final List<Channel> channels)
				{
					// A null channel list is taken as failure: the wait view is hidden and the
					// page stays open so another row can be picked.
					if(channels == null)
						setWaitViewVisible(false);
					else
						finishSelection(store, channels);
				}
			}
		);
	}
	
	private void finishSelection(@Nullable final Store store, @Nullable final List<Channel> channels)
	{
		// The channel request can return after the page is gone, so this returns early and neither
		// sets the channel source nor closes the page.
		if(killed)
			return;
		
		final NonNullPair<CommunityMemberInterface.UseAsMemberInfo, List<Channel>> result;
		// Both must be present for a pair to be built, otherwise the channel source is set to
		// null.
		if(store == null || channels == null)
			result = null;
		else
		{
			// This UseAsMemberInfo also carries the logo URL and name, unlike the one sent with
			// the channel request, which has only the type and id.
			result = new NonNullPair<>(
				new CommunityMemberInterface.UseAsMemberInfo(CommunityMemberInterface.CommunityMemberType.STORE, store.id, store.logo_url, store.name),
				channels
			);
		}
		
		controller.getSessionData().getSocialState().setChannelSource(result);
		// The page closes itself once the choice is saved, whether that choice is a store or the
		// user's own account.
		closeSubPageAsAutomaticAction();
	}
	
	/****************************** Analytics ******************************/
	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() { return Screen.COMMUNITY_USE_AS_SELECTION; }
	/****************************** Title & Style ******************************/
	@Override
	protected int getTitleStringResId() { return R.string.use_as_title; }
	/****************************** Content Components ******************************/
	@Override
	public void initComponents(final View rootView)
	{
		super.initComponents(rootView);
		
		final User user = controller.getUserService().getCurrentUser();
		if(user != null)
		{
			// The own-account row shows the user's thumbnail in a circle with the username and is
			// added to the page before the store results.
			userRowView = ((UIBImageRowItem) UIBlocksContainer.createUIBlock(controller.getActivity(), (UIBImageRowItem.Params) new UIBImageRowItem.Params(controller.getActivity())
				.setImage(new DrawableUtils.IconSpec(ProfileController.ProfileViews.getThumbUrl(user)))
				.setHasCircularImage(true)
				.setTitle(user.username)
				.setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION)
				{
					@Override
					public void onClickImpl(final View v, @NonNull final ActionCallback callback)
					{
						// The user's row stands for acting as oneself, so it follows the same path
						// as a null store.
						selectStore(null);
						callback.execute();
					}
				})
			)).getInflatedView();
			
			attachView(userRowView);
		}
		
		setItemListener(new ItemAction<Store>()
		{
			@Override
			public void handleClick(@Nullable final Store store, @NonNull final ActionCallback callback)
			{
				selectStore(store);
				// The store id, or null, is passed to the action callback along with the click.
				callback.executeWithExtra(store == null ? null : Long.valueOf(store.id));
			}
		});
	}
	/****************************** ImageRowSearchPage ******************************/
	@Override
	protected void loadPage(final int skip, final int addedSize, @NonNull final String searchTerm, @NonNull final ListCallback<Store> callback)
	{
		// Visibility is set on the UI thread because this changes a view.
		controller.getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Skipped when no user was signed in, since no row was created.
				if(userRowView == null)
					return;
				
				// The current user's own row is only shown while no search term is entered
				userRowView.setVisibility(CommonUtils.isEmpty(searchTerm) ? View.VISIBLE : View.GONE);
			}
		});
		
		// The store search runs with the same skip, page size and term, and its result, even null,
		// is passed straight to the list callback.
		controller.getApiCaller().searchStores(
			skip, addedSize, searchTerm,
			new GetRequestCallBack<ResourcesListResource<Store>>()
			{
				@Override
				protected void requestResult(@Nullable final ResourcesListResource<Store> resource)
				{
					callback.onResult(resource);
				}
			}
		);
	}
	
	/**
	 * Store logos are drawn as circles to match the own-account row.
	 */
	@Override
	protected boolean hasCircularImage()
	{
		return true;
	}
	
	@Override
	protected String getDescription(@NonNull final Store object)
	{
		return object.description;
	}
	
	@Override
	protected long getId(@NonNull final Store object)
	{
		return object.id;
	}
	
	@Override
	protected DrawableUtils.IconSpec getImage(@NonNull final Store object)
	{
		return new DrawableUtils.IconSpec(object.logo_url);
	}
	
	@Override
	protected String getTitle(@NonNull final Store object)
	{
		return object.name;
	}
}
