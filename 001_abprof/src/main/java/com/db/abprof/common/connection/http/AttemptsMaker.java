/*
 * Retries a connection's single-shot connect until it reports connected or the attempt limit is
 * reached. The limit comes from the connection.attempts.number system property, defaulting to 2.
 */
package com.db.abprof.common.connection.http;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * The AttemptsMaker makes connection attempts, trying to connect several times in case of failures.
 *
 * The number of connection attempts is specified in Java System properties.
 *
 */
public class AttemptsMaker {
    private static final Logger log = Logger.getLogger(AttemptsMaker.class);

    private SeveralAttemptsConnection connection;

    //How many attempts to connect should be made in case of fail
    private static final String CONNECTION_ATTEMPTS_NUMBER = "connection.attempts.number";

    public AttemptsMaker(SeveralAttemptsConnection connection) {
        this.connection = connection;
    }

    /**
     * Adds try-catch around connection attempts and allows several trials in case of failures.
     *
     * @throws IOException if connection is failed after several attempts
     */
    public void connectSeveralTimes() throws IOException {
        // Integer.getInteger also returns the default when the property is not a valid integer.
        int attemptNumber = Integer.getInteger(CONNECTION_ATTEMPTS_NUMBER, 2);
        // The isConnected check ends the loop after the first success. A limit of zero or less
        // makes no attempt and throws nothing.
        for (int attempt = 1; !connection.isConnected() && attempt <= attemptNumber; attempt++) {
            try {
                log.debug("Trying to connect " + attempt + " time");
                connection.connectOnce();
                log.debug("Connected successfully");
            } catch (IOException e) {
                // Only the last failure propagates. With a limit of 3, failures on attempts 1 and
                // 2 are logged at info and the third is thrown.
                if (attempt == attemptNumber) {
                    throw e;
                } else {
                    log.info("Failed to connect " + attempt + " time");
                }
            }
        }
    }

}
