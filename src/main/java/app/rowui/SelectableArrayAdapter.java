/*
 * Extends ArrayAdapter so every row passes through a final getView: subclasses build rows in
 * getViewInternal, and getView then sets ripple feedback and click handling for each row from
 * isDecorationSkipped and isRowClickable.
 */
package app.rowui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import java.util.List;

import drawable.RippleBackgroundDrawable;

public class SelectableArrayAdapter<T> extends ArrayAdapter<T> {
    public SelectableArrayAdapter(Context context, int resource) {
        super(context, resource);
    }

    public SelectableArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    public SelectableArrayAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
    }

    @NonNull
    public View getViewInternal(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    @Override
    public final boolean areAllItemsEnabled() {
        // Every row reports enabled; rows that are not clickable instead lose their click listener
        // in getView.
        return true;
    }
    protected boolean isDecorationSkipped(int rowPos) { return false; }
    protected boolean isRowClickable(int rowPos) { return true; }

    @NonNull @Override public final View getView(
            final int position, View convertView, @NonNull ViewGroup parent) {
        final View view = getViewInternal(position, convertView, parent);
        if (isDecorationSkipped(position)) return view;

        final boolean isClickable = isRowClickable(position);
        Drawable background = view.getBackground();
        // A non-clickable row with a plain background keeps it and only loses its listener.
        if (!isClickable && background != null && !(background instanceof RippleBackgroundDrawable)) {
            view.setOnClickListener(null);
            return view;
        }
        // Rows without a background, or clickable rows without a ripple, get a centered ripple
        // drawable that keeps a former ColorDrawable's color.
        if (background == null || (isClickable && !(background instanceof RippleBackgroundDrawable))) {
            Integer oldColor = null;
            if (background instanceof ColorDrawable)
                oldColor = ((ColorDrawable)background).getColor();
            final RippleBackgroundDrawable drawable = RippleBackgroundDrawable.createCenteredDefault(view);
            if (oldColor != null) drawable.setBackgroundColor(oldColor);
            background = drawable;
        }
        // Every path reaching here holds a RippleBackgroundDrawable, so the cast holds.
        final RippleBackgroundDrawable drawable = (RippleBackgroundDrawable)background;
        if (isClickable) {
            drawable.setRippleColor(Color.DKGRAY);
        } else {
            // A transparent ripple gives non-clickable rows no visible touch feedback.
            drawable.setRippleColor(Color.TRANSPARENT);
            view.setOnClickListener(null);
        }
        return view;
    }
    @Override public final boolean isEnabled(int position) { return true; }
}
