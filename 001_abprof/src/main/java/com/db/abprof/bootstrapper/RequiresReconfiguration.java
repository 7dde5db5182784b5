/*
 * IOException carrying a dialog title and error text; Updater offers the user a retry through the
 * configuration dialog when it catches one.
 */
package com.db.abprof.bootstrapper;

import java.io.IOException;

public class RequiresReconfiguration extends IOException {
    private final String title;
    private final String error;

    public RequiresReconfiguration(String title, String error) {
        super(error);
        this.title = title;
        this.error = error;
    }

    public String getTitle() {
        return title;
    }

    public String getError() {
        return error;
    }
}
