/*
 * Decides whether three kinds of access are allowed by combining a FulongCapability support check
 * with a permission bit mask, and for local access a key-code category as well. configure must run
 * first. Until then, or when it is given a null capability or permission, every check returns
 * false.
 */
package com.galsario.remote.utils;

import com.galsario.fulong.FulongCapability;

/**
 * Class to check if an object has sufficient capability / permission to execute specific job.
 */
public class CapabilityChecker {
    private FulongCapability capability;
    private Integer accessPermission;
    private int macSharedCategory;

    private boolean hasAccessPermission(int accessPermission) {
        if (this.accessPermission==null) {
            return false;
        }
        // The permission is tested as a bit mask, so 3 needs both bit 1 and bit 2. A stored
        // permission of 2 passes canAccessRemote but fails canAccessSpecial.
        return BitMask.of(this.accessPermission).hasFlag(accessPermission);
    }

    private boolean hasCapability(int capabilityFilter) {
        if (capability==null) {
            return false;
        }
        return capability.isSupported(capabilityFilter);
    }

    public CapabilityChecker configure (FulongCapability capability, Integer accessPermission, int macSharedCategory) {
        this.capability = capability;
        this.accessPermission = accessPermission;
        this.macSharedCategory = macSharedCategory;

        return this;
    }

    public boolean canAccessRemote() {
        return hasCapability(24) && hasAccessPermission(2);
    }

    public boolean canAccessLocal() {
        return hasCapability(23)
                && hasAccessPermission(1)
                && !KeyCodeUtils.isSymbolKey(macSharedCategory);
    }

    public boolean canAccessSpecial() {
        return hasCapability(28)
                && hasAccessPermission(3);
    }
}
