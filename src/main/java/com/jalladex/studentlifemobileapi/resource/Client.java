/*
 * Models a client configuration parsed from JSON: identity, deprecated client-level branding,
 * school groups, terms-of-service data and update-prompt flags. Optional keys go through
 * CommonUtils with explicit defaults, while id, name, branding_color and logo_url use strict
 * getters that throw JSONException when missing. The static branding getters take a school from
 * the first production or sandbox group. They fall back to the client-level value when that group
 * does not hold exactly one school. getTosHTMLText merges tos_str with the placeholder map in
 * tos_data_dict to produce HTML.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.ClientUpdatePromptData;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolGroup;

import app.util.CommonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.tuple.Pair;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Client extends AbstractResource
{
    public final long id;
    @Deprecated
    public final String name;
    @Deprecated
    public final String branding_color;
    @Deprecated
    @NonNull
    public final String logo_url;
    public final List<SchoolGroup> school_groups;
    public final boolean has_login_button_on_welcome_page;
    @NonNull
    public final String tos_str;
    @NonNull
    public final String tos_data_dict;
    @NonNull
    public final String privacy_policy_url;

    public final long tos_last_edit_epoch;
    public final boolean has_update;
    public final boolean is_update_mandatory;
    @Nullable
    public final ClientUpdatePromptData update_prompt_data;

    /**
     * Parses the string into a JSONObject and delegates; malformed text makes the JSONObject
     * constructor throw JSONException.
     */
    public Client(final String string)
    {
        this(new JSONObject(string));
    }

    public Client(final JSONObject json)
    {
        super(json);

        id                              = json.getLong   ("id");
        name                            = json.getString ("name");
        branding_color                  = json.getString ("branding_color");
        logo_url                        = json.getString ("logo_url");
        school_groups                   = ResourceFactory.createResourcesListFromJSON(SchoolGroup.class, json, "school_groups");
        // true is passed as the default for the login-button flag, while the two update flags
        // below are passed false.
        has_login_button_on_welcome_page= CommonUtils.getBooleanOrDefault(json, "has_login_button_on_welcome_page", true);
        tos_str                         = CommonUtils.getStringOrDefault(json, "tos_str", "");
        tos_data_dict                   = CommonUtils.getStringOrDefault(json, "tos_data_dict", "");
        privacy_policy_url              = CommonUtils.getStringOrDefault(json, "privacy_policy_url", "https://www.campus-portal.example/privacy");
        tos_last_edit_epoch             = CommonUtils.getLongOrDefault(json, "tos_last_edit_epoch", -1L);
        has_update                      = CommonUtils.getBooleanOrDefault(json, "has_update", false);
        is_update_mandatory             = CommonUtils.getBooleanOrDefault(json, "is_update_mandatory", false);
        update_prompt_data              = ResourceFactory.createResourceFromJSON(ClientUpdatePromptData.class, json, "update_prompt_data");
    }

    /**
     * Returns the first group in list order whose is_sandbox is false. Returns null when the list
     * is empty or every group is a sandbox. getProdSchools and the branding getters depend on this
     * first-match ordering.
     */
    @Nullable
    public SchoolGroup getFirstProdSchoolGroup()
    {
        for (final SchoolGroup school_group : school_groups)
        {
            if (!school_group.is_sandbox)
            {
                return school_group;
            }
        }
        
        return null;
    }

    /**
     * Takes the first school of the first sandbox group. Yields null when no sandbox group exists
     * and also when that group has no schools; later sandbox groups are never consulted.
     */
    @Nullable
    public final SimpleSchool getFirstSandboxSchool()
    {
        final SchoolGroup first_sandbox_school_group = getFirstSandboxSchoolGroup();

        if (first_sandbox_school_group != null && !first_sandbox_school_group.schools.isEmpty())
        {
            return first_sandbox_school_group.schools.get(0);
        }
        else
        {
            return null;
        }
    }

    @Nullable
    public SchoolGroup getFirstSandboxSchoolGroup()
    {
        for (final SchoolGroup school_group : school_groups)
        {
            if (school_group.is_sandbox)
            {
                return school_group;
            }
        }
        
        return null;
    }

    @Nullable
    public List<SimpleSchool> getProdSchools()
    {
        final SchoolGroup first_prod_school_group = getFirstProdSchoolGroup();
        return first_prod_school_group == null ? null : first_prod_school_group.schools;
    }

    public String getRawName()
    {
        return name;
    }

    @Nullable
    public List<SimpleSchool> getSandboxSchools()
    {
        final SchoolGroup first_sandbox_school_group = getFirstSandboxSchoolGroup();
        return first_sandbox_school_group == null ? null : first_sandbox_school_group.schools;
    }

    /**
     * Returns a school only when the selected group has exactly one school. Demo mode selects the
     * first sandbox group, and otherwise the first production group is used. For example, a
     * production group holding two schools returns null, so the public getters fall back to the
     * client-level color, logo or name.
     */
    @Nullable
    private static SimpleSchool getUniqueBrandingSchool(@Nullable final Client client, final boolean on_premise_demo_mode)
    {
        if (client == null)
        {
            return null;
        }

        final List<SimpleSchool> temp_school_list = on_premise_demo_mode ? client.getSandboxSchools() : client.getProdSchools();
        if (temp_school_list != null && temp_school_list.size() == 1)
        {
            return temp_school_list.get(0);
        }

        return null;
    }

    @Nullable
    public static String getBrandingColor(@Nullable final Client client, final boolean on_premise_demo_mode)
    {
        if (client == null)
        {
            return null;
        }

        final SimpleSchool school = getUniqueBrandingSchool(client, on_premise_demo_mode);
        // With no unique school, the deprecated client-level color is returned through the private
        // getter.
        return school == null ? client.getRawBrandingColor() : school.branding_color;
    }

    @Nullable
    public static String getBrandingLogoURL(@Nullable final Client client, final boolean on_premise_demo_mode)
    {
        if (client == null)
        {
            return null;
        }

        final SimpleSchool school = getUniqueBrandingSchool(client, on_premise_demo_mode);
        return school == null ? client.logo_url : school.logo_url;
    }

    @Nullable
    public static String getBrandingName(@Nullable final Client client, final boolean on_premise_demo_mode)
    {
        if (client == null)
        {
            return null;
        }

        final SimpleSchool school = getUniqueBrandingSchool(client, on_premise_demo_mode);
        return school == null ? client.getRawName() : school.name;
    }

    private String getRawBrandingColor()
    {
        return branding_color;
    }

    /**
     * Builds the HTML terms text. tos_data_dict must be a JSON object whose values are arrays of
     * [text, link]. A non-array value, an array shorter than two or unparsable JSON sends control
     * to the catch, which returns the empty string.
     */
    public String getTosHTMLText()
    {
        if (tos_data_dict == null)
        {
            return "";
        }

        final Map<String, Pair<String, String>> tos_data_dict   = new HashMap<>();
        try
        {
            final JSONObject tos_data_dict_json = new JSONObject(this.tos_data_dict);
            final Iterator   tos_data_dict_iterator = tos_data_dict_json.keys();

            while (tos_data_dict_iterator.hasNext())
            {
                final String key                    = (String) tos_data_dict_iterator.next();
                final JSONArray  tos_data_value        = tos_data_dict_json.getJSONArray(key);
                final  String    value_text            = tos_data_value.getString(0);
                final String    value_link_url      = tos_data_value.getString(1);

                tos_data_dict.put(key, new Pair<>(value_text, value_link_url));
            }
        }
        catch (final Throwable exception)
        {
            exception.printStackTrace();
            return "";
        }

        // Newlines become <br> before placeholders are substituted, so any newline inside
        // replacement text is left untouched.
        String tos_HTML_text    = tos_str.replaceAll("\n", "<br>");

        for (final String key : tos_data_dict.keySet())
        {
            final Pair<String, String> value                = tos_data_dict.get(key);
            // An empty link gives the plain text, or an empty string when the text is empty too;
            // otherwise the text is wrapped in an anchor. For example, tos_str "Read {terms}" with
            // {"{terms}": ["Terms", ""]} becomes "Read Terms".
            final String                        replacement_str     = CommonUtils.isEmpty(value.getSecond()) ?
                    (CommonUtils.isEmpty(value.getFirst()) ? "" : value.getFirst()) :
                    "<a href=" + value.getSecond() + ">" + value.getFirst() + "</a>";

            // Pattern.quote and Matcher.quoteReplacement keep the key and replacement literal, so
            // characters like $ or . are not treated as regex syntax. Keys are applied in HashMap
            // order, which is unspecified.
            tos_HTML_text = tos_HTML_text.replaceAll(Pattern.quote(key), Matcher.quoteReplacement(replacement_str));
        }

        return "<html>" + tos_HTML_text + "</html>";
    }

}
