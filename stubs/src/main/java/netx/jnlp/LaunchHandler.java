/*
 * Stand-in for netx's LaunchHandler: the callbacks Launcher reports to.
 */
package netx.jnlp;

import netx.jnlp.runtime.ApplicationInstance;

public interface LaunchHandler {
    void launchError(LaunchException exception);

    boolean launchWarning(LaunchException warning);

    boolean validationError(LaunchException security);

    void launchCompleted(ApplicationInstance application);
}
