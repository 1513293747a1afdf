/*
 * Shows a campus service on the store home page by loading the service by id and turning it into a
 * Store the parent page can display. loadStoreAndService fetches the service, then resolveStore
 * either fetches the linked store or builds a store from the service's own fields. Both paths mark
 * the result as a service before passing a triple of store, service and request status to the
 * callback.
 */
package app.campus2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;

import app.storehome.StoreHomePage;
import app.tuple.Triple;
import app.util.NonNullResultCallback;

public class CampusServiceDetailPage extends StoreHomePage
{
    private final long serviceId;
    private final CampusService service;

    public CampusServiceDetailPage(MainView mainView, long serviceId)
    {
        super(mainView, 0);
        this.serviceId = serviceId;
        this.service = null;
    }

    @Nullable
    @Override
    protected Long getLogEventPageViewedExtraId()
    {
        // Page-view analytics carry the service id.
        return serviceId;
    }

    /**
     * With no store, a new Store is built from the service's fields and takes the service id. With
     * a store, that same store object is flagged as a service and returned, keeping its own id and
     * fields.
     */
    @NonNull
    private Store mergeServiceIntoStore(@Nullable Store store, @NonNull CampusService service)
    {
        long id = store == null ? service.id : store.id;

        if (store == null)
        {
            return new Store(id,
                    true, service.name, service.description, service.logo_url, service.has_event_attendance_log,
                    service.latitude, service.longitude, service.location, service.room_info, service.address,
                    service.phone, service.website, service.email);
        }
        else
        {
            store.isService = true;
            return store;
        }
    }

    private void resolveStore(@NonNull CampusService service, @NonNull final NonNullResultCallback<Triple<Store, CampusService, Integer>> callback)
    {
        // A store_id of zero or below means there is no linked store, so no request is made and
        // the status slot of the triple is null.
        if (service.store_id > 0)
        {
            controller.getApiCaller().getStore(service.store_id, new GetRequestCallBack<Store>()
            {
                @Override
                protected void requestResult(@Nullable Store store, int status, String responseContent)
                {
                    // A failed store request gives a null store, which falls back to the store
                    // built from the service; the status still reports the store request's
                    // outcome.
                    callback.result(new Triple<>(mergeServiceIntoStore(store, service), service, status));
                }
            });
        }
        else
        {
            callback.result(new Triple<>(mergeServiceIntoStore(null, service), service, null));
        }
    }

    @Override
    protected void loadStoreAndService(@NonNull final NonNullResultCallback<Triple<Store, CampusService, Integer>> callback)
    {
        if (service == null)
        {
            controller.getApiCaller().getCampusService(serviceId, new GetRequestCallBack<CampusService>()
            {
                @Override
                protected void requestResult(@Nullable CampusService service, int status, String responseContent)
                {
                    if (service == null)
                    {
                        // A failed service lookup yields a triple with a null store and a null
                        // service plus the status, leaving the caller to handle the error.
                        callback.result(new Triple<Store, CampusService, Integer>(null, null, status));
                    }
                    else
                    {
                        resolveStore(service, callback);
                    }
                }
            });
        }
        else
        {
            resolveStore(service, callback);
        }
    }
}
