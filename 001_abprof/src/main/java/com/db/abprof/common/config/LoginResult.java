/*
 * Lists three login states, one of them meaning not logged in.
 */
package com.db.abprof.common.config;

public enum LoginResult {
    NOT_LOGGED_IN,
    WEB_SSO,
    CLEARTRUST;
}
