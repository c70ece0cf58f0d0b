/*
 * Maps principal strings to role sets. getRolesFor gathers the roles of every principal that
 * Permissions derives from an authentication.
 */
package com.torrotro.deployit.security;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;

/**
 * Keeps the roles assigned to principals (user names and authorities) in memory.
 */
@Component
public class RoleService {

    private final Map<String, Set<Role>> rolesByPrincipal = new ConcurrentHashMap<>();

    public void assignRole(String principal, Role role) {
        // A concurrent key set lets threads add to one principal's set at once; assigning the same
        // role name twice leaves one entry.
        rolesByPrincipal.computeIfAbsent(principal, p -> ConcurrentHashMap.newKeySet()).add(role);
    }

    public List<Role> getRolesFor(Authentication auth) {
        // The LinkedHashSet drops a role reached through both the name and an authority, keeping
        // first-seen order. A null authentication gives an empty list.
        Set<Role> roles = new LinkedHashSet<>();
        for (String principal : Permissions.authenticationToPrincipals(auth)) {
            roles.addAll(rolesByPrincipal.getOrDefault(principal, Set.of()));
        }
        return new ArrayList<>(roles);
    }
}
