package com.jalladex.studentlifemobileapi.resource;

/**
 * Something the user attended (event, service provider check-in), with the user's feedback.
 */
public interface AttendanceEntryInterface {

    String getTitle();

    long getCheckinTimeEpoch();

    long getCheckoutTimeEpoch();

    int getUserFeedbackRatingPercent();

    String getUserFeedbackText();

    /**
     * How the attendance was verified; intCode is what the server receives.
     */
    enum AttendanceMethod {
        /**
         * The intCode values are what the server receives, so keep each constant's number
         * unchanged.
         */
        DEEP_LINK(1),
        QR_USER(2);

        public final int intCode;

        AttendanceMethod(int intCode) {
            this.intCode = intCode;
        }
    }
}
