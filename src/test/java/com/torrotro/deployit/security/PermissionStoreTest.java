/*
 * Exercises PermissionStore directly: copy on read and replace on edit, the global node aliases,
 * inheritance down the path, the all-of rule for several permissions, and the listings by root and
 * by role name. JUnit builds a new instance for each test, so each test gets its own context and
 * an empty store.
 */
package com.torrotro.deployit.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrotro.deployit.security.permission.Permission;
import com.torrotro.deployit.security.permission.PermissionHandler;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class PermissionStoreTest {

    private final Permission deploy = Permission.definePermission("deploy", PermissionHandler.Level.CI);
    private final Permission report = Permission.definePermission("report", PermissionHandler.Level.GLOBAL);
    private final Role deployers = new Role("deployers");
    private final AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("com.torrotro.deployit");
    private final PermissionStore store = context.getBean(PermissionStore.class);

    @AfterEach
    void stop() {
        context.close();
    }

    @Test
    void readsAndEditsTheGrantsOnANode() {
        // An unknown node reads as an empty map, not null.
        assertEquals(Map.of(), store.readPermissions("Environments/dir"));
        store.editPermissions("Environments/dir", Map.of(deployers, Set.of(deploy, report)));
        // Clearing the returned set leaves the store unchanged, because reads hand out copies.
        store.readPermissions("Environments/dir").get(deployers).clear();
        // A separately built role with the same name finds the grant, since roles compare by name.
        assertEquals(Map.of(new Role("deployers"), Set.of(deploy, report)), store.readPermissions("Environments/dir"));
        // An edit replaces the node's whole map, so report is gone afterward rather than merged.
        store.editPermissions("Environments/dir", Map.of(deployers, Set.of(deploy)));
        assertEquals(Map.of(deployers, Set.of(deploy)), store.readPermissions("Environments/dir"));
        // Reads do not inherit; only checks walk up the path.
        assertEquals(Map.of(), store.readPermissions("Environments/dir/test"));
    }

    @Test
    void takesNullEmptyAndGlobalAsTheGlobalNode() {
        // null is stored under "global", and "" is checked against that node too; report is a
        // global-level permission, so it applies there.
        store.editPermissions(null, Map.of(deployers, Set.of(report)));
        assertEquals(Map.of(deployers, Set.of(report)), store.readPermissions("global"));
        assertTrue(store.checkPermission(List.of(report), "", List.of(deployers)));
    }

    @Test
    void grantsOnANodeCoverTheNodesBelowIt() {
        store.editPermissions("Environments/dir", Map.of(deployers, Set.of(deploy)));
        assertTrue(store.checkPermission(List.of(deploy), "Environments/dir/test", List.of(new Role("deployers"))));
        // Environments/dirx walks up to Environments, not to Environments/dir, so a shared text
        // prefix grants nothing.
        assertFalse(store.checkPermission(List.of(deploy), "Environments/dirx", List.of(deployers)));
        // A grant covers the nodes below it, never its parent.
        assertFalse(store.checkPermission(List.of(deploy), "Environments", List.of(deployers)));
        assertFalse(store.checkPermission(List.of(deploy), "Environments/dir/test", List.of(new Role("others"))));
    }

    @Test
    void requiresEachPermissionHeldAndApplicable() {
        store.editPermissions("Environments/dir", Map.of(deployers, Set.of(deploy, report)));
        // One ungranted permission in the list makes the whole check false.
        assertFalse(store.checkPermission(List.of(deploy, Permission.definePermission("other", PermissionHandler.Level.CI)), "Environments/dir", List.of(deployers)));
        // report is granted here but is global-level, so it does not apply to a CI node.
        assertFalse(store.checkPermission(List.of(report), "Environments/dir", List.of(deployers)));
    }

    @Test
    void listsThePermissionsOfRolesByRootAndByName() {
        Role others = new Role("others");
        store.editPermissions("Environments/dir", Map.of(deployers, Set.of(deploy)));
        store.editPermissions("Environments/other", Map.of(deployers, Set.of(deploy), others, Set.of(deploy)));
        store.editPermissions("", Map.of(deployers, Set.of(report)));
        // Both Environments nodes fold into one root entry with deploy listed once; the grant on
        // "" appears under global.
        assertEquals(Map.of("Environments", List.of("deploy"), "global", List.of("report")), store.listPermissions(deployers));
        // deployers lists Environments before global, because the TreeMap sorts upper case first,
        // which gives [deploy, report].
        assertEquals(Map.of("deployers", List.of("deploy", "report"), "others", List.of("deploy")), store.listPermissions(List.of(deployers, others)));
        // others has no global grants and still appears, with an empty list.
        assertEquals(Map.of("deployers", List.of("report"), "others", List.of()), store.listGlobalPermissions(List.of(deployers, others)));
    }
}
