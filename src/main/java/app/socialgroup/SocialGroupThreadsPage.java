/*
 * Lists the threads of a social group as paged rows, each opening a thread page when tapped.
 * createHolder turns on paging without a text source, fetchItems loads threads by offset and
 * limit, and createItemParams builds each row. Thread rows are the thread items, identified by
 * thread id. Group comments are matched to their thread through group_thread_id. A page-model
 * listener forwards changed group comments to updateComment.
 */
package app.socialgroup;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialGroupThread;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialPost;
import com.jalladex.view.uicomponents.uiblock.UIBSocialGroupThreadRaw;

import app.deeplink.MainController;
import app.discussions.pages.SocialGroupThreadPage;
import app.listeners.EmptySocialListener;
import app.screens.AnalyticsAction;
import app.util.ResultCallback;

import java.util.List;

public class SocialGroupThreadsPage extends BaseSocialGroupPostsPage<SocialGroup, SocialGroupThread, SocialGroupComment> {
	
	public SocialGroupThreadsPage(@NonNull final MainController activityHost, @NonNull final BasePage page,
			@Nullable final SocialGroup socialGroup, @NonNull final PageLimit pageLimit) {
		super(activityHost, page, socialGroup, pageLimit);
		// Every group comment the page model reports as changed is passed to updateComment;
		// getParentId then ties it to its thread through group_thread_id.
		this.page.addModelListener(new EmptySocialListener() {
			@Override
			public void onGroupCommentChanged(final SocialGroupComment comment) {
				updateComment(comment);
			}});
	}

	@Override
	@NonNull
	protected SourceHolder<SocialGroup, SocialGroupThread> createHolder(@NonNull final PageLimit pageLimit) {
		// Paging is enabled and no TextSearchSource is set, so unlike the comment pages this list
		// has no text source that posts new entries.
		return new SourceHolder<SocialGroup, SocialGroupThread>(pageLimit).setPaged(true);
	}
	
	@Override
	@Nullable Long getThreadId(final AbstractUIBSocialPost.Params params) {
		if (params instanceof AbstractUIBSocialGroupThread.Params) {
			// Thread rows report the thread id; any other params return null.
			return ((AbstractUIBSocialGroupThread.Params) params).socialGroupThread.id;
		}
		return null;
	}
	
	@Override
	boolean isThreadItem(@NonNull final AbstractUIBSocialPost.Params params) {
		return params instanceof AbstractUIBSocialGroupThread.Params;
	}

	@Override
	@NonNull
	protected AbstractUIBSocialPost.Params createItemParams(@NonNull final SocialGroupThread subPost, @Nullable final SocialGroupThread firstThreadComment, @Nullable final SocialGroupThread lastThreadComment) {
		// The first and last thread arguments are ignored, and every thread gets the same raw row
		// params.
		final UIBSocialGroupThreadRaw.Params itemListParams = new UIBSocialGroupThreadRaw.Params(activityHost.getActivity(), subPost);
		itemListParams.setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
			@Override
			public void onClickImpl(final View v, @NonNull final ActionCallback callback) {
				final MainView pageContainer = activityHost.getPageContainer();
				// The opened thread page receives this page's data source config.
				pageContainer.openPage(new SocialGroupThreadPage(pageContainer, subPost, dataSourceHolder.config));
				callback.onActionCompleted();
			}});
		// Long thread text is cut short with an ellipsis in the list row.
		itemListParams.setTextEllipsized(true);
		
		return itemListParams;
	}

	@Override
	protected void fetchItems(@NonNull final SocialGroup container, final int offset, final int maxLimit, @NonNull final ResultCallback<List<SocialGroupThread>> callback) {
		// The fourth argument is null; a null response reaches the callback as null rather than as
		// an empty list.
		activityHost.getApiCaller().getSocialGroupThreads(container.id, offset, maxLimit, null, new GetRequestCallBack<ResourcesListResource<SocialGroupThread>>() {
			@Override
			protected void requestResult(final @Nullable ResourcesListResource<SocialGroupThread> socialGroupThreads) {
				callback.result(socialGroupThreads == null ? null : socialGroupThreads.resourcesList);
			}});
	}

	@Override
	protected long getId(@NonNull final SocialGroupThread post) {
		return post.id;
	}
	
	@Override
	@Nullable Long getParentId(@NonNull final SocialGroupComment subPost) {
		// A comment with group_thread_id 12 is treated as a child of the thread whose getId
		// returns 12.
		return subPost.group_thread_id;
	}

	@Override
	protected @Nullable AbstractUIBSocialPost.Params createSummaryParams(@NonNull final SocialGroup container) {
		// Supplies no summary params for the group container.
		return null;
	}
	
}
