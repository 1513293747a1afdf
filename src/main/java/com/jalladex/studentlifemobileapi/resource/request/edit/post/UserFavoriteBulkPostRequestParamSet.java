/*
 * Sends several favorites in one bulk POST typed to UserFavorite. The constructor turns each
 * (obj_type, obj_id) pair into its own nested param set and registers it with addParamSet. The
 * bulk set holds one child per pair, in list order, and an empty list yields no children. Each
 * child fixes both values at construction.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;

import java.util.List;

import app.tuple.NonNullPair;

public class UserFavoriteBulkPostRequestParamSet extends AbstractBulkPostRequestParamSet<UserFavorite> {


    public UserFavoriteBulkPostRequestParamSet(@NonNull List<NonNullPair<Integer, Long>> favoritesToSend) {
        super();

        // The pair's first item becomes obj_type and its second obj_id; for example, (2, 40L)
        // gives a child with obj_type 2 and obj_id 40.
        for (NonNullPair<Integer, Long> favoriteToSend: favoritesToSend) {
            addParamSet(new UserFavoritePostRequestParamSet(favoriteToSend.getFirst(), favoriteToSend.getSecond()));
        }
    }

    private static final class UserFavoritePostRequestParamSet extends AbstractPostRequestParamSet<UserFavorite> {

        final HTTPRequestEditIntegerParam obj_type;
        final HTTPRequestEditLongParam    obj_id;

        public UserFavoritePostRequestParamSet(int objType, long objId) {
            super();

            obj_type = new HTTPRequestEditIntegerParam("obj_type");
            obj_type.setValue(objType);

            obj_id = new HTTPRequestEditLongParam("obj_id");
            obj_id.setValue(objId);
        }

        @Override
        protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
            // Keeps whatever params the base class adds, then appends obj_type and obj_id after
            // them.
            super.fillListWithRequestEditParams(list);

            list.add(obj_type);
            list.add(obj_id);
        }
    }
}
