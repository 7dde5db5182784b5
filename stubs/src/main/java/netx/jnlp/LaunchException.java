/*
 * Stand-in for netx's LaunchException: a failure to launch a JNLP application.
 */
package netx.jnlp;

public class LaunchException extends Exception {
    public LaunchException(String message) {
        super(message);
    }

    public LaunchException(String message, Throwable cause) {
        super(message, cause);
    }
}
