/*
 * Puts the list inside a pull-to-refresh container, which becomes the view filling the
 * sliding-title frame. The list itself still comes from the base class, so setting a
 * SectionedListAdapter on it links that adapter to this frame.
 */
package com.jalladex.androidutils.view.uicomponents.slidingtitlelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;

/**
 * An implementation of {@link AbstractSlidingTitleListViewContainer} using a {@link PullToRefreshListViewContainer}
 */
public class SlidingTitlePullToRefreshListViewContainer extends AbstractSlidingTitleListViewContainer{
  /**
   * Set by createListView during the superclass constructor; an initializer here would run later
   * and overwrite it.
   */
  private PullToRefreshListViewContainer pullToRefreshContainer;

  public SlidingTitlePullToRefreshListViewContainer(final Context context) {
    super(context);
  }

  public SlidingTitlePullToRefreshListViewContainer(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public SlidingTitlePullToRefreshListViewContainer(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
  }

  private REAListView createBaseListView(final AttributeSet attrs) {
    return super.createListView(attrs);
  }
  @Override
  protected REAListView createListView(final AttributeSet attrs) {
    // The pull-to-refresh container's own list-creation hook is redirected to the base class's
    // list, built with this container's attributes.
    pullToRefreshContainer = new PullToRefreshListViewContainer(getContext(), attrs) {
      @Override
      protected REAListView createListView(final Context context, final AttributeSet listAttrs) {
        return createBaseListView(attrs);
      }
    };
    return getListView();
  }

  @Override
  protected REAListView getListView() {
    // The list is reached through the pull-to-refresh container that owns it.
    return pullToRefreshContainer.getListView();
  }

  @Override
  public View getListViewContainer() {
    return pullToRefreshContainer;
  }
}
