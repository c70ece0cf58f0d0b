/*
 * Built-in permission constants; ADMIN is defined at global level when the class initializes.
 */
package com.torrotro.deployit.security.permission;

public class PlatformPermissions {

    public static final Permission ADMIN = Permission.definePermission("admin", PermissionHandler.Level.GLOBAL);
}
