package com.torrotro.deployit.security;

import com.torrotro.deployit.security.permission.Permission;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;

/**
 * Keeps in memory the permissions granted to roles on each repository node, keyed by node ID;
 * null, "" and "global" are the global node.
 */
@Component
public class PermissionStore implements PermissionEditor, PermissionChecker {

    private static final String GLOBAL = "global";

    private final Map<String, Map<Role, Set<Permission>>> grants = new ConcurrentHashMap<>();

    private static String nodeId(String id) {
        return id == null || id.isEmpty() ? GLOBAL : id;
    }

    @Override
    public Map<Role, Set<Permission>> readPermissions(String id) {
        return copy(grants.getOrDefault(nodeId(id), Map.of()));
    }

    @Override
    public void editPermissions(String id, Map<Role, Set<Permission>> perms) {
        grants.put(nodeId(id), copy(perms));
    }

    private static Map<Role, Set<Permission>> copy(Map<Role, Set<Permission>> perms) {
        Map<Role, Set<Permission>> copy = new HashMap<>();
        perms.forEach((role, permissions) -> copy.put(role, new HashSet<>(permissions)));
        return copy;
    }

    @Override
    public boolean checkPermission(List<Permission> permissions, String id, List<Role> roles) {
        return permissions.stream().allMatch(permission -> permission.isApplicableTo(id) && isGranted(permission, nodeId(id), roles));
    }

    @Override
    public boolean checkPermission(List<Permission> permissions, String id, List<Role> roles, Authentication authentication) {
        return checkPermission(permissions, id, roles);
    }

    /**
     * Whether one of the roles holds the permission on the node or on a node above it.
     */
    private boolean isGranted(Permission permission, String id, List<Role> roles) {
        Map<Role, Set<Permission>> onNode = grants.getOrDefault(id, Map.of());
        if (roles.stream().anyMatch(role -> onNode.getOrDefault(role, Set.of()).contains(permission))) {
            return true;
        }
        int slash = id.lastIndexOf('/');
        return slash > 0 && isGranted(permission, id.substring(0, slash), roles);
    }
}
