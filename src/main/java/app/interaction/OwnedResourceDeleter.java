/*
 * Adds a fixed owner id to ResourceDeleter for resources whose server delete needs the id of the
 * object that contains them.
 */
package app.interaction;

import androidx.annotation.NonNull;

import app.deeplink.MainController;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

abstract class OwnedResourceDeleter<T extends AbstractResource> extends ResourceDeleter<T> {
    final long ownerId;
    OwnedResourceDeleter(@NonNull MainController context, @NonNull T resource, long ownerId) {
        super(context, resource);
        this.ownerId = ownerId;
    }
}
