package com.jalladex.middlewareapi;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.middlewareapi.resource.AbstractMWResource;
import com.jalladex.middlewareapi.resource.ClassPlanner;
import com.jalladex.middlewareapi.resource.EnrollStatus;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.Terms;

import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.json.JSONObject;

import app.tuple.NonNullPair;

/**
 * Enrollment calls to the middleware. Each one POSTs a JSON object to {service URL}/{action} on the
 * shared pool, with the credentials of MWAPICredentials, and yields the parsed answer, or null when
 * the call fails (no answer, not 200, unreadable body).
 */
public class MWAPIEnrollment
{
    /**
     * Volatile so that pool threads see the latest value. It must be set before the first call, or
     * the URL starts with "null/".
     */
    @Nullable
    private static volatile String serviceUrl;

    /**
     * Base URL of the middleware, from the enrollment integration's configuration (its url).
     */
    public static void setServiceUrl(@Nullable String url)
    {
        serviceUrl = url;
    }

    /**
     * The terms the student can enroll in.
     */
    public static Future<List<Terms>> callTerms()
    {
        // Sends an empty object. A missing "terms" array gives an empty list.
        return call("terms", new Object[0], json -> AbstractMWResource.list(json.optJSONArray("terms"), Terms::new));
    }

    /**
     * The classes the student is enrolled in for a term.
     */
    public static Future<List<EnrollmentClass>> callClasses(String termNo)
    {
        return call("classes", new Object[] {"term_no", termNo}, json -> AbstractMWResource.list(json.optJSONArray("classes"), EnrollmentClass::new));
    }

    /**
     * Classes matching the search fields, with the number of pages of the whole result.
     */
    public static Future<NonNullPair<List<EnrollmentClass>, Integer>> callSearch(String sessionId, JSONObject searchFields, int page)
    {
        return call("search", new Object[] {"session_id", sessionId, "search_fields", searchFields, "page", page}, json ->
                new NonNullPair<>(AbstractMWResource.list(json.optJSONArray("classes"), EnrollmentClass::new), json.optInt("page_count", 1)));
    }

    public static Future<EnrollStatus> callEnroll(String sessionId, String institution, String termNo, String classNo, boolean planned, @Nullable String swapClassNo)
    {
        // A null swapClassNo is left out of the body rather than sent as JSON null.
        return call("enroll", new Object[] {"session_id", sessionId, "institution", institution, "term_no", termNo, "class_no", classNo, "planned", planned, "swap_class_no", swapClassNo}, EnrollStatus::new);
    }

    public static Future<EnrollStatus> callDrop(String sessionId, String institution, String termNo, String classNo, @Nullable String swapClassNo)
    {
        return call("drop", new Object[] {"session_id", sessionId, "institution", institution, "term_no", termNo, "class_no", classNo, "swap_class_no", swapClassNo}, EnrollStatus::new);
    }

    /**
     * Drops one class and enrolls in another (with its related class, if any) in one step.
     */
    public static Future<EnrollStatus> callSwapEnroll(String studentId, String institution, String termNo, String dropClassNo, boolean planned, String addClassNo, @Nullable String extraClassNo)
    {
        return call("swap", new Object[] {"student_id", studentId, "institution", institution, "term_no", termNo, "drop_class_no", dropClassNo, "planned", planned, "add_class_no", addClassNo, "extra_class_no", extraClassNo}, EnrollStatus::new);
    }

    public static Future<EnrollStatus> callShoppingCartAdd(String userId, String institution, String termNo, String classNo, String acadCareer)
    {
        return call("shopping_cart/add", new Object[] {"user_id", userId, "institution", institution, "term_no", termNo, "class_no", classNo, "acad_career", acadCareer}, EnrollStatus::new);
    }

    /**
     * @param classNos one class number, or several joined with commas
     */
    public static Future<EnrollStatus> callShoppingCartDrop(String userId, String institution, String termNo, String classNos, String acadCareer)
    {
        // The joined numbers go under the single key class_no.
        return call("shopping_cart/drop", new Object[] {"user_id", userId, "institution", institution, "term_no", termNo, "class_no", classNos, "acad_career", acadCareer}, EnrollStatus::new);
    }

    public static Future<List<EnrollmentClass>> callShoppingCartList(String userId, String termNo)
    {
        return call("shopping_cart/list", new Object[] {"user_id", userId, "term_no", termNo}, json -> AbstractMWResource.list(json.optJSONArray("classes"), EnrollmentClass::new));
    }

    public static Future<List<ClassPlanner>> callPlanner(Context context, String institution, String acadCareer, String termNo)
    {
        return call("planner", new Object[] {"institution", institution, "acad_career", acadCareer, "term_no", termNo}, json -> AbstractMWResource.list(json.optJSONArray("courses"), ClassPlanner::new));
    }

    /**
     * Asks the given endpoint for the (signed) URL of the college scheduler.
     */
    public static Future<String> callCollegeSchedulerUrl(String url)
    {
        // Bypasses call: the URL is used as given, no body is sent, and only the answer's "url" is
        // read, which is null when missing.
        return new ThreadPool<String>().schedule(() -> {
            MWAPIBridge.Response response = new MWAPIBridge.Builder().url(url).credentials(MWAPICredentials.getInstance()).build();
            return response.httpCode == 200 && response.data != null ? new JSONObject(new String(response.data, Charset.forName("UTF-8"))).optString("url", null) : null;
        });
    }

    private static <T> Future<T> call(@NonNull String action, @NonNull Object[] keysAndValues, @NonNull AbstractMWResource.Reader<T> reader)
    {
        return new ThreadPool<T>().schedule(new Callable<T>()
        {
            @Override
            public T call() throws Exception
            {
                JSONObject body = new JSONObject();
                // keysAndValues holds key and value pairs in order, so its length must be even and
                // its keys Strings. Null values are skipped.
                for (int i = 0; i < keysAndValues.length; i += 2)
                    if (keysAndValues[i + 1] != null) body.put((String) keysAndValues[i], keysAndValues[i + 1]);
                // serviceUrl is read when the task runs, not when it is scheduled.
                MWAPIBridge.Response response = new MWAPIBridge.Builder().url(serviceUrl + "/" + action)
                        .credentials(MWAPICredentials.getInstance()).data(body.toString().getBytes(Charset.forName("UTF-8"))).build();
                // A failed call yields null. A body that is not JSON throws instead, and
                // Future.get reports that as an ExecutionException.
                if (response.httpCode != 200 || response.data == null) return null;
                return reader.read(new JSONObject(new String(response.data, Charset.forName("UTF-8"))));
            }
        });
    }
}
