/*
 * Lists the comments of one wall post and renders that post itself as an extra last row once all
 * comment pages are loaded. Subclasses supply how comments and the post are loaded and how a
 * comment maps to its post id. The parent list adapter provides the post's id, view kind and row
 * binding, and it is asked to reload the post after the first successful load. Comment and post
 * events are filtered by the current post's id before they touch the list. The parent post is then
 * re-fetched so the parent row, such as its comment count, stays current.
 */
package app.community.feed;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import app.util.ResultCallback;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.WallComment;
import com.jalladex.studentlifemobileapi.resource.WallPost;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;

import java.util.List;

public abstract class PostCommentsPage<T extends WallComment, V extends WallPost> extends WallPostListAdapter<T> {

	private final WallPostListAdapter<V> parentPage;

	/**
	 * Swapped on the UI thread by updatePost, and it is read when the extra parent row is bound.
	 */
	@NonNull
	V post;
	private boolean firstLoad = true;

	PostCommentsPage(MainView mainView, BasePage listener, PullToRefreshListViewContainer listContainer, WallPostListAdapter<V> parentPage, @NonNull V post, Long groupId) {
		super(mainView, listener, listContainer, groupId);

		this.parentPage = parentPage;
		this.post = post;
	}

	private void reloadParentPost() {

		// A null result leaves the shown post unchanged, and updatePost applies the result only if
		// its id matches.
		loadPostById(parentPage.getItemId(post), new ResultCallback<V>() {
			@Override
			public void result(@Nullable V wallPost) {

				if (wallPost == null)
					return;

				updatePost(wallPost);
			}
		});
	}

	protected abstract void loadPostById(long postId, ResultCallback<V> callback);

	private boolean isCurrentPost(long postId) {
		return parentPage.getItemId(post) == postId;
	}

	private boolean isSamePost(@NonNull V post) {
		return isCurrentPost(parentPage.getItemId(post));
	}

	@Override
	protected final int getHeaderCount() {
		return -1;
	}

	@Override
	protected final Integer getSelectionPosition() {
		return getCount() - 1;
	}

	@Override
	protected boolean isComment() {
		return true;
	}

	@Override
	protected final void fetchPage(final int page, final int limit, final Runnable onSuccess, final Runnable onFailure) {

		// The parent list is told to reload only once, on the first non-null result. A failed load
		// (null) leaves the flag set so the next success retries.
		loadComments(page, limit, onSuccess, onFailure, new ResultCallback<List<T>>() {
			@Override
			public void result(@Nullable List<T> result) {
				loadPageWithItems(page, limit, onSuccess, onFailure, result);
				if (firstLoad && result != null) {
					firstLoad = false;

					// Reload the parent post in the parent list after the first load
					parentPage.reloadItemById(parentPage.getItemId(post));
				}
			}
		});
	}

	protected abstract void loadComments(int page, int limit, Runnable onSuccess, Runnable onFailure, ResultCallback<List<T>> callback);

	@Override
	protected final void openComments(T post) {
		// Do nothing
	}

	@Override
	@NonNull
	public final View getViewInternal(int position, View convertView, ViewGroup parent) {
		// When endReached, the last position is the parent post row. It is inflated fresh each
		// time, ignoring convertView, and bound by the parent adapter.
		if (endReached && (getCount() - 1) == position) {
			View rowView = appSession.getMainActivity().getLayoutInflater().inflate(getLayoutId(position), parent, false);
			WallPostListAdapter.ViewHolder h = new WallPostListAdapter.ViewHolder(rowView);
			rowView.setTag(h);
			parentPage.bindView(post, h);
			h.topSeparator.setVisibility(View.GONE);
			h.root.setBackgroundColor(Color.WHITE);
			h.root.setOnClickListener(null);
			h.commentButton.setVisibility(View.GONE); // The parent post row offers no comment button here
			h.commentsCountButton.setEnabled(false); // The comments count is not clickable on the comments screen
			return rowView;
		}

		// A recycled comment row gets its like button made visible again before the superclass
		// binds it.
		if (convertView != null) {
			ViewHolder h = (ViewHolder) convertView.getTag();
			h.likeButton.setVisibility(View.VISIBLE);
		}

		return super.getViewInternal(position, convertView, parent);
	}

	@UiThread
	@Override
	protected final void onItemsAppended(int absolutePageIndex, final int count) {
		// The scroll target is the highlighted item if one exists, otherwise the end of the
		// appended block. With 20 appended, 50 in the list and no headers, 50 <= 20 fails, so the
		// target is 19. With a highlight at 3, 50 items and 1 header, the target is 50 - 3 - 1 =
		// 46.
		Integer position = findHighlightPosition();

		final int targetPosition;
		if (position == null) {
			if (listView.getCount() + listView.getHeaderViewsCount() <= count) {
				targetPosition = Math.max(0, listView.getCount() - listView.getHeaderViewsCount());

			} else {
				targetPosition = count + listView.getHeaderViewsCount() - 1;
			}

		} else {
			targetPosition = listView.getCount() - position - listView.getHeaderViewsCount();
		}

		// The scroll is posted so it runs after the list has laid out the appended rows.
		listView.post(new Runnable() {
			@Override
			public void run() {
				listView.smoothScrollToPosition(targetPosition);
			}
		});
	}

	@Override
	public final int getCount() {
		// The extra row exists only after the last page, so the parent post appears below the
		// complete comment list.
		if (endReached) {
			return super.getCount() + 1;
		} else {
			return super.getCount();
		}
	}

	@Override
	public int getItemViewType(int position) {
		if (endReached && (getCount() - 1) == position) {
			// The parent row uses the parent adapter's view kind so it is never recycled as a
			// comment row.
			return parentPage.getViewKind();
		} else {
			return super.getItemViewType(position);
		}
	}

	protected abstract long getParentPostId(T item);

	protected void onCommentChanged(@NonNull final T item) {

		long targetId = getParentPostId(item);

		// Events for comments on other posts are dropped here, as in onCommentAdded.
		if (!isCurrentPost(targetId))
			return;

		appSession.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshItem(item);
			}
		});

		reloadParentPost();
	}

	protected void onCommentAdded(@NonNull final T item) {

		// Comments added to other posts are ignored.
		if (!isCurrentPost(getParentPostId(item)))
			return;

		appSession.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				addItemAndSelect(item);
			}
		});

		// The parent post is reloaded because its comment count has changed.
		reloadParentPost();
	}

	/**
	 * Both ids are ignored, so the parent post is re-fetched on every parent change.
	 */
	protected void onParentChanged(long changePostId, long targetParentId) {
		reloadParentPost();
	}

	protected void onPostDeleted(long postId) {

		// The comments page closes only when the post it shows is deleted.
		if (!isCurrentPost(postId))
			return;

		pageOpener.closeSubPage();
	}

	protected void updatePost(@NonNull final V post) {

		if (!isSamePost(post))
			return;

		appSession.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PostCommentsPage.this.post = post;
				notifyDataSetChanged();
			}
		});
	}

	@Override
	protected int getPrefetchCount() {
		return 100;
	}
}
