package app.ui.dialog;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;


/**
 * Sets drawables and icons on image views, and loads images from urls (http(s) or the
 * android.resource urls of getDrawableUrl) off the main thread, with a small memory cache.
 */
public final class DrawableUtils {

    /**
     * One image given by a drawable, a url, a drawable resource (-1 for none) or a bitmap.
     */
    public static class IconSpec {
        @Nullable public final Drawable drawable;
        @Nullable public final String url;
        public final int resourceId;
        @Nullable public final Bitmap bitmap;

        private IconSpec(@Nullable Drawable drawable, @Nullable String url, int resourceId, @Nullable Bitmap bitmap) {
            this.drawable = drawable;
            this.url = url;
            this.resourceId = resourceId;
            this.bitmap = bitmap;
        }

        public IconSpec(@DrawableRes int resourceId) {
            this(null, null, resourceId, null);
        }

        public IconSpec(@Nullable String url) {
            this(null, url, -1, null);
        }

        public IconSpec(@Nullable Bitmap bitmap) {
            this(null, null, -1, bitmap);
        }

        public IconSpec(@Nullable Drawable drawable) {
            this(drawable, null, -1, null);
        }
    }

    /**
     * At most three loads run at once; further requests wait in the pool's queue.
     */
    private static final ExecutorService loader = Executors.newFixedThreadPool(3);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Decoded images by url; full-quality decodes are keyed with a "#full" suffix. */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Sizes are in bytes, so the limit is 8 MiB of pixels. A 500x400 bitmap at 4 bytes per
            // pixel counts 800,000.
            return value.getByteCount();
        }
    };
    /** The url each view waits for: a load that finishes after a newer request is dropped. */
    private static final Map<ImageView, String> pending = new WeakHashMap<>();

    private DrawableUtils() {
    }

    /** A url for a drawable of the app, which loadImageUrl and loadBitmap understand. */
    @NonNull
    public static String getDrawableUrl(@DrawableRes int resId) {
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + com.mcgill.R.class.getPackage().getName() + "/" + resId;
    }

    /** Whether the url has a scheme (http://…), rather than being a path relative to the server. */
    public static boolean isAbsoluteUrl(@Nullable String url) {
        return url != null && Uri.parse(url).getScheme() != null;
    }

    public static void setIcon(@NonNull Context context, @NonNull ImageView imageView, @DrawableRes int resId) {
        synchronized (pending) {
            // Showing a resource cancels any url load in flight. Without this, an earlier, slower
            // load would overwrite the icon when it finishes.
            pending.remove(imageView);
        }
        // Both 0 and -1 mean no icon and clear the view.
        imageView.setImageDrawable(resId == 0 || resId == -1 ? null : AppCompatResources.getDrawable(context, resId));
    }

    /** Shows the icon in the view; a null icon clears it. */
    public static void setIcon(@NonNull Context context, @NonNull ImageView imageView, @Nullable IconSpec icon) {
        // Fields are checked in the order drawable, url, resource, bitmap, and the first one set
        // wins.
        if (icon == null) {
            setIcon(context, imageView, 0);
        } else if (icon.drawable != null) {
            // Cancels any pending url load for the view before the drawable is shown.
            setIcon(context, imageView, 0);
            imageView.setImageDrawable(icon.drawable);
        } else if (!TextUtils.isEmpty(icon.url)) {
            loadImageUrl(context, imageView, icon.url, false);
        } else if (icon.resourceId != -1) {
            setIcon(context, imageView, icon.resourceId);
        } else {
            setIcon(context, imageView, 0);
            // A null bitmap clears the view.
            imageView.setImageBitmap(icon.bitmap);
        }
    }

    /**
     * Loads the image in the background and shows it in the view. Unless fullQuality, the image is
     * decoded no larger than the view.
     */
    public static void loadImageUrl(@NonNull Context context, @NonNull final ImageView imageView, @NonNull final String url, boolean fullQuality) {
        // Resource urls are shown at once, without the executor or the cache.
        final Integer resId = resourceIdOf(url);
        if (resId != null) {
            setIcon(context, imageView, resId);
            return;
        }
        // A view not laid out yet has size 0, and loadBitmap then decodes at full size.
        final int width = fullQuality ? 0 : imageView.getWidth();
        final int height = fullQuality ? 0 : imageView.getHeight();
        // The separate key keeps a full decode and a view-sized one from replacing each other in
        // the cache.
        final String key = fullQuality ? url + "#full" : url;
        Bitmap cached = cache.get(key);
        synchronized (pending) {
            // Recorded before the cache check, so any older load for this view is dropped when it
            // finishes.
            pending.put(imageView, key);
        }
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // The task holds only the application context, so it does not keep an activity alive.
        final Context appContext = context.getApplicationContext();
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(appContext, url, width, height);
                // Failed loads are not cached, so the next request tries again.
                if (bitmap != null) cache.put(key, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (pending) {
                            // Returns if another url was requested for this view, or setIcon
                            // cleared it, after this load began.
                            if (!key.equals(pending.get(imageView))) return;
                            pending.remove(imageView);
                        }
                        // On failure the view keeps what it showed before.
                        if (bitmap != null) imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    /**
     * Loads and decodes the image now (call off the main thread for web urls), subsampled to about
     * width x height when both are positive. Null when it cannot be loaded.
     */
    @Nullable
    public static Bitmap loadBitmap(@NonNull Context context, @Nullable String url, int width, int height) {
        if (TextUtils.isEmpty(url)) return null;
        Integer resId = resourceIdOf(url);
        // Resource urls are decoded from resources. Other urls are downloaded once and the bytes
        // decoded up to twice.
        byte[] bytes = resId == null ? download(url) : null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            // The first pass reads only the image size and allocates no pixels.
            options.inJustDecodeBounds = true;
            decode(context, resId, bytes, options);
            // Doubles the sample while halving still leaves both sides at least the view size.
            // 1000x800 into 200x150 gives 2, then 4 (250x200), and stops before 8 (125x100).
            int sample = 1;
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) sample *= 2;
            // Fresh options are needed because the old ones still have inJustDecodeBounds set and
            // would return no bitmap.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return decode(context, resId, bytes, options);
    }

    @Nullable
    private static Bitmap decode(Context context, @Nullable Integer resId, @Nullable byte[] bytes, BitmapFactory.Options options) {
        if (resId != null) return BitmapFactory.decodeResource(context.getResources(), resId, options);
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    @Nullable
    private static byte[] download(@NonNull String url) {
        // The whole response is held in memory. Any IOException, a malformed url included, yields
        // null.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** The resource id of an android.resource url of this app, or null for another url. */
    @Nullable
    private static Integer resourceIdOf(@NonNull String url) {
        Uri uri = Uri.parse(url);
        // Only the scheme and a numeric last segment are checked, not the package.
        if (!ContentResolver.SCHEME_ANDROID_RESOURCE.equals(uri.getScheme())) return null;
        try {
            return Integer.valueOf(uri.getLastPathSegment());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
