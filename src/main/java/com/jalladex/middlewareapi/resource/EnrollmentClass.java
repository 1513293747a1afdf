/*
 * Parses one class section sent by the middleware into immutable fields. Scalar values are read
 * with the inherited str helper and kept as strings. The three nested arrays are turned into lists
 * of their subresource types. Everything is set in the single constructor, which the caller feeds
 * with one JSON object.
 */
package com.jalladex.middlewareapi.resource;

import com.jalladex.middlewareapi.resource.subresource.ClassAutoEnrollList;
import com.jalladex.middlewareapi.resource.subresource.ClassInstructor;
import com.jalladex.middlewareapi.resource.subresource.ClassMeeting;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class (section) of a term, with its seats, wait list, instructors and meetings. Counts and flags are strings as the middleware sends them ("Y"/"N").
 */
public class EnrollmentClass extends AbstractMWResource
{
    public final String classNo;
    public final String classTitle;
    public final String classSection;
    public final String termNo;
    public final String institution;
    public final String acadCareer;
    public final String relatedClassNo;
    public final String relatedCount;
    public final String hasRelatedEnrollClasses;
    public final String isParent;
    public final String hasAutoEnroll;
    public final String autoEnrollEnabled;
    public final String enrollmentStatus;
    /**
     * Seat and wait-list counts stay strings, so a caller doing arithmetic must parse them and
     * handle text that is not a number.
     */
    public final String enrollmentTotal;
    public final String enrollmentCap;
    public final String enrollmentAvail;
    public final String waitListTotal;
    public final String waitListCap;
    public final String waitListAvail;
    /**
     * Dates stay as the middleware's strings, unlike Terms, which turns its dates into epoch
     * milliseconds.
     */
    public final String classStartDate;
    public final String classEndDate;
    public final List<ClassAutoEnrollList> classAutoEnrollList;
    public final List<ClassInstructor> classInstructors;
    public final List<ClassMeeting> classMeetings;

    /**
     * Every final field must be assigned here exactly once, so a new field needs its own line in
     * this constructor or the class will not compile.
     */
    public EnrollmentClass(JSONObject json) throws JSONException
    {
        classNo = str(json, "classNo");
        classTitle = str(json, "classTitle");
        classSection = str(json, "classSection");
        termNo = str(json, "termNo");
        institution = str(json, "institution");
        acadCareer = str(json, "acadCareer");
        relatedClassNo = str(json, "relatedClassNo");
        relatedCount = str(json, "relatedCount");
        hasRelatedEnrollClasses = str(json, "hasRelatedEnrollClasses");
        isParent = str(json, "isParent");
        hasAutoEnroll = str(json, "hasAutoEnroll");
        autoEnrollEnabled = str(json, "autoEnrollEnabled");
        enrollmentStatus = str(json, "enrollmentStatus");
        enrollmentTotal = str(json, "enrollmentTotal");
        enrollmentCap = str(json, "enrollmentCap");
        enrollmentAvail = str(json, "enrollmentAvail");
        waitListTotal = str(json, "waitListTotal");
        waitListCap = str(json, "waitListCap");
        waitListAvail = str(json, "waitListAvail");
        classStartDate = str(json, "classStartDate");
        classEndDate = str(json, "classEndDate");
        // optJSONArray gives null when the key is missing or is not an array, so list gets null
        // then; each array element is passed to the constructor reference to build one item.
        classAutoEnrollList = list(json.optJSONArray("classAutoEnrollList"), ClassAutoEnrollList::new);
        classInstructors = list(json.optJSONArray("classInstructors"), ClassInstructor::new);
        classMeetings = list(json.optJSONArray("classMeetings"), ClassMeeting::new);
    }
}
