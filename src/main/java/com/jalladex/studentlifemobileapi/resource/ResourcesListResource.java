/*
 * Wraps a list of resources as a resource of its own and exposes it through ListProvider. The
 * static getList overloads pull the list out of a wrapper that may be null, or out of a request
 * callback's result, falling back to null or to a given default list.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import app.util.ListProvider;

import java.util.List;

public class ResourcesListResource<T extends AbstractResource> extends AbstractResource implements ListProvider<T>
{
    @NonNull
    public final List<T> resourcesList;

    public ResourcesListResource(@NonNull List<T> resourcesList)
    {
        // The caller's list is kept as is, not copied.
        this.resourcesList = resourcesList;
    }

    @Nullable
    public static <T extends AbstractResource> List<T> getList(@Nullable final ResourcesListResource<T> resourcesListResource)
    {
        return resourcesListResource == null ? null : resourcesListResource.resourcesList;
    }

    @Nullable
    public static <T extends AbstractResource> List<T> getList(@Nullable GetRequestCallBack<? extends ResourcesListResource<T>> getRequestCallBack)
    {
        return getList(getRequestCallBack, null);
    }

    @Nullable
    public static <T extends AbstractResource> List<T> getList(@Nullable GetRequestCallBack<? extends ResourcesListResource<T>> getRequestCallBack, @Nullable final List<T> defaultList)
    {
        if(getRequestCallBack == null) {
            return defaultList;
        }

        // Reads the callback's result through waitAndGetResult and getResource; if that yields no
        // resource, getList gives null and the default list is returned.
        ResourcesListResource<T> resourcesListResource = SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(getRequestCallBack.waitAndGetResult());
        final List<T> list = getList(resourcesListResource);
        return list == null ? defaultList : list;
    }

    @Override
    @NonNull
    public List<T> getList()
    {
        return resourcesList;
    }
}
