/*
 * Base of the builder hierarchy: stores a result callback for resource type C and the
 * millisecond-to-second conversion used by the builders.
 */
package builders;

import androidx.annotation.Nullable;

import app.util.ResultCallback;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;

public class ResourceBuilder<T extends ResourceBuilder, C extends AbstractResource> {

    @Nullable
    public ResultCallback<C> callback;

    @Nullable
    static Long toSeconds(@Nullable final Long time) {
        if (time == null) {
            return null;
        }
        // -1 is returned as is instead of being divided to 0. Other values truncate, so 1500
        // becomes 1.
        if (time == -1) {
            return -1L;
        }
        return (time / 1000);
    }

    public T setCallback(@Nullable final ResultCallback<C> callback) {
        this.callback = callback;
        return (T) this;
    }
}
