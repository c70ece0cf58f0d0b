/*
 * Tests the Permission registry and its applicability rules. Defined permissions are found by
 * name, and each level and optional root decides which ids a permission applies to.
 */
package com.torrotro.deployit.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrotro.deployit.plugin.api.udm.Metadata.ConfigurationItemRoot;
import com.torrotro.deployit.security.permission.Permission;
import com.torrotro.deployit.security.permission.PermissionHandler.Level;
import com.torrotro.deployit.security.permission.PlatformPermissions;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class PermissionTest {

    @Test
    void definesFindsAndAppliesPermissions() {
        // The last argument marks it as a read permission, as the getReadPermissions check below
        // shows.
        Permission read = Permission.definePermission("read", Level.BOTH, ConfigurationItemRoot.APPLICATIONS, true);
        // find returns the very instance that definePermission made.
        assertSame(read, Permission.find("read"));
        assertTrue(Permission.getAll().contains(read));
        assertTrue(Permission.getReadPermissions().contains(read));
        assertSame(PlatformPermissions.ADMIN, Permission.find("admin"));
        assertEquals(Level.GLOBAL, PlatformPermissions.ADMIN.getLevel());
    }

    @Test
    void appliesEachLevelToGlobalOrCiIds() {
        Permission global = Permission.definePermission("global-level", Level.GLOBAL);
        Permission ci = Permission.definePermission("ci-level", Level.CI);
        Permission both = Permission.definePermission("both-level", Level.BOTH);
        // Arrays.asList is used because List.of rejects a null element; all three spellings of the
        // global node behave alike.
        for (String id : Arrays.asList(null, "", "global")) {
            assertTrue(global.isApplicableTo(id));
            assertFalse(ci.isApplicableTo(id));
            assertTrue(both.isApplicableTo(id));
        }
        // GLOBAL applies only to the global node, CI only to paths, and BOTH to either.
        assertFalse(global.isApplicableTo("Environments/test"));
        assertTrue(ci.isApplicableTo("Environments/test"));
        assertTrue(both.isApplicableTo("Applications/app"));
    }

    @Test
    void appliesARootedPermissionUnderItsRootOnly() {
        Permission deploy = Permission.definePermission("deploy-env", Level.CI, ConfigurationItemRoot.ENVIRONMENTS);
        assertTrue(deploy.isApplicableTo("Environments/test"));
        assertFalse(deploy.isApplicableTo("Applications/app"));
        // With false as the second argument, the root restriction no longer applies.
        assertTrue(deploy.isApplicableTo("Applications/app", false));
    }
}
