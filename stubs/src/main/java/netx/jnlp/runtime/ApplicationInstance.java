/*
 * Stand-in for netx's ApplicationInstance. An application launched in a new VM has no instance in
 * this JVM, so the replacement carries nothing.
 */
package netx.jnlp.runtime;

public class ApplicationInstance {
}
