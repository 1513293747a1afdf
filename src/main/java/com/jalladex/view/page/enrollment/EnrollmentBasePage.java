/*
 * Supplies shared plumbing for the enrollment sub-pages: seat checks on EnrollmentClass counts,
 * drop, enroll and search requests, header and dialog helpers, and radio-row handling in lists.
 * Each request starts a Future through MWAPIEnrollment and wraps it in ResourceTask or
 * ListResourceTask. These wait on the Future off the UI thread, then hand the result, or null on
 * any failure, to the LoadCallback. setupViews, reached through initComponents, fills context,
 * header and the shared EnrollmentData singleton, so the request and keyboard helpers depend on it
 * having run first. Per-page arguments arrive as an EnrollmentArgs subtype carrying an optional
 * Intent.
 */
package com.jalladex.view.page.enrollment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import app.rowui.SelectableArrayAdapter;
import app.tuple.NonNullPair;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.middlewareapi.resource.AbstractMWResource;
import com.jalladex.middlewareapi.resource.EnrollStatus;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.Terms;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.ClosableSubPage;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * Contains functionality pertinent to all enrollment related
 * pages.
 */
abstract class EnrollmentBasePage<T extends EnrollmentBasePage.EnrollmentArgs> extends ClosableSubPage {
    /**
     * Set in setupViews from the controller's activity; null before that.
     */
    Context context;
    /**
     * The shared EnrollmentData.getInstance() singleton. Every page therefore sees the same
     * session id, search fields and terms adapter.
     */
    EnrollmentData enrollmentData;
    HeaderRefreshIndicator header;
    /**
     * Fixed at construction; its only use is getIntent.
     */
    private final T params;
    private View rootView;

    EnrollmentBasePage(MainView mainView, T args) {
        super(mainView);
        this.params = args;
    }

    /**
     * True only when waitlist seats exist, no enrollment seats remain and the status is not "E".
     * Blank counts read as 0 and a blank status counts as not "E". For example, waitListAvail "3",
     * enrollmentAvail "0" and status "W" give true. A non-numeric count throws
     * NumberFormatException from Integer.parseInt.
     */
    static boolean isWaitListOnly(@Nullable EnrollmentClass enrollmentClass) {
        if (enrollmentClass == null) {
            return false;
        }
        String waitListAvail = enrollmentClass.waitListAvail;
        String enrollmentAvail = enrollmentClass.enrollmentAvail;
        String enrollmentStatus = enrollmentClass.enrollmentStatus;
        boolean enrollStatus = !CommonUtils.isBlank(enrollmentStatus) ? enrollmentStatus.equals("E") : false;
        int waitListAvailInt = !CommonUtils.isBlank(waitListAvail) ? Integer.parseInt(waitListAvail) : 0;
        int enrollmentAvailInt = !CommonUtils.isBlank(enrollmentAvail) ? Integer.parseInt(enrollmentAvail) : 0;

        return waitListAvailInt > 0 && enrollmentAvailInt <= 0 && !enrollStatus;
    }

    /**
     * True when the enrollment total is at or over its cap while the waitlist total is under its
     * cap. For example, 30/30 enrolled with 2/5 waitlisted gives true, and 30/30 with 5/5 gives
     * false. Blank fields read as 0, so blank enrollment figures count as full. There is no null
     * check, so item must be non-null.
     */
    static boolean isFullWithWaitOpen(EnrollmentClass item) {
        String enrollmentTotal = item.enrollmentTotal;
        String enrollmentCap = item.enrollmentCap;
        String waitListTotal = item.waitListTotal;
        String waitListCap = item.waitListCap;
        int enrollmentTotalInt = !CommonUtils.isBlank(enrollmentTotal) ? Integer.parseInt(enrollmentTotal) : 0;
        int enrollmentCapInt = !CommonUtils.isBlank(enrollmentCap) ? Integer.parseInt(enrollmentCap) : 0;
        int waitListTotalInt = !CommonUtils.isBlank(waitListTotal) ? Integer.parseInt(waitListTotal) : 0;
        int waitListCapInt = !CommonUtils.isBlank(waitListCap) ? Integer.parseInt(waitListCap) : 0;

        return enrollmentTotalInt >= enrollmentCapInt && waitListTotalInt < waitListCapInt;
    }

    /**
     * The result equals waitListTotal < waitListCap: whenever that holds, the first clause holds
     * too, so the enrollment counts never change the answer. For example, 10/30 enrolled with 0/5
     * waitlisted gives true, and any 5/5 waitlist gives false. Null gives false.
     */
    static boolean hasWaitListSpace(@Nullable EnrollmentClass enrollmentClass) {
        if (enrollmentClass == null) {
            return false;
        }
        String enrollmentTotal = enrollmentClass.enrollmentTotal;
        String enrollmentCap = enrollmentClass.enrollmentCap;
        String waitListTotal = enrollmentClass.waitListTotal;
        String waitListCap = enrollmentClass.waitListCap;

        int enrollmentTotalInt = !CommonUtils.isBlank(enrollmentTotal) ? Integer.parseInt(enrollmentTotal) : 0;
        int enrollmentCapInt = !CommonUtils.isBlank(enrollmentCap) ? Integer.parseInt(enrollmentCap) : 0;
        int waitListTotalInt = !CommonUtils.isBlank(waitListTotal) ? Integer.parseInt(waitListTotal) : 0;
        int waitListCapInt = !CommonUtils.isBlank(waitListCap) ? Integer.parseInt(waitListCap) : 0;

        return !(enrollmentTotalInt >= enrollmentCapInt && waitListTotalInt >= waitListCapInt) && waitListTotalInt < waitListCapInt;
    }

    /**
     * Drops the class's own classNo. dropClassNumber lets a caller name a different number within
     * the same institution and term.
     */
    void dropClass(@NonNull EnrollmentClass enrollmentClass, @Nullable EnrollmentClass swapEnrollmentClass,
                   @Nullable LoadCallback<EnrollStatus> cb) {
        dropClassNumber(enrollmentClass, enrollmentClass.classNo, swapEnrollmentClass, cb);
    }

    void dropClassNumber(@NonNull EnrollmentClass enrollmentClass, @NonNull String classNumber, @Nullable EnrollmentClass swapEnrollmentClass,
                         @Nullable LoadCallback<EnrollStatus> cb) {
        // The session id comes from enrollmentData, so setupViews must already have run. The swap
        // class contributes only its classNo, and a null swap class sends null.
        Future<EnrollStatus> future = MWAPIEnrollment.callDrop(enrollmentData.sessionId, enrollmentClass.institution, enrollmentClass.termNo, classNumber,
                (swapEnrollmentClass == null) ? null : swapEnrollmentClass.classNo);
        new ResourceTask<>(future, cb).executeOnExecutor(ThreadPool.getExecutor());
    }

    @Override
    public boolean canBeClosedWithBackButton() {
        return true;
    }

    void enrollInClassNumber(@NonNull EnrollmentClass enrollmentClass, @NonNull String classNumber,
                             boolean planned, @Nullable EnrollmentClass swapEnrollmentClass,
                             @Nullable LoadCallback<EnrollStatus> cb) {
        String sessionId = enrollmentData.sessionId;
        // Without a session the callback gets onResult(null) directly, with no onBegin and no
        // request sent.
        if (sessionId == null) {
            if (cb != null) {
                cb.onResult(null);
            }
            return;
        }
        // The planned flag and the swap class number are passed through to the enroll call
        // unchanged.
        Future<EnrollStatus> future = MWAPIEnrollment.callEnroll(sessionId, enrollmentClass.institution, enrollmentClass.termNo, classNumber,
                planned, (swapEnrollmentClass == null) ? null : swapEnrollmentClass.classNo);
        new ResourceTask<>(future, cb).executeOnExecutor(ThreadPool.getExecutor());
    }

    /**
     * Calls the underlying web services to enroll in a class. Once, this is
     * finished, callback is invoked back on the main thread.
     *
     * @param enrollmentClass The class to enroll in.
     * @param planned         Mark enrollment as planned.
     * @param swapClass       The class to swap with. No swap occurs if this is null.
     * @param cb              The callback to be invoked upon enrollment completion.
     */
    void enrollClass(@NonNull EnrollmentClass enrollmentClass, boolean planned,
                     @Nullable EnrollmentClass swapClass, @Nullable LoadCallback<EnrollStatus> cb) {
        enrollInClassNumber(enrollmentClass, enrollmentClass.classNo, planned, swapClass, cb);
    }

    /**
     * Calls the underlying web services to enroll in a class. Once, this is
     * finished, callback is invoked back on the main thread. Enrollment is
     * not accompanied with swap class information.
     *
     * @param enrollmentClass The class to enroll in.
     * @param planned         Mark enrollment as planned.
     * @param cb              The callback to be invoked upon enrollment completion.
     */
    void enrollClassNoSwap(@NonNull EnrollmentClass enrollmentClass, boolean planned,
                           @Nullable LoadCallback<EnrollStatus> cb) {
        enrollClass(enrollmentClass, planned, null, cb);
    }

    /**
     * Uses the inner "searchparameters" object of the saved search parameters when those exist,
     * otherwise the default search fields.
     */
    void searchWithDefaults(@Nullable LoadCallback<List<EnrollmentClass>> cb) {
        searchClasses(enrollmentData.searchParameters == null ? enrollmentData.defaultSearchFields : enrollmentData.searchParameters.optJSONObject("searchparameters"), cb);
    }

    void searchClasses(@NonNull JSONObject searchFields, @Nullable LoadCallback<List<EnrollmentClass>> cb) {
        // The Future yields a NonNullPair whose first element is the class list.
        Future future =
                MWAPIEnrollment.callSearch(enrollmentData.sessionId, searchFields, 1);
        // A second pooled task waits on the search Future and unwraps the list, and
        // ListResourceTask then waits on that task. Any failure along the way returns null, so the
        // callback receives null.
        ListResourceTask<EnrollmentClass> task =
                new ListResourceTask<>(new ThreadPool<List<EnrollmentClass>>().schedule(new Callable<List<EnrollmentClass>>() {
                    @Override
                    public List<EnrollmentClass> call() {
                        try {
                            NonNullPair pair = (NonNullPair) future.get();
                            if (pair != null) {
                                return (List<EnrollmentClass>) pair.getFirst();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }), cb);
        task.executeOnExecutor(ThreadPool.getExecutor());
    }

    /**
     * Looks both views up in the page's own layout. The click listener goes on the navigation
     * control, not on the title.
     */
    void setHeaderTitle(String title, View.OnClickListener cb) {
        TextView headerTextView = (TextView) findViewById(R.id.header_title_id);
        headerTextView.setText(title);
        findViewById(R.id.action_header_navigation_id).setOnClickListener(cb);
    }

    /**
     * Final, so subclasses customize through setupViews instead.
     */
    @Override
    protected final void initComponents(View rootView) {
        setupViews(rootView);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    /**
     * Returns null only when the args were built with a null Intent; the no-argument
     * EnrollmentArgs supplies an empty Intent.
     */
    final Intent getIntent() {
        return params.getIntent();
    }

    final LayoutInflater getInflater() {
        Activity activity = controller.getActivity();
        return activity.getLayoutInflater();
    }

    /**
     * Linear scan matching relatedClassNo against each candidate's classNo. The first match wins;
     * the result is null when the class has no related number or nothing matches.
     */
    @Nullable
    EnrollmentClass findRelatedClass(@NonNull List<EnrollmentClass> enrollmentClasses,
                                     @NonNull EnrollmentClass enrollmentClass) {
        if (enrollmentClass.relatedClassNo == null) {
            return null;
        }
        for (EnrollmentClass candidate : enrollmentClasses) {
            if (enrollmentClass.relatedClassNo.equals(candidate.classNo)) {
                return candidate;
            }
        }
        return null;
    }

    @Nullable
    EnrollmentClass findRelatedClassInTerm(@NonNull Terms term,
                                           @NonNull EnrollmentClass enrollmentClass) {
        // Returning early avoids fetching the term's classes when there is nothing to match.
        if (enrollmentClass.relatedClassNo == null) {
            return null;
        }
        return findRelatedClass(enrollmentData.getClassesForTerm(term), enrollmentClass);
    }

    final Resources getAppResources() {
        return controller.getActivity().getResources();
    }

    final String getStringRes(@StringRes int res) {
        return controller.getActivity().getString(res);
    }

    /**
     * Relies on the context and rootView stored by setupViews.
     */
    void hideKeyboard() {
        UiHelper.hideKeyboard(context, rootView);
    }

    /**
     * Subclasses that override this need to call super, since it is where context, rootView,
     * header and enrollmentData are filled.
     */
    void setupViews(View rootView) {
        context = controller.getActivity();
        this.rootView = rootView;
        header = new HeaderRefreshIndicator(rootView);
        enrollmentData = EnrollmentData.getInstance();
        // The terms adapter lives on the shared singleton, so the first page to reach this builds
        // it and later pages reuse it.
        if (enrollmentData.termsAdapter == null) {
            enrollmentData.termsAdapter = new SelectableArrayAdapter<Terms>(context, R.layout.component_enrollment_spinner_item) {
                @Override
                @NonNull
                public View getViewInternal(int position, View convertView, ViewGroup parent) {
                    TextView v = (TextView) super.getViewInternal(position, convertView, parent);
                    Terms term = getItem(position);
                    if (term != null) {
                        // Rows show the term's TermDescr rather than the adapter's default text.
                        v.setText(term.TermDescr);
                    }
                    return v;
                }

                @Override
                public View getDropDownView(int position, @Nullable View convertView,
                                            @NonNull ViewGroup parent) {
                    // Reuses convertView only when it is already a TextView; otherwise the base
                    // adapter creates the drop-down row.
                    TextView view = (TextView) ((convertView instanceof TextView)
                            ? convertView
                            : super.getDropDownView(position, convertView, parent));
                    Terms term = getItem(position);
                    if (term != null) {
                        view.setText(term.TermDescr);
                    }
                    return view;
                }
            };
            enrollmentData.termsAdapter.setDropDownViewResource(R.layout.component_enrollment_spinner_item_text);
        }
    }

    /**
     * Returned unshown and not cancelable by back or an outside touch, so the caller must show and
     * dismiss it. If no inflater is found, the dialog has no content view.
     */
    Dialog createProgressDialog(Context context, String title, String message) {
        AlertDialog progressDialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Dialog_Alert)
                .setCancelable(false).create();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (null != inflater) {
            View view = inflater.inflate(R.layout.dialog_progress, /*root=*/null);
            ((TextView) view.findViewById(R.id.dialog_title_id)).setText(title);
            ((TextView) view.findViewById(R.id.dialog_message_id)).setText(message);
            progressDialog.setView(view, 0, 0, 0, 0);
        }
        return progressDialog;
    }

    void clearCheckedItems(@Nullable REAListView listView) {
        if (listView == null) {
            return;
        }

        // getCount is the adapter's item count, while getChildAt covers only laid-out rows.
        // Indexes past those rows give null and are skipped.
        int count = listView.getCount();
        for (int i = 0; i < count; i++) {
            View child = listView.getChildAt(i);
            if (null != child) {
                RadioButton button = child.findViewById(R.id.enrollment_list_item_radio_button);
                if (null == button || !button.isChecked()) continue;

                // Only checked buttons that carry an EnrollmentClass tag are cleared.
                EnrollmentClass item = (EnrollmentClass) button.getTag(R.id.enrollment_list_item_radio_button);
                if (item != null) {
                    button.setChecked(false);
                }
            }
        }
    }

    /**
     * Clears only the first checked row whose tagged class number matches, then stops. Rows not
     * currently laid out are never reached.
     */
    void uncheckClass(@Nullable REAListView listView, @Nullable String classNumber) {
        if (listView == null || classNumber == null) {
            return;
        }

        int count = listView.getCount();
        for (int i = 0; i < count; i++) {
            View child = listView.getChildAt(i);
            if (null != child) {
                RadioButton button = child.findViewById(R.id.enrollment_list_item_radio_button);
                if (null == button || !button.isChecked()) continue;

                EnrollmentClass item = (EnrollmentClass) button.getTag(R.id.enrollment_list_item_radio_button);
                if (item != null && classNumber.equals(item.classNo)) {
                    button.setChecked(false);
                    break;
                }
            }
        }
    }

    void closePagesUntil(@NonNull Class<? extends EnrollmentBasePage> pageClass) {
        // Iterates over an array snapshot, so closing pages cannot change the walk. It stops at
        // the first page of pageClass, which stays open, or at the first non-enrollment page.
        // Every enrollment page before either is closed without animation.
        for (BasePage page : controller.getPageContainer().getPagesContainer().getPagesList().toArray(new BasePage[0])) {
            if (pageClass.equals(page.getClass()) || !EnrollmentBasePage.class.isAssignableFrom(page.getClass())) {
                break;
            }
            page.closeSubPageWithoutAnimation();
        }
    }

    /**
     * Base argument holder. The no-argument form wraps an empty Intent, so getIntent returns
     * non-null there.
     */
    public static class EnrollmentArgs {
        @Nullable
        final Intent intent;

        EnrollmentArgs() {
            this(new Intent());
        }

        EnrollmentArgs(@Nullable Intent intent) {
            this.intent = intent;
        }

        @Nullable
        Intent getIntent() {
            return this.intent;
        }
    }

    /**
     * Waits on the Future in doInBackground. Any exception is printed and becomes a null result,
     * so callbacks must treat null as failure. onBegin runs before the wait and onResult runs
     * after it, both only when a callback was given.
     */
    static class ResourceTask<T extends AbstractMWResource> extends AsyncTask<Void, Void, T> {
        private final Future<T> future;
        private final LoadCallback<T> cb;

        ResourceTask(@NonNull Future<T> future, @Nullable LoadCallback<T> cb) {
            this.future = future;
            this.cb = cb;
        }

        @Override
        protected T doInBackground(Void... nothings) {
            try {
                return future.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (cb != null) {
                cb.onBegin();
            }
        }

        @Override
        protected void onPostExecute(T resource) {
            if (cb != null) {
                cb.onResult(resource);
            }
        }
    }

    /**
     * Same flow as ResourceTask, but for a list result. A failure reaches the callback as null,
     * not as an empty list.
     */
    static class ListResourceTask<T extends AbstractMWResource> extends AsyncTask<Void, Void, List<T>> {
        private final Future<List<T>> future;
        private final LoadCallback<List<T>> cb;

        ListResourceTask(@NonNull Future<List<T>> future, @Nullable LoadCallback<List<T>> cb) {
            this.future = future;
            this.cb = cb;
        }

        @Override
        protected List<T> doInBackground(Void... nothings) {
            try {
                return future.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (cb != null) {
                cb.onBegin();
            }
        }

        @Override
        protected void onPostExecute(List<T> result) {
            if (cb != null) {
                cb.onResult(result);
            }
        }
    }
}
