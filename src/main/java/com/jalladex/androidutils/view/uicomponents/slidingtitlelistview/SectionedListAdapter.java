/*
 * Builds list rows that each hold an optional section title above an item view, for the
 * sliding-title container. getViewInternal creates or rebinds these rows, taking titles from a
 * pool of views detached from rows. The container returns titles to that pool through recycleView
 * and uses the section-position helpers to choose which title to pin. notifyDataSetChanged calls
 * back into the container, so setContainer must run first; the container's list view does this in
 * setAdapter.
 */
package com.jalladex.androidutils.view.uicomponents.slidingtitlelistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import com.jalladex.androidutils.view.uicomponents.slidingtitlelistview.AbstractSlidingTitleListViewContainer.ASTLVLinearLayout;

import app.rowui.SelectableArrayAdapter;
import app.ui.dialog.LayoutIds;
import app.ui.dialog.UiHelper;
import app.ui.dialog.ViewIds;

/**
 * An adapter for the {@link AbstractSlidingTitleListViewContainer} view
 */
public abstract class SectionedListAdapter<T> extends SelectableArrayAdapter<T> {

  private AbstractSlidingTitleListViewContainer container;
  /**
   * Final so that every data change also resets the container's pinned title; the container must
   * already be set.
   */
  @Override
  public final void notifyDataSetChanged() {
    super.notifyDataSetChanged();
    container.resetPinnedView();
  }
  /**
   * header is the row's section title, null when the row has none or when its title was lifted out
   * for pinning; content is the item view.
   */
  static final class RowHolder {
    public View header;
    public View content;

    public RowHolder(final View header, final View content) {
      this.header = header;
      this.content = content;
    }
  }
  /**
   * Pool of title views taken out of rows; the oldest is reused first when a row needs a title.
   */
  private List<View> recycledViews = new ArrayList<>();

  protected SectionedListAdapter() {
    super(null, 0);
  }
  private static LinearLayout.LayoutParams createItemParams() {
    return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
  }

  /**
   * Returns a section title view, inflating a new one when convertView is null.
   */
  public static View createSectionView(final Context ctx, final View convertView, final ViewGroup parent, final String title) {
    View v;
    // A convertView must carry the TitleHolder tag set here. When inflating, parent supplies the
    // layout params whose height is then set to the text view's height plus one.
    if (convertView == null) {
      final LayoutInflater inflater = UiHelper.getLayoutInflater2(ctx);
      v = inflater.inflate(LayoutIds.sectionTitle, parent, false);
      final TitleHolder holder = new TitleHolder(v);
      v.setTag(holder);
    } else {
      v = convertView;
    }
    final TitleHolder holder = (TitleHolder) v.getTag();
    holder.titleView.setText(title);
    v.getLayoutParams().height = holder.titleView.getLayoutParams().height+1;
    return holder.root;
  }
  /**
   * Same inflate-or-reuse and title setup as createSectionView, but returns the holder instead of
   * the root view.
   */
  public static TitleHolder obtainTitleHolder(final Context ctx, final View convertView, final ViewGroup parent, final String title) {
    View v;
    if (convertView == null) {
      final LayoutInflater inflater = UiHelper.getLayoutInflater2(ctx);
      v = inflater.inflate(LayoutIds.sectionTitle, parent, false);
      final TitleHolder holder = new TitleHolder(v);
      v.setTag(holder);
    } else {
      v = convertView;
    }
    final TitleHolder holder = (TitleHolder) v.getTag();
    holder.titleView.setText(title);
    v.getLayoutParams().height = holder.titleView.getLayoutParams().height+1;
    return holder;
  }
  /**
   * Keeps a title view's root and its text view, looked up once by id, in the view's tag.
   */
  public static class TitleHolder {
    public final View root;
    public final TextView  titleView;

    public TitleHolder(final View root) {
      this.root = root;
      titleView   = (TextView) root.findViewById(ViewIds.sectionTitleText);
    }
  }

  /**
   * Decides which rows carry a title; getViewInternal and both position helpers depend on it.
   */
  protected abstract boolean isSectionPosition(int position);
  protected abstract View getSectionView(int position, View convertView, ViewGroup parent);
  protected abstract View getItemView(int position, View convertView, ViewGroup parent);

  /**
   * A new row gets a vertical layout holding the title (for section positions) and then the item
   * view. A reused row is changed in place: a leftover placeholder is dropped, and the title is
   * pooled, taken from the pool, or rebound. If a getter returns a different view, it replaces the
   * old one in the same slot.
   */
  @Override
  @NonNull
  final public View getViewInternal(final int position, final View convertView, final ViewGroup parent) {
    final boolean isSectionPosition = isSectionPosition(position);
    ASTLVLinearLayout v;
    if (convertView == null) {
      v = new ASTLVLinearLayout(parent.getContext());
      v.setOrientation(LinearLayout.VERTICAL);

      View h = null;
      if (isSectionPosition) {
        h = getSectionView(position, null, v);
        v.addView(h, createItemParams());
      }
      final View c = getItemView(position, null, v);
      v.addView(c, createItemParams());

      v.setTag(new RowHolder(h, c));
    } else {
      v = (ASTLVLinearLayout) convertView;
      final RowHolder holder = (RowHolder) v.getTag();
      // our views might be scrap views:
      if (holder.header == null && v.getChildCount() > 1) {
        // remove invisible placeholder
        v.removeViewAt(0);
      }
      if (holder.header != null && !isSectionPosition) {
        recycleView(holder.header);
        v.removeView(holder.header);
        holder.header = null;
      } else if (holder.header == null && isSectionPosition) {
        if (recycledViews.isEmpty()) {
          holder.header = getSectionView(position, null, v);
        } else {
          holder.header = getSectionView(position, recycledViews.remove(0), v);
        }
        v.addView(holder.header, 0, createItemParams());
      } else if (isSectionPosition) { // section -> section = maybe update
        final View newHeader = getSectionView(position, holder.header, v);
        if (newHeader != holder.header) {
          // Drops the old title from the pool in case it is there, then puts the new title at
          // index 0.
          recycledViews.remove(holder.header);
          v.removeView(holder.header);
          holder.header = newHeader;
          v.addView(holder.header, 0, createItemParams());
        }
      }
      final View oldContent = holder.content;
      final View newContent = getItemView(position, oldContent, v);
      if (newContent != oldContent) {
        v.removeView(oldContent);
        holder.content = newContent;
        // The content is appended, so it always follows the title.
        v.addView(holder.content, createItemParams());
      }
    }
    return v;
  }
  void recycleView(final View subHeader) {
    recycledViews.add(subHeader);
  }

  void setContainer(final AbstractSlidingTitleListViewContainer container) {
    this.container = container;
  }
  /**
   * First section strictly after currentPosition, or -1. With sections only at 0 and 5, input 3
   * gives 5 and input 5 gives -1.
   */
  public int getNextSectionPosition(final int currentPosition) {
    for (int position = currentPosition + 1; position < getCount(); position++) {
      if (isSectionPosition(position)) {
        return position;
      }
    }
    return -1;
  }
  /**
   * Last section at or before currentPosition, or -1. With sections at 0 and 5, input 3 gives 0; a
   * negative input gives -1 because the loop never runs.
   */
  public int getPreviousSectionPosition(final int currentPosition) {
    for (int position = currentPosition; position >= 0; position--) {
      if (isSectionPosition(position)) {
        return position;
      }
    }
    return -1;
  }
}
