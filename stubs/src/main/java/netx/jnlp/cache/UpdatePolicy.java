/*
 * Stand-in for netx's cache update policy (netx as served lacks the calls the project makes).
 * This replacement keeps no cache of descriptors, so every policy fetches afresh.
 */
package netx.jnlp.cache;

public enum UpdatePolicy {
    ALWAYS
}
