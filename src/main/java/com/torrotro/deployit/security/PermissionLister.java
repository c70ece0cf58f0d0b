package com.torrotro.deployit.security;

import java.util.List;
import java.util.Map;

/**
 * Lists the permission names held by roles, grouped under a string key as each method describes.
 */
public interface PermissionLister {

    /**
     * Generates an overview of all permissions for the current role in the following format:
     *
     * A Map with Key being rootnode (Global, Applications, Environments,... ) and as value a List of permissionnames (String)
     */
    Map<String,List<String>> listPermissions(Role role);

    /**
     * Generates an overview of all permissions for the current roles in the following format:
     *
     * A Map with Key being the role name and the value an overview of all permission as provided by {@link #listPermissions(Role)}
     */
    Map<String,List<String>> listPermissions(List<Role> roles);

    /**
     * Same as above but then the overview is based solely on global permissions.
     */
    Map<String,List<String>> listGlobalPermissions(List<Role> roles);
}
