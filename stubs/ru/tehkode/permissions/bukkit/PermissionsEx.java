// Stand-in for the PermissionsEx plug-in: hands out the running server's one PermissionManager.
package ru.tehkode.permissions.bukkit;

import ru.tehkode.permissions.PermissionManager;

public class PermissionsEx {

    static PermissionManager manager;

    /** Called by the server as it enables the plug-ins that GrantCategories depends on. */
    public static void enable() {
        manager = new PermissionManager();
    }

    public static PermissionManager getPermissionManager() {
        return manager;
    }
}
