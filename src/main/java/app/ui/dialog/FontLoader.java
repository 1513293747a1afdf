package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.xmlpull.v1.XmlPullParser;

import java.lang.ref.WeakReference;

/**
 * The app's typefaces (the device's sans-serif family: the app ships no font file) and their
 * application to the text views of inflated layouts.
 */
public final class FontLoader {

    public enum FontStyle {
        REGULAR(Typeface.NORMAL),
        BOLD(Typeface.BOLD);

        public final int typefaceStyle;

        FontStyle(int typefaceStyle) {
            this.typefaceStyle = typefaceStyle;
        }
    }

    private static final String FAMILY = "sans-serif";
    @Nullable private static Typeface regular;
    @Nullable private static Typeface bold;
    /**
     * Weak, so this reference does not keep a finished activity alive.
     */
    @Nullable private static WeakReference<Activity> fontActivity;
    /**
     * Counts open pushFontContext calls. The typeface is applied when the count returns to 0.
     */
    private static int fontContextDepth = 0;

    private FontLoader() {
    }

    /** Loads the typefaces; the activity's content gets them when its font context is popped. */
    public static void initFonts(@NonNull Activity activity) {
        regular = Typeface.create(FAMILY, Typeface.NORMAL);
        bold = Typeface.create(FAMILY, Typeface.BOLD);
        fontActivity = new WeakReference<>(activity);
    }

    @NonNull
    public static Typeface getTypeface(@NonNull Context context) {
        return getTypeface(context, FontStyle.REGULAR);
    }

    @NonNull
    public static Typeface getTypeface(@NonNull Context context, @NonNull FontStyle style) {
        // Creates both typefaces if initFonts has not run. bold is set whenever regular is, so
        // checking regular is enough.
        if (regular == null) {
            regular = Typeface.create(FAMILY, Typeface.NORMAL);
            bold = Typeface.create(FAMILY, Typeface.BOLD);
        }
        return style == FontStyle.BOLD ? bold : regular;
    }

    /** Sets the app's typeface on the view and every text view under it, keeping bold text bold. */
    public static void applyTo(@NonNull Context context, @Nullable View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface current = textView.getTypeface();
            // Covers every TextView subclass, such as Button and EditText. The style follows
            // whether the current typeface is bold.
            textView.setTypeface(getTypeface(context, current != null && current.isBold() ? FontStyle.BOLD : FontStyle.REGULAR));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTo(context, group.getChildAt(i));
            }
        }
    }

    /** An inflater that gives the app's typeface to the views of every layout it inflates. */
    @NonNull
    public static LayoutInflater wrapLayoutInflater(@NonNull Activity activity, @NonNull LayoutInflater inflater) {
        // A wrapping inflater is returned as is, so layouts do not get the typeface twice.
        return inflater instanceof FontLayoutInflater ? inflater : new FontLayoutInflater(inflater, activity);
    }

    /** Starts a layout inflation whose views get the app's typeface once it ends. */
    public static void pushFontContext() {
        fontContextDepth++;
    }

    /** Ends the inflation started by pushFontContext, applying the typeface to the activity's content. */
    public static void popFontContext() {
        // The count never drops below 0, so an extra pop still applies the typeface.
        if (fontContextDepth > 0) fontContextDepth--;
        Activity activity = fontActivity == null ? null : fontActivity.get();
        if (fontContextDepth == 0 && activity != null) {
            applyTo(activity, activity.findViewById(android.R.id.content));
        }
    }

    private static final class FontLayoutInflater extends LayoutInflater {

        FontLayoutInflater(LayoutInflater original, Context newContext) {
            super(original, newContext);
        }

        @Override
        public LayoutInflater cloneInContext(Context newContext) {
            // Clones keep the wrapping, so inflaters derived from this one also apply the
            // typeface.
            return new FontLayoutInflater(this, newContext);
        }

        /** Finds the framework's widgets by their short tag names, as the platform's own inflater does. */
        @Override
        protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
            // createView throws ClassNotFoundException when a class is missing, so each prefix is
            // tried before the superclass.
            for (String prefix : new String[] {"android.widget.", "android.webkit.", "android.app."}) {
                try {
                    View view = createView(name, prefix, attrs);
                    if (view != null) return view;
                } catch (ClassNotFoundException e) {
                    // not in this package
                }
            }
            return super.onCreateView(name, attrs);
        }

        @Override
        public View inflate(XmlPullParser parser, @Nullable ViewGroup root, boolean attachToRoot) {
            // The other inflate overloads of LayoutInflater end here, so every layout passes
            // through this method.
            View view = super.inflate(parser, root, attachToRoot);
            // With attachToRoot the root is returned, so its existing children get the typeface
            // again.
            applyTo(getContext(), view);
            return view;
        }
    }
}
