/*
 * Hosts the app's single screen: it starts and binds REService, then, on a static serial queue,
 * waits until no other instance owns the service before building a MainController and handing
 * itself to the service. Camera and gallery results are driven by preferences in the "UIState"
 * store: the start methods record the expected picture type and cropping flag, and
 * handleActivityResult reads, clears and delivers them to the registered listeners, after a crop
 * step if asked. Deep links, notification clicks and launch extras are routed to the controller.
 * onDestroy releases service ownership so a waiting instance can proceed.
 */
package com.jalladex.controller.mainactivity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.mcgill.R;
import com.jalladex.androidutils.app.controller.AbstractMainActivity;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.controller.service.REService;
import com.jalladex.view.MainViewBottomTab;
import com.jalladex.view.PageContainer;

import ui.attrs.AppInfo;
import app.branding.BrandingColorStore;
import crop.CropRequest;
import app.deeplink.MainController;
import app.ui.dialog.FontLoader;
import app.ui.dialog.UiHelper;
import events.Listener;
import events.ListenerList;
import app.logging.Log2;
import permissions.PermissionManager;
import app.screens.PendoUtils;
import app.task.SerialTaskQueue;
import app.tracking.EventTracker;
import app.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class MainActivity extends AbstractMainActivity {

    static {
        // Runs once when the class is loaded, installing MainPageBridge as the global EventTracker
        // before any instance exists.
        EventTracker.instance = new MainPageBridge();
    }

    /**
     * Static, so the startInitialization tasks of every instance go into this one queue. The
     * blocking wait runs inside its tasks, and the UI work is sent back with runOnUiThread.
     */
    private static final SerialTaskQueue createDestroyQueue = new SerialTaskQueue("MainActivity-Create-Destroy-Queue");
    /**
     * Guards serviceReady and ownsService, and is the monitor that onDestroy notifies to wake
     * waiting initialisations.
     */
    private static final Object syncLock = new Object();

    /**
     * True when no instance owns the service. startInitialization waits for it and sets it false,
     * and the owner's onDestroy sets it true again and wakes waiters, so two instances never initialise at the
     * same time.
     */
    private static boolean serviceReady = true;

    @SuppressLint("NewApi")
    private static void preInit() {
    }

    private PermissionManager permissionManager;

    /**
     * Holds the listeners registered with addListener; they receive picture results and resume or
     * pause changes.
     */
    private final ListenerList navigator = new ListenerList();

    private ServiceConnection serviceConnection = null;
    private REService service = null;

    /**
     * Set by initScreen and cleared by closeScreen. ActivityResultTask retries until it is set,
     * and other entry points check it before use.
     */
    @Nullable
    MainController screenController = null;
    boolean destroyed = false;    // Used to ignore callbacks arriving after onDestroy
    private boolean resumed = false;
    /**
     * True only for the instance that claimed serviceReady in startInitialization. It is volatile
     * because it is set inside a createDestroyQueue task and read in onDestroy.
     */
    private volatile boolean ownsService = false;

    @Nullable
    public MainController getScreenController() {
        return screenController;
    }

    public PermissionManager getPermissionManager() {
        return permissionManager;
    }

    public REService getService() {
        return service;
    }

    public boolean isActivityResumed() {
        return resumed;
    }

    /**
     * Hands notification or launch extras to the controller; when no controller exists yet, the
     * extras are dropped, not queued.
     */
    public void forwardIntent(int operationId, @NonNull Bundle extras, boolean checkObsolete) {
        final MainController controller = screenController;
        if (controller != null) {
            controller.handleNotificationAction(operationId, extras, checkObsolete);
        }
    }

    public void addListener(Listener listener) {
        navigator.add(listener);
    }

    public void startCameraCapture(final int pictureType, final boolean cropping) {
        try {
            File cameraDir = getCaptureDirectory();
            // A null directory skips the mkdirs check; File.createTempFile then falls back to the
            // system default temp directory.
            boolean captureDirectoryMissing = cameraDir != null && !cameraDir.isDirectory();
            if (captureDirectoryMissing && !cameraDir.mkdirs()) {
                throw new RuntimeException("Could not create dir: " + cameraDir);
            }

            // The temp file only reserves a unique name; it is deleted right away so the camera
            // app writes the picture to that path.
            File outputFile = File.createTempFile("image", ".png", cameraDir);
            outputFile.delete();

            Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, MainController.getFileUri(this, outputFile));

            // Pending state lives in preferences rather than fields, so handleActivityResult can
            // read it back after the camera returns, even in a new instance.
            UiHelper.putIntPref(this, "UIState", "ActivityResultExpectedPictureType", pictureType);
            UiHelper.putBooleanPref(this, "UIState", "ActivityResultExpectedCropping", cropping);
            UiHelper.putStringPref(this, "UIState", "ActivityResultFileAbsPath", outputFile.getAbsolutePath());

            // Request code 10 marks a camera capture; handleActivityResult copies nothing for it
            // because the output path is already stored.
            startActivityForResult(imageCaptureIntent, 10);
        } catch (Throwable e) {
            e.printStackTrace();
            UiHelper.showShortToastOnUiThread(this, R.string.internal_error);
        }
    }

    /**
     * Returns null when no path is stored. Otherwise it reads only the image bounds first, then
     * decodes with a sample size that keeps the larger side near 2048, with rotation applied by
     * UiHelper.
     */
    private Bitmap loadResultBitmap() {
        String absolutePath = UiHelper.getStringPref(this, "UIState", "ActivityResultFileAbsPath", "");
        if (CommonUtils.isEmpty(absolutePath)) {
            return null;
        }

        File file = new File(absolutePath);
        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        boundsOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), boundsOptions);

        BitmapFactory.Options options = null;
        int maxSize = 2048;
        // Example: a 4000x3000 image gives ratios 1.95 and 1.46; the ceiling of the larger is 2,
        // so inSampleSize 2 decodes about 2000x1500. Images within 2048 on both sides, or whose
        // bounds could not be read, decode with default options.
        if (boundsOptions.outWidth > maxSize || boundsOptions.outHeight > maxSize) {
            double ratioW = (double) boundsOptions.outWidth / maxSize;
            double ratioH = (double) boundsOptions.outHeight / maxSize;
            options = new BitmapFactory.Options();
            if (ratioW > 1 || ratioH > 1) {
                int ratioToUse = (int) Math.ceil(Math.max(ratioW, ratioH));
                options.inScaled = true;
                options.inSampleSize = ratioToUse;
            }
        } else {
            options = new BitmapFactory.Options();
        }
        return UiHelper.decodeRotatedBitmap(file, options);
    }

    private File getCaptureDirectory() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return getExternalCacheDir();
        } else {
            return new File(getExternalFilesDir(null) + "/Files");
        }
    }

    /**
     * Entry point for results from onActivityResult and from ActivityResultRetryTask. Unless the
     * activity is destroyed, it posts an ActivityResultTask through runOnUiThread so the result is
     * handled on the UI thread.
     */
    final void dispatchActivityResult(int requestCode, Intent data) {
        if (destroyed) {
            return;
        }
        runOnUiThread(new ActivityResultTask(this, requestCode, data));
    }

    /**
     * Copies a picked gallery image to a temporary file, loads the resulting picture and delivers it
     * to the listeners, optionally after cropping.
     */
    final void handleActivityResult(int requestCode, Intent data) {
        Bitmap pic = null;
        // Only gallery picks (request code 11) carry a content Uri that must first be copied to a
        // local temp file; camera results already sit at the stored path.
        if (requestCode == 11 && data != null) {
            InputStream inputStream = null;
            FileOutputStream os = null;
            try {
                Uri originalUri = data.getData();
                inputStream = getContentResolver().openInputStream(originalUri);

                File val = File.createTempFile("image", "", this.getExternalCacheDir());
                os = new FileOutputStream(val);
                int len = 0;
                byte[] buffer = new byte[2048];
                while ((len = inputStream.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                // Overwrites the stored path so loadResultBitmap decodes the copied file.
                UiHelper.putStringPref(this, "UIState", "ActivityResultFileAbsPath", val.getAbsolutePath());
            } catch (Throwable t) {
                t.printStackTrace();
                // An empty path makes loadResultBitmap return null, so listeners get a null
                // picture.
                UiHelper.putStringPref(this, "UIState", "ActivityResultFileAbsPath", "");
            } finally {
                CommonUtils.closeQuietly(inputStream);
                CommonUtils.closeQuietly(os);
            }
        }

        // Decode errors are swallowed and leave pic null; the result is still delivered below.
        try {
            pic = loadResultBitmap();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        int pictureType = UiHelper.getIntPref(this, "UIState", "ActivityResultExpectedPictureType", -1);
        boolean cropping = UiHelper.getBooleanPref(this, "UIState", "ActivityResultExpectedCropping", false);

        if (pictureType == -1) {
            return;  // Received a spurious activity result (no task waiting for it)
        }
        // Clearing the three prefs before delivery means a second result for the same request is
        // treated as spurious.
        UiHelper.putIntPref(this, "UIState", "ActivityResultExpectedPictureType", -1);
        UiHelper.putBooleanPref(this, "UIState", "ActivityResultExpectedCropping", false);
        UiHelper.putStringPref(this, "UIState", "ActivityResultFileAbsPath", "");

        // Cropping is only attempted with a controller and a decoded picture; otherwise listeners
        // get the uncropped, possibly null, picture straight away.
        if (cropping && screenController != null && pic != null) {
            PageContainer pageContainer = screenController.getPageContainer();
            pageContainer.startCrop(new CropRequest(pageContainer, pic) {
                @Override
                protected void onCropped(Bitmap bitmap) {
                    // Delivered later, from the crop callback, with the cropped bitmap in place of
                    // the original.
                    navigator.onResultReceived(new Listener.Result(data, bitmap, pictureType));
                }
            });
        } else {
            navigator.onResultReceived(new Listener.Result(data, pic, pictureType));
        }
    }

    /**
     * Returns true whenever the intent has a data Uri, even if its text is empty or no controller
     * exists, so callers then skip extras and notification handling.
     */
    private boolean handleDeepLink(@Nullable Intent intent) {
        if (intent == null) {
            return false;
        }

        Uri intentData = intent.getData();
        if (intentData == null) {
            return false;
        }

        String uriAsString = intentData.toString();
        if (CommonUtils.isEmpty(uriAsString)) {
            return true;
        }

        final MainController screenController = this.screenController;
        if (screenController != null) {
            screenController.getRequestTracker().handleDeepLink(uriAsString);
        }
        return true;
    }

    private void handleExtras(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        // Operation 1 with checkObsolete true; handleNotificationClick forwards the same operation
        // but passes false.
        forwardIntent(1, extras, true);
    }

    /**
     * Returns true only for the notification-click action with extras, while the service is bound
     * and a user session exists (user id not -1). It then cancels that notification by its stored
     * tag and id and forwards the extras.
     */
    private boolean handleNotificationClick(Intent intent) {
        REService service = getService();
        if (intent == null || service == null) {
            return false;
        }

        // cannot handle extras when there is no valid session
        if (service.getSessionState().getCurrentUserId() == -1) {
            return false;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return false;
        }

        if ("com.jalladex.click_on_notification".equals(intent.getAction())) {
            // Cancel notification
            NotificationHelper.cancelNotification(service, extras.getString("oll_notification_tag"), extras.getLong("oll_notification_id"));
            forwardIntent(1, extras, false);
            return true;
        }
        return false;
    }

    private void showPlayServicesError() {
        // The dialog's only action finishes the activity.
        Runnable okAction = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };

        UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(this).setMessageRes(R.string.cannot_fix_google_play_services)
                .setOkText(this.getString(R.string.ok)).setCancelOnTouchOutside(false).setNeutralAction(okAction));
    }

    private void showPlayServicesFix() {
        // One-element array so both anonymous Runnables can share a mutable flag; once install was
        // chosen, the cancel action no longer finishes.
        final boolean[] userHasAction = {false};

        Runnable cancelAction = new Runnable() {

            public void run() {
                if (userHasAction[0]) {
                    return;
                }

                finish();
            }
        };

        Runnable installAction = new Runnable() {

            public void run() {
                userHasAction[0] = true;
                try {
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setData(Uri.parse(AppInfo.getPlayStoreUrl(MainActivity.this)));
                    startActivity(installIntent);
                    // Finishes only after the store page was launched; if launching throws, the
                    // error dialog is shown instead.
                    finish();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    showPlayServicesError();
                }
            }
        };

        UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(this).setMessageRes(R.string.need_fix_google_play_services)
                .setOkTextRes(R.string.ok).setNeutralTextRes(R.string.cancel).setCancelOnTouchOutside(false).setOkAction(installAction).setNeutralAction(cancelAction));
    }

    /**
     * Must run after service is set in onServiceConnected, since the UI step calls
     * service.setActivity.
     */
    private void startInitialization() {
        createDestroyQueue.post(new Runnable() {

            public void run() {
                // Wait until the previous instance has been destroyed
                synchronized (syncLock) {
                    // Waits while another instance owns the service; that instance's onDestroy, or
                    // this one's, wakes it through notifyAll. Re-checking destroyed lets a
                    // destroyed instance give up instead of claiming ownership.
                    while (!serviceReady && !destroyed) {
                        CommonUtils.waitQuietly(syncLock);
                    }
                    if (destroyed) {
                        return;
                    }
                    // Claiming ownership here makes later instances wait until this one's
                    // onDestroy resets serviceReady.
                    serviceReady = false;
                    ownsService = true;
                }

                runOnUiThread(new Runnable() {

                    public void run() {
                        // The activity may be destroyed between the queue task and this UI post;
                        // onDestroy has then already released the ownership claimed above.
                        if (destroyed) {
                            return;
                        }
                        // Builds the screen from the launch intent, so a deep link or extras in it
                        // are handled once here.
                        initScreen(getIntent());

                        service.setActivity(MainActivity.this);
                        refreshAllViews();
                    }
                });
            }
        });
    }

    private void initScreen(Intent intent) {
        setContentView(new View(this)); // blank placeholder view

        screenController = new MainController(this);
        PendoUtils.init(screenController);

        // A deep link takes priority; extras are forwarded only when the intent has no data Uri.
        if (!handleDeepLink(intent)) {
            handleExtras(intent);
        }
    }

    /**
     * Does nothing when no controller exists, so onDestroy can call it after reloadScreen or
     * exitApp has already cleared the screen.
     */
    private void closeScreen(boolean isUserAction, boolean isAppShutdown) {
        final MainController controller = screenController;
        if (controller == null) {
            return;
        }

        controller.onSessionChanged(isUserAction, isAppShutdown);
        screenController = null;
    }

    public void reloadScreen() {

        runOnUiThread(new Runnable() {

            public void run() {
                closeScreen(true, false);
                // A null intent means no deep link or extras are replayed when the screen is
                // rebuilt.
                initScreen(null);
            }
        });
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the enforced locale before any resources are read, so the
        // activity uses that language.
        String lang = AppInfo.getEnforcedLocale(newBase);
        super.attachBaseContext(UiHelper.createLocalizedContext(newBase, lang));
    }

    @Override
    protected void refreshView(@Nullable View view) {
        super.refreshView(view);

        if (view == null) {
            return;
        }

        // The header container takes the branding color and bottom tabs redraw themselves; other
        // views get only the base refresh.
        if (view.getId() == R.id.component_header_container) {
            view.setBackgroundColor(BrandingColorStore.getBrandingColor(view.getContext()));
        } else if (view instanceof MainViewBottomTab) {
            ((MainViewBottomTab) view).refresh();
        }
    }

    @Override
    @NonNull
    public LayoutInflater getLayoutInflater() {
        // Every inflater this activity hands out is wrapped by FontLoader.
        return FontLoader.wrapLayoutInflater(this, super.getLayoutInflater());
    }

    @Override
    public void setContentView(int factory) {
        // Pushes a font context for the duration of layout inflation and pops it afterwards.
        FontLoader.pushFontContext();
        super.setContentView(factory);
        FontLoader.popFontContext();
    }

    /**
     * Runs on the UI thread. The screen is closed as a user action during app shutdown, then
     * startLogin runs, then the service is stopped and the process exits, so nothing after
     * System.exit runs.
     */
    public void exitApp(@NonNull final Runnable startLogin) {
        runOnUiThread(new Runnable() {

            public void run() {
                closeScreen(true, true);

                startLogin.run();

                getService().stopSelf(); // Stops the background service
                System.exit(0);
            }
        });
    }

    /**
     * Ends the session and the process; the app comes back signed out on a fresh activity.
     */
    public void logout() {
        exitApp(new Runnable() {

            public void run() {
                // This activity start is issued before stopSelf and System.exit in exitApp.
                startActivity(new Intent(MainActivity.this, MainActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not passed on, so cancelled captures also reach handleActivityResult,
        // which then depends on the stored prefs and whatever file can be decoded.
        super.onActivityResult(requestCode, resultCode, data);

        dispatchActivityResult(requestCode, data);
    }

    @Override
    public void onBackPressed() {
        // Without a controller, back finishes at once; otherwise the controller's close action
        // decides when to finish.
        if (screenController == null) {
            finish();
            return;
        }

        screenController.showWithCloseAction(new Runnable() {

            public void run() {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // From Android M the status bar gets the app color with light status bar content; these
        // window settings are applied before super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(UiHelper.resolveColor(this, R.color.app_system_status_bar_background_color));
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        preInit();

        permissionManager = new PermissionManager(this);

        FontLoader.initFonts(this);
        // The log level comes from app settings; the printer sends errors to Log.e and everything
        // else to Log.i, tagged with the record's category name.
        Log2.globalLevel = AppInfo.getDebugLogsVerboseLevel(this);
        Log2.printer = new Log2.Printer() {
            @Override
            public void print(Log2.LogRecord log) {
                if (log.isError) {
                    Log.e(log.category.name(), log.message);
                } else {
                    Log.i(log.category.name(), log.message);
                }
            }
        };

        super.onCreate(savedInstanceState);

        // Without usable Play services the activity stops here: no service is started or bound,
        // and the fix dialog decides whether to finish.
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            showPlayServicesFix();
            return;
        }

        // Starting the service before binding keeps it running apart from this binding, which
        // onDestroy removes.
        startService(new Intent(this, REService.class));

        serviceConnection = new ServiceConnection() {

            public void onServiceConnected(ComponentName className, IBinder service) {
                // A connection that arrives after onDestroy is undone at once, so the destroyed
                // instance never initialises.
                if (destroyed) {
                    unbindService(this);
                    return;
                }
                MainActivity.this.service = ((REService.LocalBinder) service).getService();
                startInitialization();
            }

            public void onServiceDisconnected(ComponentName arg0) {
            }
        };

        // Tries to bind up to three times; i equals 3 only when every attempt returned false, and
        // the activity then finishes.
        int MAX_BIND_ATTEMPT = 3;
        int i;
        for (i = 0; i < MAX_BIND_ATTEMPT; i++) {
            if (bindService(new Intent(this, REService.class), serviceConnection, BIND_AUTO_CREATE)) {
                break;
            }

        }
        if (MAX_BIND_ATTEMPT == i) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Set first so queued result tasks, the initialisation wait and its UI step all see the
        // activity as gone.
        destroyed = true;

        // Only the owning instance detaches itself; an instance that never claimed ownership
        // leaves the service's activity untouched.
        if (service != null && ownsService) {
            service.setActivity(null);
        }

        closeScreen(false, false);

        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }

        // Releases ownership only if held, but notifies in every case so this instance's own
        // pending wait also wakes and sees destroyed.
        synchronized (syncLock) {
            if (ownsService) {
                serviceReady = true;
                ownsService = false;
            }
            syncLock.notifyAll();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A deep link wins; otherwise the intent is tried as a notification click.
        if (!handleDeepLink(intent)) {
            handleNotificationClick(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        this.resumed = false;
        this.navigator.onActiveChanged(false);

        REService service = getService();
        // Skipped while the service is not yet bound.
        if (service != null) {
            service.getSyncManager().resetTerminationStatus();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results reach the PermissionManager created in onCreate.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        this.resumed = true;
        this.navigator.onActiveChanged(true);
    }

    public void removeListener(Listener listener) {
        navigator.remove(listener);
    }

    public boolean hasCameraApp() {
        PackageManager pm = getPackageManager();
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // resolveActivity returns null when no installed app handles image capture.
        if (intent.resolveActivity(pm) != null) {
            return true;
        }

        return false;
    }

    /**
     * Uses request code 11. No path is stored here; handleActivityResult copies the picked image
     * to a temp file and stores that path.
     */
    public void startGalleryPick(final int pictureType, final boolean cropping) {
        try {
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            UiHelper.putIntPref(this, "UIState", "ActivityResultExpectedPictureType", pictureType);
            UiHelper.putBooleanPref(this, "UIState", "ActivityResultExpectedCropping", cropping);
            startActivityForResult(pickIntent, 11);
        } catch (Throwable e) {
            UiHelper.showShortToastOnUiThread(this, R.string.internal_error);
            e.printStackTrace();
        }
    }

    /**
     * Handler that holds its referent only weakly, so pending messages do not keep it alive;
     * referent.get() may return null once it is collected.
     */
    public static abstract class WeakReferenceHandler<T> extends Handler {

        protected final WeakReference<T> referent;

        public WeakReferenceHandler(T referent) {
            this(new WeakReference<T>(referent));
        }

        WeakReferenceHandler(WeakReference<T> referent) {
            this.referent = referent;
        }

        /**
         * Each call cancels any pending message 0 before scheduling a new one. For example, calls
         * at 0 ms and 300 ms with delay 500 fire once, at about 800 ms.
         */
        public final void scheduleDelayed(long delay) {
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delay);
        }
    }
}
