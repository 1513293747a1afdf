/*
 * Shows the comments of one group thread below a thread summary row, lets each comment expand into
 * its replies, and posts the user's entered text as a new comment. The base page calls fetchItems
 * to page through comments and fetchSubItems to load all replies of one comment. getThreadId,
 * getExpandKey and getParentId tie a reply to its comment through the reply's comment_id and the
 * comment's id. Row params come from createItemParams, createSubItemParams and
 * createSummaryParams, and comment rows carry click actions that toggle replies or open a reply
 * page. A page-model listener registered in the constructor passes each added reply to
 * updateComment.
 */
package app.socialgroup;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.WallComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialGroupComment;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialGroupThread;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialPost;

import app.deeplink.MainController;
import app.discussions.pages.CommentThreadPage;
import app.integration.sync.IntegrationController;
import app.listeners.EmptySocialListener;
import app.screens.AnalyticsAction;
import app.tuple.Pair;
import app.util.NonNullResultCallback;
import app.util.ResultCallback;

import java.util.List;

public class SocialGroupThreadCommentsPage extends BaseSocialGroupPostsPage<SocialGroupThread, SocialGroupComment, SocialGroupSubComment> {
	
	public SocialGroupThreadCommentsPage(@NonNull final MainController activityHost, @NonNull final BasePage page, @NonNull final SocialGroupThread socialGroupThread,
			@NonNull final PageLimit pageLimit) {
		super(activityHost, page, socialGroupThread, pageLimit);
		// Registered on the page model shared through this.page; each reply reported as added goes
		// to the base class's updateComment with no filtering here.
		this.page.addModelListener(new EmptySocialListener() {
			@Override
			public void onSubCommentAdded(final SocialGroupSubComment subComment) {
				updateComment(subComment);
			}});
	}

	@Override
	@NonNull
	protected SourceHolder<SocialGroupThread, SocialGroupComment> createHolder(@NonNull final PageLimit pageLimit) {
		return new SourceHolder<SocialGroupThread, SocialGroupComment>(pageLimit).setSource(new TextSearchSource<SocialGroupThread, SocialGroupComment>() {
			@Override
			@Nullable SocialGroupComment findMatch(final @NonNull SocialGroupThread container, final @NonNull String query) {
				// findMatch builds a local comment from the current user's id and username and the
				// query text, and returns null when no user is signed in.
				final User user = activityHost.getUserService().getCurrentUser();
				if (user == null) { return null; }
				return new SocialGroupComment(user.id, container.id, user.username, query);
			}
			@Override
			void search(final @NonNull SocialGroupThread container, @NonNull final String query, final @NonNull NonNullResultCallback<Pair<Integer, SocialGroupComment>> callback) {
				final User user = activityHost.getUserService().getCurrentUser();
				// No current user ends the call before any request, and the callback is not
				// invoked.
				if (user == null) { return; }
				
				// Posts with the linked academic account, if there is one
				final IntegrationController integrationController = activityHost.getServiceHolder().getCourseAccount();
				// Null unless a course account holding an academic account is linked; the comment
				// is then posted with no owner id.
				Long ownerAccountId = null;
				if (integrationController != null) {
					final AcademicAccount ownerAcademicAccount = integrationController.getAcademicAccount2();
					if (ownerAcademicAccount != null) {
						ownerAccountId = ownerAcademicAccount.id;
					}
				}
				
				// The fourth argument is passed as null; the created comment or null arrives
				// paired with the result code on the UI thread.
				activityHost.getApiCaller().postSocialGroupComment(ownerAccountId, container.id, query, null, new PostRequestCallBack<SocialGroupComment>() {
					@Override
					protected void requestResult(final @Nullable SocialGroupComment socialGroupComment, final int resultCode, final String resultMessage) {
						activityHost.getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								callback.result(new Pair<>(resultCode, socialGroupComment));
							}});
					}
				});
			}
		});
	}

	@Override
	@Nullable Long getThreadId(final AbstractUIBSocialPost.Params params) {
		// Only params holding a SocialGroupComment yield an id, the comment's own; all other
		// params return null.
		if (params instanceof AbstractUIBSocialGroupComment.Params) {
			final WallComment feedPostComment = ((AbstractUIBSocialGroupComment.Params) params).feedPostComment;
			if (feedPostComment instanceof SocialGroupComment) {
				return ((SocialGroupComment) feedPostComment).id;
			}
		}
		return null;
	}
	
	@Override
	@Nullable Long getExpandKey(final @Nullable AbstractUIBSocialPost.Params params) {
		// Reply rows report the comment_id of the comment they belong to. For comment 7, the
		// comment row's thread id and each of its replies' expand keys are therefore both 7.
		if (params instanceof AbstractUIBSocialGroupComment.Params) {
			final WallComment feedPostComment = ((AbstractUIBSocialGroupComment.Params) params).feedPostComment;
			if (feedPostComment instanceof SocialGroupSubComment) {
				return ((SocialGroupSubComment) feedPostComment).comment_id;
			}
		}
		return null;
	}
	
	@Override
	boolean isThreadItem(@NonNull final AbstractUIBSocialPost.Params params) {
		if (params instanceof AbstractUIBSocialGroupComment.Params) {
			// Comment rows are the thread items here; any other params return false.
			if (((AbstractUIBSocialGroupComment.Params) params).feedPostComment instanceof SocialGroupComment) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	@NonNull
	protected AbstractUIBSocialPost.Params createItemParams(@NonNull final SocialGroupComment feedPostComment, @Nullable final SocialGroupComment firstThreadComment, @Nullable final SocialGroupComment lastThreadComment) {
		// As on the replies page, first-in-thread is an identity check and last-in-thread an id
		// comparison.
		final boolean isFirstInThread = (feedPostComment == firstThreadComment);
		final boolean isLastInThread = lastThreadComment != null && lastThreadComment.id == feedPostComment.id;
		
		return AbstractUIBSocialGroupComment.createViewParamsFromSocialGroupComment(activityHost.getActivity(), false, feedPostComment, isFirstInThread, isLastInThread)
				.setOnCommentsClickAction(new ClickListener(AnalyticsAction.THREAD_COMMENTS_VIEW) {
					@Override
					public void onClickImpl(final View v, @NonNull final ActionCallback callback) {
						toggleChildren(feedPostComment);
						callback.onActionCompleted();
					}})
				.setOnReplyClickAction(new ClickListener(AnalyticsAction.THREAD_COMMENT_REPLY) {
					@Override
					public void onClickImpl(final View v, @NonNull final ActionCallback callback) {
						final MainView pageContainer = activityHost.getPageContainer();
						pageContainer.openPage(new CommentThreadPage(pageContainer, feedPostComment, dataSourceHolder.config));
						callback.onActionCompleted();
					}});
	}
	
	@Override
	@NonNull
	protected AbstractUIBSocialPost.Params createSubItemParams(@NonNull final SocialGroupSubComment subPost) {
		// Reply rows use the non-summary style and are never marked first or last in a thread.
		return AbstractUIBSocialGroupComment.createViewParamsFromSocialGroupComment(activityHost.getActivity(), false, subPost, false, false);
	}
	
	@Override
	protected void fetchItems(@NonNull final SocialGroupThread container, final int offset, final int maxLimit, @NonNull final ResultCallback<List<SocialGroupComment>> callback) {
		// Pages through the thread's comments by offset and maxLimit; a null response reaches the
		// callback as null.
		activityHost.getApiCaller().getThreadComments(container.id, offset, maxLimit, new GetRequestCallBack<ResourcesListResource<SocialGroupComment>>() {
			@Override
			protected void requestResult(final @Nullable ResourcesListResource<SocialGroupComment> socialGroupComments) {
				callback.result(socialGroupComments == null ? null : socialGroupComments.resourcesList);
			}});
	}
	
	@Override
	protected void fetchSubItems(@NonNull final SocialGroupComment parent, @NonNull final ResultCallback<List<SocialGroupSubComment>> callback) {
		// Loads every reply of one comment in a single request with no offset or limit, unlike the
		// paged comment fetch.
		activityHost.getApiCaller().getAllSocialGroupSubComments(parent.id, new GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>>() {
			@Override
			protected void requestResult(final @Nullable ResourcesListResource<SocialGroupSubComment> socialGroupSubComments) {
				callback.result(socialGroupSubComments == null ? null : socialGroupSubComments.resourcesList);
			}});
	}
	
	@Override
	protected long getId(@NonNull final SocialGroupComment post) {
		return post.id;
	}


	@Override
	@Nullable Long getParentId(@NonNull final SocialGroupSubComment subPost) {
		// Links a reply to its comment: a reply with comment_id 7 belongs under the comment whose
		// getId returns 7.
		return subPost.comment_id;
	}

	@Override
	protected @Nullable AbstractUIBSocialPost.Params createSummaryParams(@NonNull final SocialGroupThread container) {
		// The summary row is built from the thread itself, not from any of its comments.
		return AbstractUIBSocialGroupThread.createSummaryViewParamsFromSocialGroupThread(activityHost.getActivity(), container);
	}
	
}
