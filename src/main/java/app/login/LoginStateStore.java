/*
 * Wraps a Properties map of string keys and values that round-trips through
 * CommonUtils.parseProperties and propertiesToString; LoginPage uses it for the email text, and
 * putValue skips null values so it never stores one.
 */
package app.login;

import androidx.annotation.NonNull;

import app.util.CommonUtils;

import java.util.Properties;

class LoginStateStore {

    public LoginStateStore() {
        this(null);
    }

    public LoginStateStore(final String serialized) {
        this.properties = serialized == null ? new Properties() : CommonUtils.parseProperties(serialized);
    }

    public String getValue(final String key) {
        return properties.getProperty(key);
    }

    public void putValue(final String key, final String value) {
        if (value == null) {
            return;
        }

        properties.put(key, value);
    }

    @Override
    @NonNull
    public String toString() {
        return CommonUtils.propertiesToString(properties);
    }

    private final Properties properties;
}
