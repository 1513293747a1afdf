/*
 * Lists a course's discussion threads through a SocialGroupThreadsPage presenter that is created
 * only after the social group has been fetched. The first refreshUIImpl call requests the groups
 * for groupId, takes the first one, and on the UI thread builds, binds and refreshes the
 * presenter. It then hides the wait view and runs the first-refresh callback. Later refreshes
 * reuse the stored presenter directly.
 */
package app.discussions.pages;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;

import app.screens.Screen;
import app.social.pages.BasePostPage;
import app.socialgroup.BaseSocialGroupPostsPage;
import app.socialgroup.SocialGroupThreadsPage;

public class DiscussionsPage extends BasePage
{
	/**
	 * Passed as-is to getSocialGroupsByCourse to find the group whose threads are shown.
	 */
	private final long groupId;
	/**
	 * Stays null until the first fetch returns, and refreshUIImpl uses it to choose between
	 * fetching and refreshing.
	 */
	@Nullable
	private SocialGroupThreadsPage threadListPresenter;
	
	public DiscussionsPage(@NonNull final MainView mainView, final long groupId)
	{
		super(mainView);
		
		this.groupId = groupId;
	}
	
	/****************************** Analytics ******************************/
	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext()
	{
		return Screen.SCHOOL_COURSE_DISCUSSIONS_HOME;
	}
	/****************************** Content Components ******************************/
	@Override
	protected int getLayoutID()
	{
		return R.layout.subpage_school_course_discussions;
	}
	
	@Override
	public String getPageUniqueID()
	{
		return super.getPageUniqueID() + "_threads";
	}
	
	@Override
	protected int getTitleStringResId()
	{
		return R.string.discussions;
	}
	
	/**
	 * Left empty because the presenter binds to the view only once the group request has returned.
	 */
	@Override
	protected void initComponents(final View rootView)
	{
	}
	
	@Override
	protected void refreshUIImpl(@NonNull final Runnable firstRefreshCallback)
	{
		// After the first load, a refresh reruns the presenter and calls the callback at once,
		// with no further request.
		if(threadListPresenter != null)
		{
			threadListPresenter.refresh();
			firstRefreshCallback.run();
		}
		else
		{
			controller.getApiCaller().getSocialGroupsByCourse(
				groupId,
				new GetRequestCallBack<ResourcesListResource<SocialGroup>>()
				{
					@Override
					protected void requestResult(@Nullable final ResourcesListResource<SocialGroup> resource)
					{
						// A null or empty result gives a null group, and the presenter is still
						// created with it.
						final SocialGroup group = resource == null || resource.resourcesList.isEmpty() ? 
							null :
							resource.resourcesList.get(0);
						
						// The presenter touches views, so it is built on the UI thread rather than
						// on the thread that runs the request callback.
						controller.getActivity().runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								// The PageLimit is the group's message max length, e.g. 500 when
								// group_message_max_length is 500, or -1 when no group was found.
								threadListPresenter = new SocialGroupThreadsPage(controller, DiscussionsPage.this, group, new BaseSocialGroupPostsPage.PageLimit(group == null ? -1 : BasePostPage.getMessageMaxLength(group)));
								threadListPresenter.bindViews(view);
								threadListPresenter.refresh();
								setWaitViewVisible(false);
								firstRefreshCallback.run();
							}
						});
					}
				}
			);
		}
	}
	
	@Override
	public void viewAdded()
	{
		// A refresh runs each time the view is added, and the first one is what triggers the group
		// fetch.
		super.viewAdded();
		refreshUI();
	}
}
