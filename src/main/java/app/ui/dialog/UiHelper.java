/*
 * Static helpers for Android UI work: dialogs, soft keyboard, view-tree searches, colors, bitmaps,
 * text layout and highlighting, cookies, preferences and view animations. The main path builds
 * dialogs: callers fill a MessageDialogBuilder or MultiChoiceDialogBuilder, then showMessageDialog
 * or showMultiChoiceDialog moves to the UI thread, inflates a layout, wires the buttons or a
 * ChoiceAdapter and shows an AlertDialog. Each dialog keeps a one-element boolean array that its
 * click handlers set and its cancel listener reads, so a cancel that follows a chosen button or
 * item does not run the cancel tracking. The color palette is read from resources once and then
 * cached in a static field.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.text.InputType;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.TintableCompoundButton;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.androidutils.view.uicomponents.RERippleTouchFeedbackView;
import com.jalladex.androidutils.view.uicomponents.RETextView;
import com.jalladex.androidutils.view.uicomponents.ViewSizeListener;

import accessibility.AccessibilityUtils;
import app.branding.BrandingColorStore;
import drawable.RippleBackgroundDrawable;
import identity.HasId;
import identity.IdSource;
import app.rowui.SelectableArrayAdapter;
import app.tracking.EventTracker;
import app.tuple.NonNullPair;
import app.util.CommonUtils;
import app.util.NonNullResultCallback;
import app.util.ResultCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class UiHelper {

    private static final AtomicInteger viewIdCounter = new AtomicInteger(1);

    /**
     * Does nothing while the activity is finishing, so the dialog is never shown for an activity
     * that is going away.
     */
    public static void showDialogIfActive(Activity activity, android.app.AlertDialog alertDialog) {
        if (! activity.isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * The month follows java.util.Calendar numbering, with 0 for January. The dialog's context
     * comes from wrapDialogContext.
     */
    public static void showDatePicker(@NonNull Activity activity, int year, int month, int dayOfMonth,
                                      @NonNull DatePickerDialog.OnDateSetListener listener) {
        showDialogIfActive(activity, new DatePickerDialog(wrapDialogContext(activity), listener, year, month, dayOfMonth));
    }

    public static void showDatePickerForCalendar(@NonNull Activity activity, @Nullable GregorianCalendar calendar,
                                                 @NonNull DatePickerDialog.OnDateSetListener listener) {
        // A null calendar opens the picker on the current date in the default time zone.
        if (calendar == null) {
            calendar = new GregorianCalendar();
        }
        showDatePicker(activity, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), listener);
    }

    /**
     * Opens the system details screen for the given package through a "package:" URI. Any failure,
     * such as no activity resolving the intent, is only printed.
     */
    public static void openAppSettings(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                              Uri.parse("package:" + packageName)));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void clearSecureFlag(@NonNull Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * FLAG_SECURE keeps the window content out of screenshots and off non-secure displays;
     * clearSecureFlag removes it again.
     */
    public static void setSecureFlag(@NonNull Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * FLAG_FULLSCREEN hides the status bar; clearFullscreen shows it again.
     */
    public static void setFullscreen(@NonNull Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void clearFullscreen(@NonNull Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Shows the keyboard first, then writes the field's own text back through setTextSafely, which
     * leaves the cursor at the end of the text.
     */
    public static void focusAndShowKeyboard(Context context, EditText edit) {
        showKeyboard(context, edit);
        String text = edit.getText().toString();
        UiHelper.setTextSafely(edit, text);
    }

    public static void showKeyboard(Context context, View edit) {
        if (edit == null) {
            return;
        }

        // showSoftInput acts on the focused view, so focus is requested on the view before the
        // call. A null view is ignored.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        edit.requestFocus();
        imm.showSoftInput(edit, 0);
    }

    public static void hideKeyboard(Context context, View edit) {
        if (edit == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the view's window token, so it closes the keyboard for that window; focus is
        // cleared only afterwards.
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);

        edit.clearFocus();
    }

    /**
     * A null view is ignored; otherwise the input method restarts its input connection for the
     * view.
     */
    public static void restartInput(Context context, View edit) {
        if (edit == null) {
            return;
        }

        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).restartInput(edit);
    }

    @SuppressLint("InlinedApi")
    public static Context wrapDialogContext(Activity activity) {
        // When isSamsungLegacy holds (that manufacturer on API 21 or 22), dialogs get a Holo light
        // dialog theme wrapped around the activity; on every other device the activity itself is
        // returned.
        return isSamsungLegacy() ? new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog)
                                 : activity;
    }

    private static boolean isSamsungLegacy() {
        return Build.MANUFACTURER.equalsIgnoreCase("samsung") && isSdkInRange(21, 22);
    }

    /**
     * Both bounds are inclusive, so isSdkInRange(21, 22) is true for 21 and for 22.
     */
    private static boolean isSdkInRange(int minVersion, int maxVersion) {
        int sdkInt = android.os.Build.VERSION.SDK_INT;
        return (sdkInt >= minVersion) && (sdkInt <= maxVersion);
    }

    /**
     * Walks up getParent() until it reaches the root. A view does not count as its own descendant,
     * and null on either side gives false.
     */
    public static boolean isDescendantOf(@Nullable View child,
                                          @Nullable View possibleParent) {
        if (child == null || possibleParent == null) {
            return false;
        }
        ViewParent parent = child.getParent();
        while (parent != null) {
            if (parent == possibleParent) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    @ColorInt
    @NonNull
    public static Integer parseColor(@Nullable String colorString, @NonNull Integer defaultColor) {
        // Null or empty input returns the default unchanged. A missing '#' is added, so "ff0000"
        // and "#ff0000" parse to the same color, and any parse failure also falls back to the
        // default.
        if (CommonUtils.isEmpty(colorString)) {
            return defaultColor;
        }
        try {
            final String prefixedColorString;
            if (! colorString.startsWith("#")) {
                 prefixedColorString = "#" + colorString;
            } else {
                prefixedColorString = colorString;
            }

            return Color.parseColor(prefixedColorString);
        } catch (Throwable t) {
            return defaultColor;
        }
    }

    @ColorInt
    @Nullable
    public static Integer parseColorOrNull(@Nullable String colorString) {
        // Passes null as the fallback, so an empty or unparsable string gives null instead of a
        // color.
        return parseColor(colorString, null);
    }

    @UiThread
    public static void setBadgeCount(TextView b, int count) {
        if (b == null) {
            return;
        }

        try {
            // Zero hides the badge with INVISIBLE, which keeps its space in the layout. Any other
            // count, negatives included, is shown through formatBadgeCount, and any failure is
            // only printed.
            if (count == 0) {
                b.setVisibility(View.INVISIBLE);
            } else {
                b.setVisibility(View.VISIBLE);
                b.setText(formatBadgeCount(count));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static String formatBadgeCount(int count) {
        // Counts above 9 collapse to "9+": 12 gives "9+", 9 gives "9" and -3 gives "-3".
        return (count > 9 ? "9+" : Integer.toString(count));
    }

    /**
     * Posts setBadgeCount to the UI thread and returns before the badge changes.
     */
    public static void setBadgeOnUiThread(Activity activity, final TextView b, final int count) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setBadgeCount(b, count);
            }
        });
    }

    /**
     * Blocks a background caller until the UI thread has reached a runnable posted now. On the
     * main thread it returns at once, because runOnUiThread would run that runnable inline there.
     */
    public static void runOnUiThreadAndWait(@NonNull Activity activity) {
        if (UiHelper.isMainThread()) {
            return;
        }

        final Object lock = new Object();
        // The monitor is taken before posting, and the posted runnable needs the same monitor
        // before it can notify, so the notify cannot happen until this thread gives the monitor
        // up.
        synchronized (lock) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
            });

            CommonUtils.waitQuietly(lock);
        }
    }

    /**
     * The single-argument Html.fromHtml parses in legacy mode.
     */
    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html);
    }

    /**
     * True only on the thread that runs the main Looper.
     */
    public static boolean isMainThread() {
        return (Looper.getMainLooper().getThread() == Thread.currentThread());
    }

    /**
     * The toast is built inside the posted runnable, so any thread may call this.
     */
    public static void showToastOnUiThread(Activity activity, final CharSequence msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Takes a string resource and builds the toast with the application context.
     * showLongToastOnUiThread below differs only in using LENGTH_LONG.
     */
    public static void showShortToastOnUiThread(Activity activity, final int msgId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UiHelper.showShortToast(activity.getApplicationContext(), msgId);
            }
        });
    }

    public static void showLongToastOnUiThread(Activity activity, final int msgId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLongToast(activity.getApplicationContext(), msgId);
            }
        });
    }

    public static void showShortToast(Context context, int msgId) {
        Toast.makeText(context, context.getText(msgId), Toast.LENGTH_SHORT).show();
    }

    private static void showLongToast(Context context, int msgId) {
        Toast.makeText(context, context.getText(msgId), Toast.LENGTH_LONG).show();
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    /**
     * An Activity supplies its own inflater; any other context gets the LAYOUT_INFLATER_SERVICE
     * system service.
     */
    public static LayoutInflater getLayoutInflater2(Context context) {
        final LayoutInflater inflater;
        if (context instanceof Activity) {
            inflater = ((Activity)context).getLayoutInflater();
        } else {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return inflater;
    }

    /**
     * Joins lines with "\n" and adds no trailing newline, so a raw file holding "a\nb\n" reads
     * back as "a\nb". On a read error, the text read so far is returned.
     */
    public static String readRawText(Context context, int rawId) {
        StringBuilder text = new StringBuilder();

        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(rawId)));

            String line = br.readLine();
            while (line != null) {
                text.append(line);
                line = br.readLine();
                if (line != null) {
                    text.append("\n");
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return text.toString();
    }

    @SuppressLint("NewApi")
    public static void copyToClipboard(Context context, String text) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
    }

    @NonNull
    public static Point getLocationOnScreen(@NonNull View view) {
        // getLocationOnScreen fills a two-element array with the view's top-left corner in screen
        // pixels, x first.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Point(location[0], location[1]);
    }

    /**
     * The ancestor search tries one type at a time, so a ScrollView anywhere above the view wins
     * over a nearer ListView, and a ListView wins over a RecyclerView. Subclasses count because
     * exact types are not required.
     */
    public static void scrollToBottom(@Nullable View view) {
        View scrollable = findFirstAncestorOfAnyType(view, false, ScrollView.class, ListView.class, RecyclerView.class);
        if (scrollable instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) scrollable;
            // The distance is the last child's bottom plus the bottom padding, passed to
            // smoothScrollBy as a relative offset. For example, a last child ending at 1200px with
            // 16px padding scrolls by 1216px.
            final int distance = group.getChildAt(group.getChildCount() - 1).getBottom() + group.getPaddingBottom();
            final ViewGroup target;
            final Runnable scrollAction;
            if (scrollable instanceof ScrollView) {
                final ScrollView scrollView = (ScrollView) scrollable;
                target = scrollView;
                scrollAction = new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollBy(0, distance);
                    }
                };
            } else if (scrollable instanceof ListView) {
                final ListView listView = (ListView) scrollable;
                target = listView;
                scrollAction = new Runnable() {
                    @Override
                    public void run() {
                        listView.smoothScrollBy(0, distance);
                    }
                };
            } else {
                if (! (scrollable instanceof RecyclerView)) {
                    return;
                }
                final RecyclerView recyclerView = (RecyclerView) scrollable;
                target = recyclerView;
                scrollAction = new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollBy(0, distance);
                    }
                };
            }
            // A zero delay still queues the scroll on the view's message queue instead of running
            // it inside this call.
            target.postDelayed(scrollAction, 0);
        }
    }

    @Nullable
    public static <T extends View> T findAncestor(@Nullable View view, @Nullable Class<T> parentViewType) {
        return findAncestorMatching(view, parentViewType, true);
    }

    @Nullable
    public static <T extends View> T findAncestorMatching(@Nullable View view, @Nullable Class<T> parentViewType, boolean requireExactType) {
        return findInListMatching(collectAncestorsMatching(view, parentViewType, requireExactType), parentViewType, requireExactType);
    }

    @Nullable
    public static View findFirstAncestorOfAnyType(@Nullable View view, boolean requireExactType, @Nullable Class<? extends View>... parentViewTypes) {
        if (parentViewTypes == null) {
            return null;
        }

        for (Class<? extends View> eachParent : parentViewTypes) {
            View ancestor = findAncestorMatching(view, eachParent, requireExactType);
            if (ancestor != null) {
                return ancestor;
            }
        }

        return null;
    }

    @Nullable
    public static List<View> collectAncestors(@Nullable View view, @Nullable Class<? extends View> parentViewType) {
        return collectAncestorsMatching(view, parentViewType, true);
    }

    @Nullable
    public static List<View> collectAncestorsMatching(@Nullable View view, @Nullable Class<? extends View> parentViewType, boolean requireExactType) {
        return collectAncestorsRecursive(view, parentViewType, new ArrayList<View>(), requireExactType);
    }

    @Nullable
    public static <T extends View> T findInList(@Nullable List<View> views, @Nullable Class<T> parentViewType) {
        return findInListMatching(views, parentViewType, true);
    }

    @Nullable
    public static <T extends View> T findInListMatching(@Nullable List<View> views, @Nullable Class<T> parentViewType, boolean requireExactType) {
        if ((views == null) || (parentViewType == null)) {
            return null;
        }

        for (View eachView : views) {
            if ((eachView != null) && classMatches(parentViewType, eachView.getClass(), requireExactType)) {
                return (T) eachView;
            }
        }

        return null;
    }

    /**
     * Searches the view and then its descendants depth-first, each parent before its children. It
     * returns the first view whose class is one of the given classes or a subclass of one.
     */
    public static View findViewOfClasses(View viewGroup, Class<?>... viewClazzes) {
        final List<Class<?>> viewClazzList = new ArrayList<>();
        Collections.addAll(viewClazzList, viewClazzes);
        return findViewOfClassesIn(viewGroup, viewClazzList);
    }

    private static View findViewOfClassesIn(View view, List<Class<?>> viewClazzList) {
        final Class<? extends View> viewClazz = view.getClass();

        for (Class<?> eachViewClazz : viewClazzList) {
            if (eachViewClazz.isAssignableFrom(viewClazz)) {
                return view;
            }
        }

        if (view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View result = findViewOfClassesIn(viewGroup.getChildAt(i), viewClazzList);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    @Nullable
    private static List<View> collectAncestorsRecursive(@Nullable View view, @Nullable Class<? extends View> parentViewType,
                                                        @NonNull List<View> ancestors,
                                                        boolean requireExactType) {
        // The search ends with null when the chain reaches a parent that is not a View, so a chain
        // without a match yields no list at all.
        if ((view == null) || (parentViewType == null)) {
            return null;
        }
        ViewParent parent = view.getParent();
        if (! (parent instanceof View)) {
            return null;
        }
        View parentView = (View) parent;
        // Each parent is added before it is tested, so the matching ancestor always ends up as the
        // list's last element.
        ancestors.add(parentView);
        if (! classMatches(parentViewType, parent.getClass(), requireExactType)) {
            return collectAncestorsRecursive(parentView, parentViewType, ancestors, requireExactType);
        }

        return ancestors;
    }

    /**
     * In exact mode the classes must be identical. Otherwise the candidate may be matchType or any
     * subclass of it, so a TextView type matches an AppCompatTextView candidate only in that mode.
     */
    private static boolean classMatches(@NonNull Class<?> matchType, @NonNull Class<?> candidateType, boolean requireExactType) {
        return (requireExactType ? matchType.equals(candidateType) : matchType.isAssignableFrom(candidateType));
    }

    @NonNull
    public static Bitmap captureViewBitmap(@NonNull View view) {
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                     View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache(true);
        Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        return b;
    }

    /**
     * True only when an active network exists and reports that it is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnected());
    }

    /**
     * Checks every network, not just the active one, and returns true on the first connected Wi-Fi
     * network.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (Network net : cm.getAllNetworks()) {
          NetworkInfo info = cm.getNetworkInfo(net);
          if ((info != null) && (info.getType() == ConnectivityManager.TYPE_WIFI) && info.isConnected()) {
              return true;
          }
        }
        return false;
    }

    public static boolean isLocationEnabled(@NonNull Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        } else {
            boolean gpsEnabled = false;
            boolean networkEnabled = false;

            // Each provider check is guarded separately, so an exception from one leaves the
            // other's result usable. Either GPS or network location being enabled counts as
            // enabled.
            try {
                gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Throwable ignored) {

            }

            try {
                networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Throwable ignored) {}

            return (gpsEnabled || networkEnabled);
        }
    }

    /**
     * Opens the system location settings; any failure is only printed.
     */
    public static void openLocationSettings(@NonNull Context context) {
        try {
            context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Masking with 0xFFFFFF drops the alpha byte, and %06X pads to six upper-case hex digits, so
     * 0x800000FF gives "0000FF".
     */
    public static String toHexString(int color) {
        try {
            return String.format("%06X", color & 0xFFFFFF);
        } catch (Throwable t) {
            t.printStackTrace();
            return "FFFFFF";
        }
    }

    /**
     * Clamps alpha to the range 0 to 1 and scales it to 0 to 255 with truncation, keeping the RGB
     * channels. For example, 0.5 gives alpha 127 and 1.5 gives 255.
     */
    public static int withAlpha(int color, float alpha) {
        if (alpha < 0f) {
            alpha = 0f;
        } else if (alpha > 1f) {
            alpha = 1f;
        }
        return Color.argb((int) (255f*alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static Drawable getDrawableById(Context context, @DrawableRes int drawableId) {
        return context.getResources().getDrawable(drawableId);
    }

    public static int resolveColor(Context context, @ColorRes int colorId) {
        return getColor(context.getResources(), colorId);
    }

    public static int getViewColor(View view, @ColorRes int colorId) {
        return getColor(view.getResources(), colorId);
    }

    /**
     * Resolves the color through Resources.getColor with no theme involved; resolveColor and
     * getViewColor both go through here.
     */
    public static int getColor(Resources resources, @ColorRes int colorId) {
        return resources.getColor(colorId);
    }

    public static void setViewBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * The shadow has a blur radius of 5 and no offset, so it surrounds the glyphs evenly.
     */
    public static void setTextShadow(TextView view, int color) {
        view.setShadowLayer(5f, 0f, 0f, color);
    }

    /**
     * Mutable settings for showMessageDialog; every setter returns the builder for chaining. Only
     * okText starts filled, with the platform OK string. The cancel and neutral buttons therefore
     * stay hidden until their text is set, because setupDialogButton hides any button whose text
     * is empty.
     */
    public static final class MessageDialogBuilder {
        @NonNull
        private final Activity activity;
        @Nullable String title;
        @Nullable CharSequence message;
        /**
         * Chooses the alternate title view in the dialog layout instead of the default one;
         * setInputCallback turns this on.
         */
        boolean useAltTitleLayout = false;
        @Nullable String okText;
        boolean linkify = false;
        @Nullable Runnable okAction;
        @Nullable HasId okListener;
        @Nullable String neutralText;
        @Nullable Runnable neutralAction;
        @NonNull ButtonStyle neutralStyle = ButtonStyle.DEFAULT;
        @Nullable HasId neutralListener;
        @Nullable String cancelText;
        @Nullable Runnable cancelAction;
        @NonNull ButtonStyle cancelStyle = ButtonStyle.DEFAULT;
        @Nullable HasId cancelListener;
        @Nullable ResultCallback<String> inputCallback;
        /**
         * When both inputType and inputCallback are null, the input field is hidden. With only a
         * callback set, the field uses plain text input with sentence capitalisation.
         */
        @Nullable Integer inputType = null;
        @Nullable String inputPrefill;
        @Nullable String inputHint;
        /**
         * Passed to setCanceledOnTouchOutside on the dialog.
         */
        boolean cancelOnTouchOutside = true;
        boolean verticalLayout = false;
        /**
         * When true, setupDialogButton upper-cases button labels with
         * CommonUtils.toUpperCaseLocale.
         */
        boolean allCaps = true;
        /**
         * Makes the button row and every button match the parent width instead of wrapping their
         * content.
         */
        boolean fullWidth = false;
        boolean centeredText = false;
        @NonNull ButtonStyle okStyle = ButtonStyle.DEFAULT;
        /**
         * String resource for the footer button. Null hides the whole scroll hint and skips its
         * wiring.
         */
        @Nullable Integer footerButtonTextRes;
        /**
         * reorderButtons moves OK to the front when okButtonFirst is set, and then moves cancel to
         * the end when cancelButtonLast is set.
         */
        boolean okButtonFirst = false;
        boolean cancelButtonLast = false;

        public MessageDialogBuilder(@NonNull Activity activity) {
            this.activity = activity;
            okText = activity.getString(android.R.string.ok);
        }

        public MessageDialogBuilder setTitleRes(@StringRes int titleResId) {
            this.title = activity.getString(titleResId);
            return this;
        }

        public MessageDialogBuilder setTitle(@NonNull String title) {
            this.title = title;
            return this;
        }

        public MessageDialogBuilder setMessageRes(@StringRes int messageResId) {
            this.message = activity.getString(messageResId);
            return this;
        }

        public MessageDialogBuilder setMessage(@NonNull CharSequence message) {
            this.message = message;
            return this;
        }

        public MessageDialogBuilder setLinkify(boolean linkify) {
            this.linkify = linkify;
            return this;
        }

        public MessageDialogBuilder setVerticalLayout(boolean verticalLayout) {
            this.verticalLayout = verticalLayout;
            return this;
        }

        public MessageDialogBuilder setOkAction(@NonNull Runnable okAction) {
            this.okAction = okAction;
            return this;
        }

        public MessageDialogBuilder setOkListener(@Nullable HasId okListener) {
            this.okListener = okListener;
            return this;
        }

        public MessageDialogBuilder setOkStyle(@NonNull ButtonStyle okStyle) {
            this.okStyle = okStyle;
            return this;
        }

        public MessageDialogBuilder setOkButtonFirst(boolean okButtonFirst) {
            this.okButtonFirst = okButtonFirst;
            return this;
        }

        public MessageDialogBuilder setOkTextRes(@StringRes int okTextResId) {
            this.okText = activity.getString(okTextResId);
            return this;
        }

        public MessageDialogBuilder setOkText(@NonNull String okText) {
            this.okText = okText;
            return this;
        }

        public MessageDialogBuilder setAllCaps(boolean allCaps) {
            this.allCaps = allCaps;
            return this;
        }

        public MessageDialogBuilder setAltTitleLayout(boolean altTitleLayout) {
            this.useAltTitleLayout = altTitleLayout;
            return this;
        }

        public MessageDialogBuilder setNeutralText(@NonNull String neutralText) {
            this.neutralText = neutralText;
            return this;
        }

        public MessageDialogBuilder setNeutralTextRes(@StringRes int neutralTextResId) {
            this.neutralText = activity.getString(neutralTextResId);
            return this;
        }

        public MessageDialogBuilder setNeutralAction(@NonNull Runnable neutralAction) {
            this.neutralAction = neutralAction;
            return this;
        }

        public MessageDialogBuilder setNeutralListener(@Nullable HasId neutralListener) {
            this.neutralListener = neutralListener;
            return this;
        }

        public MessageDialogBuilder setNeutralStyle(@NonNull ButtonStyle neutralStyle) {
            this.neutralStyle = neutralStyle;
            return this;
        }

        public MessageDialogBuilder setCancelText(@NonNull String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public MessageDialogBuilder setCancelTextRes(@StringRes int cancelTextResId) {
            this.cancelText = activity.getString(cancelTextResId);
            return this;
        }

        public MessageDialogBuilder setCancelAction(@NonNull Runnable cancelAction) {
            this.cancelAction = cancelAction;
            return this;
        }

        public MessageDialogBuilder setCancelStyle(@NonNull ButtonStyle cancelStyle) {
            this.cancelStyle = cancelStyle;
            return this;
        }

        public MessageDialogBuilder setCancelButtonLast(boolean cancelButtonLast) {
            this.cancelButtonLast = cancelButtonLast;
            return this;
        }

        public MessageDialogBuilder setCancelListener(@Nullable HasId cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public MessageDialogBuilder setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
            this.cancelOnTouchOutside = cancelOnTouchOutside;
            return this;
        }

        public MessageDialogBuilder setCenteredText(boolean centeredText) {
            this.centeredText = centeredText;
            return this;
        }

        public MessageDialogBuilder setFullWidth(boolean fullWidth) {
            this.fullWidth = fullWidth;
            return this;
        }

        public MessageDialogBuilder setInputCallback(@NonNull ResultCallback<String> inputCallback) {
            this.inputCallback = inputCallback;
            // Input dialogs switch to the alternate title layout here; a later
            // setAltTitleLayout(false) can switch it back off.
            this.useAltTitleLayout = true;
            return this;
        }

        public MessageDialogBuilder setInputType(@NonNull Integer inputType) {
            this.inputType = inputType;
            return this;
        }

        public MessageDialogBuilder setInputPrefill(@Nullable String inputPrefill) {
            this.inputPrefill = inputPrefill;
            return this;
        }

        public MessageDialogBuilder setInputHintRes(@StringRes int inputHintResId) {
            this.inputHint = activity.getString(inputHintResId);
            return this;
        }

        public MessageDialogBuilder setInputHint(@NonNull String inputHint) {
            this.inputHint = inputHint;
            return this;
        }

        public MessageDialogBuilder setFooterButtonTextRes(@Nullable Integer footerButtonTextRes) {
            this.footerButtonTextRes = footerButtonTextRes;
            return this;
        }
    }

    /**
     * DEFAULT keeps the layout's own button look; FULL and OUTLINED are restyled with the branding
     * color in setupDialogButton.
     */
    public enum ButtonStyle {
        DEFAULT, FULL, OUTLINED
    }

    /**
     * Selects how ChoiceAdapter draws each row's button; LIGHT_NO_BORDERS is also the fallback
     * branch for any style not matched before it.
     */
    public enum ChoiceItemStyle {
        LIGHT_NO_BORDERS,
        LIGHT_ROUNDED,
        DARK_ROUNDED,
        LIGHT_RED_ROUNDED,
    }

    /**
     * One row of a multi-choice dialog, normally created by MultiChoiceDialogBuilder.addItem. An
     * item without an action is only tracked when tapped, and the dialog stays open.
     */
    public static final class ChoiceItem {
        @Nullable String text;
        @Nullable Runnable action;
        /**
         * Lower values sort first, and items with equal values keep the order in which they were
         * added.
         */
        int sortOrder = 0;
        @NonNull public ChoiceItemStyle style = ChoiceItemStyle.DARK_ROUNDED;
        @NonNull private final Activity activity;
        /**
         * Passed to EventTracker together with trackingId when the row is tapped.
         */
        @NonNull final HasId callback;
        @Nullable Long trackingId;

        public ChoiceItem(@NonNull Activity activity, @NonNull HasId callback) {
            this.activity = activity;
            this.callback = callback;
        }

        public ChoiceItem setTextRes(int textResId) {
            this.text = activity.getString(textResId);
            return this;
        }

        public ChoiceItem setText(@NonNull String text) {
            this.text = text;
            return this;
        }

        public ChoiceItem setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        public ChoiceItem setAction(@NonNull Runnable action) {
            this.action = action;
            return this;
        }

        public ChoiceItem setStyle(@NonNull ChoiceItemStyle style) {
            this.style = style;
            return this;
        }

        public ChoiceItem setTrackingId(@NonNull Long trackingId) {
            this.trackingId = trackingId;
            return this;
        }
    }

    public enum MultiChoiceStyle {
        MULTI_CHOICE_DIALOG_STYLE_CENTERED,
        MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_TOP_RIGHT,
        MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM,
    }

    /**
     * Collects the title, subtitle, items, background color and margin for showMultiChoiceDialog.
     * The style fixed at construction chooses the theme, the layout and how outside touches close
     * the dialog.
     */
    public static final class MultiChoiceDialogBuilder {
        @NonNull final Activity activity;
        @Nullable String title;
        @Nullable String subtitle;
        @NonNull private final List<ChoiceItem> items = new ArrayList<>();
        @NonNull final MultiChoiceStyle style;
        @ColorInt int backgroundColor = Color.WHITE;
        /**
         * Margin in dp, applied to all four sides of the choice container after conversion to
         * pixels.
         */
        int marginDp = 16;

        public MultiChoiceDialogBuilder(@NonNull Activity activity, @NonNull MultiChoiceStyle style) {
            this.activity = activity;
            this.style = style;
        }

        public MultiChoiceDialogBuilder setTitleRes(int titleResId) {
            this.title = activity.getString(titleResId);
            return this;
        }

        public MultiChoiceDialogBuilder setTitle(@NonNull String title) {
            this.title = title;
            return this;
        }

        public MultiChoiceDialogBuilder setSubtitleRes(int subtitleResId) {
            this.subtitle = activity.getString(subtitleResId);
            return this;
        }

        @NonNull
        public ChoiceItem addItem(@NonNull HasId callback) {
            ChoiceItem item = new ChoiceItem(activity, callback);
            this.items.add(item);
            return item;
        }

        public MultiChoiceDialogBuilder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public MultiChoiceDialogBuilder setMarginDp(int marginDp) {
            this.marginDp = marginDp;
            return this;
        }
    }

    /**
     * Orders items by ascending sortOrder and places nulls first. For example, comparing sortOrder
     * 5 with 2 returns 3, so the item with 2 comes first.
     */
    public static final Comparator<ChoiceItem> itemOrder = new Comparator<ChoiceItem>() {
        @Override
        public int compare(ChoiceItem ch1, ChoiceItem ch2) {
            if (ch1 == ch2) {
                return 0;
            }
            if (ch1 == null) {
                return -1;
            }
            if (ch2 == null) {
                return 1;
            }
            return (ch1.sortOrder - ch2.sortOrder);
        }
    };

    /**
     * Sorts the builder's own list on the calling thread, then builds the dialog on the UI thread.
     * Collections.sort is stable, so items with the same sortOrder keep their insertion order.
     */
    public static void showMultiChoiceDialog(@NonNull final MultiChoiceDialogBuilder builder) {
        //We'd rather have a sorted list of elements.
        Collections.sort(builder.items, itemOrder);

        builder.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMultiChoiceDialogNow(builder);
            }
        });
    }

    private static void showMultiChoiceDialogNow(final MultiChoiceDialogBuilder builder) {
        final AlertDialog.Builder alertBuilder;
        final int contentView;

        // The two overflow styles each get a dedicated theme and layout; CENTERED, and any other
        // value, uses the default theme with the centered layout.
        if (builder.style == MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM) {
            alertBuilder = new AlertDialog.Builder(builder.activity, StyleResIds.choiceDialogBottomTheme);
            contentView = LayoutIds.choiceDialogBottom;
        } else if (builder.style == MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_TOP_RIGHT) {
            alertBuilder = new AlertDialog.Builder(builder.activity, StyleResIds.choiceDialogTopRightTheme);
            contentView = LayoutIds.choiceDialogTopRight;
        } else {
            alertBuilder = new AlertDialog.Builder(builder.activity);
            contentView = LayoutIds.choiceDialogCentered;
        }

        final AlertDialog alertDialog = alertBuilder.create();

        // Centered dialogs close on an outside touch through the standard flag; the overflow
        // styles rely instead on the decor-view listener below.
        if (builder.style == MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_CENTERED) {
            alertDialog.setCanceledOnTouchOutside(true);

        } else {
            //Touching the window outside of the content dismisses the dialog.
            Window window = alertDialog.getWindow();
            // Without a window, neither the status bar styling nor the touch-to-dismiss listener
            // is installed.
            if (window != null) {
                final View decorView = window.getDecorView();

                //Colored status bar with a light appearance.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23 and later, the window draws its own status bar background in the
                    // choiceStatusBar color with dark status bar icons.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(resolveColor(builder.activity, ColorResIds.choiceStatusBar));
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }

                // Only touches that no child consumes reach this listener, and the content
                // container gets a click listener below, so a touch outside the content closes the
                // dialog. The listener removes itself before dismissing so the rest of the gesture
                // cannot dismiss again, and it returns false so the event is not consumed.
                decorView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        //Close the whole dialog
                        decorView.setOnTouchListener(null);
                        alertDialog.dismiss();

                        return false;
                    }
                });
            }
        }

        LayoutInflater inflater = builder.activity.getLayoutInflater();
        View view = inflater.inflate(contentView, null);

        View rootContainer = view.findViewById(ViewIds.choiceContainer);
        // Consumes taps on the container so they neither reach the decor-view listener nor close
        // the dialog.
        makeNonClickable(rootContainer);

        rootContainer.setBackgroundColor(builder.backgroundColor);
        // Pixels derived from builder.marginDp; at density 2.0 the default 16dp becomes 32px.
        final int marginPx = (int)dpToPx(builder.activity, builder.marginDp);

        ViewGroup.LayoutParams params = rootContainer.getLayoutParams();
        // The margins change only when the inflated layout gave the container margin-capable
        // params.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) params;
            layoutParams.bottomMargin = marginPx;
            layoutParams.topMargin = marginPx;
            layoutParams.leftMargin = marginPx;
            layoutParams.rightMargin = marginPx;
        }

        TextView titleTv = (TextView) view.findViewById(ViewIds.choiceTitle);
        // An empty title hides its view, and the subtitle below is handled the same way.
        if (CommonUtils.isEmpty(builder.title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(builder.title);
        }

        TextView subtitleTv = (TextView) view.findViewById(ViewIds.choiceSubtitle);
        if (CommonUtils.isEmpty(builder.subtitle)) {
            subtitleTv.setVisibility(View.GONE);
        } else {
            subtitleTv.setText(builder.subtitle);
        }

        // ChoiceClickListener sets this when an item's action runs; the cancel listener below
        // checks it.
        final boolean[] dismissed = new boolean[] {false};

        ListView listView = (ListView) view.findViewById(ViewIds.choiceList);
        listView.setDividerHeight(0);
        // The adapter receives the builder's list itself, already sorted by showMultiChoiceDialog.
        listView.setAdapter(new ChoiceAdapter(builder.activity, android.R.layout.simple_list_item_1, builder.items, builder, dismissed, alertDialog));

        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A cancel, such as a back press, is tracked with the primary id unless an item's
                // action already ran.
                if (dismissed[0]) {
                    return;
                }

                IdSource ref = EventTracker.getRefForContext(builder.activity);
                EventTracker.trackEventWithRef(builder.activity, ref, EventTracker.getPrimaryId());
            }
        });

        alertDialog.setView(view);

        alertDialog.show();
    }

    /**
     * Shows a numeric input dialog and passes the entered value on as a Long. Input that
     * Long.parseLong rejects, such as an empty field or a number beyond the long range, is
     * printed, and the callback is not called.
     */
    public static void showInputDialog(Activity activity, String hint, final NonNullResultCallback<Long> callback) {
        final MessageDialogBuilder builder = new MessageDialogBuilder(activity);
        builder.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setCancelTextRes(android.R.string.cancel);
        builder.setOkTextRes(android.R.string.ok);
        if (! CommonUtils.isEmpty(hint)) {
            builder.setInputHint(hint);
        }
        builder.setInputCallback(new ResultCallback<String>() {
            @Override
            public void result(@Nullable final String input) {
                try {
                    callback.result(Long.parseLong(input));
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
        UiHelper.showMessageDialog(builder);
    }

    /**
     * Moves to the UI thread, so any thread may call this; the finishing check runs on that thread
     * just before the dialog is built.
     */
    public static void showMessageDialog(@NonNull final MessageDialogBuilder builder) {
        builder.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (builder.activity.isFinishing()) { //We can't open up the dialog when the activity is finishing
                    return;
                }

                showMessageDialogNow(builder.activity, builder);
            }
        });
    }

    private static void showMessageDialogNow(Activity activity, final MessageDialogBuilder builder) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(builder.cancelOnTouchOutside);

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(LayoutIds.messageDialog, null);

        // Picks one of two title views in the same layout using useAltTitleLayout; the view not
        // picked keeps the visibility set in the layout.
        final TextView titleTv = (TextView) view.findViewById(builder.useAltTitleLayout ? ViewIds.altTitleText : ViewIds.titleText);
        if (CommonUtils.isEmpty(builder.title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(builder.title);
            titleTv.setGravity(builder.centeredText ? Gravity.CENTER : (Gravity.CENTER_VERTICAL | Gravity.LEFT));
        }

        final RETextView messageTv = (RETextView) view.findViewById(ViewIds.messageText);
        // A null message, or one whose string form is empty, hides the message view.
        if ((builder.message != null) && (! CommonUtils.isEmpty(builder.message.toString()))) {
            messageTv.setVisibility(View.VISIBLE);
            // With linkify, web URLs and email addresses become tappable links handled by
            // LinkMovementMethod; otherwise auto-linking is switched off.
            if (builder.linkify) {
                messageTv.setMovementMethod(LinkMovementMethod.getInstance());
                messageTv.setHandleLinkClickAnalytics(false);
                messageTv.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
                messageTv.setLinksClickable(true);
            } else {
                messageTv.setAutoLinkMask(0);
                messageTv.setLinksClickable(false);
            }

            messageTv.setText(builder.message);
            messageTv.setGravity(builder.centeredText ? Gravity.CENTER : (Gravity.CENTER_VERTICAL | Gravity.LEFT));
        } else {
            messageTv.setVisibility(View.GONE);
        }

        final EditText edit = (EditText) view.findViewById(ViewIds.inputField);
        if ((builder.inputType == null) && (builder.inputCallback == null)) {
            edit.setVisibility(View.GONE);
        } else {
            // An explicit inputType wins; otherwise the field takes plain text with sentence
            // capitalisation.
            edit.setInputType(builder.inputType == null ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES : builder.inputType);
            edit.setText(builder.inputPrefill);
            edit.setHint(builder.inputHint);
        }

        // Listeners that were not set fall back to fixed tracking ids: tertiary for OK, secondary
        // for neutral and primary for cancel.
        final HasId okListener = (builder.okListener == null ? EventTracker.getTertiaryId() : builder.okListener);
        final HasId neutralListener = (builder.neutralListener == null ? EventTracker.getSecondaryId() : builder.neutralListener);
        final HasId cancelListener = (builder.cancelListener == null ? EventTracker.getPrimaryId() : builder.cancelListener);

        // Any button click sets this before dismissing, so the cancel listener can tell a button
        // press from a real cancel.
        final boolean[] clicked = new boolean[]{false};

        setupDialogButton(activity, alertDialog, view, clicked, ViewIds.cancelButton, builder.cancelText, builder.cancelStyle, builder, cancelListener, builder.cancelAction);
        setupDialogButton(activity, alertDialog, view, clicked, ViewIds.neutralButton, builder.neutralText, builder.neutralStyle, builder, neutralListener, builder.neutralAction);
        // The OK action runs the caller's okAction first and then hands the field's text to
        // inputCallback; both run after the dialog has been dismissed.
        setupDialogButton(activity, alertDialog, view, clicked, ViewIds.okButton, builder.okText, builder.okStyle, builder, okListener, new Runnable() {
            @Override
            public void run() {
                if (builder.okAction != null) {
                    builder.okAction.run();
                }
                if (builder.inputCallback != null) {
                    builder.inputCallback.result(edit.getText().toString());
                }
            }
        });

        LinearLayout buttonContainer = (LinearLayout) view.findViewById(ViewIds.dialogButtons);
        // Buttons are moved only after setupDialogButton has set their layout params, which
        // reorderButtons carries over when it re-adds them.
        reorderButtons(buttonContainer, builder);
        ViewGroup.LayoutParams params = buttonContainer.getLayoutParams();
        params.width = (builder.fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        buttonContainer.setLayoutParams(params);

        // Every child of the row, button or not, gets wrap-content height.
        for (int i = 0; i < buttonContainer.getChildCount(); i++) {
            View childView = buttonContainer.getChildAt(i);
            ViewGroup.LayoutParams childParams = childView.getLayoutParams();
            childParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            childView.setLayoutParams(childParams);
        }

        // verticalLayout stacks the buttons; otherwise the orientation from the layout stays.
        if (builder.verticalLayout) {
            buttonContainer.setOrientation(LinearLayout.VERTICAL);
        }

        setupScrollHint(activity, builder, view);

        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // After a button click the cancel path does nothing. A real cancel runs
                // cancelAction and tracks with the cancel listener id.
                if (clicked[0]) {
                    return;
                }
                if (builder.cancelAction != null) {
                    builder.cancelAction.run();
                }
                IdSource ref = EventTracker.getRefForContext(activity);
                EventTracker.trackEventWithRef(activity, ref, cancelListener);
            }
        });

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Gives the input field focus and opens the keyboard once the dialog is showing.
                focusAndShowKeyboard(activity, edit);
            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The keyboard is hidden on every dismissal, whether it came from a button or from
                // a cancel.
                hideKeyboard(activity, edit);
            }
        });

        alertDialog.setView(view);

        alertDialog.show();
    }

    /**
     * Shows the footer hint only while the message can still scroll down. Without
     * footerButtonTextRes the hint is hidden and nothing is wired.
     */
    private static void setupScrollHint(@NonNull Context context, @NonNull MessageDialogBuilder builder, @NonNull View view) {
        final ScrollView scrollView = (ScrollView) view.findViewById(ViewIds.messageScroll);
        final View hintContainer = view.findViewById(ViewIds.scrollHint);

        if (builder.footerButtonTextRes == null) {
            hintContainer.setVisibility(View.GONE);
            return;
        }

        makeNonClickable(hintContainer);

        final Runnable updateHint = new Runnable() {
            @Override
            public void run() {
                // Direction 1 asks whether content remains below. setVisibilityAnimated ignores
                // calls that do not change visibility, so repeated scroll events do not restart
                // the fade.
                final boolean canScrollDown = scrollView.canScrollVertically(1);
                setVisibilityAnimated(hintContainer, canScrollDown ? View.VISIBLE : View.GONE);
            }
        };

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                updateHint.run();
            }
        });

        // Recomputes the hint from viewSizeChanged, so a size change that alters the scroll range
        // is also covered.
        new ViewSizeListener(scrollView) {
            @Override
            protected void viewSizeChanged(int oldWidth, int oldHeight) {
                updateHint.run();
            }
        };

        // First evaluation, made before any scroll or size event has arrived.
        updateHint.run();

        REButton footerButton = (REButton) hintContainer.findViewById(ViewIds.scrollHintButton);
        footerButton.setText(builder.footerButtonTextRes);
        // Tapping the footer posts a 128dp scroll through ScrollHintClickListener, which hands the
        // nonary id to ClickListener.
        footerButton.setOnClickListener(new ScrollHintClickListener(EventTracker.getNonaryId(), scrollView, context));
    }

    /** Swallows clicks on the view so they do not reach the views below it. */
    public static void makeNonClickable(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        AccessibilityUtils.setImportantForAccessibility(view, AccessibilityUtils.AccessibilityMode.NO);
    }

    /**
     * applyDimension multiplies dp by the display density, so 16dp at density 2.0 is 32px. Callers
     * of dpToPx truncate the result with (int).
     */
    public static float dpToPxRes(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static float dpToPx(Context context, float dp) {
        return dpToPxRes(context.getResources(), dp);
    }

    /**
     * Only the 90, 180 and 270 orientation tags map to a rotation. Normal, mirrored or transposed
     * tags, and unreadable files, give 0.
     */
    private static int readExifRotation(String filePath) {
        int rotate = 0;
        try {
            File imageFile = new File(filePath);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 270;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return rotate;
    }

    /**
     * Retries until a decode returns. Each OutOfMemoryError doubles the sample size: null options
     * become new Options with 2, a size of 1 or less becomes 2, and 4 becomes 8, halving width and
     * height on each retry. The caller's Options object is changed in place, and throwables other
     * than OutOfMemoryError propagate.
     */
    public static Bitmap decodeRotatedBitmap(File file, BitmapFactory.Options options) {
        while (true) {
            boolean hasMemoryError = false;

            try {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                int rotation = readExifRotation(file.getAbsolutePath());
                // A nonzero EXIF rotation creates a rotated, filtered bitmap from the decoded one;
                // otherwise the decoded bitmap is returned as it is.
                if (rotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
                }
                return bitmap;
            } catch (OutOfMemoryError e) {
                hasMemoryError = true;
            }

            if (hasMemoryError) {
                if (options == null) {
                    options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                } else if (options.inSampleSize > 1) {
                    options.inSampleSize *= 2;
                } else {
                    options.inSampleSize = 2;
                }
            }
        }
    }

    /**
     * Hides the button when its text is empty. Otherwise it sets the label, the optional FULL or
     * OUTLINED styling, the width and a click handler. The handler sets the shared clicked flag,
     * dismisses the dialog, calls onActionDone and then runs the action.
     */
    private static void setupDialogButton(@NonNull final Context context, final AlertDialog alertDialog, final View view, final boolean[] clicked,
                                          int buttonId, String text, ButtonStyle style,
                                          final MessageDialogBuilder builder, final HasId callback, final Runnable action) {
        final REButton button = (REButton) view.findViewById(buttonId);

        if (CommonUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }

        button.setText(builder.allCaps ? CommonUtils.toUpperCaseLocale(text) : text);

        // FULL and OUTLINED recolor the button with the branding color, round its corners and give
        // it equal margins, all sized by the dialogButtonMargin dimension.
        if (style != ButtonStyle.DEFAULT) {
            int brandingColor = BrandingColorStore.getUiBrandingColor(context);

            int margin = context.getResources().getDimensionPixelSize(DimenResIds.dialogButtonMargin);

            if (style == ButtonStyle.FULL) {
                // FULL fills the button with the branding color and uses white text; OUTLINED
                // below sets the branding color as the alternate color and as the text color.
                RERippleTouchFeedbackView.Attrs attrs = new RERippleTouchFeedbackView.Attrs(context, null, 11);
                attrs.color = brandingColor;
                button.setREStyle(attrs);
                ((RippleBackgroundDrawable)button.getBackground()).setCornerRadius(margin);
                button.setTextColor(Color.WHITE);

            } else if (style == ButtonStyle.OUTLINED) {
                RERippleTouchFeedbackView.Attrs attrs = new RERippleTouchFeedbackView.Attrs(context, null, 12);
                attrs.altColor = brandingColor;
                button.setREStyle(attrs);
                ((RippleBackgroundDrawable)button.getBackground()).setCornerRadius(margin);
                button.setTextColor(brandingColor);
            }

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) button.getLayoutParams();

            params.topMargin = margin;
            params.bottomMargin = margin;
            params.leftMargin = margin;
            params.rightMargin = margin;
        }

        ViewGroup.LayoutParams params = button.getLayoutParams();
        // fullWidth stretches each visible button; otherwise buttons wrap their content.
        if (builder.fullWidth) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        button.setLayoutParams(params);

        button.setOnClickListener(new ClickListener(callback) {
            @Override
            public void onClickImpl(View vv, @NonNull ActionCallback clickCallback) {
                // Set before dismiss, so the cancel listener returns early if it runs.
                clicked[0] = true;
                alertDialog.dismiss();
                clickCallback.onActionDone();
                if (action != null) {
                    action.run();
                }
            }
        });
    }

    /**
     * OK moves to index 0 first, then cancel moves to the end. For example, cancel, neutral, ok
     * with both flags set becomes ok, neutral, cancel.
     */
    private static void reorderButtons(@NonNull ViewGroup buttons, @NonNull MessageDialogBuilder builder) {
        if (builder.okButtonFirst) {
            View okButton = buttons.findViewById(ViewIds.okButton);
            ViewGroup.LayoutParams params = okButton.getLayoutParams();
            buttons.removeView(okButton);
            buttons.addView(okButton, 0, params);
        }

        if (builder.cancelButtonLast) {
            View cancelButton = buttons.findViewById(ViewIds.cancelButton);
            ViewGroup.LayoutParams params = cancelButton.getLayoutParams();
            buttons.removeView(cancelButton);
            buttons.addView(cancelButton, buttons.getChildCount(), params);
        }
    }

    /**
     * Filled on first use from the palette array resource, using whichever context asks first, and
     * reused for the rest of the process.
     */
    private static int[] colorPalette = null;

    @ColorInt
    public static int pickColorForString(@NonNull Context context, @Nullable String string) {
        final int[] colors = getColorPalette(context);
        if (CommonUtils.isEmpty(string)) {
            return colors[0];
        }

        int number = 0;
        for (int i = 0; i < string.length(); i++) {
            number += (int)string.charAt(i);
        }

        return colors[number % colors.length];
    }

    private static int[] getColorPalette(@NonNull Context context) {
        if (colorPalette != null) {
            return colorPalette;
        }

        // Each entry is copied into the int array, an entry without a color reads as 0, and the
        // TypedArray is recycled afterwards.
        TypedArray array = context.getResources().obtainTypedArray(ArrayResIds.palette);
        colorPalette = new int[array.length()];

        for (int i = 0; i < array.length(); i++) {
            colorPalette[i] = array.getColor(i,  0);
        }

        array.recycle();
        return colorPalette;
    }

    /**
     * Lays the text out centered at the width between left and right, and finds the last line
     * whose bottom lies within bottom minus top. It returns true when that line ends before the
     * text does, meaning the text is cut, and also when not even the first line fits. It returns
     * false for empty text or when all of it fits. For example, 100 characters of which 60 fit
     * give true.
     */
    public static boolean textFitsInHeight(TextPaint textPaint, float left, float top, float right, float bottom, String text) {
        if (CommonUtils.isEmpty(text)) {
            return false;
        }

        float maxHeight = (bottom - top);

        StaticLayout layout = new StaticLayout(text, textPaint, Math.abs((int)(right - left)), Layout.Alignment.ALIGN_CENTER, 1, 0, false);
        int lineCount = layout.getLineCount();

        int heightLine = -1;
        for (int i = 0; i < lineCount; i++) {
            int bottomLine = layout.getLineBottom(i);
            // Lines are checked from the top, and the first line whose bottom exceeds the height
            // stops the scan.
            if (bottomLine > maxHeight) {
                break;
            } else {
                heightLine = i;
            }
        }
        if (heightLine < 0) {
            return true;
        }

        int end;
        try {
            // getLineEnd gives the offset just past the last fitting line; if it throws, the full
            // length is used, which counts as everything fitting.
            end = layout.getLineEnd(heightLine);
        } catch (Throwable t) {
            end = text.length();
        }
        int lineStart = Math.max(0, end);
        return (lineStart != text.length());
    }

    /**
     * Draws the part of the text that fits in the box and ends it with "..." when the text is cut.
     * For example, if 60 of 100 characters fit, the first 57 plus "..." are laid out again and
     * drawn. Nothing is drawn for empty text or when no line fits.
     */
    public static void drawEllipsizedText(Canvas canvas, TextPaint textPaint, float left, float top, float right, float bottom, String text) {
        if (CommonUtils.isEmpty(text)) {
            return;
        }

        float maxHeight = (bottom - top);

        StaticLayout layout = new StaticLayout(text, textPaint, Math.abs((int)(right - left)), Layout.Alignment.ALIGN_CENTER, 1, 0, false);
        int lineCount = layout.getLineCount();

        int heightLine = -1;
        for (int i = 0; i < lineCount; i++) {
            int bottomLine = layout.getLineBottom(i);
            if (bottomLine > maxHeight) {
                break;
            } else {
                heightLine = i;
            }
        }
        if (heightLine < 0) {
            return;
        }

        int end;
        try {
            end = layout.getLineEnd(heightLine);
        } catch (Throwable t) {
            end = text.length();
        }
        int lineStart = Math.max(0, end);

        String finalText = text.substring(0, lineStart);
        // When the text is cut, fewer than three fitting characters leave no room for an ellipsis, so nothing is drawn.
        if ((finalText.length() < 3) && (finalText.length() < text.length())) {
            return;
        }

        //We need some space for the ellipsis
        boolean overflows = (finalText.length() < text.length());
        if (overflows) {
            finalText = finalText.substring(0, Math.max(0, finalText.length() - 3)) + "...";
        }

        // The shortened text is laid out again at the same width; save and restore keep the
        // translation to (left, top) local to this draw.
        layout = new StaticLayout(finalText, textPaint, Math.abs((int)(right - left)), Layout.Alignment.ALIGN_CENTER, 1, 0, false);
        canvas.save();
        canvas.translate(left, top);
        layout.draw(canvas);
        canvas.restore();
    }

    /**
     * Changes only the right padding, in pixels, keeping the other three sides; a null view is
     * ignored.
     */
    public static void setRightPadding(@Nullable View view, int rightPadding) {
        if (view == null) {
            return;
        }

        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), rightPadding, view.getPaddingBottom());
    }

    /**
     * Works like setRightPadding but converts dp to pixels first, with truncation; a null view or
     * context is ignored.
     */
    public static void setRightPaddingDp(@Nullable View view, int rightPaddingDp) {
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        if (context == null) {
            return;
        }

        int rightPadding = (int)dpToPx(context, rightPaddingDp);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), rightPadding, view.getPaddingBottom());
    }

    /**
     * Each map entry is set on its own as "key=value;" for the same url.
     */
    private static void writeCookies(CookieManager cookieManager, @NonNull String url, @NonNull Map<String, String> cookies) {
        for (String eachKey : cookies.keySet()) {
            cookieManager.setCookie(url, (eachKey + "=" + cookies.get(eachKey) + ";"));
        }
    }

    public static void setCookies(@NonNull Context context, @NonNull String url, @NonNull Map<String, String> cookies) {
        final CookieManager cookieManager = CookieManager.getInstance();
        writeCookies(cookieManager, url, cookies);
        // flush writes the cookies now held in memory to persistent storage.
        cookieManager.flush();
    }

    public static void clearCookies(@NonNull Context context) {
        // Removes all cookies without waiting on a result callback, then flushes.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    /**
     * Splits the url's cookie string on ";" and each piece on "=", trimming both halves, so "a=1;
     * b=2" with key "b" returns "2". Pieces that do not split into exactly two parts are skipped,
     * so "c=x=y" and "d=" never match, since split drops the trailing empty part. A blank key, or
     * no cookies, gives null.
     */
    public static String getCookieValue(String url, String key) {
        if (CommonUtils.isBlank(key)) {
            return null;
        }
        String cookies = CookieManager.getInstance().getCookie(url);
        if (CommonUtils.isBlank(cookies)) {
            return null;
        }
        for (String eachCookie : cookies.split(";")) {
            if (CommonUtils.isBlank(eachCookie)) {
                continue;
            }
            String[] parts = eachCookie.split("=");
            if (parts.length != 2) {
                continue;
            }
            if ((parts[0] == null) || (parts[1] == null)) {
                continue;
            }

            parts[0] = parts[0].trim();
            parts[1] = parts[1].trim();
            if (CommonUtils.isBlank(parts[0])) {
                continue;
            }
            if (parts[0].equals(key)) {
                return parts[1];
            }
        }

        return null;
    }

    /**
     * Reads a string entry from the app's manifest metadata. Missing metadata, a missing key or
     * any lookup failure gives null.
     */
    public static String readMetaData(Context context, String key) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return null;
            } else {
                return info.metaData.getString(key);
            }
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Divides by densityDpi / 160, so at 480dpi, 96px is 32dp.
     */
    public static float pxToDp(Context context, float px) {
        final Resources resources = context.getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / (metrics.densityDpi / 160f);
    }

    /**
     * scaledDensity includes the user's font scale, so the result is in sp units.
     */
    public static float pxToSp(Context context, float px) {
        final Resources resources = context.getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / metrics.scaledDensity;
    }

    /**
     * Draws the badge into a new square ARGB_8888 bitmap whose side, stroke width and stroke color
     * all come from resources.
     */
    public static Bitmap createBadgeBitmap(Context context, final int count, final int bgColor) {
        final int size = context.getResources().getDimensionPixelSize(DimenResIds.badgeSize);
        final int strokeSize = context.getResources().getDimensionPixelSize(DimenResIds.badgeStroke);
        final int strokeColor = resolveColor(context, ColorResIds.badgeStroke);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        drawBadgeCircle(context, canvas, size, strokeSize, bgColor, strokeColor, count);
        return bitmap;
    }

    /**
     * The drawable always draws a 32dp badge with a 3dp white ring from the canvas origin and
     * never reads its bounds; setAlpha and setColorFilter have no effect.
     */
    public static Drawable createBadgeDrawable(final Context context, final int count, final int bgColor) {
        return new Drawable() {
            @Override
            public void draw(@NonNull Canvas canvas) {
                drawBadge(context, canvas, count, bgColor);
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        };
    }

    private static void drawBadge(Context context, Canvas canvas, int count, int bgColor) {
        final int size = (int)dpToPx(context, 32);
        final int strokeSize = (int)dpToPx(context, 3);
        final int strokeColor = Color.WHITE;
        drawBadgeCircle(context, canvas, size, strokeSize, bgColor, strokeColor, count);
    }

    /**
     * Paints a full circle in the stroke color, then a smaller circle in bgColor inset by
     * strokeSize, then the count centered horizontally with its baseline at 5/7 of the size. For
     * size 64 and stroke 6, the radii are 32 and 26, the text size is 32px and the baseline is at
     * y 45. The count is drawn as given, not capped the way formatBadgeCount caps it.
     */
    private static void drawBadgeCircle(Context context, Canvas canvas, final int size, final int strokeSize, final int bgColor, final int strokeColor, final int count) {
        String badgeCount = "" + count;
        Paint paint = new TextPaint();
        paint.setTypeface(FontLoader.getTypeface(context, FontLoader.FontStyle.BOLD));
        paint.setTextSize(size/2);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(strokeColor);
        canvas.drawCircle(size/2,size/2, size/2, paint);
        paint.setColor(bgColor);
        canvas.drawCircle(size/2,size/2, size/2 - strokeSize, paint);
        int offset = ((int)paint.measureText(badgeCount));
        paint.setColor(strokeColor);
        canvas.drawText(badgeCount, (size-offset)/2, (size*5/7), paint);
    }

    /**
     * Recurses through the whole subtree, un-pressing pressed views and resetting any
     * RippleBackgroundDrawable background.
     */
    public static void clearRippleState(@Nullable View view) {
        if (view == null) {
            return;
        }

        if (view.isPressed()) {
            view.setPressed(false);
        }

        Drawable background = view.getBackground();
        if (background instanceof RippleBackgroundDrawable) {
            ((RippleBackgroundDrawable)background).resetRipple();
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                clearRippleState(group.getChildAt(i));
            }
        }
    }

    /**
     * Every put helper writes with commit, which saves synchronously on the calling thread; all
     * helpers open the named file through getPrefs with MODE_PRIVATE.
     */
    public static void putBooleanPref(Context context, String prefName, String key, boolean boo) {
        SharedPreferences.Editor editor = getPrefs(context, prefName).edit();
        editor.putBoolean(key, boo);
        editor.commit();
    }

    public static boolean getBooleanPref(Context context, String prefName, String key, boolean defaultValue) {
        return getPrefs(context, prefName).getBoolean(key, defaultValue);
    }

    public static void putStringPref(Context context, String prefName, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(context, prefName).edit();
        // Null is stored as an empty string, so getStringPref later returns that stored value
        // rather than its default.
        editor.putString(key, value != null ? value : "");
        editor.commit();
    }

    public static String getStringPref(Context context, String prefName, String key, String defaultValue) {
        return getPrefs(context, prefName).getString(key, defaultValue);
    }

    public static void putLongPref(Context context, String prefName, String key, long number) {
        SharedPreferences.Editor editor = getPrefs(context, prefName).edit();
        editor.putLong(key, number);
        editor.commit();
    }

    /**
     * getLong takes a primitive default, so defaultValue is unboxed and must be non-null.
     */
    public static Long getLongPref(Context context, String prefName, String key, Long defaultValue) {
        return getPrefs(context, prefName).getLong(key, defaultValue);
    }

    public static void putIntPref(Context context, String prefName, String key, int number) {
        SharedPreferences.Editor editor = getPrefs(context, prefName).edit();
        editor.putInt(key, number);
        editor.commit();
    }

    public static int getIntPref(Context context, String prefName, String key, int defaultValue) {
        return getPrefs(context, prefName).getInt(key, defaultValue);
    }

    private static SharedPreferences getPrefs(Context context, String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * A non-null tint is applied with SRC_ATOP, which colors the drawable's non-transparent
     * pixels; a null tint returns the drawable untinted.
     */
    @Nullable
    public static Drawable getTintedDrawable(@NonNull Context context, @DrawableRes int drawableId, @ColorInt @Nullable Integer tintColor) {
        Drawable drawable = context.getResources().getDrawable(drawableId);
        if (tintColor != null) {
            DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_ATOP);
            DrawableCompat.setTint(drawable, tintColor);
        }
        return drawable;
    }

    /**
     * Spinner adapter whose dropdown rows get the list-item minimum height and, when the row is a
     * TextView, centered text.
     */
    public static <T> SelectableArrayAdapter<T> createSpinnerAdapter(final Context context, T[] items) {
        return new SelectableArrayAdapter<T>(context, android.R.layout.simple_spinner_item, items) {
            @Override
            public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                View dropDownView = super.getDropDownView(position, convertView, parent);
                dropDownView.setMinimumHeight(context.getResources().getDimensionPixelSize(DimenResIds.listItemMinHeight));
                if (dropDownView instanceof TextView) {
                    ((TextView) dropDownView).setGravity(Gravity.CENTER);
                }
                return dropDownView;
            }
        };
    }

    private static void tintCompoundButton(TintableCompoundButton button, int uncheckedColor, int checkedColor) {
        // ColorStateList uses the first state set that matches, so the negated attribute covers
        // the unchecked state and the second entry covers the checked state.
        final int[][] states = new int[][] {
            new int[] { -android.R.attr.state_checked },
            new int[] { android.R.attr.state_checked },
        };

        final int[] colors = new int[] { uncheckedColor, checkedColor };
        try {
            // A failure while applying the tint is only printed and leaves the button's tint as it
            // was.
            button.setSupportButtonTintList(new ColorStateList(states, colors));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static void setCheckPadding(CompoundButton radio) {
        // Sets 4dp left and 16dp right padding, rounded to pixels, and clears top and bottom
        // padding to 0.
        radio.setPadding(Math.round(dpToPx(radio.getContext(), 4)), 0, Math.round(dpToPx(radio.getContext(), 16)), 0);
    }

    public static void tintRadioButton(AppCompatRadioButton radio, int uncheckedColor, int checkedColor) {
        tintCompoundButton(radio, uncheckedColor, checkedColor);
        setCheckPadding(radio);
    }

    public static void tintCheckBox(AppCompatCheckBox check, int uncheckedColor, int checkedColor) {
        tintCompoundButton(check, uncheckedColor, checkedColor);
        setCheckPadding(check);
    }

    /**
     * Tints the track with uncheckedColor and checkedColor and the thumb with its own pair, using
     * the same unchecked-then-checked state order as tintCompoundButton.
     */
    public static void tintSwitch(SwitchCompat switchView, int uncheckedColor, int uncheckedColorThumb, int checkedColor, int checkedColorThumb) {
        final int[][] states = new int[][] {
                new int[] { -android.R.attr.state_checked },
                new int[] { android.R.attr.state_checked },
        };

        final int[] colors = new int[] { uncheckedColor, checkedColor };
        final int[] thumbColors = new int[] { uncheckedColorThumb, checkedColorThumb };

        Drawable trackDrawable = DrawableCompat.wrap(switchView.getTrackDrawable());
        DrawableCompat.setTintList(trackDrawable, new ColorStateList(states, colors));

        Drawable thumbDrawable = DrawableCompat.wrap(switchView.getThumbDrawable());
        DrawableCompat.setTintList(thumbDrawable, new ColorStateList(states, thumbColors));
    }

    /**
     * Sets the background and icon tints to single colors; any failure is only printed.
     */
    public static void tintFab(@NonNull FloatingActionButton fab, int backgroundColor, int drawableColor) {
        try {
            fab.setSupportBackgroundTintList(ColorStateList.valueOf(backgroundColor));
            fab.setSupportImageTintList(ColorStateList.valueOf(drawableColor));

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * A null field is ignored and null text clears the field; otherwise the cursor moves to the
     * end of the new text.
     */
    public static void setTextSafely(EditText edit, String text) {
        if (edit == null) {
            return;
        }

        if (text == null) {
            edit.setText("");
            return;
        }

        edit.setText(text);
        edit.setSelection(text.length());
    }

    /**
     * Width of the canvas's current clip bounds, taken as an absolute value; getClipHeight below
     * does the same for height.
     */
    public static int getClipWidth(@NonNull Canvas canvas) {
        final Rect clipBounds = canvas.getClipBounds();
        return Math.abs(clipBounds.right - clipBounds.left);
    }

    public static int getClipHeight(@NonNull Canvas canvas) {
        final Rect clipBounds = canvas.getClipBounds();
        return Math.abs(clipBounds.bottom - clipBounds.top);
    }

    /**
     * Uses no inset beyond the 1dp minimum that clipRoundedRectCorners applies on API 24.
     */
    public static void clipRoundedRect(@NonNull Context context, @NonNull Canvas canvas, float rr) {
        clipRoundedRectCorners(context, canvas, rr, 0);
    }

    /**
     * Clips the canvas to a rounded rect with corner radius rr, inset by cr from the clip bounds.
     */
    public static void clipRoundedRectCorners(@NonNull Context context, @NonNull Canvas canvas, float rr, float cr) {
        // Only the size of the clip bounds is used; the path is built from (0,0), so the shape
        // sits relative to the canvas origin. An empty clip leaves the canvas untouched.
        final float widthFloat = getClipWidth(canvas);
        final float heightFloat = getClipHeight(canvas);

        if ((widthFloat <= 0) || (heightFloat <= 0)) {
            return;
        }

        final float shortEdge = Math.min(widthFloat, heightFloat);

        if (rr < 0) { //A negative radius means sharp corners.
            rr = 0;
        } else {
            // The radius is capped at half the short edge, so 80 on a 200x100 clip becomes 50.
            rr = Math.min(rr, (shortEdge / 2));
        }

        float minorLimit = 0;
        if (Build.VERSION.SDK_INT == 24) { //API 24 keeps an inset of at least 1dp.
            minorLimit = dpToPx(context, 1);
        }

        // The inset is kept between minorLimit and shortEdge minus rr. With 200x100, rr 50 and cr
        // 10 on a level other than API 24, the upper limit is 50 and cr stays 10; a negative cr
        // becomes 0.
        float majorLimit = Math.max(minorLimit, (shortEdge - rr));

        if ((cr < 0) || (cr < minorLimit)) {
            cr = Math.min(minorLimit, majorLimit);
        } else {
            cr = Math.min(majorLimit, cr);
        }

        // The path runs clockwise from the top edge, joining straight sides with 90-degree arcs in
        // boxes 2*rr wide and inset by cr. In the example above, the top edge runs from (60,10) to
        // (140,10).
        Path clipPath = new Path();
        clipPath.moveTo(cr + rr, cr + 0);
        clipPath.lineTo(widthFloat - rr - cr, cr);
        clipPath.arcTo(new RectF(widthFloat - 2 * rr - cr, cr, widthFloat - cr, cr + 2 * rr), 270, 90);
        clipPath.lineTo(widthFloat - cr, heightFloat - rr - cr);
        clipPath.arcTo(new RectF(widthFloat - 2 * rr - cr, heightFloat - 2 * rr - cr, widthFloat - cr, heightFloat - cr), 0, 90);
        clipPath.lineTo(rr + cr, heightFloat - cr);
        clipPath.arcTo(new RectF(cr, heightFloat - 2 * rr - cr, cr + 2 * rr, heightFloat - cr), 90, 90);
        clipPath.lineTo(cr, rr + cr);
        clipPath.arcTo(new RectF(cr, cr, cr + 2 * rr, cr + 2 * rr), 180, 90);
        clipPath.close();
        canvas.clipPath(clipPath);
    }

    /**
     * start must lie in [0, length) and end in (start, length]; otherwise the text comes back
     * without spans. A valid range gets the branding color, an underline and the given click span.
     */
    @NonNull
    public static SpannableString createLinkSpan(@NonNull final Context context, @NonNull final String text, final int start, final int end, @NonNull final ClickableSpan span) {
        SpannableString ret = new SpannableString(text);
        if ((start < 0) || (start >= ret.length())) {
            return ret;
        }
        if ((end <= start) || (end > ret.length())) {
            return ret;
        }

        ret.setSpan(new ForegroundColorSpan(BrandingColorStore.getUiBrandingColor(context)), start, end, Spanned.SPAN_INTERMEDIATE);
        ret.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_INTERMEDIATE);
        ret.setSpan(span, start, end, Spanned.SPAN_INTERMEDIATE);

        return ret;
    }

    /**
     * Colors and bolds the range [start, end); an invalid range makes setSpan throw, which is
     * caught, and the text is returned plain.
     */
    @NonNull
    public static Spanned highlightRange(@NonNull String text, @ColorInt int color, int start, int end) {
        Spannable result = Spannable.Factory.getInstance().newSpannable(text);
        try {
            ForegroundColorSpan textWhiteBg = new ForegroundColorSpan(color);
            StyleSpan bold = new StyleSpan(Typeface.BOLD);
            result.setSpan(textWhiteBg, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            result.setSpan(bold, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return result;
    }

    /**
     * @param highlights list of range intervals like (begin incl, end excluded)
     */
    @NonNull
    public static Spanned highlightRanges(String text, int color, @NonNull List<NonNullPair<Integer, Integer>> highlights) {
        // Each range is applied on its own, so an invalid range skips only itself.
        Spannable result = Spannable.Factory.getInstance().newSpannable(text);

        for (NonNullPair<Integer, Integer> highlight : highlights) {
            int start = highlight.getFirst();
            int end = highlight.getSecond();
            try {
                ForegroundColorSpan span = new ForegroundColorSpan(color);
                StyleSpan bold = new StyleSpan(Typeface.BOLD);
                result.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                result.setSpan(bold, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Highlights occurrences of the phrases, compared without accents.
     *
     * @param firstMatchOnly highlight only the first occurrence of each phrase
     */
    @NonNull
    public static Spanned highlightMatches(String text, int color, boolean firstMatchOnly, @NonNull String... phrases) {
        List<NonNullPair<Integer, Integer>> ranges = new ArrayList<>();

        // Matching runs on accent-free copies while the ranges are applied to the original text,
        // so they line up only when removeAccents keeps the character count.
        String textWithoutAccents = CommonUtils.removeAccents(text);

        for (String phrase : phrases) {
            String phraseWithoutAccents = CommonUtils.removeAccents(phrase);

            // Empty phrases are skipped, because searching for "" from start plus 0 would find the
            // same index forever.
            if (CommonUtils.isEmpty(phraseWithoutAccents)) {
                continue;
            }

            int start = textWithoutAccents.indexOf(phraseWithoutAccents);
            while (start != -1) {
                ranges.add(new NonNullPair<>(start, start + phraseWithoutAccents.length()));
                // The search resumes after the end of each match, so matches never overlap: "aa"
                // in "aaa" yields only [0, 2).
                start = textWithoutAccents.indexOf(phraseWithoutAccents, start + phraseWithoutAccents.length());
                if (firstMatchOnly) {
                    break;
                }
            }
        }

        return highlightRanges(text, color, ranges);
    }

    @NonNull
    public static Spanned highlightAll(String text, int color, @NonNull String... phrases) {
        return highlightMatches(text, color, false, phrases);
    }

    /**
     * Skipped when the activity is finishing or the fragment is null. commitAllowingStateLoss
     * allows the removal after state has been saved, and executePendingTransactions applies it
     * immediately. Any failure is only printed.
     */
    public static void removeFragment(final FragmentActivity activity, Fragment fragment) {
        if (activity.isFinishing() || (fragment == null)) {
            return;
        }
        try {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Supports only LinearLayoutManager and its subclasses; any other manager gives null. The
     * position can be RecyclerView.NO_POSITION when nothing is visible.
     */
    @Nullable
    public static Integer getFirstVisibleItemPosition(@Nullable RecyclerView recyclerView) {
        if (recyclerView == null) {
            return null;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return null;
        }

        if (! (layoutManager instanceof LinearLayoutManager)) {
            return null;
        }

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        return linearLayoutManager.findFirstVisibleItemPosition();
    }

    /**
     * Returns the top of the first visible item's view in pixels, relative to the RecyclerView, or
     * null when no such view is laid out.
     */
    @Nullable
    public static Integer getFirstVisibleItemTop(@Nullable RecyclerView recyclerView) {
        Integer position = getFirstVisibleItemPosition(recyclerView);
        if (position == null) {
            return null;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (null == layoutManager) {
            return null;
        }

        View firstView = layoutManager.findViewByPosition(position);
        if (null == firstView) {
            return null;
        }

        return firstView.getTop();
    }

    @Nullable
    public static Integer getLastVisibleItemPosition(@Nullable RecyclerView recyclerView) {
        if (recyclerView == null) {
            return null;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return null;
        }

        if (! (layoutManager instanceof LinearLayoutManager)) {
            return null;
        }

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        return linearLayoutManager.findLastVisibleItemPosition();
    }

    /**
     * Returns the default display's height in pixels, as reported by the window manager;
     * getDisplayWidth below does the same for width.
     */
    public static int getDisplayHeight(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    public static int getDisplayWidth(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * Prepares a localized context.
     *
     * The locale parameter needs to have the format [language]-[country code].
     * The context is returned unchanged if the locale is not available.
     */
    @Nullable
    public static Context createLocalizedContext(@Nullable Context context, @Nullable String locale) {
        if ((context == null) || (locale == null)) {
            return context;
        }

        // The locale must split on '-' into exactly two non-empty pieces; "en" or "zh-Hant-TW"
        // return the context unchanged.
        String[] split = locale.split("-");
        if (split.length != 2) {
            return context;
        }

        String lang = split[0];
        String country = split[1];
        if ((CommonUtils.isEmpty(lang)) || (CommonUtils.isEmpty(country))) {
            return context;
        }

        boolean localeAvailable = false;
        Locale toValidate = new Locale(lang, country);
        for (Locale eachLocale : Locale.getAvailableLocales()) {
            if (CommonUtils.objectsEqual(eachLocale, toValidate)) {
                localeAvailable = true;
                break;
            }
        }

        if (! localeAvailable) {
           return context;
        }

        // Only the language is applied: "de-AT" is checked as de_AT against the available locales,
        // but the default locale and the configuration get plain "de". Locale.setDefault changes
        // the default for the whole process.
        Locale localeToSet = new Locale(lang);
        Locale.setDefault(localeToSet);

        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        // On API 24 and later a new configuration context is returned; earlier versions update the
        // given context's resources in place and return that same context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(localeToSet);
            config.setLayoutDirection(localeToSet);

            return context.createConfigurationContext(config);
        } else {
            config.locale = localeToSet;
            config.setLayoutDirection(localeToSet);

            resources.updateConfiguration(config, resources.getDisplayMetrics());
            return context;
        }
    }

    public static void setViewAlpha(@Nullable View view, float alpha) {
        if (view == null) {
            return;
        }

        view.setAlpha(alpha);
    }

    /**
     * Does nothing when the visibility already matches. Otherwise the visibility changes at once
     * and a 300ms fade runs, from 1 to 0 when hiding and from 0 to 1 when showing. clearAnimation
     * before each start drops any fade still running.
     */
    public static void setVisibilityAnimated(View view, int visible) {
        if (view.getVisibility() == visible) {
            return;
        }

        view.setVisibility(visible);

        if ((visible == View.GONE) || (visible == View.INVISIBLE)) {
            AlphaAnimation anim = new AlphaAnimation(1, 0);
            anim.setDuration(300);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.clearAnimation();
            view.startAnimation(anim);

        } else {
            AlphaAnimation anim = new AlphaAnimation(0, 1);
            anim.setDuration(300);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.clearAnimation();
            view.startAnimation(anim);
        }
    }

    /**
     * Works like setVisibilityAnimated, but also slides the view and runs onEnd after the
     * animation is cleared.
     */
    public static void setVisibilityAnimatedThen(View view, int visible, @Nullable final Runnable onEnd) {
        if (view.getVisibility() == visible) {
            return;
        }

        view.setVisibility(visible);

        final Animation alphaAnim;
        if ((visible == View.GONE) || (visible == View.INVISIBLE)) {
            alphaAnim = new AlphaAnimation(1, 0);

        } else {
            alphaAnim = new AlphaAnimation(0, 1);
        }

        alphaAnim.setDuration(300);
        ViewParent parent = view.getParent();

        // The gap between the view's bottom and the parent's measured bottom. With a parent of
        // 800px, a top of 600px and a height of 150px it is 50, so hiding slides down 50px while
        // fading and showing slides up from 50px below. It is null when the parent is not a View.
        final Integer push = (parent instanceof View ? (((View)parent).getMeasuredHeight()-view.getTop()-view.getMeasuredHeight()) : null);

        final Animation transAnim;
        if (push != null) {
            if ((visible == View.GONE) || (visible == View.INVISIBLE)) {
                transAnim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, push);
            } else {
                transAnim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, push, Animation.ABSOLUTE, 0);
            }
            transAnim.setDuration(300);
        } else {
            transAnim = null;
        }

        // Passing true makes fade and slide share the overshoot interpolator.
        final AnimationSet animSet = new AnimationSet(true);
        animSet.setInterpolator(new OvershootInterpolator());
        animSet.addAnimation(alphaAnim);
        if (transAnim != null) {
            animSet.addAnimation(transAnim);
        }

        animSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                if (onEnd != null) {
                    onEnd.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.clearAnimation();
        view.startAnimation(animSet);
    }

    /**
     * Uses an AlphaAnimation from 0 to 0 as a 300ms timer. applyTransformation is overridden
     * without calling super, so no alpha is applied, and each frame sets the layout height
     * instead; animating 100 to 300 gives 200 halfway. Frames are skipped while the view has no
     * layout params.
     */
    public static void animateHeight(final View view, float newHeight) {
        view.clearAnimation();

        final float startHeight = view.getMeasuredHeight();
        final float heightDifference = (newHeight - startHeight);

        Animation alphaAnim = new AlphaAnimation(0.0f , 0.0f) {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params == null) {
                    return;
                }
                params.height = (int)(startHeight + (interpolatedTime * heightDifference));
                view.setLayoutParams(params);
            }
        };

        alphaAnim.setDuration(300);
        alphaAnim.setFillAfter(false);
        view.startAnimation(alphaAnim);
    }

    /**
     * Dispatches a synthetic ACTION_CANCEL at (0,0) so children tracking a touch stop, then
     * recycles the event.
     */
    public static void cancelTouches(ViewGroup viewGroup) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        viewGroup.dispatchTouchEvent(event);
        event.recycle();
    }
}
