/*
 * Declares a lookup from a channel id, which may be null, to a Channel, which may also be null.
 */
package app.model;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.Channel;

public interface ChannelLookup {
    @Nullable
    Channel findChannel(@Nullable Long channelId);
}
