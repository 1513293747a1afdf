/*
 * Builds a PUT that changes the status of a channel membership request. The id goes in the path
 * through the superclass and one integer status goes in the body.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;

import java.util.List;

public class ChannelMembershipRequestPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<ChannelMembershipRequest> {

    @NonNull public final HTTPRequestEditIntegerParam status = new HTTPRequestEditIntegerParam("status");

    public ChannelMembershipRequestPutRequestParamSet(long id) {
        super(id);
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // The superclass adds nothing today, so status is the only body param. Keeping the super
        // call means any params added to the base later come before status.
        super.fillListWithRequestEditParams(list);
        list.add(status);
    }
}
