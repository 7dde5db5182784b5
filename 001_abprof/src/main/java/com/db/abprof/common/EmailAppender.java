/*
 * A log4j appender that keeps recent logging events in a ring buffer. When an event of FATAL level
 * or above arrives, it formats the buffered events through the layout into an HTML template. It
 * then writes the page to a numbered file under a reports directory and opens it in the desktop
 * browser. The template's ${action} placeholder is filled from the configured base URL, and no
 * page is produced while that URL is blank.
 */
package com.db.abprof.common;

import com.db.abprof.common.configuration.Configuration;

import java.awt.Desktop;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.WriterAppender;
import org.apache.log4j.helpers.CyclicBuffer;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Email appender - collects log events in a buffer and, on a fatal event, writes them into an html report page
 * which is opened in the browser. Keeps up to "bufferSize" events.
 * <p/>
 */
public class EmailAppender extends WriterAppender {

    /**
     * Declared before cb so the buffer's initializer sees 512; later changes must go through
     * setBufferSize.
     */
    private int bufferSize = 512;

    private static final String TEMPLATE_PATH = "com/db/abprof/common/sendLogTemplate.html";

    public final static String ENCODING = "UTF-8";

    private static final String SEND_LOG_HTML = "reports/sendLog";

    private static final int MAX_REPORTS = 10;

    /**
     * Automatically resizable circular buffer
     */
    protected CyclicBuffer cb = new CyclicBuffer(bufferSize);

    /**
     * Read from configuration when the appender is created; setUrl can replace it.
     */
    private String url = Configuration.s("base.url");

    public EmailAppender() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void append(LoggingEvent loggingEvent) {

        // add the event to the buffer
        cb.add(loggingEvent);

        // on a fatal event, publish the buffered logs
        if (loggingEvent.getLevel().isGreaterOrEqual(Level.FATAL)) {
            sendBuffer();
        }
    }

    private void sendBuffer() {

        try {

            ClassLoader loader = EmailAppender.class.getClassLoader();
            InputStream is = loader.getResourceAsStream(EmailAppender.TEMPLATE_PATH);

            ByteArrayOutputStream os = new ByteArrayOutputStream();

            byte[] bytes = new byte[1024];
            int len;

            //noinspection NestedAssignment
            while ((len = is.read(bytes)) != -1) {
                os.write(bytes, 0, len);
            }
            is.close();

            os.flush();
            os.close();

            // The template is decoded as UTF-8, and the finished page is written back in the same
            // encoding.
            String template = new String(os.toByteArray(), EmailAppender.ENCODING);
            String logs = getContent().toString();

            // Making sure that path doesn't end with a '/'
            String rootHttpURL = url;

            // A null or blank URL stops here, after the template is read but before any file is
            // written or the buffer is drained.
            if (rootHttpURL == null || rootHttpURL.trim().length() == 0) {
                LogLog.debug("Could not find server URL.");
                return;
            }

            // Only one trailing slash is stripped, so base/ becomes base.
            if (rootHttpURL.endsWith("/")) rootHttpURL = rootHttpURL.substring(0, rootHttpURL.length() - 1);

            // Plain text replacement, so every occurrence of each placeholder is filled.
            String html = template.replace("${logs}", logs)
                    .replace("${action}", rootHttpURL);

            File f = getFile();

            OutputStream fos = new FileOutputStream(f);
            try {
                fos.write(html.getBytes(ENCODING));
                fos.flush();
            } finally {
                fos.close();
            }

            Desktop d = Desktop.getDesktop();
            d.browse(f.toURI());

        } catch (IOException e) {
            // I/O failures go only to log4j's internal debug output, so append itself never throws
            // an IOException.
            LogLog.debug("Error sending error report by e-mail");
        }
    }

    private static File getFile() throws IOException {

        // Creates the reports directory if needed; sendLog here only serves to find that parent.
        new File(SEND_LOG_HTML).getParentFile().mkdirs();

        File f = null;

        // Claims the first of sendLog0.html to sendLog9.html that does not exist yet, because
        // createNewFile returns false for existing names.
        for (int i = 0; i < MAX_REPORTS; i++) {
            File file = new File(SEND_LOG_HTML + i + ".html");
            if (file.createNewFile()) {
                f = file;
                break;
            }
        }

        // With all ten present, every report is deleted and sendLog0.html is reused. The next call
        // then finds sendLog0 taken and claims sendLog1.
        if (f == null) {

            deleteAllReports();

            f = new File(SEND_LOG_HTML + 0 + ".html");
        }
        return f;
    }

    private static void deleteAllReports() {
        for (int i = 0; i < MAX_REPORTS; i++) {
            new File(SEND_LOG_HTML + i + ".html").delete();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean requiresLayout() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() {
        // Nothing to do
    }

    /**
     * Builds the page body in order: header, each buffered event, then footer. When the layout
     * ignores throwables, each event's stack trace lines are appended after it, one per line.
     */
    private StringBuffer getContent() {

        StringBuffer sbuf = new StringBuffer();
        String t = layout.getHeader();
        if (t != null)
            sbuf.append(t);
        int len = cb.length();
        for (int i = 0; i < len; i++) {
            // CyclicBuffer.get removes the oldest event, so this loop empties the buffer and the
            // next report starts fresh.
            LoggingEvent event = cb.get();
            sbuf.append(layout.format(event));
            if (layout.ignoresThrowable()) {
                String[] s = event.getThrowableStrRep();
                if (s != null) {
                    for (String value : s) {
                        sbuf.append(value);
                        sbuf.append(Layout.LINE_SEP);
                    }
                }
            }
        }
        t = layout.getFooter();
        if (t != null)
            sbuf.append(t);

        return sbuf;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(final int bufferSize) {
        this.bufferSize = bufferSize;
        // Resizes the live buffer as well as the stored size.
        cb.resize(bufferSize);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
