package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

/**
 * Content of a row whose type is unknown or whose content is empty; nothing is shown for it.
 */
public class RRTRowUnknownContent extends RRTRowAbstractContent {

    @NonNull
    @Override
    public RRTRow.RRTRowType getRRTRowType() {
        // Always the unknown type, whatever the row held; this class has no fields.
        return RRTRow.RRTRowType.RRT_ROW_TYPE_UNKNOWN;
    }

}
