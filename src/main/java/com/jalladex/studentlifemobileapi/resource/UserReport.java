/*
 * Declares only report reason codes, with no fields or constructors of its own.
 */
package com.jalladex.studentlifemobileapi.resource;

public final class UserReport extends AbstractResource {

    public static final int REPORT_REASON_CODE_OTHER = 0;
    public static final int REPORT_REASON_CODE_LANGUAGE_OR_CONTENT = 1;
    public static final int REPORT_REASON_CODE_HARASSMENT = 2;

}
