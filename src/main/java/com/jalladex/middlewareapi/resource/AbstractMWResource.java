package com.jalladex.middlewareapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A resource of the enrollment middleware, read from a JSON object whose keys are the field names.
 */
public abstract class AbstractMWResource
{
    public interface Reader<T>
    {
        /**
         * A throw here fails the whole read. In a middleware call it reaches Future.get.
         */
        T read(JSONObject json) throws JSONException;
    }

    /**
     * A date of the middleware ("yyyy-MM-dd", or epoch milliseconds) in epoch milliseconds; 0 when
     * there is none.
     */
    public static long toEpochMillis(@Nullable String date)
    {
        if (date == null || date.isEmpty()) return 0;
        try
        {
            // A numeric string is taken as milliseconds as it is.
            return Long.parseLong(date);
        }
        catch (NumberFormatException e)
        {
            try
            {
                // Parsed at midnight in the device's time zone. Any text after the date is
                // ignored.
                return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date).getTime();
            }
            catch (ParseException pe)
            {
                return 0;
            }
        }
    }

    /**
     * Null for a missing or null key.
     */
    @Nullable
    protected static String str(@NonNull JSONObject json, @NonNull String key)
    {
        // isNull covers both a missing key and JSON null, so neither comes back as the text
        // "null".
        return json.isNull(key) ? null : json.optString(key, null);
    }

    /**
     * The resource as the JSON object it is read from (its public fields under their names), so
     * pages can hand a resource on as text and read it back with its constructor.
     */
    @Override
    public String toString()
    {
        return toJSON(this).toString();
    }

    private static Object toJSON(Object value)
    {
        if (value instanceof List)
        {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) array.put(toJSON(item));
            return array;
        }
        // Strings, numbers and other values are put as they are.
        if (!(value instanceof AbstractMWResource)) return value;
        JSONObject json = new JSONObject();
        // getFields lists public fields only, inherited ones too. Static and null fields are left
        // out.
        for (Field field : value.getClass().getFields())
        {
            try
            {
                Object fieldValue = field.get(value);
                if (fieldValue != null && !Modifier.isStatic(field.getModifiers())) json.put(field.getName(), toJSON(fieldValue));
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * An empty list for a missing key.
     */
    @NonNull
    public static <T> List<T> list(@Nullable JSONArray array, @NonNull Reader<T> reader) throws JSONException
    {
        List<T> ret = new ArrayList<>();
        if (array != null)
            for (int i = 0; i < array.length(); i++)
                ret.add(reader.read(array.getJSONObject(i)));
        return ret;
    }
}
