/*
 * Mirrors a set of remote files into a per-subclass directory under the app cache, each named by
 * the MD5 hex of its URL. A subclass computes its URLs in refresh and passes them to requestSync,
 * which runs syncFiles in the background. Only one sync runs at a time; a request made during a
 * sync is deferred and rerun through refresh. syncFiles prunes stale files and downloads missing
 * ones. finishSync then calls notifyChanged if a file landed or a getCachedUrl lookup missed
 * meanwhile.
 */
package app.deeplink;

import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.model.DataModel;
import app.util.CommonUtils;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

abstract class UrlFileCache extends FeatureBase {

    /**
     * 15 days in milliseconds: 1000 * 60 * 60 * 24 * 15 = 1,296,000,000.
     */
    private static final long MAX_UNUSED_TIME = 1000L * 60 * 60 * 24 * 15;

    private String cacheDir;
    /**
     * refreshRequested marks a request made during a sync, filesChanged a completed download, and
     * refreshQueued a getCachedUrl miss during a sync. stopped is set by onEnabledChanged and
     * never cleared.
     */
    private boolean inProgress;
    private boolean refreshRequested;
    private boolean filesChanged;
    private boolean refreshQueued;
    private boolean stopped;

    UrlFileCache(@NonNull final MainController services, @NonNull final DataModel helper) {
        super(services, helper);
    }

    private void resolveCacheDir() {
        try {
            File cacheDirFile = null;

            File rootDir = services.getActivity().getCacheDir();
            if (rootDir != null && rootDir.isDirectory()) {
                // Built only when the app cache root is a directory; otherwise cacheDirFile stays
                // null and the catch below leaves cacheDir as it was.
                cacheDirFile = new File(rootDir.getAbsolutePath() + File.separator + getCacheSubdirectory());
            }

            //noinspection ResultOfMethodCallIgnored
            cacheDirFile.mkdirs();

            // Kept only if the directory exists afterwards, so a failed mkdirs leaves cacheDir
            // null and syncFiles gives up.
            cacheDir = !cacheDirFile.exists() || !cacheDirFile.isDirectory() ? null : cacheDirFile.getAbsolutePath();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @NonNull
    private String localFilePath(@NonNull final String url) {
        return cacheDir + File.separator + CommonUtils.md5Hex(url);
    }

    private void syncFiles(@NonNull final Set<String> urls) {
        // Resolved lazily on the first sync; if it still fails, finishSync runs anyway so
        // inProgress is cleared and a deferred request is not lost.
        if (cacheDir == null) {
            resolveCacheDir();
            if (cacheDir == null) {
                finishSync();
                return;
            }
        }

        Set<String> urlHashes = new TreeSet<>();
        for (String url : urls) {
            urlHashes.add(CommonUtils.md5Hex(url));
        }

        File folderToCache = new File(cacheDir);
        File[] cachedFiles = folderToCache.listFiles();
        if (cachedFiles != null) {
            long now = System.currentTimeMillis();
            long minLastModifiedTime = now - MAX_UNUSED_TIME;

            // Wanted files have their modification time reset to now. Others, leftover .tmp files
            // included, are deleted once untouched for 15 days: a file last wanted on day 0
            // survives until day 15 and goes at the first sync after that.
            for (File file : cachedFiles) {
                if (urlHashes.contains(file.getName())) {
                    file.setLastModified(now);
                } else if (file.lastModified() < minLastModifiedTime) {
                    file.delete();
                }
            }
        }

        for (String url : urls) {
            if (stopped) {
                break;
            }
            // A newer URL set is waiting, so downloading stops here and finishSync reruns refresh.
            if (refreshRequested) {
                break;
            }

            String destinationFilePath = localFilePath(url);
            File destinationFile = new File(destinationFilePath);

            if (!destinationFile.exists()) {
                // Downloads to a .tmp path and renames, so getCachedUrl never finds a partly
                // written file under the final name.
                File downloadedFile = CommonUtils.downloadFile(url, destinationFilePath + ".tmp");
                if (downloadedFile != null) {
                    if (downloadedFile.renameTo(destinationFile)) {
                        filesChanged = true;
                    }
                }
            }
        }

        finishSync();
    }

    private synchronized void finishSync() {
        inProgress = false;
        // A deferred request takes priority: refresh rebuilds the URLs and syncs again, and
        // filesChanged stays set for the next finish to report. Otherwise listeners are told if a
        // download landed or a lookup came back empty during this sync.
        if (refreshRequested) {
            refreshRequested = false;
            refresh();
        } else if (filesChanged || refreshQueued) {
            filesChanged = false;
            refreshQueued = false;
            notifyChanged();
        }
    }

    @NonNull
    private static Set<String> validUrls(@Nullable final Set<String> urls) {
        Set<String> validUrls = new TreeSet<>();
        if (urls == null)
            return validUrls;

        for (String urlString : urls)
            if (URLUtil.isValidUrl(urlString))
                validUrls.add(urlString);

        return validUrls;
    }

    @NonNull
    protected abstract String getCacheSubdirectory();

    /**
     * Returns an empty string if the url was not cached
     */
    @NonNull
    public synchronized String getCachedUrl(@NonNull final String url) {
        // Hashes the URL the same way syncFiles names files, so a hit is exactly a completed
        // download.
        String localFilePath = localFilePath(url);
        if (new File(localFilePath).exists()) {
            return "file://" + localFilePath;
        } else {
            if (inProgress) {
                refreshQueued = true;
            }
            return "";
        }
    }

    @Override
    void onEnabledChanged(boolean newValue) {
        // Stops for good whatever newValue is: a running sync breaks before its next download and
        // later requestSync calls return at once.
        stopped = true;
    }

    abstract void notifyChanged();

    void requestSync(@NonNull final Set<String> urls) {
        if (stopped)
            return;

        // While a sync runs only the flag is set and urls is dropped; the rerun takes fresh URLs
        // from refresh.
        if (inProgress) {
            refreshRequested = true;
            return;
        }
        inProgress = true;

        services.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Invalid URLs are filtered here, inside the background task, before syncing.
                syncFiles(validUrls(urls));
            }
        });
    }

    protected abstract void refresh();
}
