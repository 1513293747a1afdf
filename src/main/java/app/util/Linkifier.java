/*
 * Splits plain text into fragments that are either plain text or links, and pulls video ids out of
 * YouTube URLs. linkify uses findEnd to find where each link starts, at a scheme prefix or an
 * email address. It takes the link up to the next space, tab or newline and fills the gaps with
 * text-only fragments. LinkifiedTextFragment adds "mailto:" to URLs that look like email
 * addresses.
 */
package app.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Linkifier {

    private static final String[] schemes;
    private static final String[] whitespace;

    private static final Pattern emailPattern = Pattern.compile("[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
    private static final Pattern emailWithSuffixPattern = Pattern.compile("[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+.*");

    static {
        schemes = new String[]{
                "http://",
                "https://",
                "tel://",
                "mailto://"
        };
        whitespace = new String[]{
                " ",
                "\t",
                "\n"
        };
    }

    static final List<String> youtubePrefixes = Arrays.asList(
            "https://www.youtube.com/watch?v=",
            "https://www.youtube.com/v/",
            "https://youtu.be/",
            "https://www.youtube.com/watch?v=",
            "https://www.youtube.com/watch?v=",
            "https://youtube.com/shorts/"
    );

    static final List<String> urlTerminators = Arrays.asList("&", "#", "/", "?");

    /**
     * Returns the smallest index at or after fromIndex where any keyword starts, or where an email
     * match starts when handleEmail is set. With no hit, or with fromIndex at or past the end, it
     * returns text.length(), never -1.
     */
    private static int findEnd(@NonNull String text, @NonNull String [] keywords, int fromIndex,
                               boolean handleEmail){
        if (fromIndex >= text.length()){
            return text.length();
        }
        int result = text.length();
        for (String keyword : keywords) {
            int index = text.indexOf(keyword, fromIndex);
            if ((index != -1) && (index < result)) {
                result = index;
            }
        }

        if (handleEmail) {
            Matcher matcher = emailPattern.matcher(text);
            if (matcher.find(fromIndex)) {
                int emailStartIndex = matcher.start();
                if ((emailStartIndex != -1) && (emailStartIndex < result)) {
                    result = emailStartIndex;
                }
            }
        }

        return result;
    }

    public static String extractVideoId(@Nullable final String url){
        if (CommonUtils.isEmpty(url)){
            return null;
        }

        // handle youtube links
        int startIndex = -1;
        for (String prefix : youtubePrefixes){
            if (url.startsWith(prefix)){
                startIndex = prefix.length();
                break;
            }
        }
        if (startIndex < 0) {
            return null;
        }

        String urlEnd = url.substring(startIndex);

        int endIndex = -1;
        // Terminators are tried in list order and the first one present wins, not the one at the
        // earliest position: "abc?x&y" gives "abc?x" because "&" is checked before "?".
        for (String term : urlTerminators){
            int urlTerminatorIndex = urlEnd.indexOf(term);
            if ((urlTerminatorIndex >= 0)) {
                endIndex = urlTerminatorIndex;
                break;
            }
        }

        // A terminator at position 0 leaves the whole remainder as the id.
        if (endIndex > 0){
            return urlEnd.substring(0, endIndex);
        }

        return urlEnd;
    }

    public static final class LinkifiedTextFragment{

        @NonNull
        public final String text;

        @Nullable
        public final String url;

        public LinkifiedTextFragment(@NonNull final String text){
            this(text, null);
        }

        public LinkifiedTextFragment(@NonNull final String text, @Nullable final String url){
            this.text = text;
            if ((url != null) && emailWithSuffixPattern.matcher(url).matches()){
                this.url = "mailto:" + url;
            } else {
                this.url = url;
            }
        }

        @Override
        public boolean equals(Object o){
            if (this == o){
                return true;
            }
            if (!(o instanceof LinkifiedTextFragment)){
                return false;
            }

            LinkifiedTextFragment that = (LinkifiedTextFragment)o;
            return text.equals(that.text)
                    && CommonUtils.objectsEqual(url, that.url);
        }

        @Override
        public String toString(){
            return "LinkifiedTextFragment{" +
                    "text='" + text + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    public static List<LinkifiedTextFragment> linkify(@Nullable final String text){
        List<LinkifiedTextFragment> result = new ArrayList<>();
        if (CommonUtils.isEmpty(text)){
            return result;
        }

        //Searching for scheme start indexes within a string
        List<Integer> indexes = new ArrayList<>();
        int from = 0;
        // Each pass records a start, skips to the whitespace after it and searches past that
        // whitespace, so a scheme inside a link never starts a second link. The loop ends once
        // findEnd reaches text.length().
        do {
            from = findEnd(text, schemes, from, true);
            if (from != -1){
                indexes.add(from);

                int whiteSpaceIndex = findEnd(text, whitespace, from + 1, false);
                from = findEnd(text, schemes, whiteSpaceIndex + 1, true);
            }
        } while ((from != -1) && (from < text.length()));

        //Checking if any scheme found
        if (indexes.isEmpty()){
            result.add(new LinkifiedTextFragment(text));
            return result;
        }

        //Filling an array with LinkifiedTextFragment's between scheme start indexes within a string
        int prevPartBegin = 0;
        for (int startIndex : indexes){
            if (prevPartBegin < startIndex){
                result.add(new LinkifiedTextFragment(text.substring(prevPartBegin, startIndex)));
            }

            // The same whitespace index ends the link and starts the next plain fragment.
            int endWhiteSpaceIndex = findEnd(text, whitespace, startIndex, false);
            if (startIndex < endWhiteSpaceIndex){
                String url = text.substring(startIndex, endWhiteSpaceIndex);
                result.add(new LinkifiedTextFragment(url, url));
            }

            prevPartBegin = endWhiteSpaceIndex;
        }

        //Adding tail
        if (prevPartBegin < text.length()){
            result.add(new LinkifiedTextFragment(text.substring(prevPartBegin)));
        }

        return result;
    }

}
