/*
 * Deletes a social group thread by its id through the API caller; the loading dialog, result
 * handling and removal from the list come from ResourceDeleter.
 */
package app.interaction;

import androidx.annotation.NonNull;

import app.deeplink.MainController;

import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;

public class SocialGroupThreadDeleter extends ResourceDeleter<SocialGroupThread> {
    public SocialGroupThreadDeleter(@NonNull MainController context, @NonNull SocialGroupThread resource) {
        super(context, resource);
    }

    @Override
    protected void deleteOnServer(long id, DeleteRequestCallBack<SocialGroupThread> callback) {
        // Threads take no owner id, unlike the comment deleters.
        context.getApiCaller().deleteSocialGroupThread(id, callback);
    }

    @Override
    protected long getItemId(@NonNull SocialGroupThread resource) {
        return resource.id;
    }
}
