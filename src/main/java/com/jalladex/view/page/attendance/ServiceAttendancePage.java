/*
 * Builds the attendance summary for one campus service from up to two attendance sources.
 * loadSummary fetches the service. Its callback starts the event-log request for the service's
 * store and the provider-log request for the service, each only when the service flags that log.
 * Each request appends its results to a list it shares with LogsCombineRunnable. That runnable
 * runs in the background, blocks until every started request completes, and then passes the
 * service name and both lists to buildSummary for the caller. A missing service yields a null
 * result.
 */
package com.jalladex.view.page.attendance;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.screens.Screen;
import app.tuple.NonNullPair;
import app.util.ResultCallback;

import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;

import java.util.ArrayList;
import java.util.List;

public class ServiceAttendancePage extends AttendanceSummaryDataPage {
    /**
     * Used both to fetch the service and to request its attended service providers.
     */
    final long serviceId;

    public ServiceAttendancePage(@NonNull MainView mainView, long serviceId) {
        super(mainView);
        this.serviceId = serviceId;
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.SERVICE_ATTENDANCE_SUMMARY;
    }

    @Override
    protected void loadSummary(ResultCallback<NonNullPair<String, List<Object>>> callback) {
        controller.getApiCaller().getCampusService(serviceId, new ServiceAttendanceCallBack(this, callback));
    }

    class ServiceAttendanceCallBack extends GetRequestCallBack<CampusService> {
        final ServiceAttendancePage servicePage;
        final ResultCallback callback;

        ServiceAttendanceCallBack(ServiceAttendancePage page, ResultCallback callback) {
            this.servicePage = page;
            this.callback = callback;
        }

        @Override
        protected void requestResult(@Nullable CampusService service) {
            if (service == null) {
                callback.result(null);
            } else {
                // The shared lists start empty, so a skipped or failed request adds no rows
                // instead of stopping the summary.
                ArrayList<UnifiedAttendanceLog> events = new ArrayList<>();
                EventAttendanceLogCallBack eventRequest = null;

                ArrayList<CampusServiceProvider> providers = new ArrayList<>();
                ProviderAttendanceLogCallBack providerRequest = null;

                // Event logs are looked up by the service's store_id, not by serviceId.
                if (service.has_event_attendance_log) {
                    eventRequest = new EventAttendanceLogCallBack(this, events);
                    servicePage.controller.getApiCaller().getAttendedEventsForStore(service.store_id, eventRequest);
                }

                if (service.has_service_provider_attendance_log) {
                    providerRequest = new ProviderAttendanceLogCallBack(this, providers);
                    servicePage.controller.getApiCaller().getAttendedServiceProviders(servicePage.serviceId, providerRequest);
                }

                // Posted only after both requests have started, so the runnable holds every
                // request it must wait on. A null request means that log was not asked for and is
                // not waited on.
                servicePage.controller.runInBackground(new LogsCombineRunnable(this, eventRequest, providerRequest, service, events, providers));
            }
        }

        class EventAttendanceLogCallBack extends GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>> {
            final ServiceAttendanceCallBack serviceCallBack;
            final ArrayList<UnifiedAttendanceLog> events;

            EventAttendanceLogCallBack(ServiceAttendanceCallBack serviceCallBack, ArrayList<UnifiedAttendanceLog> events) {
                this.serviceCallBack = serviceCallBack;
                this.events = events;
            }

            @Override
            protected void requestResult(@Nullable ResourcesListResource<UnifiedAttendanceLog> storeResource) {
                // A failed request leaves the list unchanged, and the summary is still built
                // without it.
                if (storeResource != null) {
                    events.addAll(storeResource.resourcesList);
                }
            }
        }

        class ProviderAttendanceLogCallBack extends GetRequestCallBack<ResourcesListResource<CampusServiceProvider>> {
            final ServiceAttendanceCallBack serviceCallBack;
            final ArrayList<CampusServiceProvider> providers;

            ProviderAttendanceLogCallBack(ServiceAttendanceCallBack serviceCallBack, ArrayList<CampusServiceProvider> providers) {
                this.serviceCallBack = serviceCallBack;
                this.providers = providers;
            }

            @Override
            protected void requestResult(@Nullable ResourcesListResource<CampusServiceProvider> providerResource) {
                if (providerResource != null) {
                    providers.addAll(providerResource.resourcesList);
                }
            }
        }

        class LogsCombineRunnable implements Runnable {
            final ServiceAttendanceCallBack serviceCallBack;
            final GetRequestCallBack eventLogRequest;
            final GetRequestCallBack providerLogRequest;
            final CampusService service;
            final ArrayList<UnifiedAttendanceLog> events;
            final ArrayList<CampusServiceProvider> providers;

            LogsCombineRunnable(ServiceAttendanceCallBack serviceCallBack, GetRequestCallBack eventLogRequest, GetRequestCallBack providerLogRequest, CampusService service, ArrayList<UnifiedAttendanceLog> events, ArrayList<CampusServiceProvider> providers) {
                this.serviceCallBack = serviceCallBack;
                this.eventLogRequest = eventLogRequest;
                this.providerLogRequest = providerLogRequest;
                this.service = service;
                this.events = events;
                this.providers = providers;
            }

            @Override
            public void run() {
                // Waiting on both before reading the lists keeps buildSummary from seeing partly
                // filled data. Because the waits block, this runs on a background thread.
                if (eventLogRequest != null) {
                    eventLogRequest.waitForRequestCompletion();
                }
                if (providerLogRequest != null) {
                    providerLogRequest.waitForRequestCompletion();
                }

                // Each list holds only what its completed request added, or nothing if the request
                // was skipped or returned null.
                serviceCallBack.callback.result(serviceCallBack.servicePage.buildSummary(service.name, events, providers));
            }
        }
    }
}
