package com.torrotro.deployit.security;

import com.torrotro.deployit.security.permission.Permission;

import java.util.List;

import org.springframework.security.core.Authentication;

/**
 * Checks whether the given roles hold the listed permissions on s; the second overload also takes
 * a specific user.
 */
public interface PermissionChecker {
    boolean checkPermission(final List<Permission> listPermission, final String s, final List<Role> roles);

    /**
     * Check permission by using a specific user
     */
    boolean checkPermission(List<Permission> listPermission, String s, List<Role> roles, Authentication authentication);
}
