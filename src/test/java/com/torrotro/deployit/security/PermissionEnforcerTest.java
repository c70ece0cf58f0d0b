/*
 * Checks PermissionEnforcer against a fresh Spring context per test with two grants: deploy on
 * Environments/dir for deployers, and ADMIN on the global node for admins. alice holds deployers,
 * bob holds admins, and carol holds no roles. The tests cover the logged-in user taken from the
 * security context, an explicit authentication, and a plain list of roles. They also show that
 * admins pass only the authentication-based checks.
 */
package com.torrotro.deployit.security;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrotro.deployit.security.permission.Permission;
import com.torrotro.deployit.security.permission.PermissionHandler;
import com.torrotro.deployit.security.permission.PlatformPermissions;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;

class PermissionEnforcerTest {

    private final Permission deploy = Permission.definePermission("deploy", PermissionHandler.Level.CI);
    private final Role deployers = new Role("deployers");
    private final Role admins = new Role("admins");
    private AnnotationConfigApplicationContext context;
    private PermissionEnforcer enforcer;

    @BeforeEach
    void start() {
        // Built in BeforeEach and closed in AfterEach, so the in-memory stores hold only this
        // setup.
        context = new AnnotationConfigApplicationContext("com.torrotro.deployit");
        RoleService roles = context.getBean(RoleService.class);
        roles.assignRole("alice", deployers);
        roles.assignRole("bob", admins);
        PermissionEditor editor = context.getBean(PermissionEditor.class);
        editor.editPermissions("Environments/dir", Map.of(deployers, Set.of(deploy)));
        // Stored under "global", the node that null and "" also name.
        editor.editPermissions("global", Map.of(admins, Set.of(PlatformPermissions.ADMIN)));
        enforcer = context.getBean(PermissionEnforcer.class);
    }

    @AfterEach
    void stop() {
        // The security context is held per thread, so a log-in left here would leak into the next
        // test on the same thread, such as the nobody-logged-in one.
        SecurityContextHolder.clearContext();
        context.close();
    }

    private static Authentication user(String name, String... authorities) {
        // An already authenticated token with no credentials; each string becomes one granted
        // authority, which RoleService also treats as a principal.
        return UsernamePasswordAuthenticationToken.authenticated(name, null, AuthorityUtils.createAuthorityList(authorities));
    }

    @Test
    void checksTheGrantsOfTheLoggedInUserAnAuthenticationAndRoles() {
        SecurityContextHolder.getContext().setAuthentication(user("alice"));
        // The check walks from Environments/dir/test up to the grant on Environments/dir.
        assertTrue(enforcer.hasLoggedInUserPermission(deploy, "Environments/dir/test"));
        assertFalse(enforcer.hasLoggedInUserPermission(deploy, "Environments/other"));
        assertFalse(enforcer.isCurrentUserAdmin());
        assertTrue(enforcer.hasPermission(user("alice"), List.of(deploy), "Environments/dir"));
        // carol has no role assignment, so no grant reaches her.
        assertFalse(enforcer.hasPermission(user("carol"), List.of(deploy), "Environments/dir"));
        assertTrue(enforcer.hasPermission(List.of(deployers), List.of(deploy), "Environments/dir"));
    }

    @Test
    void letsAdminsThroughTheAuthenticationChecksButNotTheRolesCheck() {
        // One user is an admin through the ROLE_ADMIN authority, the other through the ADMIN grant
        // that bob's admins role holds on the global node.
        for (Authentication admin : List.of(user("carol", PermissionEnforcer.ROLE_ADMIN), user("bob"))) {
            assertTrue(enforcer.isAdmin(admin));
            // Passes on a node that has no deploy grant at all.
            assertTrue(enforcer.hasPermission(admin, List.of(deploy), "Environments/other"));
        }
        // The roles path sees only grants, and ADMIN on the global node does not cover CI nodes,
        // so admins get false here.
        assertFalse(enforcer.hasPermission(List.of(admins), List.of(deploy), "Environments/other"));
    }

    @Test
    void givesFalseWhenNobodyIsLoggedIn() {
        // Nothing is set in the context, so every logged-in check gives false rather than
        // throwing.
        assertFalse(enforcer.hasLoggedInUserPermission(deploy, "Environments/dir"));
        assertFalse(enforcer.hasLoggedInUserPermission(PlatformPermissions.ADMIN));
        assertFalse(enforcer.isCurrentUserAdmin());
    }
}
