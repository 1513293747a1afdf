/*
 * Scans QR codes with the camera and submits each decoded code to the data manager for attendance,
 * closing the page once success is acknowledged. viewAdded starts the camera on the UI thread
 * after a short background delay, unless the page was killed in the meantime. The scan request
 * asks for camera permission and routes each decoded string to onQrCodeDetected. scanInProgress
 * blocks further submissions until a failure is acknowledged, and kill stops the reader.
 */
package com.jalladex.view.page.attendance;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.QRCodeReaderViewWrapper;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import app.deeplink.AttendanceFeature;
import app.deeplink.AttendanceFeature.AttendanceResult;
import permissions.PermissionManager;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.util.CommonUtils;
import app.util.NonNullResultCallback;
import app.ui.dialog.UiHelper;
import drawable.CrossDrawable;
import identity.HasId;

public class QrScanPage extends ClosableSubPage {
	
	/**
	 * Set when a code is submitted and cleared only on ACKNOWNLEDGED_FAILURE. After a prompt is
	 * displayed, further scans stay blocked.
	 */
	private boolean scanInProgress = false;
	private QRCodeReaderViewWrapper cameraReader;

	public QrScanPage(@NonNull MainView mainView) {
		super(mainView);
	}

	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.QR_SCAN;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_qr_scanning;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.scan;
	}
	
	private void onQrCodeDetected(final String code) {
		// Checked here to drop codes early, and checked again in submitQrCode on the UI thread,
		// where the flag is set.
		if (scanInProgress) {
			return;
		}
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				submitQrCode(code);
			}
		});
	}

	private void submitQrCode(String code) {
        // Empty codes are ignored without showing the wait view.
        if (scanInProgress || CommonUtils.isEmpty(code)) {
        	return;
        }
        setWaitViewVisible(true);
        scanInProgress = true;
        controller.getDataManager().onQrScanned(code, new NonNullResultCallback<AttendanceFeature.AttendanceResult>() {
			@Override
			public void result(@NonNull AttendanceResult result) {
				// A displayed prompt hides the wait view but leaves scanInProgress set. A failure
				// also clears the flag so the next scan is accepted. A success closes the page.
				if (result == AttendanceResult.RESULT_PROMPT_DISPLAYED) {
					setWaitViewVisible(false);
				} else if (result == AttendanceResult.ACKNOWNLEDGED_FAILURE) {
					setWaitViewVisible(false);
					scanInProgress = false;
				} else if (result == AttendanceResult.ACKNOWNLEDGED_SUCCESS) {
					closeSubPage();
				}
			}
		});
    }
	
	@NonNull
	private QRCodeReaderViewWrapper.ScanRequest createCameraErrorHandler() {
		return new QRCodeReaderViewWrapper.ScanRequest() {
			
			@Override
			protected String getTrackingName() {
				return controller.getMainActivity().getString(R.string.could_not_start_camera);
			}
			
			@Override
			protected String getResultText() {
				return controller.getMainActivity().getString(R.string.retry);
			}
			
			@Override
			protected HasId getClickListener() {
				return AnalyticsAction.RETRY_START_CAMERA;
			}
			
			@Override
			protected String getLoadingText() {
				return null;
			}
			
			@Override
			protected void runWhenCameraReady(
					@NonNull Runnable runnable) {
				// The same runnable is passed as both of the last two arguments, so the camera
				// start runs whichever of those callbacks the permission manager invokes.
				controller.getMainActivity().getPermissionManager().requestPermission(PermissionManager.PermissionType.CAMERA_PERMISSION, true,
						controller.isEmailUnset(), runnable, runnable);
			}
			
			@Override
			protected void onScanned(String scanned) {
				onQrCodeDetected(scanned);
			}
		};
	}
	
	@UiThread
	private void startCamera() {
		cameraReader.scan(controller.getMainActivity(), createCameraErrorHandler());
	}
	
	@Override
	protected void initComponents(View view) {
		cameraReader = (QRCodeReaderViewWrapper)view.findViewById(R.id.subpage_scan_event_attendance_qr_code_reader_view_wrapper);
		
		View cursor = view.findViewById(R.id.subpage_scan_event_attendance_cursor);
		UiHelper.setViewBackground(cursor, new CrossDrawable(controller.getMainActivity().getResources()));
		
		// The wait view starts hidden, and submitQrCode shows it while a code is being processed.
		setWaitViewVisible(false);
	}
	
	@Override
	protected void actionInfoButton(@NonNull ActionCallback callRemainingCallbacks) {
		openPage(new QrScanHelpPage(mainView));
		callRemainingCallbacks.run();
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		// Start the camera after a short delay in the background
		controller.runInBackground(new Runnable() {
			@Override
			public void run() {
				// Sleeps 300 ms on a background thread, then switches to the UI thread, since
				// startCamera is marked @UiThread. The isKilled check skips the start if the page
				// closed during the delay.
				CommonUtils.sleepQuietly(300);
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isKilled()) {
							return;
						}
						startCamera();
					}
				});
			}
		});
	}

	@Override
	public synchronized void kill() {
		super.kill();
		// The reader is stopped after the page's own teardown in super.kill().
		cameraReader.stopScan();
	}
}
