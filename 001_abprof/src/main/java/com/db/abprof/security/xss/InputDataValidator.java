/*
 * Sanitizes user-supplied text with the OWASP AntiSamy library against a policy loaded once from
 * the classpath resource xss-validation-policy.xml. validate returns AntiSamy's cleaned HTML, and
 * when the scan throws it falls back to escaping the HTML special characters itself.
 */
package com.db.abprof.security.xss;

import org.apache.log4j.Logger;
import org.owasp.validator.html.AntiSamy;
import org.owasp.validator.html.CleanResults;
import org.owasp.validator.html.Policy;
import org.owasp.validator.html.PolicyException;
import org.owasp.validator.html.ScanException;

public final class InputDataValidator {

    private final static Logger log = Logger.getLogger(InputDataValidator.class);
    
    private static final Policy ValidationPolicy;

    static {
        try {
            ValidationPolicy = Policy.getInstance(
                    InputDataValidator.class.getClassLoader().getResourceAsStream("xss-validation-policy.xml")
            );
        } catch (PolicyException e) {
            log.error("Unable to initialize validation policy", e);
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Private constructor, since the class has only static members.
     */
    private InputDataValidator() {}

    /**
     * Cleans the input with the AntiSamy policy; returns the input HTML-escaped if the scan fails.
     */
    public static String validate(String string) {
        log.trace("Before validation " + string);
        
        // Null and empty input is returned exactly as given, without a scan.
        if (string == null || string.isEmpty()) {
            log.debug("String is null or empty, do nothing");
            return string;
        }
        
        // A new AntiSamy is created on each call around the shared policy.
        AntiSamy antiSamy = new AntiSamy(ValidationPolicy);
        try {
            CleanResults cleanResults = antiSamy.scan(string);
            final String clean = cleanResults.getCleanHTML();
            log.trace("After validation " + clean);
            return clean;
        }
        catch (ScanException e) {
            reportScanFailed(e, string);
        }
        catch (PolicyException e) {
            reportScanFailed(e, string);
        }
        // Reached only after one of the two scan exceptions has been logged.
        return escapeHtml(string);
    }

    /**
     * Escapes & together with <, >, " and ', so entities already in the text get escaped again;
     * a<b&c becomes a&lt;b&amp;c.
     */
    private static String escapeHtml(String string) {
        StringBuilder sb = new StringBuilder(string.length());
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static void reportScanFailed(Exception e, String string) {
        log.warn("Failed to scan input data - " + string, e);
    }
}
