package com.torrotro.deployit.security;

import com.torrotro.deployit.security.permission.Permission;

import java.util.Map;
import java.util.Set;

/**
 * Administrative functions for editing permissions
 */
public interface PermissionEditor {
    /**
     * Finds all permissions granted on the given node (local permissions).
     *
     * @param id ID of the parent node
     * @return All the permissions for the give node
     */
    Map<Role, Set<Permission>> readPermissions(String id);


    /**
     * Change all permissions on the repository node with the given ID.
     *
     * @param id    ID repository node
     * @param perms the new state of the permissions
     */
    void editPermissions(String id, Map<Role, Set<Permission>> perms);
}
