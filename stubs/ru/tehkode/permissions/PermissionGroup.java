// Stand-in for PermissionsEx: a group and its permissions; each change is shown on the console.
package ru.tehkode.permissions;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;

public class PermissionGroup {

    final String name;
    final List<String> permissions = new ArrayList<>();

    PermissionGroup(String name) {
        this.name = name;
    }

    public void addPermission(String permission) {
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
        changed();
    }

    public void removePermission(String permission) {
        permissions.remove(permission);
        changed();
    }

    public void setPermissions(List<String> list) {
        permissions.clear();
        list.stream().distinct().forEach(permissions::add);
        changed();
    }

    public List<String> getPermissions() {
        return new ArrayList<>(permissions);
    }

    void changed() {
        Bukkit.getConsoleSender().sendMessage("[PermissionsEx] group " + name + ": " + permissions);
    }
}
