/*
 * Deletes a social group comment through the API caller with the owner id from
 * OwnedResourceDeleter and the comment's id; confirmation and list removal are handled by
 * ResourceDeleter.
 */
package app.interaction;

import androidx.annotation.NonNull;

import app.deeplink.MainController;

import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;

public class SocialGroupCommentDeleter extends OwnedResourceDeleter<SocialGroupComment> {
    public SocialGroupCommentDeleter(@NonNull MainController context, @NonNull SocialGroupComment resource, long ownerId) {
        super(context, resource, ownerId);
    }

    @Override
    protected void deleteOnServer(long id, DeleteRequestCallBack<SocialGroupComment> callback) {
        // The owner id is passed first and the comment id second.
        context.getApiCaller().deleteSocialGroupComment(ownerId, id, callback);
    }

    @Override
    protected long getItemId(@NonNull SocialGroupComment resource) {
        return resource.id;
    }
}
