/*
 * Holds one immutable link that can be built from server JSON, a metadata entry, explicit fields
 * or a JSON string. Its optional link_params object is read on demand by typed accessors that
 * catch every failure and return null or an empty list instead of throwing. The link_type code
 * decides behaviour: JSON construction rewrites internal app links that use the old prefix to the
 * current one, and getWebLinkUrl exposes the URL only for web and app-store types. The nested
 * enums map numeric type codes and internal app routes, and parseCampusLink turns an internal
 * form-response URL string into a link.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CampusLink extends AbstractResource {// NOSONAR
    public final long id;// NOSONAR

    public final String name;// NOSONAR

    @Nullable
    public final String description;// NOSONAR

    public final int link_type;// NOSONAR

    @Deprecated // use getRawLinkURL instead
    @NonNull
    public final String link_url;// NOSONAR

    @Deprecated // use getIdFromLinkParams instead
    @Nullable
    public final JSONObject link_params;// NOSONAR

    @Nullable
    public final String img_url;// NOSONAR

    public final boolean open_in_browser;// NOSONAR


    public static final String APP_LINK_PREFIX = "in_app://";// NOSONAR

    private static final String OLD_APP_LINK_PREFIX = "oohlala://";

    public static final String EXTERNAL_WEBAPP_SESSION_ID_COOKIE_NAME = "rea.user_token";// NOSONAR

    /**
     * Construct a link from the link data of a metadata entry
     */
    public CampusLink(@NonNull String linkURL, @NonNull MetadataInformation metadataInformation) {
        // Metadata entries carry no id, description or image, so these are fixed to 0 or null; the
        // URL string given by the caller becomes the name.
        this.id = 0;
        this.name = linkURL;
        this.description = null;
        this.link_type = metadataInformation.link_type;
        this.link_url = metadataInformation.link_url;
        this.link_params = metadataInformation.link_params;
        this.img_url = null;
        this.open_in_browser = metadataInformation.open_in_browser;
    }
    public CampusLink(String rawLinkURL) {
        // The argument is parsed as a JSON object, not used as a URL, so text that is not valid
        // JSON makes the JSONObject constructor throw.
        this(new JSONObject(rawLinkURL));
    }

    public CampusLink(String name, String link_url) {
        // Builds a plain web link with HTTP type, empty description, no params and the literal
        // image URL "empty", opened in the browser.
        this(name, "", CampusLinkType.TYPE_HTTP.typeCode, link_url, null, "empty", true);
    }

    public CampusLink(String name, @Nullable String description, int link_type, @NonNull String link_url, @Nullable JSONObject link_params, @Nullable String img_url, boolean open_in_browser) {
        this.id = 0;
        this.name = name;
        this.description = description;
        this.link_type = link_type;
        this.link_url = link_url;
        this.link_params = link_params;
        this.img_url = img_url;
        this.open_in_browser = open_in_browser;
    }

    public CampusLink(JSONObject json) {
        // id, name, description and img_url fall back to defaults when absent, but link_type and
        // link_url are required, and getInt or getString throws if either is missing.
        this.id = CommonUtils.getLongOrDefault(json, "id", 0L);
        this.name = CommonUtils.getStringOrDefault(json, "name", "");
        this.description = CommonUtils.getStringOrDefault(json, "description", "");
        this.link_type = json.getInt("link_type");
        String rawLinkURL = json.getString("link_url");

        // Only internal app links are rewritten, so that CampusLinkAppInternalURLS.matches, which
        // compares against the current prefix, also recognises links sent with the old prefix.
        if (CampusLinkType.TYPE_APP_INTERNAL.isType(this.link_type)) {
            this.link_url = sanitizeInAppLinkUrl(rawLinkURL);
        } else {
            this.link_url = rawLinkURL;
        }

        this.link_params = CommonUtils.getJsonObjectOrNull(json, "link_params");
        this.img_url = CommonUtils.getStringOrDefault(json, "img_url", "");
        // A missing open_in_browser key defaults to true.
        this.open_in_browser = CommonUtils.getBooleanOrDefault(json, "open_in_browser", Boolean.TRUE);
    }

    @Nullable
    public String getAttendVerificationData() {
        // Any failure, including a null link_params or a missing key, is caught and logged, and
        // null is returned.
        try {
            return link_params.getString("attend_verification_data");
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @NonNull
    public List<Long> getCategoryIdListFromLinkParams() {
        return getLongListFromLinkParams("category_ids");
    }

    @Nullable
    public ExternalAppData getExternalAppData() {
        try {
            // The android object, package_name and fallback_http_url must all be present; if any
            // is missing, the whole result becomes null rather than a partly filled object.
            final JSONObject android = link_params.getJSONObject("android");
            final String packageName = android.getString("package_name");
            final String android_app_link = CommonUtils.getString(android, "app_link");// optional
            final String fallback_http_url = android.getString("fallback_http_url");
            return new ExternalAppData(packageName, android_app_link, fallback_http_url);
        }
        catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    @Nullable
    public Long getIdFromLinkParams() {
        try {
            // Unlike the attend-verification and integration accessors, a failure here returns
            // null without logging.
            return link_params.getLong("id");
        } catch (Throwable t) {
            return null;
        }
    }


    @NonNull
    public List<Long> getIdListFromLinkParams() {
        return getLongListFromLinkParams("ids");
    }

    @Nullable
    public Long getIntegrationExtraDataId() {
        try {
            // Null with a logged stack trace when link_params is null or has no int_extra_data_id.
            return link_params.getLong("int_extra_data_id");
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    @NonNull
    public String getRawLinkURL() {
        return link_url;
    }

    @Nullable
    public List<Long> getServiceIdsFromLinkParams() {
        try {
            // A service_ids array is preferred; if it cannot be read, a single "id" is used
            // instead, so link_params {"id": 42} gives [42]. Null is returned only when neither
            // key can be read.
            return CommonUtils.toLongList(link_params.getJSONArray("service_ids"));
        } catch (Throwable t) {
            Long serviceId = getIdFromLinkParams();
            if (serviceId == null) {
                return null;
            } else {
                return Collections.singletonList(serviceId);
            }
        }
    }

    @Nullable
    public String getStringIdFromLinkParams() {
        try {
            return link_params.getString("id");
        } catch (Throwable t) {
            return null;
        }
    }

    public String getWebLinkUrl() {
        // Only HTTP, Android-app and iOS-app links expose their URL; every other type, internal
        // app links included, yields an empty string.
        if (!CampusLinkType.isType(link_type, CampusLink.CampusLinkType.TYPE_HTTP, CampusLink.CampusLinkType.TYPE_AND_APP, CampusLink.CampusLinkType.TYPE_IOS_APP)) {
            return "";
        }
        return link_url;
    }

    @NonNull
    public List<Long> getXCategoryIdListFromLinkParams() {
        return getLongListFromLinkParams("x_category_ids");
    }


    // HASH

    @Override
    public int hashCode() {
        // Weighted sum of field hashes using distinct odd multipliers; a null string field
        // contributes zero through stringHashCodeOrZero.
        int result = (
                CommonUtils.hashLong(id) +
                        (3 * CommonUtils.stringHashCodeOrZero(name)) +
                        (7 * CommonUtils.stringHashCodeOrZero(description)) +
                        (11 * CommonUtils.hashInt(link_type)) +
                        (13 * CommonUtils.stringHashCodeOrZero(link_url))
        );

        // link_params is optional, so it adds to the hash only when present.
        if (link_params != null) {
            result += 17 * link_params.hashCode();
        }

        result += (19 * CommonUtils.stringHashCodeOrZero(img_url));
        // The boolean maps to 1 or 2, so false still shifts the hash.
        result += (23 * (open_in_browser ? 1 : 2));

        return result;
    }

    public boolean isNoop() {
        // A link is a no-op only if it is internal and its URL equals APP_LINK_PREFIX plus "noop"
        // exactly.
        return CampusLinkType.TYPE_APP_INTERNAL.isType(link_type) && CampusLinkAppInternalURLS.NOOP.matches(this);
    }

// OBJECT METHODS

    private List<Long> getLongListFromLinkParams(String fieldName) {
        // A null link_params, a missing key or a non-numeric element all end up in the catch, so
        // callers get a fresh, mutable empty list and never null.
        try {
            final List<Long> idList = new ArrayList<>();
            final JSONArray idsJSONArray = link_params.getJSONArray(fieldName);
            for (int i = 0; i < idsJSONArray.length(); i++) {
                idList.add(idsJSONArray.getLong(i));
            }
            return idList;
        } catch (Throwable t) {
            // returns an empty list instead of null
            return new ArrayList<>();
        }
    }

    @Nullable
    public static String getWebLinkUrl(@Nullable CampusLink link) {
        if (link == null) {
            return null;
        }
        return link.getWebLinkUrl();
    }

    @Nullable
    public static CampusLink parseCampusLink(@Nullable String value) {
        try {
            // Any exception during parsing is logged and turned into null, so callers need only a
            // null check.
            return parseCampusLinkImpl(value);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    @Nullable
    private static CampusLink parseCampusLinkImpl(@Nullable String value) {
        if (value == null) {
            return null;
        }
        // Only internal app URLs are considered, and of those only the form-response route; every
        // other value gives null.
        if (!value.startsWith(CampusLink.APP_LINK_PREFIX)) {
            return null;
        }
        if (value.startsWith(CampusLinkAppInternalURLS.START_FORM_RESPONSE.url)) {
            final String[] splitLinkValues = value.split("\\?d=");
            if (splitLinkValues.length < 2) {
                return null;
            }
            final String dialogID = splitLinkValues[1];
            final JSONObject dummyLinkParams = new JSONObject();
            // The dialog id is stored as a string under "id" so getStringIdFromLinkParams can read
            // it back; link_url keeps only the bare route, without the query.
            dummyLinkParams.put("id", dialogID);
            return new CampusLink("", "", CampusLinkType.TYPE_APP_INTERNAL.typeCode, CampusLinkAppInternalURLS.START_FORM_RESPONSE.url, dummyLinkParams, "", false);
        }
        return null;
    }

    private static String sanitizeInAppLinkUrl(@Nullable String inAppLinkUrl) {
        // A null or empty input is returned unchanged; otherwise only the leading old prefix is
        // replaced and the rest of the URL is kept.
        if (CommonUtils.isEmpty(inAppLinkUrl)) {
            return inAppLinkUrl;
        } else if (inAppLinkUrl.startsWith(OLD_APP_LINK_PREFIX)) {
            return APP_LINK_PREFIX + inAppLinkUrl.substring(OLD_APP_LINK_PREFIX.length());
        } else {
            return inAppLinkUrl;
        }
    }

    /**
     * Codes carried in the link_type field; links store the raw int, so code checks compare
     * typeCode values rather than enum identity.
     */
    public enum CampusLinkType {
        TYPE_HTTP(0),
        TYPE_IOS_APP(1),
        TYPE_AND_APP(2),
        TYPE_APP_INTERNAL(3),
        TYPE_APP_EXTERNAL(4),
        TYPE_EXTERNAL_WEB_APP(5),
        TYPE_MEETING(6),
        TYPE_YOUTUBE_VIDEO(7),
        ;

        public final int typeCode;

        CampusLinkType(int typeCode) {
            this.typeCode = typeCode;
        }

        public boolean isType(int linkTypeCode) {
            return typeCode == linkTypeCode;
        }

        /**
         * True if the code equals any listed type's code; an empty list gives false.
         */
        public static boolean isType(int linkTypeCode, CampusLinkType... linkTypeCodes) {
            for (CampusLink.CampusLinkType type : linkTypeCodes) {
                if (linkTypeCode == type.typeCode) {
                    return true;
                }
            }
            return false;
        }
    }

    public enum CampusLinkAppInternalURLS {
        NOOP("noop"),
        SEARCH_COURSES("course_search"),
        SEARCH_EXAMS("exam_search"),
        SUBSCRIBABLE_CALENDAR("subscribable_calendar"),
        ACADEMIC_CALENDARS_LIST("academic_calendar_list"),
        USER_ORIENTATION_CALENDAR_LIST("user_orientation_calendar_list"),
        CAMPUS_SECURITY("campus_security"),
        TIMETABLE("timetable"),
        COURSE_MATERIAL_LIST("user_school_course_material_list"),
        CAMPUS_LINK_LIST("campus_link_list"),
        CAMPUS_SERVICE("campus_service"),
        CAMPUS_SERVICE_LIST("campus_service_list"),
        STORE("store"),
        STORE_LIST("store_list"),
        CAMPUS_POI_LIST("campus_poi_list"),
        CAMPUS_POI_LIST_DINING("campus_poi_list/dining"),
        CAMPUS_TOUR_LIST("campus_tour_list"),
        SCHOOL_CAMPAIGN("school_campaign"),
        CAMPUS_SECURITY_SERVICE("campus_security_service"),
        ADVISORS_LIST("advisor_list"),
        CAMERA_QR("camera_qr"),
        ORIENTATION("orientation_calendar_list"),

        EVENTS("event_list"),
        LINKS("default_campus_link_list"),
        DEALS("deal_store_list"),
        JOBS("job_list"),
        CAMPAIGNS("campaign_list"),
        ACTIVITIES("my_activities"),
        COURSES("my_courses"),
        FINANCES("my_finances"),
        FRIENDS("my_friends"),
        GROUPS("my_groups"),
        UPCOMING_EVENTS("my_upcoming_events"),

        INT_WEB_DIRECTORY("int_web_directory"), INT_NATIVE_ENROLLMENT("int_native_enrollment"), INT_FOLLET_BOOKSTORE("int_follett_bookstore"),

        INTEGRATION("integration"),

        //<editor-fold desc="Form-specific">
        // NOTE: The id is provided after the route, e.g. "start_form_response?d=<id>"
        START_FORM_RESPONSE("start_form_response"),
        //</editor-fold>

        //<editor-fold desc="XCC">
        OPEN_HEALTH_PASS("open_health_pass"),
        CHECK_IN_CAMPUS_EVENT("check_in_campus_event"),
        CHECK_IN_USER_EVENT("check_in_user_event"),
        CHECK_IN_SERVICE_PROVIDER("check_in_service_provider"),
        //</editor-fold>

        //<editor-fold desc="CC">
        VIEW_COMMUNITY_CHANNEL("view_community_channel"),
        VIEW_RESOURCE("view_resource"),
        COMMUNITY("community"),
        DIGITAL_ID("digital_id");
        //</editor-fold>


        @NonNull
        private final String url;

        CampusLinkAppInternalURLS(@NonNull String endRoute) {
            this.url = APP_LINK_PREFIX + endRoute;
        }

        /**
         * Uses exact string equality with the raw link URL, so a URL with a query, such as a form
         * response with "?d=", does not match its route constant; a null link gives false.
         */
        public boolean matches(@Nullable CampusLink campusLink) {
            if (campusLink == null) {
                return false;
            } else {
                return url.equals(campusLink.getRawLinkURL());
            }
        }
    }

    /**
     * Android launch target for an external-app link, produced by getExternalAppData.
     */
    public static final class ExternalAppData {// NOSONAR
        @NonNull
        public final String packageName;// NOSONAR

        @Nullable
        public final String appLink;// NOSONAR

        @NonNull
        public final String fallbackUrl;// NOSONAR

        public ExternalAppData(@NonNull String packageName, @Nullable String appLink, @NonNull String fallbackUrl) {
            this.packageName = packageName;
            this.appLink = appLink;
            this.fallbackUrl = fallbackUrl;
        }
    }
}
