package app.installation;

import androidx.annotation.GuardedBy;

import com.google.firebase.installations.i_2;

import java.util.concurrent.TimeUnit;

/**
 * Tracks request failures and the backoff before the next request.
 */
class RequestBackoff {

    /**
     * Non-retriable failures block requests for 24 hours, 86,400,000 ms.
     */
    private static final long NON_RETRIABLE_BACKOFF_MILLIS = TimeUnit.HOURS.toMillis(24L);
    /**
     * Cap for retriable backoff: 30 minutes is 1,800,000 ms.
     */
    private static final long MAX_BACKOFF_MILLIS = TimeUnit.MINUTES.toMillis(30L);

    private final i_2 installations = i_2.c();

    @GuardedBy("this")
    private int failureCount;

    @GuardedBy("this")
    private long nextRequestTimeMillis;

    /**
     * Computes backoff time depending on response code.
     */
    private synchronized long computeBackoffMillis(int responseCode) {
        // failureCount is already incremented here, so the first retriable failure gives 2 + e(),
        // the third 8 + e().
        if (isRetriableCode(responseCode)) {
            // Round down to avoid fractional milliseconds
            double retryAfterDouble = Math.pow(2, failureCount) + installations.e();
            return (long) Math.min(retryAfterDouble, MAX_BACKOFF_MILLIS);
        } else {
            return NON_RETRIABLE_BACKOFF_MILLIS;
        }
    }

    /**
     * A response code is retriable if it is a server error or a 429.
     */
    private static boolean isRetriableCode(int responseCode) {
        // 429 and 500 to 599 retry with growing backoff. Any other non-terminal code, such as 400
        // or 403, takes the 24 hour backoff.
        if (responseCode == 429) {
            return true;
        }

        return responseCode >= 500 && responseCode < 600;
    }

    /**
     * A response code is terminal if it corresponds to a response which was successful, or a 401 or 404.
     */
    private static boolean isTerminalStatus(int responseCode) {
        // Any 2xx, 401 or 404 clears the failure state.
        if (responseCode >= 200 && responseCode < 300) {
            return true;
        }
        return responseCode == 401 || responseCode == 404;
    }

    /**
     * Resets the failure count.
     */
    private synchronized void resetFailureCount() {
        failureCount = 0;
    }

    /**
     * Returns whether a new request is allowed.
     */
    public synchronized boolean canRequest() {
        // nextRequestTimeMillis is not cleared on reset, and the failureCount check makes a stale
        // value irrelevant.
        return failureCount == 0 || installations.a() > nextRequestTimeMillis;
    }

    /**
     * Sets values based on the response: time until next request available.
     */
    public synchronized void recordResponseCode(int responseCode) {
        if (isTerminalStatus(responseCode)) {
            resetFailureCount();
            return;
        }
     
        // Incremented before computing the backoff, so the exponent starts at 1.
        failureCount++;
        long backoffDurationMillis = computeBackoffMillis(responseCode);
        nextRequestTimeMillis = installations.a() + backoffDurationMillis;
    }

}
