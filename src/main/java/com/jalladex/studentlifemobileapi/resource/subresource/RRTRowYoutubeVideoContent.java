/*
 * Row content holding only a YouTube video id, built directly or from the required "video_id" key,
 * and reporting the YouTube-video row type.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow.RRTRowType;

import org.json.JSONObject;

public class RRTRowYoutubeVideoContent extends RRTRowAbstractContent {

    @NonNull
    public final String video_id;

    public RRTRowYoutubeVideoContent(@NonNull final String video_id) {
        this.video_id = video_id;
    }

    public RRTRowYoutubeVideoContent(final JSONObject data) {
        // getString throws when "video_id" is absent, so no content exists without an id.
        this(data.getString("video_id"));
    }

    @NonNull
    @Override
    public RRTRowType getRRTRowType() {
        return RRTRowType.RRT_ROW_TYPE_YOUTUBE_VIDEO;
    }

}
