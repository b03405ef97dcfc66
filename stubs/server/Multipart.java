// Stand-in for the app's backend (not served anywhere; see StandInServer): a small parser for
// multipart/form-data request bodies (RFC 7578), as Retrofit's @Multipart/@PartMap sends them.
// It splits the body on the boundary, reads each part's headers and its Content-Disposition
// parameters (name, filename; quoted or not, with backslash escapes), and keeps the raw bytes.
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the boundary from the Content-Type parameters, then walks the body from one delimiter to
 * the next, stopping at a delimiter followed by "--". After each delimiter, the rest of that line
 * is skipped. Header lines up to the blank line are decoded as UTF-8, and their names are
 * lower-cased. The content runs up to CRLF plus the next delimiter. Part takes name and filename
 * from Content-Disposition through params(). A missing boundary, an unclosed part or missing
 * headers throws IllegalArgumentException.
 */
final class Multipart {

    static final class Part {
        final Map<String, String> headers;   // lower-case names
        final String name, filename, contentType;
        final byte[] bytes;

        Part(Map<String, String> headers, byte[] bytes) {
            this.headers = headers;
            this.bytes = bytes;
            Map<String, String> disp = params(headers.getOrDefault("content-disposition", ""));
            this.name = disp.get("name");
            this.filename = disp.get("filename");
            this.contentType = headers.get("content-type");
        }
    }

    private Multipart() {
    }

    /** Parses a body whose Content-Type is multipart/...; throws IllegalArgumentException if malformed. */
    static List<Part> parse(String contentType, byte[] body) {
        String boundary = contentType == null ? null : params(contentType).get("boundary");
        if (boundary == null || boundary.isEmpty()) throw new IllegalArgumentException("no multipart boundary");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlfDelim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, delim, 0);
        if (pos < 0) throw new IllegalArgumentException("boundary not found");
        while (true) {
            pos += delim.length;
            if (startsWith(body, pos, "--")) return parts;                  // closing delimiter
            int lineEnd = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            if (lineEnd < 0) throw new IllegalArgumentException("truncated multipart body");
            int headStart = lineEnd + 2, contentStart;
            Map<String, String> headers = new LinkedHashMap<>();
            if (startsWith(body, headStart, "\r\n")) {
                contentStart = headStart + 2;                                // part without headers
            } else {
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
                if (headEnd < 0) throw new IllegalArgumentException("truncated part headers");
                for (String line : new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8).split("\r\n")) {
                    int colon = line.indexOf(':');
                    if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
                contentStart = headEnd + 4;
            }
            int end = indexOf(body, crlfDelim, contentStart);
            if (end < 0) throw new IllegalArgumentException("part not closed by the boundary");
            byte[] bytes = new byte[end - contentStart];
            System.arraycopy(body, contentStart, bytes, 0, bytes.length);
            parts.add(new Part(headers, bytes));
            pos = end + 2;                                                   // at the next "--boundary"
        }
    }

    /** Parameters of a header value like `form-data; name="file"; filename="a.jpg"` (keys lower-case). */
    static Map<String, String> params(String value) {
        Map<String, String> out = new LinkedHashMap<>();
        int i = value.indexOf(';');
        if (i < 0) return out;
        int n = value.length();
        while (i < n) {
            i++;                                                             // skip ';'
            while (i < n && Character.isWhitespace(value.charAt(i))) i++;
            int keyStart = i;
            while (i < n && value.charAt(i) != '=' && value.charAt(i) != ';') i++;
            String key = value.substring(keyStart, i).trim().toLowerCase(Locale.ROOT);
            StringBuilder val = new StringBuilder();
            if (i < n && value.charAt(i) == '=') {
                i++;
                while (i < n && Character.isWhitespace(value.charAt(i))) i++;
                if (i < n && value.charAt(i) == '"') {
                    for (i++; i < n && value.charAt(i) != '"'; i++) {
                        if (value.charAt(i) == '\\' && i + 1 < n) i++;
                        val.append(value.charAt(i));
                    }
                    while (i < n && value.charAt(i) != ';') i++;             // past closing quote
                } else {
                    int start = i;
                    while (i < n && value.charAt(i) != ';') i++;
                    val.append(value.substring(start, i).trim());
                }
            }
            if (!key.isEmpty()) out.put(key, val.toString());
        }
        return out;
    }

    private static boolean startsWith(byte[] data, int at, String s) {
        if (at + s.length() > data.length) return false;
        for (int k = 0; k < s.length(); k++) if (data[at + k] != (byte) s.charAt(k)) return false;
        return true;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int k = 0; k < pat.length; k++) if (data[i + k] != pat[k]) continue outer;
            return i;
        }
        return -1;
    }
}
