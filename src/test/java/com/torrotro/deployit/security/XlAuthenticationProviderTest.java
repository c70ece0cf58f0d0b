/*
 * Tests the log-in provider through a ProviderManager. alice is an ordinary user, root is flagged
 * as admin, and a non-admin user is literally named admin. The tests cover successful log-ins and
 * the authorities they get, refusals, the authorities mapper, and search, which builds an
 * authentication for a user without a password.
 */
package com.torrotro.deployit.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrotro.deployit.security.authentication.XlAuthenticationProvider;
import com.torrotro.deployit.security.permission.Permission;
import com.torrotro.deployit.security.permission.PermissionHandler;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.authority.SimpleGrantedAuthority;

class XlAuthenticationProviderTest {

    private AnnotationConfigApplicationContext context;
    private XlAuthenticationProvider provider;

    @BeforeEach
    void start() {
        context = new AnnotationConfigApplicationContext("com.torrotro.deployit");
        UserService users = context.getBean(UserService.class);
        users.create("alice", "secret", false);
        users.create("root", "pw", true);
        users.create("admin", "pw", false);
        provider = context.getBean(XlAuthenticationProvider.class);
    }

    @AfterEach
    void stop() {
        context.close();
    }

    private Set<String> logIn(String username, String password) {
        // Wrapped in a ProviderManager as in the example; the helper fails unless the result is
        // authenticated under the same name, and it returns the authority strings.
        Authentication auth = new ProviderManager(provider).authenticate(UsernamePasswordAuthenticationToken.unauthenticated(username, password));
        assertTrue(auth.isAuthenticated());
        assertEquals(username, auth.getName());
        return AuthorityUtils.authorityListToSet(auth.getAuthorities());
    }

    @Test
    void logsInWithTheRightPassword() {
        // An ordinary user gets no authorities at all.
        assertEquals(Set.of(), logIn("alice", "secret"));
    }

    @Test
    void grantsRoleAdminToAdminsAndToTheUserNamedAdmin() {
        assertEquals(Set.of(PermissionEnforcer.ROLE_ADMIN), logIn("root", "pw"));
        // The name admin alone earns ROLE_ADMIN, even though this user was created without the
        // admin flag.
        assertEquals(Set.of(PermissionEnforcer.ROLE_ADMIN), logIn("admin", "pw"));
    }

    @Test
    void refusesBlankNamesWrongPasswordsAndUnknownUsers() {
        // A blank name, a wrong password and an unknown user are all refused with
        // BadCredentialsException.
        assertThrows(BadCredentialsException.class, () -> logIn(" ", "secret"));
        assertThrows(BadCredentialsException.class, () -> logIn("alice", "wrong"));
        assertThrows(BadCredentialsException.class, () -> logIn("bob", "secret"));
    }

    @Test
    void rewritesAuthoritiesWithTheMapperSet() {
        // The mapper replaces the authorities, so root gets ROLE_MAPPED instead of ROLE_ADMIN.
        provider.setAuthoritiesMapper(authorities -> List.of(new SimpleGrantedAuthority("ROLE_MAPPED")));
        assertEquals(Set.of("ROLE_MAPPED"), logIn("root", "pw"));
    }

    @Test
    void findsAUserToViewAsWithTheAuthoritiesOfALogIn() {
        Permission deploy = Permission.definePermission("deploy", PermissionHandler.Level.CI);
        Role deployers = new Role("deployers");
        context.getBean(RoleService.class).assignRole("alice", deployers);
        context.getBean(PermissionEditor.class).editPermissions("Environments/dir", Map.of(deployers, Set.of(deploy)));
        PermissionEnforcer enforcer = context.getBean(PermissionEnforcer.class);
        // RoleService maps this authentication to deployers through the name alice, so the grant
        // on Environments/dir reaches the node below it but not Environments/other.
        Authentication alice = provider.search("alice");
        assertTrue(enforcer.hasPermission(alice, List.of(deploy), "Environments/dir/test"));
        assertFalse(enforcer.hasPermission(alice, List.of(deploy), "Environments/other"));
        // search gives the same authorities that a log-in would.
        assertEquals(Set.of(PermissionEnforcer.ROLE_ADMIN), AuthorityUtils.authorityListToSet(provider.search("admin").getAuthorities()));
        // An unknown user yields null instead of an exception.
        assertNull(provider.search("bob"));
    }
}
