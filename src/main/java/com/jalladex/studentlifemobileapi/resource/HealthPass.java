/*
 * Reads one health pass definition from JSON: display text, an icon, a label, a default flag, an
 * optional colour gradient and a validity value. Every key except "color_gradient_data" is read
 * with a throwing getter.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.ColorGradientData;

import org.json.JSONObject;

public class HealthPass extends AbstractResource
{
    /**
     * Numbered state codes 1 to 4; this class only defines them and reads none of them.
     */
    public static final int HEALTH_PASS_STATE_LOW_RISK = 1;
    public static final int HEALTH_PASS_STATE_MEDIUM_RISK = 2;
    public static final int HEALTH_PASS_STATE_HIGH_RISK = 3;
    public static final int HEALTH_PASS_STATE_NO_PASS = 4;

    public final boolean is_default;
    public final String name;
    public final String description;
    public final String icon_url;
    public final String label;
    @Nullable
    public final ColorGradientData color_gradient_data;
    /**
     * Stored as the raw int from "valid_for", with no unit conversion here.
     */
    public final int valid_for;

    public HealthPass(JSONObject jsonData)
    {
        super(jsonData);

        is_default = jsonData.getBoolean("is_default");
        name = jsonData.getString("name");
        description = jsonData.getString("description");
        icon_url = jsonData.getString("icon_url");
        label = jsonData.getString("label");
        color_gradient_data = ResourceFactory.createResourceFromJSON(ColorGradientData.class, jsonData, "color_gradient_data");
        valid_for = jsonData.getInt("valid_for");
    }
}
