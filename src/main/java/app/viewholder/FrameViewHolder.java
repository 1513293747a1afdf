package app.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class FrameViewHolder extends RecyclerView.ViewHolder {
    @NonNull
    private final FrameLayout container;

    public FrameViewHolder(@NonNull FrameLayout container) {
        super(container);
        this.container = container;
    }

    /**
     * Replaces whatever the holder showed before; a view can have only one parent, so it is first
     * detached from any previous container or adding it would throw. A view's own layout params
     * (a height set on it) are kept; a view without them fills the width and wraps its height.
     */
    public void setContent(@NonNull View view) {
        container.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, view.getLayoutParams() != null ? view.getLayoutParams() : new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        ));
    }
}
