/*
 * Keeps the school logo and every tile image named in the app configuration downloaded in the
 * CustomTilesImages cache directory. The URL set is rebuilt and synced at construction, on the
 * model's paused, error and closed notifications, and whenever the activity becomes active. When a
 * sync reports changes, notifyChanged clears the channel posts.
 */
package app.deeplink;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.subresource.CalveVexTile;

import app.listeners.EmptySocialListener;
import app.model.DataModel;
import events.EmptyListener;
import events.Listener;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class CustomTileImageCache extends UrlFileCache {

    @NonNull
    private final EmptySocialListener refreshListener = new EmptySocialListener() {
        @Override
        public void onPaused() {
            refresh();
        }

        @Override
        public void onErrorOccurred() {
            refresh();
        }

        @Override
        public void onClosed() {
            refresh();
        }
    };

    @NonNull private final Listener imageListener;

    CustomTileImageCache(@NonNull final MainController services,
                             @NonNull final DataModel helper) {
        super(services, helper);

        helper.addListener(refreshListener);

        imageListener = new EmptyListener() {
            @Override
            public void onActiveChanged(final boolean activeState) {
                if (activeState)
                    refresh();
            }
        };
        services.getActivity().addListener(imageListener);

        refresh();
    }

    /**
     * Detaches both listeners, and the superclass marks the cache stopped so later refresh calls
     * start no sync.
     */
    @Override
    void onEnabledChanged(final boolean newValue) {
        super.onEnabledChanged(newValue);
        helper.removeListener(refreshListener);
        services.getActivity().removeListener(imageListener);
    }

    @NonNull
    @Override
    protected String getCacheSubdirectory() {
        return "CustomTilesImages";
    }

    @Override
    void notifyChanged() {
        helper.clearChannelPosts();
    }

    @Override
    protected void refresh() {
        final AppConfiguration configuration = helper.getSchoolState().getAppConfiguration();
        // A TreeSet drops duplicates, so two tiles sharing one image yield one download. With no
        // configuration the set stays empty, and the sync then only prunes files unused for 15
        // days.
        Set<String> imageUrlsToCache = new TreeSet<>();

        if (configuration != null) {
            imageUrlsToCache.add(configuration.school_name_logo_url);

            final List<CalveVexTile> tiles = configuration.getTilesList();
            for (CalveVexTile tile : tiles) {
                imageUrlsToCache.add(tile.img_url);
            }
        }

        requestSync(imageUrlsToCache);
    }
}
