package chat;

import androidx.annotation.Nullable;

import app.records.BasicRecord;
import app.records.ExpiringRecord;
import app.records.LabeledRecord;
import app.records.PlainRecord;
import app.records.RecordBase;
import app.records.ScheduledRecord;
import app.records.TimedRecord;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads one message stanza, as the chat controller writes them, into a record: primary is the
 * "to" address, secondary the "from" address, tertiary the message id.
 * body (+ image) gives a LabeledRecord, composing a PlainRecord, paused a BasicRecord,
 * read a ScheduledRecord (time, read message id), received a ExpiringRecord (time, for the
 * message id it acknowledges) and an error reply a TimedRecord.
 */
public final class StanzaParser {

    private StanzaParser() {
    }

    /** The parser stands on the stanza's start tag; anything but a message gives null. */
    @Nullable
    public static RecordBase parse(XmlPullParser parser) throws XmlPullParserException {
        if (!"message".equals(parser.getName()))
            return null;
        final String to = parser.getAttributeValue(null, "to");
        final String from = parser.getAttributeValue(null, "from");
        final String id = parser.getAttributeValue(null, "id");
        final String type = parser.getAttributeValue(null, "type");
        // Epoch seconds: the milliseconds divided by 1000, remainder dropped.
        final long now = System.currentTimeMillis() / 1000L;

        String body = null, image = null, readId = null, readTime = null, receivedId = null, error = null;
        boolean composing = false, paused = false;
        try {
            // Depth of the message tag. Only its direct children are read.
            final int depth = parser.getDepth();
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                // The message's own end tag ends the loop.
                if (parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == depth)
                    break;
                if (parser.getEventType() != XmlPullParser.START_TAG || parser.getDepth() != depth + 1)
                    continue;
                final String name = parser.getName();
                if ("composing".equals(name)) {
                    composing = true;
                } else if ("paused".equals(name)) {
                    paused = true;
                } else if ("read".equals(name)) {
                    readId = parser.getAttributeValue(null, "unique_id");
                    // nextText leaves the parser on the child's end tag, one level down, so the
                    // loop goes on.
                    readTime = parser.nextText();
                } else if ("received".equals(name)) {
                    receivedId = parser.getAttributeValue(null, "id");
                } else if ("body".equals(name)) {
                    body = parser.nextText();
                } else if ("image".equals(name)) {
                    image = parser.nextText();
                } else if ("error".equals(name)) {
                    error = parser.getAttributeValue(null, "type");
                }
            }
        } catch (IOException e) {
            // Rethrown so callers handle a single checked exception.
            throw new XmlPullParserException(e.getMessage());
        }

        // An error type wins over any body, receipt or typing state in the same stanza.
        if ("error".equals(type))
            return new TimedRecord(to, from, id, now, error);
        if (body != null)
            return new LabeledRecord(to, from, id, body, image);
        if (readId != null)
            return new ScheduledRecord(to, from, id, parseSeconds(readTime, now), readId);
        // Uses the acknowledged message's id, not the stanza's own id.
        if (receivedId != null)
            return new ExpiringRecord(to, from, receivedId, now, null);
        if (composing)
            return new PlainRecord(to, from, id);
        if (paused)
            return new BasicRecord(to, from, id);
        return null;
    }

    private static long parseSeconds(@Nullable String text, long fallback) {
        try {
            // Null text throws here and, like a non-number, falls back to now.
            return Long.parseLong(text.trim());
        } catch (Throwable t) {
            return fallback;
        }
    }
}
