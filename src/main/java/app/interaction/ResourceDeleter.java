/*
 * Removes a resource on the server and, only when that succeeds, from the list adapter. delete
 * shows a loading dialog whose action sends the request through the subclass's deleteOnServer with
 * the id from getItemId, then calls waitForRequestCompletion on the same handler. The handler
 * posts the removal to the UI thread, where the adapter is changed.
 */
package app.interaction;

import androidx.annotation.NonNull;

import app.community.feed.WallPostListAdapter;
import app.deeplink.MainController;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;

public abstract class ResourceDeleter<T extends AbstractResource> {
    @NonNull
    final MainController context;
    @NonNull
    final T resource;

    ResourceDeleter(@NonNull MainController context, @NonNull T resource) {
        this.context = context;
        this.resource = resource;
    }

    protected abstract void deleteOnServer(long id, DeleteRequestCallBack<T> callback);
    protected abstract long getItemId(@NonNull T resource);

    public final void delete(@NonNull WallPostListAdapter adapter) {
        // One handler instance is both the request callback and the object waited on in the dialog
        // action.
        final DeleteResultHandler callback = new DeleteResultHandler(adapter);

        context.showLoadingDialog(new MainController.DialogOptions().setAction(new Runnable() {
            @Override
            public void run() {
                deleteOnServer(getItemId(resource), callback);
                callback.waitForRequestCompletion();
            }
        }));
    }

    class DeleteResultHandler extends DeleteRequestCallBack<T> {
        final WallPostListAdapter adapter;
        DeleteResultHandler(WallPostListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void requestResult(boolean resultOK) {
            // A failed delete does nothing here, so the item stays in the list.
            if (resultOK) {
                context.getActivity().runOnUiThread(new RemoveTask());
            }
        }

        class RemoveTask implements Runnable {
            @Override
            public void run() {
                adapter.remove(resource);
            }
        }
    }
}
