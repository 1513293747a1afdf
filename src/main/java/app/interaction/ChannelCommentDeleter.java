/*
 * Deletes a channel comment through the API caller using the owner id held by OwnedResourceDeleter
 * together with the comment's own id; the dialog, result handling and list removal come from
 * ResourceDeleter.
 */
package app.interaction;

import androidx.annotation.NonNull;

import app.deeplink.MainController;

import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;

public class ChannelCommentDeleter extends OwnedResourceDeleter<ChannelComment> {
    public ChannelCommentDeleter(@NonNull MainController context, @NonNull ChannelComment resource, long ownerId) {
        super(context, resource, ownerId);
    }

    @Override
    protected void deleteOnServer(long id, DeleteRequestCallBack<ChannelComment> callback) {
        // The owner id is passed first and the comment id second.
        context.getApiCaller().deleteChannelComment(ownerId, id, callback);
    }

    @Override
    protected long getItemId(@NonNull ChannelComment resource) {
        return resource.id;
    }
}
