/*
 * Uses a plain list as both the list and the view that fills the sliding-title frame.
 */
package com.jalladex.androidutils.view.uicomponents.slidingtitlelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalladex.androidutils.view.uicomponents.listview.REAListView;

/**
 * An implementation of {@link AbstractSlidingTitleListViewContainer} using a standard {@link REAListView}
 */
public class SlidingTitleListViewContainer extends AbstractSlidingTitleListViewContainer{

  /**
   * Assigned by createListView while the superclass constructor runs. It has no initializer, since
   * one would run afterwards and reset it to null.
   */
  private REAListView listView;

  public SlidingTitleListViewContainer(final Context context) {
    super(context);
  }

  public SlidingTitleListViewContainer(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public SlidingTitleListViewContainer(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected REAListView createListView(final AttributeSet attrs) {
    listView = super.createListView(attrs);
    return getListView();
  }

  @Override
  public REAListView getListView() {
    return listView;
  }

  @Override
  public View getListViewContainer() {
    return listView;
  }
}
