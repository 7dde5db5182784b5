/*
 * Stand-in for netx's ParseException: a JNLP descriptor that cannot be parsed.
 */
package netx.jnlp;

public class ParseException extends Exception {
    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
