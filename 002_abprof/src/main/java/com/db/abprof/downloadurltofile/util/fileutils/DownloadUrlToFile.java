/*
 * Installer action that downloads the resource at a URL into a local file. install reads the
 * source URL and destination path from installer variables and runs once per action instance. It
 * hands the work to extractResource, which opens the URL stream and copies it into the file
 * through OtherUtils.bufStreamCopy. An empty source or destination only prints an error to
 * standard error. An IO failure is rethrown as a NonfatalInstallException.
 */
package com.db.abprof.downloadurltofile.util.fileutils;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * <p>Installer Action</p>
    <UL>
        <LI><B>Title</B><BR>DownloadUrlToFile</LI>
    </UL>

 <p><B>Purpose</B></p>
        <BR>Download a file from a http location to a local file
 <p><B>Description</B></p>
        Download a file from a http location to a local file.
 <p><B>Usage Parameters</B><BR>
        <UL>
            <LI>Action Parameters:</LI>
                <UL>
                    <LI> <B>$DownloadUrlToFile_Source</B>
                    <LI> <B>$DownloadUrlToFile_Destination</B>
                </UL>
        </UL>

 * */

//----------------------------------------------------------------------------
// DownloadUrlToFile
//----------------------------------------------------------------------------
public class DownloadUrlToFile extends CustomCodeAction
//============================================================================
{
    //------------------------------------------------------------------------
    // Constants
    //------------------------------------------------------------------------
    /** Message printed when source or destination is missing */
    private static final String ERR_MSG             = "DownloadUrlToFile: no source or destination specified.";
    /** Installer variable holding the source URL */
    private static final String SOURCE_VAR_NAME      = "$DownloadUrlToFile_Source$";
    /** Installer variable holding the destination file */
    private static final String DEST_VAR_NAME        = "$DownloadUrlToFile_Destination$";
    /** Installer variable for the download result */
    private static final String DOWNLOAD_RESULT      = "$DownloadUrlToFile_Result$";
    
    //------------------------------------------------------------------------
    // Private Members
    //------------------------------------------------------------------------

    private boolean isLoaded                        = false;

    //------------------------------------------------------------------------
    // Status Messages
    //------------------------------------------------------------------------

    /** Message to display while doing the install operation */
    private static final String INSTALL_MESSAGE      = "Downloading files";
    /** Message to display while doing the uninstall operation */
    private static final String UNINSTALL_MESSAGE    = "";

    //------------------------------------------------------------------------
    // debugMsg
    //------------------------------------------------------------------------
    private static void debugMsg(String msg)
    //------------------------------------------------------------------------
    {
        // The prefix marks these lines as this action's debug output on standard output.
        System.out.println("DownloadUrlToFile: " + msg);
    }

    //------------------------------------------------------------------------
    // install
    //------------------------------------------------------------------------
    public void install(InstallerProxy ip) throws InstallException
    //------------------------------------------------------------------------
    {

        // already run ?
        if (isLoaded){
            // Repeated calls on the same instance return here, so the download runs at most once.
            return;
        }

        // The flag is set before the download starts, so a skipped or failed attempt is not
        // retried by a later call on this instance.
        isLoaded = true;
        
        // Both substituted values must be non-null, because the check below calls equals on them.
        String source = ip.substitute(SOURCE_VAR_NAME);
        String destination = ip.substitute(DEST_VAR_NAME);

        String result = "false";
        // The outcome is handed back to the installer, "true" once the download has succeeded.
        ip.setVariable(DOWNLOAD_RESULT.replace("$", ""), result);
        
        // An empty value means there is nothing to download; error only prints the values, and
        // install then returns normally without throwing.
        if (source.equals("") || destination.equals(""))
        {
            // uh-oh. quit.
            error(source, destination);
        }
        else
        {
            // ok, let's do this.
            try
            {
                // A malformed source string throws MalformedURLException, a subclass of
                // IOException, so it is handled by the same catch below.
                URL sourceURL = new URL(source);

                extractResource(sourceURL, destination);

                result = "true";
                ip.setVariable(DOWNLOAD_RESULT.replace("$", ""), result);
                debugMsg("Download was successful");
            }
            catch(java.io.IOException ioe)
            {
                debugMsg("Download failed");
                // Only the message of the IOException is carried over; its type and stack trace
                // are dropped.
                throw new NonfatalInstallException(ioe.getMessage());
            }
        }
    }
    
    //========================================================================
    // Custom Code Action Interface
    //========================================================================

    //------------------------------------------------------------------------
    // uninstall
    //------------------------------------------------------------------------
    public void uninstall(UninstallerProxy up) throws InstallException
    //------------------------------------------------------------------------
    {
    }

    //------------------------------------------------------------------------
    // getInstallStatusMessage
    //------------------------------------------------------------------------
    public String getInstallStatusMessage()
    //------------------------------------------------------------------------
    {
        // This text is returned while the download action runs.
        return INSTALL_MESSAGE ;
    }
    
    //------------------------------------------------------------------------
    // getUninstallStatusMessage
    //------------------------------------------------------------------------
    public String getUninstallStatusMessage()
    //------------------------------------------------------------------------
    {
        // The message is empty because uninstall does nothing.
        return UNINSTALL_MESSAGE ;
    }

    /** <p>Downloads a file from an HTTP location to a local file</p> */
    public static File extractResource(URL downloadWhatURL, String target) throws IOException {

            // FileOutputStream creates or overwrites the destination file; its parent folder must
            // already exist, or opening it throws FileNotFoundException.
            File dest = new File(target);
            InputStream in = null;
            OutputStream out = null;

            try {
                debugMsg("target = " + target);
                debugMsg("downloadWhatURL = " + downloadWhatURL.toString());

                in = downloadWhatURL.openStream();
                out = new FileOutputStream(dest);

                // The copy runs until end of stream through the shared 64 KB buffer; the byte
                // count it returns is not used here.
                OtherUtils.bufStreamCopy(in, out);

                out.flush();
                out.close();
                in.close();
            } catch ( java.io.IOException ioe ) {

                debugMsg("Exception caught.");
                
                // These checks show where the failure happened: in null means the URL could not be
                // opened, and out null with in set means the file could not be created.
                if (out == null)
                {
                    debugMsg("out = null.");
                }
                
                if (in == null)
                {
                    debugMsg("in == null");
                }
                // The exception is rethrown as a new IOException with the same message so install
                // can wrap it; the finally block still runs first.
                throw new IOException( ioe.getMessage() );
            } finally {
                // This closes whatever was opened when copying fails partway.
                if ( out != null ) {
                    out.flush();
                    out.close();
                }
                if ( in != null ) {
                    in.close();
                }
            }
            // The written File is returned to callers; install ignores it.
            return dest;
   }

    private void error(String source, String destination)
    {
        // Both values are printed so the log shows which one was empty.
        System.err.println(ERR_MSG);
        System.err.println("Source: " + source);
        System.err.println("Destination: " + destination);
    }

}
