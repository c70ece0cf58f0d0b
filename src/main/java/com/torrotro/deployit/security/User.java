/*
 * Read-only view of a user: its name and its admin flag.
 */
package com.torrotro.deployit.security;

public interface User {
    String getUsername();

    boolean isAdmin();
}
