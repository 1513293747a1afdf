/*
 * Builds the attendance summary for one store. loadSummary fetches the store. StoreCallBack then
 * requests the attended events for the same storeId. StoreAttendanceLogCallBack passes the store
 * name and the event logs to buildSummary, together with an empty provider list. A null store or a
 * null event list ends the chain with a null result.
 */
package com.jalladex.view.page.attendance;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.screens.Screen;
import app.tuple.NonNullPair;
import app.util.ResultCallback;

import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;

import java.util.ArrayList;
import java.util.List;

public class StoreAttendancePage extends AttendanceSummaryDataPage {
    /**
     * Used for both the store request and its attended-events request.
     */
    final long storeId;

    public StoreAttendancePage(@NonNull MainView mainView, long storeId) {
        super(mainView);
        this.storeId = storeId;
    }
    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.STORE_ATTENDANCE_SUMMARY;
    }

    @Override
    protected void loadSummary(ResultCallback<NonNullPair<String, List<Object>>> callback) {
        controller.getApiCaller().getStore(storeId, new StoreCallBack(this, callback));
    }

    class StoreCallBack extends GetRequestCallBack<Store> {
        final StoreAttendancePage storePage;
        final ResultCallback callback;

        StoreCallBack(StoreAttendancePage page, ResultCallback callback) {
            this.storePage = page;
            this.callback = callback;
        }

        @Override
        protected void requestResult(@Nullable Store storeResource) {
            // A failed store request reports null at once and skips the events request.
            if (storeResource == null) {
                callback.result(null);
            } else {
                storePage.controller.getApiCaller().getAttendedEventsForStore(storePage.storeId, new StoreAttendanceLogCallBack(this, storeResource));
            }

        }

        class StoreAttendanceLogCallBack extends GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>> {
            final StoreCallBack storeCallBack;
            final Store storeResource;

            StoreAttendanceLogCallBack(StoreCallBack storeCallBack, Store storeResource) {
                this.storeCallBack = storeCallBack;
                this.storeResource = storeResource;
            }

            @Override
            protected void requestResult(@Nullable ResourcesListResource<UnifiedAttendanceLog> eventListResource) {
                // Unlike the service page, a failed event request here gives a null result instead
                // of an empty summary.
                if (eventListResource == null) {
                    storeCallBack.callback.result(null);
                } else {
                    // Passes an empty provider list, so the summary holds only event rows.
                    storeCallBack.callback.result(storeCallBack.storePage.buildSummary(storeResource.name, eventListResource.resourcesList, new ArrayList<CampusServiceProvider>()));
                }

            }
        }
    }
}
