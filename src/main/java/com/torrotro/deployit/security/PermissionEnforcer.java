/*
 * Decides whether an authentication, or a list of roles, holds the given permissions on a
 * configuration item, with admin rights overriding the permission check. Checks on an
 * authentication first resolve its principals and its roles through RoleService. They then test
 * admin status and fall back to the injected PermissionChecker for the requested permissions only
 * when admin is not granted. Overloads without an item ID pass an empty ID, and overloads without
 * an authentication use the one returned by Permissions.getAuthentication().
 */
package com.torrotro.deployit.security;

import com.torrotro.deployit.security.permission.Permission;
import com.torrotro.deployit.security.permission.PlatformPermissions;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;

@Component
public class PermissionEnforcer {

    private PermissionChecker checker;
    private final RoleService roleService;

    @Autowired
    public PermissionEnforcer(PermissionChecker checker, RoleService roleService) {
        this.checker = checker;
        this.roleService = roleService;
    }

    /**
     * Check permissions for the principals and the given authentication
     */
    public boolean hasPermission(Authentication auth, Permission... permissions) {
        // The empty ID asks for the permissions without naming a configuration item.
        return hasPermission(auth, Arrays.asList(permissions), "");
    }

    /**
     * Check permissions for the logged in user
     */
    public boolean hasLoggedInUserPermission(Permission... permissions) {
        Authentication auth = Permissions.getAuthentication();
        return hasPermission(auth, Arrays.asList(permissions), "");
    }

    /**
     * Check permission for the logged in user and config item
     */
    public boolean hasLoggedInUserPermission(Permission permission, String onConfigurationItem) {
        return hasLoggedInUserPermission(Collections.singletonList(permission), onConfigurationItem);
    }

    /**
     * Check permissions for the logged in user and config item
     */
    public boolean hasLoggedInUserPermission(List<Permission> permissions, String onConfigurationItem) {
        return hasPermission(Permissions.getAuthentication(), permissions, onConfigurationItem);
    }

    /**
     * Check permissions for the given authentication
     */
    public boolean hasPermission(Authentication auth, List<Permission> permissions, String onConfigurationItem) {
        final Collection<String> allPrincipals = Permissions.authenticationToPrincipals(auth);
        final List<Role> allRoles = roleService.getRolesFor(auth);

        // This short-circuits, so for an admin the checker is never asked about the requested
        // permissions.
        return isAdmin(allPrincipals, allRoles, auth) || hasPermission(allRoles, permissions, onConfigurationItem);
    }

    /**
     * Check permissions for the given roles
     */
    public boolean hasPermission(List<Role> roles, List<Permission> permissions, String onConfigurationItem) {
        // Unlike the authentication overloads, this one skips the admin check and relies on the
        // checker alone.
        return checker.checkPermission(permissions, onConfigurationItem, roles);
    }


    boolean isAdmin(Collection<String> allPrincipals, List<Role> allRoles, Authentication authentication) {
        // A principal equal to ROLE_ADMIN grants admin without calling the checker. Otherwise the
        // ADMIN platform permission is checked with an empty ID, and the authentication is passed
        // through to the four-argument checker method.
        boolean isAdmin = allPrincipals.contains(ROLE_ADMIN) || checker.checkPermission(Collections.singletonList(PlatformPermissions.ADMIN), "", allRoles, authentication);

        logger.trace("Admin privileges [{}] granted to {}", isAdmin ? "are" : "are not", allPrincipals);
        return isAdmin;

    }

    /**
     * Check admin privileges for the given principals and roles
     */
    public boolean isAdmin(Collection<String> allPrincipals, List<Role> allRoles) {
        return isAdmin(allPrincipals, allRoles, Permissions.getAuthentication());
    }

    private static final Logger logger = LoggerFactory.getLogger(PermissionEnforcer.class);

    /**
     * This is the same authority string that XlAuthenticationProvider grants to admin users, and
     * isAdmin compares it against the principals.
     */
    public static final String ROLE_ADMIN = "ROLE_ADMIN";

    public boolean isCurrentUserAdmin() {
        return isAdmin(Permissions.getAuthentication());
    }

    /**
     * Resolves principals and roles itself, so callers need only supply the authentication.
     */
    public boolean isAdmin(Authentication auth) {
        Collection<String> principals = Permissions.authenticationToPrincipals(auth);
        List<Role> allRoles = roleService.getRolesFor(auth);
        return isAdmin(principals, allRoles, auth);
    }
}
