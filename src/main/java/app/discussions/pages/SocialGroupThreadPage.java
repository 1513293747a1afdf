/*
 * Shows the comments of one social group thread by handing list work to a
 * SocialGroupThreadCommentsPage presenter, which is built in the constructor and bound to the root
 * view in initComponents. This page supplies layout, title, analytics screen and unique id. Each
 * refreshUI refreshes the base page and then the presenter, and viewAdded triggers such a refresh.
 */
package app.discussions.pages;

import android.view.View;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;

import app.screens.Screen;
import app.socialgroup.BaseSocialGroupPostsPage;
import app.socialgroup.SocialGroupThreadCommentsPage;

public class SocialGroupThreadPage extends BasePage
{
	@NonNull
	private final SocialGroupThreadCommentsPage presenter;
	
	public SocialGroupThreadPage(@NonNull final MainView mainView, @NonNull final SocialGroupThread pageThread, @NonNull final BaseSocialGroupPostsPage.PageLimit pageLimit)
	{
		super(mainView);
		
		// The presenter keeps the thread and its PageLimit for as long as the page lives.
		presenter = new SocialGroupThreadCommentsPage(controller, this, pageThread, pageLimit);
	}

	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext()
	{
		return Screen.SCHOOL_COURSE_DISCUSSIONS_THREAD;
	}

	@Override
	protected int getLayoutID()
	{
		return R.layout.subpage_social_group_posts;
	}
	
	@Override
	public String getPageUniqueID()
	{
		// The suffix separates this comments page from the base page id.
		return super.getPageUniqueID() + "_comments";
	}

	@Override
	protected int getTitleStringResId()
	{
		return R.string.threads;
	}
	
	@Override
	protected void initComponents(final View rootView)
	{
		presenter.bindViews(rootView);
	}
	
	@Override
	public void refreshUI()
	{
		super.refreshUI();
		presenter.refresh();
	}
	
	@Override
	public void viewAdded()
	{
		super.viewAdded();
		// Adding the view runs a full refresh, which also refreshes the presenter.
		refreshUI();
	}
}
