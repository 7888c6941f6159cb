/*
 * Reads a whole byte stream into UTF-8 text, as RequestBuilder does with response bodies.
 */
package com.melvodor.nakamap.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class StreamUtils {

    private StreamUtils() {
    }

    /** Reads the stream to its end as UTF-8 text and closes it. */
    public static final String readText(final InputStream in) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            final byte[] buffer = new byte[4096];
            int n;
            // With a non-empty buffer, read blocks until it has at least one byte or returns -1 at
            // the end, so the loop stops only at end of stream.
            while ((n = in.read(buffer)) > 0)
                bytes.write(buffer, 0, n);
        } finally {
            in.close();
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
