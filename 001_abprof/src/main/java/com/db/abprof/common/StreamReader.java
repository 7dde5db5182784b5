/*
 * A daemon thread that polls an input stream every 100 ms and copies any available bytes to an
 * optional output stream, flushing after each batch. It stops after finish() is called, or when
 * any exception, including an interrupt during sleep, ends the loop.
 */
package com.db.abprof.common;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

public class StreamReader extends Thread {

    private static final Logger log = Logger.getLogger(StreamReader.class);

    private InputStream in;
    private OutputStream out;
    /**
     * Volatile so that a finish() call from another thread is seen by the polling loop.
     */
    private volatile boolean finished;

    public StreamReader(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
        finished = false;
        setDaemon(true);
    }

    public void run() {
        try {
            while (true) {
                if (finished) {
                    break;
                }

                int available;
                if ((available = in.available()) > 0) {
                    byte[] buffer = new byte[1024];
                    int n;
                    //noinspection AssignmentUsedAsCondition
                    while ((!finished) && (available > 0) && ((n = in.read(buffer, 0, buffer.length < available ? buffer.length : available)) > 0)) {
                        // A null output discards the data while still draining the input.
                        if (out != null) {
                            out.write(buffer, 0, n);
                        }
                        available -= n;
                    }
                    if (out != null) out.flush();
                }

                if (!finished) {
                    Thread.sleep(100);
                }
            }

        } catch (Exception e) {
            log.info("Stream reader finished", e);
        }
    }

    public void finish() {
        finished = true;
    }
}
