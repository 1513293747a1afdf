/*
 * Base for records with three final public string fields, whose toString prints the object through
 * reflection. Only fields declared by the runtime class itself are listed. A TimedRecord therefore
 * prints timestamp and note but not primary, secondary or tertiary.
 */
package app.records;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;

public abstract class RecordBase {
    public final String primary;
    public final String secondary;
    public final String tertiary;

    /**
     * Package-private, so only classes in app.records can extend it.
     */
    RecordBase(String primary, String secondary, String tertiary) {
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    // Builds "<ClassName field=value ... />" from the fields declared by the object's own class
    @NonNull
    private static String describeFields(Object object) {
        StringBuilder builder = new StringBuilder();
        String className = object.getClass().getName();
        Field[] fields = object.getClass().getDeclaredFields();
        builder.append("<").append(className);
        int count = fields.length;
        int index = 0;
        while (index < count) {
            Field field = fields[index];
            builder.append(" ").append(field.getName()).append("=");
            try {
                // A field that cannot be read prints as ??? rather than making toString fail.
                builder.append(field.get(object));
            }
            catch (Exception ignore) {
                builder.append("???");
            }

            ++index;
        }

        builder.append(" />");
        return builder.toString();
    }

    @NonNull
    @Override
    public String toString() {
        return describeFields(this);
    }
}
