/*
 * Inflates the empty-feed layout once and keeps its image and text views. The wall page adds the
 * root as a list footer, and updateState switches it between shown and collapsed.
 */
package app.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.dialog.DrawableUtils;
import app.ui.dialog.UiHelper;

import com.mcgill.R;

public class EmptyFeedView {
    private final View rootView;
    private final ImageView imageView;
    private final TextView textView;

    public EmptyFeedView(Context context, ViewGroup viewGroup) {
        rootView = UiHelper.getLayoutInflater2(context).inflate(R.layout.component_empty_feed, viewGroup, false);
        imageView = rootView.findViewById(R.id.page_wall_tab_empty_feed_image);
        textView = rootView.findViewById(R.id.page_wall_tab_empty_feed_text);
    }

    public View getView() {
        return rootView;
    }

    /**
     * When main is true, the view shows the given image and text resources. Otherwise it is GONE,
     * its bitmap is dropped and the image and text arguments are ignored. Height becomes
     * wrap-content or 1 pixel to match.
     */
    public void updateState(Context context, boolean main, int image, int text) {
        final ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        if (main) {
            rootView.setVisibility(View.VISIBLE);
            DrawableUtils.setIcon(context, imageView, image);
            textView.setText(text);
        }
        else {
            rootView.setVisibility(View.GONE);
            imageView.setImageBitmap(null);
        }
        layoutParams.height = main ? ViewGroup.LayoutParams.WRAP_CONTENT : 1;
        rootView.setLayoutParams(layoutParams);
    }
}
