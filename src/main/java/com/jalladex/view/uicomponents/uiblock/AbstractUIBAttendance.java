/*
 * Contract for UI blocks that can be handed new attendance data on the UI thread, with a nested
 * controller that holds that data. The controller's two constructors, one for Event and one for
 * UserEvent, copy the same attendance and rating fields from their source. Each constructor also
 * builds a runnable that opens a rating page for the event. When that page is killed, the caller's
 * callback receives the page's updated content cast back to the matching type.
 */
package com.jalladex.view.uicomponents.uiblock;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.view.MainView;
import com.jalladex.view.page.attendance.RatingSubPage;

import app.deeplink.MainController;
import app.rating.EventRatingSource;
import app.rating.UserEventRatingSource;
import app.util.ResultCallback;

import java.util.List;

public interface AbstractUIBAttendance {
	
	/**
	 * The fields are package-private finals, so blocks in this package read the snapshot directly,
	 * and a change needs a new controller.
	 */
	public static final class EventAttendanceController {
        
        final MainController controller;
        
        final long eventId;
        final List<Integer> attend_verification_methods;
        final long eventEndTimeMillis;
        final int rating_scale_maximum, user_rating_percent;
        final boolean user_attend_verified;
        final long check_in_time_epoch, check_out_time_epoch;
        final String user_feedback_text;
        
        @NonNull
        final Runnable editMyRatingActionRunnable;
        
        
        public EventAttendanceController( final @NonNull MainController controller, @NonNull Event uieEvent, @NonNull ResultCallback<Event> onRatingPageClosedCallback) {
            
            this.controller = controller;
            this.eventId = uieEvent.id;
            this.attend_verification_methods = uieEvent.attend_verification_methods;
            // The source end time is in seconds. The 1000L multiplier keeps the product in long
            // arithmetic: an end of 3,000,000 seconds gives 3,000,000,000 ms, which is above the
            // int maximum of 2,147,483,647.
            this.eventEndTimeMillis = uieEvent.end * 1000L;
            this.rating_scale_maximum = uieEvent.rating_scale_maximum;
            this.user_rating_percent = uieEvent.user_rating_percent;
            // Only -1 means no check-in. Any other value, including 0, counts as verified.
            this.user_attend_verified = uieEvent.check_in_time_epoch != -1;
            this.check_in_time_epoch = uieEvent.check_in_time_epoch;
            this.check_out_time_epoch = uieEvent.check_out_time_epoch;
            this.user_feedback_text = uieEvent.user_feedback_text;
            
            editMyRatingActionRunnable = new Runnable() {
                @Override
                public void run() {
                	MainView pageContainer = controller.getPageContainer();
                	// The rating source gets the current percent, and a flag that is false when
                	// the percent is -1, meaning the user has not rated yet.
                	pageContainer.openPage(new RatingSubPage<Event>(pageContainer,
                			new EventRatingSource(controller, eventId, user_rating_percent, user_rating_percent != -1)){
                        @Override
                        public synchronized void kill() {
                            super.kill();
                            onRatingPageClosedCallback.result((Event) getUpdatedContent());
                        }
                    });
                }
            };
        }
        
        /**
         * Mirrors the Event constructor field for field; only the types of the source and the
         * callback differ.
         */
        public EventAttendanceController( final @NonNull MainController controller, @NonNull UserEvent uieUserEvent, @NonNull ResultCallback<UserEvent> onRatingPageClosedCallback) {
            
            this.controller = controller;
            this.eventId = uieUserEvent.id;
            this.attend_verification_methods = uieUserEvent.attend_verification_methods;
            this.eventEndTimeMillis = uieUserEvent.end * 1000L;
            this.rating_scale_maximum = uieUserEvent.rating_scale_maximum;
            this.user_feedback_text = uieUserEvent.user_feedback_text;
            this.user_rating_percent = uieUserEvent.user_rating_percent;
            this.user_attend_verified = uieUserEvent.check_in_time_epoch != -1;
            this.check_in_time_epoch = uieUserEvent.check_in_time_epoch;
            this.check_out_time_epoch = uieUserEvent.check_out_time_epoch;
            
            editMyRatingActionRunnable = new Runnable() {
                @Override
                public void run() {
                    MainView pageContainer = controller.getPageContainer();
                    // UserEventRatingSource takes the same arguments as the Event version, so the
                    // rating page is opened the same way for both types.
                    pageContainer.openPage(new RatingSubPage<UserEvent>(pageContainer,
                            new UserEventRatingSource(controller, eventId, user_rating_percent, user_rating_percent != -1)){
                        @Override
                        public synchronized void kill() {
                            super.kill();
                            onRatingPageClosedCallback.result((UserEvent) getUpdatedContent());
                        }
                    });
                }
            };
        }
    }
	
	/**
	 * Implementations replace their attendance state with the given controller and must be called
	 * on the UI thread.
	 */
	@UiThread
	public void locallySetAttendanceDataRun(@NonNull EventAttendanceController newEventAttendanceController);
}
