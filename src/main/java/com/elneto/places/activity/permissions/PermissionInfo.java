/*
 * Immutable record of one permission name, whether denying it is fatal, and the string resource
 * that explains it; the static helpers flatten a collection of these into parallel arrays.
 */
package com.elneto.places.activity.permissions;

import java.util.Collection;

public class PermissionInfo {

    private final String key;
    private final boolean required;
    private final int rationaleResId;

    public PermissionInfo(final String key, final boolean required, final int rationaleResId) {
        this.key = key;
        this.required = required;
        this.rationaleResId = rationaleResId;
    }

    /**
     * Keys and rationaleResIds both follow the collection's iteration order, so index i of each
     * matches the same permission if the collection is unchanged between the calls.
     */
    static String[] keys(final Collection<? extends PermissionInfo> permissions) {
        final String[] keys = new String[permissions.size()];
        int i = 0;
        for (final PermissionInfo permission : permissions) {
            keys[i] = permission.key;
            i++;
        }
        return keys;
    }

    static int[] rationaleResIds(final Collection<? extends PermissionInfo> permissions) {
        final int[] rationaleResIds = new int[permissions.size()];
        int i = 0;
        for (final PermissionInfo permission : permissions) {
            rationaleResIds[i] = permission.rationaleResId;
            i++;
        }
        return rationaleResIds;
    }

    public String getKey() {
        return this.key;
    }

    public int getRationaleResId() {
        return this.rationaleResId;
    }

    public boolean isRequired() {
        return this.required;
    }
}
