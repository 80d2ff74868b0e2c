package io.tb.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Converter {

    /**
     * Reads the stream to its end, closes it and decodes it with charset.
     */
    public static String toString(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Closed even when a read throws, so the caller must not reuse the stream.
            in.close();
        }
        // Decoded once at the end, so a multibyte character split across two reads still decodes
        // whole.
        return out.toString(charset);
    }
}
