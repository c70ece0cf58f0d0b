/*
 * Holds the Level enum that permissions are defined with, as in definePermission(name, Level.CI),
 * and wraps one permission.
 */
package com.torrotro.deployit.security.permission;

public class PermissionHandler {

    /**
     * Where a permission applies: on the global node, on configuration items, or on both.
     */
    public enum Level {
        GLOBAL, CI, BOTH
    }

    private final Permission permission;

    public PermissionHandler(Permission permission) {
        this.permission = permission;
    }
}
