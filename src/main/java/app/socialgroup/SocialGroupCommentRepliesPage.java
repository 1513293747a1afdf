/*
 * Lists the replies under one group comment below a summary row built from that comment, and posts
 * the user's entered text as a new reply. The base page drives it. createHolder supplies a text
 * source whose search call sends the reply. fetchItems loads replies by offset and count.
 * createItemParams and createSummaryParams turn replies and the parent comment into row
 * parameters. The Void type argument means reply rows carry no nested children.
 */
package app.socialgroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialGroupComment;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialPost;

import app.deeplink.MainController;
import app.integration.sync.IntegrationController;
import app.tuple.Pair;
import app.util.NonNullResultCallback;
import app.util.ResultCallback;

import java.util.List;

public class SocialGroupCommentRepliesPage extends BaseSocialGroupPostsPage<SocialGroupComment, SocialGroupSubComment, Void> {
	
	public SocialGroupCommentRepliesPage(@NonNull final MainController activityHost, @NonNull final BasePage page, @NonNull final SocialGroupComment socialGroupComment,
			@NonNull final PageLimit pageLimit) {
		super(activityHost, page, socialGroupComment, pageLimit);
	} 
	
	@NonNull
	@Override
	protected SourceHolder<SocialGroupComment, SocialGroupSubComment> createHolder(@NonNull final PageLimit pageLimit) {
		// The text source works on the parent comment: findMatch builds a local reply object from
		// the current user and the query text, while search sends that text to the server as a new
		// reply.
		return new SourceHolder<SocialGroupComment, SocialGroupSubComment>(pageLimit).setSource(new TextSearchSource<SocialGroupComment, SocialGroupSubComment>() {
			@Override
			@Nullable SocialGroupSubComment findMatch(@NonNull final SocialGroupComment container, @NonNull final String query) {
				final User user = activityHost.getUserService().getCurrentUser();
				// Without a signed-in user no local reply can be built, so null is returned.
				if (user == null) { return null; }
				return new SocialGroupSubComment(container.id, user.username, query);
			}
			@Override
			void search(@NonNull final SocialGroupComment container, @NonNull final String query, @NonNull final NonNullResultCallback<Pair<Integer, SocialGroupSubComment>> callback) {
				final User user = activityHost.getUserService().getCurrentUser();
				// With no current user the method returns before any request, and the callback is
				// not invoked for this call.
				if (user == null) { return; }
				
				// Posts with the linked academic account, if there is one
				final IntegrationController integrationController = activityHost.getServiceHolder().getCourseAccount();
				// Stays null unless a course account is linked and holds an academic account; the
				// reply is then posted with no owner account id.
				Long ownerAccountId = null;
				if (integrationController != null) {
					final AcademicAccount ownerAcademicAccount = integrationController.getAcademicAccount2();
					if (ownerAcademicAccount != null) {
						ownerAccountId = ownerAcademicAccount.id;
					}
				}
				
				activityHost.getApiCaller().postSocialGroupSubComment(ownerAccountId, container.id, query, new PostRequestCallBack<SocialGroupSubComment>() {
					@Override
					protected void requestResult(final @Nullable SocialGroupSubComment socialGroupSubComment, final int resultCode, final String resultMessage) {
						// The result pair (result code, then the created reply or null) is handed
						// to the callback on the activity's UI thread through runOnUiThread.
						activityHost.getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								callback.result(new Pair<>(resultCode, socialGroupSubComment));
							}});
					}
				});
			}
		});
	}

	@Override
	boolean isThreadItem(@NonNull final AbstractUIBSocialPost.Params params) {
		// Only params whose comment is a SocialGroupSubComment count as thread items; params of
		// any other row class return false.
		if (params instanceof AbstractUIBSocialGroupComment.Params) {
			if (((AbstractUIBSocialGroupComment.Params) params).feedPostComment instanceof SocialGroupSubComment) {
				return true;
			}
		}
		return false;
	}

	@Override
	@NonNull
	protected AbstractUIBSocialPost.Params createItemParams(@NonNull final SocialGroupSubComment feedPostComment, @Nullable final SocialGroupSubComment firstThreadComment, @Nullable final SocialGroupSubComment lastThreadComment) {
		// First-in-thread is an identity check against the given object, while last-in-thread
		// compares ids. For example, a last comment with id 42 marks any row whose reply id is 42
		// as last, even if it is a different instance.
		final boolean isFirstInThread = (feedPostComment == firstThreadComment);
		final boolean isLastInThread = lastThreadComment != null && lastThreadComment.id == feedPostComment.id;
		
		return AbstractUIBSocialGroupComment.createViewParamsFromSocialGroupComment(activityHost.getActivity(), false, feedPostComment, isFirstInThread, isLastInThread);
	}

	@Override
	protected void fetchItems(@NonNull final SocialGroupComment container, final int offset, final int replies, @NonNull final ResultCallback<List<SocialGroupSubComment>> callback) {
		// Requests up to replies items starting at offset; a null response passes null to the
		// callback rather than an empty list.
		activityHost.getApiCaller().getSocialGroupSubComments(container.id, offset, replies, new GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>>() {
			@Override
			protected void requestResult(final @Nullable ResourcesListResource<SocialGroupSubComment> socialGroupSubComments, final int resultCode, final String resultMessage) {
				callback.result(socialGroupSubComments == null ? null : socialGroupSubComments.resourcesList);
			}});
	}

	@Override
	protected long getId(@NonNull final SocialGroupSubComment post) {
		return post.id;
	}

	@Override
	protected @Nullable AbstractUIBSocialPost.Params createSummaryParams(@NonNull final SocialGroupComment container) {
		// Passing true here, where reply rows pass false, builds the parent comment's summary row,
		// which is never marked first or last in a thread.
		return AbstractUIBSocialGroupComment.createViewParamsFromSocialGroupComment(activityHost.getActivity(), true, container, false, false);
	}
	

}
