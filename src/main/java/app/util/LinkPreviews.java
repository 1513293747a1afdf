/*
 * Builds a small link preview, an icon URL and a title, from MetadataInformation. fetchPreview
 * keys on the metadata's JSON and answers from a 100-entry cache when it can; otherwise it builds
 * the preview through the controller's background runner. Building walks the favicon and title
 * candidate lists in order and keeps the first entry that yields a value. Image entries are
 * checked with an HTTP request, text entries are used as given, and og: entries are read from the
 * meta tags of the fetched page, whose HTML is cached by URL.
 */
package app.util;

import android.util.Xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import app.deeplink.MainController;
import app.ui.dialog.DrawableUtils;
import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformationDataListEntry;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LinkPreviews {

    /**
     * Page HTML keyed by URL, holding at most 1000 pages, so that several og: entries pointing at
     * the same page download it once.
     */
    private static final LruCache2<String, String> htmlCache = new LruCache2<>(1000);
    /**
     * Finished previews keyed by the metadata's JSON text; the domain fallback is never stored
     * here.
     */
    private static final LruCache2<String, LinkPreviewData> previewCache = new LruCache2<>(100);

    /**
     * Used when no candidate produced an icon or a title: a placeholder icon plus the domain that
     * getDomain shortens from the link.
     */
    @NonNull
    private static LinkPreviewData fallbackPreview(@NonNull final MetadataInformation metadata){
        return new LinkPreviewData(
                DrawableUtils.getDrawableUrl(R.drawable.ic_placeholder_link),
                getDomain(metadata.link_url));
    }

    /**
     * A non-200 reply surfaces as an IOException, and since nothing is cached on failure, the next
     * call downloads again.
     */
    @NonNull
    private static String fetchPageContent(final String url) throws IOException {
        String result = htmlCache.get(url);
        if (result != null){
            return result;
        }

        result = downloadPage(url);
        if (result == null){
            throw new IOException("Could not fetch url content: " + url);
        }
        htmlCache.put(url, result);
        return result;
    }

    /**
     * "image" yields the source URL only if it answers 200, "text" yields the source itself, and
     * an "og:" type such as "og:title" fetches the page at source and returns that property's
     * content. Network or parse errors become null, so the caller moves on to the next entry;
     * unknown types also give null.
     */
    @Nullable
    private static String extractPreviewValue(@NonNull final MetadataInformationDataListEntry entry){
        final String type = entry.type;
        final String value = entry.source;
        if (CommonUtils.objectsEqual(type, "image")){
            try {
                return checkImageUrl(value);
            } catch (Throwable t){
                return null;
            }
        } else if (CommonUtils.objectsEqual(type, "text")){
            return value;
        } else if (type.startsWith("og:")){
            try {
                return extractOgMeta(value, type);
            } catch (Throwable t){
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Later entries, which may need network calls, are only tried when earlier ones give null; an
     * empty list gives null.
     */
    @Nullable
    private static String findFirstValue(@NonNull final List<MetadataInformationDataListEntry> list){
        for (MetadataInformationDataListEntry entry : list){
            String result = extractPreviewValue(entry);
            if (result != null){
                return result;
            }
        }
        return null;
    }

    /**
     * Returns the content of the first meta tag under head whose property equals meta, or null
     * when html and head are not found in that order or no tag matches.
     */
    private static String extractOgMeta(String url, String meta) throws IOException, XmlPullParserException {
        String html = fetchPageContent(url);
        // Only this exact lowercase prefix, 15 characters long, is cut off before parsing.
        if (html.startsWith("<!doctype html>")){
            html = html.substring(15);
        }

        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setFeature(Xml.FEATURE_RELAXED, true);
        parser.setInput(new StringReader(html));

        if (!advanceToTag(parser, "html")) {
            return null;
        }
        if (!advanceToTag(parser, "head")) {
            return null;
        }

        Set<String> tags = new TreeSet<>();
        tags.add("meta");

        // Scanning starts with "head" as the last-seen tag; findNextTag hands back each meta start
        // tag in turn, and null ends the loop.
        String tag = "head";
        while (tag != null) {
            tag = findNextTag(parser, tag, tags);
            if ("meta".equals(tag)) {
                String value = getMetaContent(parser, meta);
                if (value != null) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * Returns the URL unchanged only for status exactly 200, otherwise null; the response is
     * closed in every case.
     */
    @Nullable
    private static String checkImageUrl(@NonNull final String imageUrl) throws IOException {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .header("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Safari/601.1.42")
                .url(imageUrl)
                .build();
        Response response = client.newCall(request).execute();
        try {
            if (response.code() == 200){
                return imageUrl;
            }
            return null;
        } finally {
            response.close();
        }
    }

    /**
     * On a cache hit the callback runs at once on the caller's thread; otherwise it runs later
     * from the background task, with the fallback preview when nothing could be built.
     */
    public static void fetchPreview(@NonNull final MainController mainController,
                                    @NonNull final MetadataInformation metadata,
                                    @NonNull final ResultCallback<LinkPreviewData> callback){
        String key = metadata.toJSONString();
        LinkPreviewData cached = getCachedPreview(key);
        if (cached != null){
            callback.result(cached);
        } else {
            mainController.runInBackground(new Runnable() {
                @Override
                public void run() {
                    callback.result(buildAndCachePreview(key, metadata));
                }
            });
        }
    }

    /**
     * Because the fallback is not cached, links whose candidates all failed are tried again on the
     * next request.
     */
    private static LinkPreviewData buildAndCachePreview(@NonNull final String key,
                                                        @NonNull final MetadataInformation metadata){
        LinkPreviewData result = buildPreview(metadata);
        if (result == null){
            result = fallbackPreview(metadata);
        } else {
            previewCache.put(key, result);
        }
        return result;
    }

    @Nullable
    private static LinkPreviewData buildPreview(@NonNull final MetadataInformation metadata){
        // Non-https links make no network calls: they get a placeholder icon and no title, and
        // this result is cached.
        if (!isHttps(metadata.link_url)){
            return new LinkPreviewData(
                    DrawableUtils.getDrawableUrl(R.drawable.ic_placeholder_link),
                    null);
        }

        String iconUrl = null;
        // Only links of the HTTP type look up an icon; for other types the preview rests on the
        // title alone.
        if (CampusLink.CampusLinkType.isType(metadata.link_type, CampusLink.CampusLinkType.TYPE_HTTP)) {
            iconUrl = findFirstValue(metadata.favicon_url_data_list);
        }
        String title = findFirstValue(metadata.title_data_list);

        if (iconUrl == null && title == null){
            return null;
        }

        return new LinkPreviewData(iconUrl, title);
    }

    /**
     * Cache-only lookup that starts no work; null metadata or a miss gives null.
     */
    @Nullable
    public static LinkPreviewData findCachedPreview(@Nullable final MetadataInformation metadata){
        if (metadata == null){
            return null;
        }
        return getCachedPreview(metadata.toJSONString());
    }

    @VisibleForTesting
    public static LinkPreviewData getCachedPreview(String key) {
        return previewCache.get(key);
    }

    /**
     * Helpers
     */
    @NonNull
    public static String getDomain(@NonNull final String link){
        int plusIndex = link.indexOf("://");
        if (plusIndex < 0){
            return link;
        }
        String autority = link.substring(plusIndex + 3).split("/")[0];
        String[] parts = autority.split("\\.");
        if (parts.length < 2){
            return autority;
        } else {
            return parts[parts.length - 2] + "." + parts[parts.length - 1];
        }
    }

    @Nullable
    private static String getMetaContent(@NonNull XmlPullParser parser, @NonNull String key) {
        // Only the property attribute is compared; a matching tag without content gives null and
        // the scan goes on.
        String value = parser.getAttributeValue(null, "property");
        if (CommonUtils.objectsEqual(value, key)) {
            return parser.getAttributeValue(null, "content");
        }
        return null;
    }

    private static boolean isHttps(@Nullable final String link){
        if (link == null){
            return false;
        }
        return link.startsWith("https://");
    }

    // Parser stops after reaching the desired tag
    private static boolean advanceToTag(@NonNull XmlPullParser parser, @NonNull String tag)
            throws IOException, XmlPullParserException {
        // Any end tag seen before the target start tag makes this return false; start tags with
        // other names are passed over.
        int token = 0;
        while (token != XmlPullParser.END_DOCUMENT) {
            token = parser.next();
            if (token == XmlPullParser.END_DOCUMENT) {
                return false;
            }
            if (token == XmlPullParser.END_TAG) {
                return false;
            }
            if (token == XmlPullParser.START_TAG) {
                if (parser.getName().equals(tag)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Parser stops after reaching the end of the tag or one of the tags from allowed set
    @Nullable
    private static String findNextTag(@NonNull XmlPullParser parser,
                                      @Nullable String startTag,
                                      @NonNull Set<String> allowedTags)
            throws IOException, XmlPullParserException {
        // tag holds the last start tag name seen. An end tag stops the scan with null unless tag
        // is in the allowed set, which lets the end of a returned meta element be passed over on
        // the next call. Any other start tag has its subtree skipped by depth counting, so
        // <title>x</title> goes to depth 1 and back to 0, but an allowed tag nested inside is
        // still returned.
        String tag = startTag;
        while (true) {
            int token = parser.next();
            if (token == XmlPullParser.END_DOCUMENT) {
                return null;
            } else if (token == XmlPullParser.END_TAG) {
                if (!allowedTags.contains(tag)) {
                    return null;
                }
            } else if (token == XmlPullParser.START_TAG) {
                tag = parser.getName();
                if (allowedTags.contains(tag)) {
                    return tag;
                }
                int tagDepth = 1;
                while (tagDepth > 0) {
                    token = parser.next();
                    if (token == XmlPullParser.START_TAG) {
                        tag = parser.getName();
                        if (allowedTags.contains(tag)) {
                            return tag;
                        }
                        tagDepth += 1;
                    } else if (token == XmlPullParser.END_TAG) {
                        tagDepth -= 1;
                    } else if (token == XmlPullParser.END_DOCUMENT) {
                        return null;
                    }
                }
            }
        }
    }

    @Nullable
    private static String downloadPage(String url) throws IOException {
        // Only a 200 status yields the body text; anything else gives null, which fetchPageContent
        // turns into an IOException.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .header("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Safari/601.1.42")
                .url(url)
                .build();

        Response response = client.newCall(request).execute();
        if (response.code() == 200){
            return response.body().string();
        }

        return null;
    }
    /**
     * Data
     */
    public static final class LinkPreviewData{

        /**
         * Either field may be null, but buildPreview never returns a preview with both null; the
         * non-https placeholder has no title.
         */
        @Nullable
        public final String iconUrl;

        @Nullable
        public final String title;

        @VisibleForTesting
        LinkPreviewData(@Nullable final String iconUrl, @Nullable final String title){
            this.iconUrl = iconUrl;
            this.title = title;
        }

    }

}
