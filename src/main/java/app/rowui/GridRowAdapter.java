/*
 * Shows titled groups of items as a grid inside a list: each group becomes one header position
 * followed by rows of up to columnCount items. getCount, getItem and getItemViewType walk the
 * groups in the same order and skip groups without items, so the three agree on every position.
 * getViewInternal hands headers to getHeaderView and builds rows of equal-width cells that
 * subclasses create and fill through createCell and bindCell. Setting the groups, column count or
 * row height tells the list to redraw.
 */
package app.rowui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.tuple.NonNullPair;

import java.util.ArrayList;
import java.util.List;

public abstract class GridRowAdapter<T> extends SelectableArrayAdapter<Object> {

    /**
     * Each pair holds a header title and that group's items; setGroups copies the pairs into this
     * list.
     */
    private final List<NonNullPair<String, List<T>>> groups = new ArrayList<>();
    private int columnCount = 1;
    private int rowHeight;

    public GridRowAdapter(Context context, int rowHeight) {
        super(context, android.R.layout.simple_list_item_1);
        this.rowHeight = rowHeight;
    }

    private void addCells(LinearLayout rowLayout) {
        for (int i = 0; i < columnCount; i++) {
            // Zero width with weight 1 gives every cell an equal share of the row width.
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, rowHeight);
            layoutParams.weight = 1;
            rowLayout.addView(createCell(), layoutParams);
        }
    }

    private int countRows(List<T> items) {
        if (items == null) {
            return 0;
        }
        // Rounds up: 7 items in 3 columns give 2 full rows plus 1 partial row, 3 rows in total; a
        // null list counts as no rows.
        return items.size() / columnCount + (items.size() % columnCount != 0 ? 1 : 0);
    }

    /**
     * Recycled rows keep their cells, so this applies a height set through setRowHeight after they
     * were built.
     */
    private void updateCellHeights(LinearLayout rowLayout) {
        for (int i = 0; i < rowLayout.getChildCount(); i++) {
            View cell = rowLayout.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cell.getLayoutParams();
            layoutParams.height = rowHeight;
            cell.setLayoutParams(layoutParams);
        }
    }


    @Override
    @NonNull
    public View getViewInternal(int position, View convertView, ViewGroup parent) {
        final Object listItemObject = getItem(position);
        final int viewType = getItemViewType(position);
        final boolean isHeader = viewType == 0;

        if (isHeader) {
            //--- Someone else will handle the header
            String sectionTitle = listItemObject.toString();
            return getHeaderView(convertView, parent, sectionTitle);
        }

        //--- Create the cell layout
        LinearLayout rowLayout;
        if (convertView == null) {
            rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            addCells(rowLayout);
        } else {
            rowLayout = (LinearLayout) convertView;
            // A recycled row with a different cell count was built for an older column count, so
            // its cells are rebuilt.
            if (rowLayout.getChildCount() == columnCount) {
                updateCellHeights(rowLayout);
            } else {
                rowLayout.removeAllViews();
                addCells(rowLayout);
            }
        }

        @SuppressWarnings({"unchecked"}) List<T> rowItems = (List<T>)listItemObject;
        for (int i = 0; i < rowLayout.getChildCount(); i++) {
            View cellView = rowLayout.getChildAt(i);

            //--- Show a cell per item of the row, hide the remaining ones
            if (rowItems.size() > i) {
                cellView.setVisibility(View.VISIBLE);
                bindCell(cellView, rowItems.get(i));
            } else {
                // INVISIBLE keeps the unused cells' space, so a partial last row stays aligned
                // with the full rows above it.
                cellView.setVisibility(View.INVISIBLE);
            }
        }
        return rowLayout;
    }

    /**
     * Creates an empty cell view for a row
     */
    protected abstract View createCell();

    /**
     * Binds the model for a given item to a cell
     */
    protected abstract void bindCell(View cellView, T t);

    public abstract View getHeaderView(View header, ViewGroup parent, String titlePrefix);

    @Override
    public final int getCount() {
        int count = 0;
        for (NonNullPair<String, List<T>> group : groups) {
            int rowCount = countRows(group.getSecond());
            if (rowCount == 0) {
                continue;
            }
            // A group without items adds nothing, not even its header.
            count += 1 + rowCount; // we add the group header and the rows
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int index = 0;
        for (NonNullPair<String, List<T>> group : groups) {
            List<T> items = group.getSecond();
            int rowCount = countRows(items);
            if (rowCount == 0) {
                continue;
            }

            // index is the header's position; after the increment it is the position of the
            // group's first row.
            if (index++ >= position) {
                return group.getFirst();
            }

            if (index + rowCount - 1 < position) {
                index += rowCount;
                continue;
            }

            //--- We found the row
            List<T> row = new ArrayList<>();
            // rowOffset is the item count rounded up to whole rows, equal to rowCount *
            // columnCount.
            int rowOffset = items.size() + (items.size() % columnCount == 0 ? 0 : columnCount - (items.size() % columnCount));
            // Example with 7 items, 3 columns and this group first: rows sit at positions 1 to 3
            // and rowOffset is 9; position 2 gives 9 - (1 + 3 - 2) * 3 = 3, so the row holds items
            // 3 to 5, while position 3 gives 6 and the loop stops after item 6.
            int cellPos = Math.max(0, rowOffset - (index + rowCount - position) * columnCount);
            for (int col = 0; col < columnCount && cellPos < items.size(); col++, cellPos++) {
                T data = items.get(cellPos);
                row.add(data);
            }
            return row;
        }
        // Positions past the last row yield an empty string.
        return "";
    }

    @Override
    public int getItemViewType(int position) {
        int index = 0;
        for (NonNullPair<String, List<T>> group : groups) {
            int rowCount = countRows(group.getSecond());
            if (rowCount == 0) {
                continue;
            }

            // Start of the group
            if (index++ >= position) {
                // 0 marks a header and 1 a row, matching the isHeader test in getViewInternal;
                // positions past the end also report 0.
                return 0;
            }

            if (index + rowCount - 1 >= position) {
                return 1;
            }
            index += rowCount;
        }
        return 0;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        notifyDataSetChanged();
    }

    public void setGroups(List<NonNullPair<String, List<T>>> objects) {
        groups.clear();
        groups.addAll(objects);
        notifyDataSetChanged();
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
        notifyDataSetInvalidated();
    }
}
