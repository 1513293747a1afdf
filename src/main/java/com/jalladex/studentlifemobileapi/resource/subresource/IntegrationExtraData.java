/*
 * Describes one integration entry for a school: ids, display names, an image URL, a numeric type
 * code, an optional nested configuration and a profile-visibility flag. Type codes 1 to 3 are
 * public constants that callers can compare against directly. Codes 4 to 14 are private and can
 * only be reached as a group through EXTRA_DATA_HTML5_APP_TYPES, so a web-based kind is detected
 * with a contains check. Every scalar field has a fallback (zero, empty string or false), so a
 * sparse JSON object still yields an instance.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.util.CommonUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class IntegrationExtraData extends AbstractResource.AbstractSubResource {


    public static final int EXTRA_DATA_TYPE_ENROLLMENT    = 1;
    public static final int EXTRA_DATA_TYPE_DIRECTORY     = 2;
    public static final int EXTRA_DATA_TYPE_FOLLETT       = 3;

    private static final int EXTRA_DATA_WEB_BASED_HOLDS              = 4;
    private static final int EXTRA_DATA_WEB_BASED_BURSAR             = 5;
    private static final int EXTRA_DATA_WEB_BASED_FINANCIAL_AID      = 6;
    private static final int EXTRA_DATA_WEB_BASED_ENROLLMENT         = 7;
    private static final int EXTRA_DATA_WEB_BASED_TODO               = 8;
    private static final int EXTRA_DATA_WEB_BASED_COURSE_CATALOG     = 9;
    private static final int EXTRA_DATA_WEB_BASED_CLASS_SEARCH       = 10;
    private static final int EXTRA_DATA_WEB_BASED_ASI_VOTING         = 11;
    private static final int EXTRA_DATA_WEB_BASED_TUITION_CALCULATOR = 12;
    private static final int EXTRA_DATA_WEB_BASED_EXAM_SCHEDULER     = 13;
    private static final int EXTRA_DATA_WEB_BASED_SURVEY             = 14;

    /**
     * Arrays.asList returns a fixed-size list, so add and remove throw
     * UnsupportedOperationException. For example, contains(9) is true, while contains(3) is false
     * because the public type 3 is not a web-based kind.
     */
    public static final List<Integer> EXTRA_DATA_HTML5_APP_TYPES = Arrays.asList(
            EXTRA_DATA_WEB_BASED_HOLDS,
            EXTRA_DATA_WEB_BASED_BURSAR,
            EXTRA_DATA_WEB_BASED_FINANCIAL_AID,
            EXTRA_DATA_WEB_BASED_ENROLLMENT,
            EXTRA_DATA_WEB_BASED_TODO,
            EXTRA_DATA_WEB_BASED_COURSE_CATALOG,
            EXTRA_DATA_WEB_BASED_CLASS_SEARCH,
            EXTRA_DATA_WEB_BASED_ASI_VOTING,
            EXTRA_DATA_WEB_BASED_TUITION_CALCULATOR,
            EXTRA_DATA_WEB_BASED_EXAM_SCHEDULER,
            EXTRA_DATA_WEB_BASED_SURVEY
    );

    public final long id;
    public final long school_id;
    @NonNull public final String name;
    @NonNull public final String short_name;
    @NonNull public final String img_url;
    public final int extra_data_type;
    @Nullable public final IntegrationConfigData config_data;
    public final boolean show_on_profile;


    public IntegrationExtraData(final JSONObject json) {
        super(json);

        id               = CommonUtils.getLongOrDefault(json, "id", 0L);
        school_id        = CommonUtils.getLongOrDefault(json, "school_id", 0L);
        name             = CommonUtils.getStringOrDefault(json, "name", "");
        short_name       = CommonUtils.getStringOrDefault(json, "short_name", "");
        img_url          = CommonUtils.getStringOrDefault(json, "img_url", "");
        // The fallback 0 matches none of the declared codes, so a missing type is neither a named
        // type nor a web-based one.
        extra_data_type  = CommonUtils.getIntegerOrDefault(json, "extra_data_type", 0);
        // This check runs first because getJSONObject throws when the key is absent; the nested
        // config is parsed only when the helper reports a non-null value, and otherwise the field
        // stays null.
        config_data      = CommonUtils.hasNonNull(json, "config_data") ?
                           ResourceFactory.createResourceFromJSON(IntegrationConfigData.class, json.getJSONObject("config_data")) :
                           null;
        show_on_profile  = CommonUtils.getBooleanOrDefault(json, "show_on_profile", false);

    }
}
