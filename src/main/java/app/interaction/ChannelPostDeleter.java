/*
 * Deletes a channel post by its id alone through the API caller; the loading dialog, result
 * handling and removal from the list come from ResourceDeleter.
 */
package app.interaction;

import androidx.annotation.NonNull;

import app.deeplink.MainController;

import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;

public class ChannelPostDeleter extends ResourceDeleter<ChannelPost> {
    public ChannelPostDeleter(@NonNull MainController context, @NonNull ChannelPost resource) {
        super(context, resource);
    }

    @Override
    protected void deleteOnServer(long id, DeleteRequestCallBack<ChannelPost> callback) {
        // No owner id is needed here, so this class extends ResourceDeleter directly rather than
        // OwnedResourceDeleter.
        context.getApiCaller().deleteChannelPost(id, callback);
    }

    @Override
    protected long getItemId(@NonNull ChannelPost resource) {
        return resource.id;
    }
}
