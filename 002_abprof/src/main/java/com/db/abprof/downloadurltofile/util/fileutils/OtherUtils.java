/*
 * Stream copy helpers: one copies through a caller-supplied buffer, the other through one 64 KB
 * buffer shared by all callers, with locking on that buffer.
 */
package com.db.abprof.downloadurltofile.util.fileutils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OtherUtils {
    private static final int BUFFER_SIZE = 65536;

    private static byte[] BUFFER = null;

    /** buffered stream to stream copy using a shared buffer
     * @param is InputStream
     * @param os OutputStream
     * @return bytes copied
     * @throws IOException
     */
    public static long bufStreamCopy(InputStream is, OutputStream os)
        throws IOException {

        // Created under the class lock, so every caller locks and copies through the same buffer.
        synchronized (OtherUtils.class) {
            if (BUFFER == null) {
                BUFFER = new byte[BUFFER_SIZE];
            }
        }

        // Locking the shared buffer lets only one copy use it at a time.
        synchronized (BUFFER) {
            return bufStreamCopy(is, os, BUFFER);
        }
    }

    /** buffered stream to stream copy
     * @param is InputStream
     * @param os OutputStream
     * @param b byte[] buffer
     * @return bytes copied
     * @throws IOException
     */
    public static long bufStreamCopy(InputStream is, OutputStream os, byte[] b) throws IOException {
        long bytes = 0;
        int read;
        // Each pass writes exactly the bytes read, and read returns -1 at end of stream; a
        // 100000-byte stream may arrive as reads of 65536 and 34464 bytes.
        for (read = is.read(b, 0, b.length); read != -1; read = is.read(b, 0, b.length)) {
            os.write(b, 0, read);
            bytes += read;
        }
        os.flush();
    	return bytes;
    }
}
