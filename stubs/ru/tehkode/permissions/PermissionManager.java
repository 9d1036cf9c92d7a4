// Stand-in for PermissionsEx: the groups of the running server, held in memory.
package ru.tehkode.permissions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PermissionManager {

    final Map<String, PermissionGroup> groups = new LinkedHashMap<>();

    /** The group of that name, made on first use. */
    public PermissionGroup getGroup(String name) {
        return groups.computeIfAbsent(name, PermissionGroup::new);
    }

    public List<PermissionGroup> getGroupList() {
        return new ArrayList<>(groups.values());
    }
}
