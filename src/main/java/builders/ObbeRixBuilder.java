/*
 * Builder for an ObbeRix resource keyed by a fixed course id. Its optional collections of times
 * and ids stay null until set.
 */
package builders;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.subresource.ObbeRixTime;

import java.util.Collection;

public class ObbeRixBuilder extends ResourceBuilder<ObbeRixBuilder, ObbeRix> {

    public final long courseId;

    @Nullable
    public Collection<ObbeRixTime> times;

    @Nullable
    public Collection<Long> ids;

    public ObbeRixBuilder(final long courseId) {
        this.courseId = courseId;
    }

    /**
     * Stores the collection reference itself; passing null leaves times unset.
     */
    public ObbeRixBuilder setTimes(@Nullable final Collection<ObbeRixTime> times) {
        this.times = times;
        return this;
    }

    /**
     * Same rule as setTimes: the reference is kept as is.
     */
    public ObbeRixBuilder setIds(@Nullable final Collection<Long> ids) {
        this.ids = ids;
        return this;
    }
}
