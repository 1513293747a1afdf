package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;

import app.screens.AnalyticsAction;

/**
 * The user's rating and feedback of an attended event, with the button that opens the rating
 * page; shown once the attendance is verified and the event is over or checked out.
 */
public class UIBAttendanceFeedback extends AbstractUIB<UIBAttendanceFeedback.Params> implements AbstractUIBAttendance {
	
	public static final class Params extends AbstractUIBParams<UIBAttendanceFeedback> {
		public Params(@NonNull Context context) { super(context); }
	}
	
	private TextView ratingTextView;
	private TextView feedbackTextView;
	private TextView rateButton;
	
	UIBAttendanceFeedback(@NonNull Context context) { super(context); }
	
	@Override protected int getLayoutResId() { return R.layout.component_ui_block_attendance_feedback; }
	
	@Override
	protected void initView(View view) {
		ratingTextView = view.findViewById(R.id.component_ui_block_attendance_feedback_rating_textview);
		feedbackTextView = view.findViewById(R.id.component_ui_block_attendance_feedback_text_textview);
		rateButton = view.findViewById(R.id.component_ui_block_attendance_feedback_button);
	}
	
	/**
	 * Filled and empty stars, e.g. 60% on a scale of 5 gives three of five stars.
	 */
	@NonNull
	static String ratingToStars(int ratingPercent, int scaleMaximum) {
		// Rounds half up, e.g. 50% of 5 is 2.5 and gives three stars. Over 100% fills all stars,
		// and a negative rating fills none.
		int filled = Math.round(ratingPercent * scaleMaximum / 100f);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < scaleMaximum; i++) {
			// A filled star for each rated point, then empty stars up to the scale.
			sb.append(i < filled ? '\u2605' : '\u2606');
		}
		return sb.toString();
	}
	
	@UiThread
	@Override
	public void locallySetAttendanceDataRun(@NonNull final EventAttendanceController controller) {
		// Rating needs a scale and a verified attendance, and opens once checked out or the event
		// has ended.
		boolean ratable = controller.user_attend_verified && controller.rating_scale_maximum > 0
				&& (controller.check_out_time_epoch != -1 || controller.eventEndTimeMillis <= System.currentTimeMillis());
		// The whole block hides when rating is not open.
		if (!ratable) {
			setVisible(false);
			return;
		}
		setVisible(true);
		
		// -1 means the user has not rated yet.
		boolean rated = controller.user_rating_percent != -1;
		if (rated) {
			ratingTextView.setVisibility(View.VISIBLE);
			ratingTextView.setText(ratingToStars(controller.user_rating_percent, controller.rating_scale_maximum));
		} else {
			ratingTextView.setVisibility(View.GONE);
		}
		setTextViewTextWithVisibily(feedbackTextView, controller.user_feedback_text);
		
		// Once rated, the button offers an update instead of a first rating.
		rateButton.setText(rated ? R.string.update_rating : R.string.rating_option_rate);
		// Replaced on each call, so the click always uses the latest controller.
		rateButton.setOnClickListener(new ClickListener(AnalyticsAction.ATTENDANCE_FEEDBACK) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				// Opens the rating first, then passes the event id to the callback as its extra.
				controller.editMyRatingActionRunnable.run();
				callback.executeWithExtra(controller.eventId);
			}
		});
	}
}
