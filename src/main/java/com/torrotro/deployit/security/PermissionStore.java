/*
 * Stores role grants for each node in memory and answers edits, reads, checks and listings over
 * them. Reads, edits and checks first map the id through nodeId, so one map key serves null, ""
 * and "global". An edit replaces a node's whole role map with a deep copy, and a read returns a
 * fresh copy, so callers never share the stored sets. A check walks up the slash-separated path in
 * isGranted, so a grant on a node covers every node below it. Listings regroup the same grants by
 * root segment or by role name.
 */
package com.torrotro.deployit.security;

import com.torrotro.deployit.security.permission.Permission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Stream;

import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;

/**
 * Keeps in memory the permissions granted to roles on each repository node, keyed by node ID;
 * null, "" and "global" are the global node.
 */
@Component
public class PermissionStore implements PermissionEditor, PermissionChecker, PermissionLister {

    private static final String GLOBAL = "global";

    /**
     * The outer map is concurrent. Inner maps and sets are built by copy and only ever replaced
     * whole, never changed in place.
     */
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
        // Every permission must both apply to the id, as Permission decides, and be granted; an
        // empty list gives true. isApplicableTo gets the raw id, while the grant lookup uses the
        // normalized one.
        return permissions.stream().allMatch(permission -> permission.isApplicableTo(id) && isGranted(permission, nodeId(id), roles));
    }

    @Override
    public boolean checkPermission(List<Permission> permissions, String id, List<Role> roles, Authentication authentication) {
        // The authentication is not consulted; the result depends on the roles alone.
        return checkPermission(permissions, id, roles);
    }

    /**
     * Whether one of the roles holds the permission on the node or on a node above it.
     */
    private boolean isGranted(Permission permission, String id, List<Role> roles) {
        Map<Role, Set<Permission>> onNode = grants.getOrDefault(id, Map.of());
        // A role absent from the node contributes an empty set rather than null.
        if (roles.stream().anyMatch(role -> onNode.getOrDefault(role, Set.of()).contains(permission))) {
            return true;
        }
        // For example, "Environments/dir/test" tries itself, then "Environments/dir", then
        // "Environments", where lastIndexOf gives -1 and the walk stops. A path never reaches the
        // global node, and "global" stops at once.
        int slash = id.lastIndexOf('/');
        return slash > 0 && isGranted(permission, id.substring(0, slash), roles);
    }

    @Override
    public Map<String, List<String>> listPermissions(Role role) {
        Map<String, List<String>> overview = new TreeMap<>();
        // Each node's grants for the role go under its first path segment, so the global node
        // lands under "global". The TreeMap puts "Environments" before "global" because upper case
        // sorts first, and addOnce drops a name already listed for that root.
        grants.forEach((id, onNode) -> onNode.getOrDefault(role, Set.of()).forEach(permission ->
                addOnce(overview.computeIfAbsent(id.split("/")[0], root -> new ArrayList<>()), permission.getPermissionName())));
        return overview;
    }

    @Override
    public Map<String, List<String>> listPermissions(List<Role> roles) {
        // Flattens the per-root lists in key order and loses the roots. A role holding deploy
        // under Environments and report on global gets [deploy, report].
        return byRoleName(roles, each -> listPermissions(each).values().stream().flatMap(List::stream));
    }

    @Override
    public Map<String, List<String>> listGlobalPermissions(List<Role> roles) {
        Map<Role, Set<Permission>> global = grants.getOrDefault(GLOBAL, Map.of());
        // Reads only the global node, with no path walk; a role with no global grants maps to an
        // empty list.
        return byRoleName(roles, each -> global.getOrDefault(each, Set.of()).stream().map(Permission::getPermissionName));
    }

    /**
     * Keyed by each role's name, the permission names that namesOf gives for it, each once.
     */
    private static Map<String, List<String>> byRoleName(List<Role> roles, Function<Role, Stream<String>> namesOf) {
        Map<String, List<String>> overview = new LinkedHashMap<>();
        for (Role role : roles) {
            // Roles sharing a name share one list, and the keys follow the order of the roles
            // argument because the map is a LinkedHashMap.
            List<String> names = overview.computeIfAbsent(role.getName(), name -> new ArrayList<>());
            namesOf.apply(role).forEach(name -> addOnce(names, name));
        }
        return overview;
    }

    private static void addOnce(List<String> names, String name) {
        // A linear contains keeps first-seen order with no duplicates, at a cost that grows with
        // the list.
        if (!names.contains(name)) {
            names.add(name);
        }
    }
}
