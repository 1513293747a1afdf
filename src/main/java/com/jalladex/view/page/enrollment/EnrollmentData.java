package com.jalladex.view.page.enrollment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.rowui.SelectableArrayAdapter;
import app.tuple.NonNullPair;

import com.jalladex.middlewareapi.MWAPICredentials;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.Terms;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationConfigData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * What the enrollment pages share while enrollment is open: the integration's configuration, the
 * terms, the classes the student is enrolled in per term (kept until a page invalidates the term),
 * the search the class list runs and the classes one page picks for the next.
 */
class EnrollmentData {
	/**
	 * One instance shared by the enrollment pages; release() drops it, and the next getInstance()
	 * builds an empty one.
	 */
	private static EnrollmentData instance;

	@Nullable
	IntegrationConfigData integrationConfig;
	/**
	 * The middleware endpoint that answers the college scheduler's URL.
	 */
	@Nullable
	String collegeSchedulerData;
	/**
	 * The student's ids sent with the middleware calls, taken from the credentials when the terms
	 * are fetched.
	 */
	String sessionId;
	String userId;
	String studentId;
	/**
	 * A search with no fields set lists every class.
	 */
	final JSONObject defaultSearchFields = new JSONObject();
	/**
	 * The search for the class list, under "searchparameters"; null until a page sets one.
	 */
	@Nullable
	JSONObject searchParameters;
	SelectableArrayAdapter<Terms> termsAdapter;
	Terms selectedTerm;
	EnrollmentClass selectedClass;
	EnrollmentClass currentClass;
	EnrollmentClass swapClass;
	EnrollmentClass swapTarget;
	/**
	 * Set when enrollments changed, so the home page reloads its classes when shown again.
	 */
	boolean reloadRequired;
	private final Map<String, List<EnrollmentClass>> enrolledClasses = new HashMap<>();

	static EnrollmentData getInstance() {
		if (instance == null) {
			instance = new EnrollmentData();
		}
		return instance;
	}

	/**
	 * The enrollment integration's configuration; its url is the middleware's base URL.
	 */
	static void setIntegrationData(@Nullable IntegrationConfigData config) {
		EnrollmentData data = getInstance();
		data.integrationConfig = config;
		String url = config == null ? null : config.url;
		MWAPIEnrollment.setServiceUrl(url);
		// For example, a base "B" gives "B/college_scheduler". A null config or url clears both
		// this and the service URL.
		data.collegeSchedulerData = url == null ? null : url + "/college_scheduler";
	}

	/**
	 * Forgets everything; the next page that asks starts afresh.
	 */
	void release() {
		// Only the current instance is dropped; calling release on an older one leaves the newer
		// one in place.
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * @param reload also drops the classes kept for every term
	 */
	void fetchTerms(@Nullable LoadCallback<List<Terms>> cb, boolean reload) {
		MWAPICredentials credentials = MWAPICredentials.getInstance();
		sessionId = credentials.getSessionId();
		userId = credentials.getUser();
		studentId = credentials.getUser();
		// With reload, the kept classes go first, so every term fetches its classes again.
		if (reload) {
			invalidateClasses();
		}
		new EnrollmentBasePage.ListResourceTask<>(MWAPIEnrollment.callTerms(), cb).executeOnExecutor(ThreadPool.getExecutor());
	}

	/**
	 * The classes the student is enrolled in for the term, from the middleware unless kept from an
	 * earlier call (then only onResult runs).
	 */
	void fetchClasses(@NonNull final String termNo, @Nullable final LoadCallback<List<EnrollmentClass>> cb) {
		// A kept list, even an empty one, answers at once: onResult runs and onBegin does not.
		List<EnrollmentClass> kept = enrolledClasses.get(termNo);
		if (kept != null) {
			if (cb != null) {
				cb.onResult(kept);
			}
			return;
		}
		new EnrollmentBasePage.ListResourceTask<>(MWAPIEnrollment.callClasses(termNo), new LoadCallback<List<EnrollmentClass>>() {
			@Override
			public void onResult(List<EnrollmentClass> result) {
				// A failed call (null) is not kept, so the next call asks the middleware again.
				if (result != null) {
					enrolledClasses.put(termNo, result);
				}
				if (cb != null) {
					cb.onResult(result);
				}
			}

			@Override
			public void onBegin() {
				if (cb != null) {
					cb.onBegin();
				}
			}
		}).executeOnExecutor(ThreadPool.getExecutor());
	}

	void loadEnrolledClasses(@NonNull String termNo, @Nullable LoadCallback<List<EnrollmentClass>> cb) {
		fetchClasses(termNo, cb);
	}

	void loadShoppingCart(@NonNull String termNo, @Nullable LoadCallback<List<EnrollmentClass>> cb) {
		new EnrollmentBasePage.ListResourceTask<>(MWAPIEnrollment.callShoppingCartList(userId, termNo), cb).executeOnExecutor(ThreadPool.getExecutor());
	}

	/**
	 * The class as the middleware has it now (seats, wait list), as a list of one, or empty.
	 */
	void loadClassDetails(@NonNull EnrollmentClass enrollmentClass, @Nullable LoadCallback<List<EnrollmentClass>> cb) {
		JSONObject fields = new JSONObject();
		fields.put("termNo", enrollmentClass.termNo);
		fields.put("classNo", enrollmentClass.classNo);
		final Future<NonNullPair<List<EnrollmentClass>, Integer>> search = MWAPIEnrollment.callSearch(sessionId, fields, 1);
		// The search future is awaited on a pool thread, not the caller's. A null pair gives a
		// null result, which counts as a failure.
		new EnrollmentBasePage.ListResourceTask<>(new ThreadPool<List<EnrollmentClass>>().schedule(new Callable<List<EnrollmentClass>>() {
			@Override
			public List<EnrollmentClass> call() throws Exception {
				NonNullPair<List<EnrollmentClass>, Integer> pair = search.get();
				return pair == null ? null : pair.getFirst();
			}
		}), cb).executeOnExecutor(ThreadPool.getExecutor());
	}

	/**
	 * Fetches the class afresh before enrolling, so the confirmation works on its current seats.
	 */
	void checkEnroll(@NonNull EnrollmentClass enrollmentClass, @Nullable LoadCallback<List<EnrollmentClass>> cb) {
		loadClassDetails(enrollmentClass, cb);
	}

	/**
	 * The enrolled classes kept for the term; empty when none are kept.
	 */
	@NonNull
	List<EnrollmentClass> getEnrolledClasses(@Nullable Terms term) {
		// A kept list is returned itself, so changing it changes what is kept. With nothing kept,
		// a new empty list comes back.
		List<EnrollmentClass> kept = term == null ? null : enrolledClasses.get(term.TermNo);
		return kept == null ? new ArrayList<EnrollmentClass>() : kept;
	}

	@NonNull
	List<EnrollmentClass> getClassesForTerm(@Nullable Terms term) {
		return getEnrolledClasses(term);
	}

	@NonNull
	List<EnrollmentClass> getClasses() {
		return getEnrolledClasses(selectedTerm);
	}

	/**
	 * The institution of the enrolled classes, or null before any are known.
	 */
	@Nullable
	String getInstitution() {
		// The first non-null institution across all kept terms. Terms are visited in HashMap
		// order, so with several institutions the one returned is not fixed.
		for (List<EnrollmentClass> classes : enrolledClasses.values()) {
			for (EnrollmentClass enrollmentClass : classes) {
				if (enrollmentClass.institution != null) {
					return enrollmentClass.institution;
				}
			}
		}
		return null;
	}

	/**
	 * The term's enrollments changed: its classes are fetched again and the home page reloads.
	 */
	void invalidateTerm(@Nullable String termNo) {
		// A null termNo removes nothing but still sets the reload flag.
		enrolledClasses.remove(termNo);
		reloadRequired = true;
	}

	void markEnrolled(@Nullable String termNo) {
		invalidateTerm(termNo);
	}

	void invalidateClasses() {
		// Leaves reloadRequired unchanged.
		enrolledClasses.clear();
	}
}
