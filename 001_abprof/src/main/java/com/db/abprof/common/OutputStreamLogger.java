/*
 * An OutputStream that gathers written bytes into lines and logs each complete line through a
 * logger named System.err or System.out. A CR or LF byte, or an explicit flush, ends the line.
 */
package com.db.abprof.common;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.log4j.Logger;

public class OutputStreamLogger extends OutputStream {

    private final boolean isError;
    private final Logger log;
    private final StringBuilder buf = new StringBuilder();

    public OutputStreamLogger(boolean isError) {
        this.isError = isError;
        this.log = Logger.getLogger(isError ? "System.err" : "System.out");
    }

    @Override
    public void write(int b) throws IOException {
        // For CR followed by LF, the second byte flushes an empty buffer, which returns at once,
        // so only one line is logged.
        if (b == '\n' || b == '\r') {
            flush();
        } else {
            buf.append((char) b);
        }
    }

    @Override
    public void flush() throws IOException {

        if (buf.length() == 0) {
            return;
        }

        if (isError) {
            log.error(buf.toString());
        } else {
            log.info(buf.toString());
        }

        buf.setLength(0);
    }

}
