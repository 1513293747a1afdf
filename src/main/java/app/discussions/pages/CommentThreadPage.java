/*
 * Shows the replies under one social group comment by handing all list work to a
 * SocialGroupCommentRepliesPage presenter, while this page supplies the layout, title, analytics
 * screen and unique id. The presenter is built once in the constructor and bound to the root view
 * in initComponents. refreshUI refreshes the base page and then the presenter. viewAdded reloads
 * the replies and then starts a reply.
 */
package app.discussions.pages;

import android.view.View;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;

import app.screens.Screen;
import app.socialgroup.BaseSocialGroupPostsPage;
import app.socialgroup.SocialGroupCommentRepliesPage;

public class CommentThreadPage extends BasePage
{
	@NonNull
	private final SocialGroupCommentRepliesPage presenter;
	
	public CommentThreadPage(@NonNull final MainView mainView, @NonNull final SocialGroupComment pageComment, @NonNull final BaseSocialGroupPostsPage.PageLimit pageLimit)
	{
		super(mainView);
		
		// The presenter gets the inherited controller and this page, together with the comment and
		// its PageLimit, which it keeps for the page's whole life.
		presenter = new SocialGroupCommentRepliesPage(controller, this, pageComment, pageLimit);
	}

	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext()
	{
		return Screen.SCHOOL_COURSE_DISCUSSION_THEAD_COMMENTS;
	}

	@Override
	protected int getLayoutID()
	{
		return R.layout.subpage_social_group_posts;
	}
	
	@Override
	public String getPageUniqueID()
	{
		// The suffix keeps this page's id distinct from the base id of other pages built on the
		// same base.
		return super.getPageUniqueID() + "_subcomments";
	}

	@Override
	protected int getTitleStringResId()
	{
		return R.string.comments;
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
		
		// The reload comes first, so the reply starts with the comment's replies already
		// requested.
		presenter.reloadPage();
		presenter.startReply();
	}
}
