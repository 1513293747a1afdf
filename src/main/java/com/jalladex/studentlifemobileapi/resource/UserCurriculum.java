/*
 * Holds one curriculum entry for a user, read field by field from a JSON object in the
 * constructor. The status and type constants sit beside the parsed fields. The constructor stores
 * academic_status and curriculum_type as given and does not check them against these constants.
 * The optional extra_info block is parsed only when its key exists.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.subresource.UserCurriculumExtraInfo;

import org.json.JSONObject;

public class UserCurriculum extends AbstractResource {

    public static final String CURRICULUM_STATUS_GRADUATE = "G";
    public static final String CURRICULUM_STATUS_POSTGRADUATE = "P";
    public static final String CURRICULUM_STATUS_UNDERGRADUATE = "U";

    public static final int CURRICULUM_TYPE_PRIMARY = 1;
    public static final int CURRICULUM_TYPE_SECONDARY = 2;

    public final long calendar_id;
    public final String name;

    public final String program_id;
    public final String faculty_name;
    public final String program_name;
    public final String degree_name;
    public final String academic_status;

    public final int year_of_study;

    public final int curriculum_type;

    @Nullable
    public final UserCurriculumExtraInfo extra_info;

    /**
     * The superclass is initialised through its implicit no-argument constructor. Every key except
     * extra_info is required, and a missing one makes org.json throw a JSONException.
     */
    public UserCurriculum(JSONObject obj) {
        calendar_id = obj.getLong("calendar_id");
        name = obj.getString("name");

        program_id = obj.getString("program_id");
        faculty_name = obj.getString("faculty_name");
        program_name = obj.getString("program_name");
        degree_name = obj.getString("degree_name");
        academic_status = obj.getString("academic_status");

        year_of_study = obj.getInt("year_of_study");

        curriculum_type = obj.getInt("curriculum_type");

        // has() is true even when the value is JSON null, and getJSONObject then throws. Only an
        // absent key produces a null extra_info.
        if (obj.has("extra_info")) {
            extra_info = new UserCurriculumExtraInfo(obj.getJSONObject("extra_info"));
        } else {
            extra_info = null;
        }
    }

}
