/*
 * Stand-in for netx's DownloadIndicator: hands out the listener that Launcher reports jar download
 * progress to.
 */
package netx.jnlp.cache;

import java.net.URL;

import javax.jnlp.DownloadServiceListener;

import netx.jnlp.runtime.ApplicationInstance;

public interface DownloadIndicator {
    DownloadServiceListener getListener(ApplicationInstance app, String downloadName, String title, URL[] resources);

    void disposeListener(DownloadServiceListener listener);

    int getUpdateRate();

    int getInitialDelay();
}
