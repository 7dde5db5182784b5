/*
 * Lets AttemptsMaker make one connect attempt per call and check whether the connection succeeded.
 */
package com.db.abprof.common.connection.http;

import java.io.IOException;

/**
 * The retry logic is implemented in {@link AttemptsMaker}.
 */
public interface SeveralAttemptsConnection {

    public void connectOnce() throws IOException;
    public boolean isConnected();

}
