/*
 * IOException carrying a dialog title and error text; Updater.openURLStream throws it on HTTP 404.
 */
package com.db.abprof.bootstrapper;

import java.io.IOException;

public class NotFoundException extends IOException {
    public final String title;
    public final String error;

    public NotFoundException(String title, String error) {
        super(error);
        this.title = title;
        this.error = error;
    }
}
