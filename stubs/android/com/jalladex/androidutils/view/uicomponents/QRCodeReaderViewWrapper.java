// Stand-in for the camera QR-code reader view (a camera preview decoding QR codes with zxing): there is no camera here.
// A scan waits until the code is handed in through QRCodeReaderViewWrapper.deliverScannedText(text), which a run or a
// test calls; the text then goes to the active scan request. Without the camera permission the scan fails and the view
// shows the request's error text and retry button, as a camera that cannot start does.
package com.jalladex.androidutils.view.uicomponents;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;

import identity.HasId;

public class QRCodeReaderViewWrapper extends FrameLayout {

	/** What a scan needs from its page: the camera-failure texts, the retry button's tracking id, and where codes go. */
	public abstract static class ScanRequest {
		/** Text shown when the camera cannot start. */
		protected abstract String getTrackingName();
		/** Label of the retry button shown with it. */
		protected abstract String getResultText();
		/** Tracking id of the retry button. */
		protected abstract HasId getClickListener();
		/** Text shown while the camera starts, or null. */
		protected abstract String getLoadingText();
		/** Runs the runnable once the camera may be used (e.g. after the permission request). */
		protected abstract void runWhenCameraReady(@NonNull Runnable runnable);
		protected abstract void onScanned(String scanned);
	}

	private static QRCodeReaderViewWrapper active;

	private final TextView messageView;
	private final Button retryButton;
	private ScanRequest request;

	public QRCodeReaderViewWrapper(Context context) {
		this(context, null);
	}

	public QRCodeReaderViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setGravity(Gravity.CENTER);
		messageView = new TextView(context);
		retryButton = new Button(context);
		column.addView(messageView);
		column.addView(retryButton);
		addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		messageView.setVisibility(GONE);
		retryButton.setVisibility(GONE);
	}

	/** Hands a decoded code to the active scan; returns false when no scan is running. */
	public static boolean deliverScannedText(final String text) {
		final QRCodeReaderViewWrapper wrapper = active;
		final ScanRequest scanRequest = wrapper == null ? null : wrapper.request;
		if (scanRequest == null) {
			return false;
		}
		scanRequest.onScanned(text);
		return true;
	}

	public void scan(final Activity activity, final ScanRequest scanRequest) {
		request = scanRequest;
		final String loadingText = scanRequest.getLoadingText();
		showMessage(loadingText, null, null);
		scanRequest.runWhenCameraReady(new Runnable() {
			@Override
			public void run() {
				if (request != scanRequest) {
					return;
				}
				if (activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
					showMessage(null, null, null);
					active = QRCodeReaderViewWrapper.this;
				} else {
					showMessage(scanRequest.getTrackingName(), activity, scanRequest);
				}
			}
		});
	}

	public void stopScan() {
		request = null;
		if (active == this) {
			active = null;
		}
	}

	private void showMessage(String text, final Activity activity, final ScanRequest retryRequest) {
		messageView.setText(text);
		messageView.setVisibility(text == null ? GONE : VISIBLE);
		if (retryRequest == null) {
			retryButton.setVisibility(GONE);
			return;
		}
		retryButton.setText(retryRequest.getResultText());
		retryButton.setVisibility(VISIBLE);
		retryButton.setOnClickListener(new ClickListener(retryRequest.getClickListener()) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				scan(activity, retryRequest);
				callback.execute();
			}
		});
	}
}
