package com.torrotro.deployit.security;

import com.torrotro.deployit.security.permission.Permission;

import java.util.List;

import org.springframework.security.core.Authentication;

/**
 * Checks whether the given roles hold the listed permissions on the node with the given ID; the
 * second overload also takes a specific user.
 */
public interface PermissionChecker {
    boolean checkPermission(final List<Permission> permissions, final String id, final List<Role> roles);

    /**
     * Check permission by using a specific user
     */
    boolean checkPermission(List<Permission> permissions, String id, List<Role> roles, Authentication authentication);
}
