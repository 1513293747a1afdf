/*
 * Builds Google Maps marker icons for point-of-interest categories. preloadCategoryBitmaps loads
 * category images into a URL-keyed bitmap cache. getCategoryIcon and getCategoryDotIcon then draw
 * a colored circle inside a white ring, large with the image or small without it, and memoize each
 * descriptor. Preloading has to come first for the image to appear: an icon built earlier is drawn
 * without it and kept that way under its key. createSelectedMarker fills one reused layout with
 * color, image and label and renders it to a bitmap.
 */
package app.campus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.view.page.BasePage;

import app.branding.BrandingColorStore;
import app.deeplink.MainController;
import app.ui.dialog.DrawableUtils;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;
import drawable.CircleDrawable;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MarkerIconFactory {
    @NonNull
    private final MainController activity;
    @NonNull
    private final BasePage page;
    /**
     * Decoded category images keyed by image URL; only successful loads stay here.
     */
    private final Map<String, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Finished descriptors keyed by size, color string and URL joined together, e.g. size 40,
     * color "red", URL "a.png" give "40reda.png".
     */
    private final Map<String, BitmapDescriptor> markerIconCache = new HashMap<>();
    private final float ringWidth;
    private final float smallSize;
    private final float largeSize;
    /**
     * Inflated on the first selected marker and reused afterwards, so each call overwrites the
     * previous contents.
     */
    @Nullable
    private View selectedMarkerView;

    MarkerIconFactory(@NonNull MainController activity, @NonNull BasePage page) {
        this.activity = activity;
        this.page = page;
        // Sizes are converted from dp once and are used as circle radii, so marker bitmaps are
        // twice as wide.
        ringWidth = UiHelper.dpToPx(activity.getActivity(), 1);
        smallSize = UiHelper.dpToPx(activity.getActivity(), 6);
        largeSize = UiHelper.dpToPx(activity.getActivity(), 16);
    }

    @Nullable
    private Bitmap getCachedBitmap(@NonNull String imageUrl) {
        // Returns null when CommonUtils.isEmpty accepts the URL; otherwise it returns whatever the
        // cache holds, which is null for images never loaded or failed.
        if (CommonUtils.isEmpty(imageUrl)) return null;
        return bitmapCache.get(imageUrl);
    }

    private BitmapDescriptor getMarkerIcon(@NonNull String colorString, int sizPx, @NonNull String imageUrl) {
        String key = sizPx + colorString + imageUrl;
        BitmapDescriptor result = markerIconCache.get(key);
        // On a miss the color is parsed, the circle drawn and the descriptor cached, so later
        // calls with the same key skip drawing.
        if (result == null) {
            int color = UiHelper.parseColor(colorString, BrandingColorStore.getUiBrandingColor(activity.getActivity()));
            Bitmap bitmap = getCachedBitmap(imageUrl);
            Bitmap mark = createMarkerBitmap(sizPx, ringWidth, color, bitmap);
            result = BitmapDescriptorFactory.fromBitmap(mark);
            markerIconCache.put(key, result);
        }
        return result;
    }

    @Nullable
    //returns the bitmap loaded for a category, or null if it hasn't been loaded properly
    Bitmap getCategoryBitmap(@NonNull CampusPOICategory category) {
        return getCachedBitmap(getCategoryImageUrl(category));
    }

    private String getCategoryImageUrl(@NonNull CampusPOICategory category) {
        return category.img_url;
    }

    @NonNull
    BitmapDescriptor getCategoryIcon(@NonNull CampusPOICategory category) {
        // The cast truncates the radius: at density 2.5, 16 dp is 40 px, giving an 80x80 bitmap.
        return getMarkerIcon(category.color, (int) largeSize, getCategoryImageUrl(category));
    }

    @NonNull
    BitmapDescriptor getCategoryDotIcon(@NonNull CampusPOICategory category) {
        // Uses the small radius and an empty image URL, giving a plain colored dot with a white
        // ring.
        return getMarkerIcon(category.color, (int) smallSize, "");
    }

    /**
     * Loads each image on the calling thread at ceil(largeSize) square, the size it is later drawn
     * at; a URL already cached, including one shared by several categories, is loaded only once.
     */
    void preloadCategoryBitmaps(@NonNull List<CampusPOICategory> categories) {
        for (CampusPOICategory category : categories) {
            String url = getCategoryImageUrl(category);
            if (bitmapCache.get(url) == null) {
                Bitmap b = DrawableUtils.loadBitmap(activity.getActivity(), url, (int) Math.ceil(largeSize), (int) Math.ceil(largeSize));
                // A failed load leaves no entry, so a later preload tries that URL again.
                if (b == null) {
                    bitmapCache.remove(url);
                } else {
                    bitmapCache.put(url, b);
                }
            }
        }
    }

    /**
     * Not cached: every call fills the shared view and renders a new bitmap.
     */
    @NonNull
    BitmapDescriptor createSelectedMarker(@NonNull CampusPOICategory category, @NonNull String label) {
        int color = UiHelper.parseColor(category.color, BrandingColorStore.getUiBrandingColor(activity.getActivity()));
        Bitmap bitmap = getCategoryBitmap(category);

        if (selectedMarkerView == null) {
            selectedMarkerView = activity.getActivity().getLayoutInflater().inflate(R.layout.component_locations_selected_marker, null);
        }

        View c_selected_marker_container = selectedMarkerView.findViewById(R.id.locations_selected_marker_top_container);
        ImageView c_selected_marker_icon = selectedMarkerView.findViewById(R.id.locations_selected_marker_top_image);
        ImageView c_selected_marker_circle1 = selectedMarkerView.findViewById(R.id.locations_selected_marker_circle1);
        ImageView c_selected_marker_circle2 = selectedMarkerView.findViewById(R.id.locations_selected_marker_circle2);
        ImageView c_selected_marker_ring = selectedMarkerView.findViewById(R.id.locations_selected_marker_ring);
        TextView c_selected_marker_label_left = selectedMarkerView.findViewById(R.id.locations_selected_marker_label_left);
        TextView c_selected_marker_label_right = selectedMarkerView.findViewById(R.id.locations_selected_marker_label_right);
        // Labels are capped at 40% of the page's measured width, e.g. 1080 px gives 432 px; before
        // layout the measured width is 0, so the cap is 0.
        int max_nb_of_pixels_of_the_labels = Math.round(page.getView().getMeasuredWidth() * 0.4F);
        c_selected_marker_label_left.setMaxWidth(max_nb_of_pixels_of_the_labels);
        c_selected_marker_label_right.setMaxWidth(max_nb_of_pixels_of_the_labels);
        // The image is null when the category image was never preloaded, which leaves the icon
        // empty.
        c_selected_marker_icon.setImageBitmap(bitmap);
        UiHelper.setViewBackground(c_selected_marker_container, new CircleDrawable(color));
        DrawableCompat.setTint(c_selected_marker_circle1.getDrawable(), color);
        DrawableCompat.setTint(c_selected_marker_circle2.getDrawable(), color);
        DrawableCompat.setTint(c_selected_marker_ring.getDrawable(), color);
        c_selected_marker_label_left.setText(label);
        c_selected_marker_label_right.setText(label);

        // The descriptor comes from a snapshot of the filled view, so later changes to the view do
        // not affect it.
        Bitmap user_selectedMarkerBitmap = UiHelper.captureViewBitmap(selectedMarkerView);
        return BitmapDescriptorFactory.fromBitmap(user_selectedMarkerBitmap);
    }


    @NonNull
    private static Bitmap createMarkerBitmap(int sizePx, float ringWidth, int fillColor, @Nullable Bitmap iconBitmap) {
        // The canvas is 2*sizePx square, so a circle of radius sizePx centered at (sizePx, sizePx)
        // just fills it.
        Bitmap canvasBitmap = Bitmap.createBitmap(sizePx * 2, sizePx * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        //draw a white ring around the colored circle
        paint.setColor(Color.WHITE);
        canvas.drawCircle(sizePx, sizePx, sizePx, paint);
        paint.setColor(fillColor);
        // The inner radius is smaller by ringWidth, so only a white band ringWidth thick shows.
        canvas.drawCircle(sizePx, sizePx, sizePx - ringWidth, paint);

        //then, draw the icon
        if (iconBitmap != null) {
            float halfSize = 0.5f * sizePx;
            // The icon fills a centered square half the diameter wide: for sizePx 40 the rect runs
            // from 20 to 60.
            RectF iconRect = new RectF(sizePx - halfSize, sizePx - halfSize, sizePx + halfSize, sizePx + halfSize);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(0);
            paint.setColor(Color.WHITE);
            // A null source rect scales the whole icon into iconRect.
            canvas.drawBitmap(iconBitmap, null, iconRect, paint);
        }
        return canvasBitmap;
    }
}
