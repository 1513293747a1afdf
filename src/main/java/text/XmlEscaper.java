package text;

import androidx.annotation.NonNull;

/**
 * Escapes text for use inside XML element content or attribute values.
 */
public final class XmlEscaper {

    private XmlEscaper() {
    }

    /** Replaces &amp;, &lt;, &gt;, the double and the single quote by their XML entities. */
    @NonNull
    public static String escape(@NonNull String text) {
        // Sized for text with nothing to escape; each entity grows the builder past this.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                // Existing entities are escaped again: "&amp;" becomes "&amp;amp;".
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
