/*
 * Stand-in for the maker's ad SDK (com.prisario.adv), which no registry serves: its containers are
 * plain views that show nothing, and no ad placement is configured, so ads are never requested.
 */
package com.prisario.adv.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The ad configuration: the id groups by name and the rules for placements. None is configured
 * here, so every placement is refused and no group is found.
 */
public class RequestBuilder {
    /** The id groups by group name. */
    public static final Map<String, AdmobIdGroup> idGroups = new LinkedHashMap<>();

    private RequestBuilder() {
    }

    public static AdmobIdGroup getGroup(String name) {
        return name == null ? null : idGroups.get(name);
    }

    public static AdmobIdGroup getIdGroup(String name) {
        return getGroup(name);
    }

    /** The group configured for a placement. */
    public static AdmobIdGroup a(String placement) {
        return getGroup(placement);
    }

    /** The configuration of a group, or null when it has none. */
    public static AdmobIdGroup findConfig(String name) {
        return getGroup(name);
    }

    public static boolean isGroupEnabled(AdmobIdGroup group, String placement, int count) {
        return group != null && idGroups.containsValue(group);
    }

    public static boolean isEnabled(int count, String name, String placement) {
        return isGroupEnabled(getGroup(name), placement, count);
    }

    /** Whether the ad of a placement may be requested. */
    public static boolean d(int count, String name, String placement) {
        return isEnabled(count, name, placement);
    }

    public static boolean isShowAllowed(int count, String name, String placement) {
        return isEnabled(count, name, placement);
    }

    public static boolean isPlacementAllowed(int type, String placement) {
        return false;
    }

    /** Whether the gift wall may pop up. */
    public static boolean c(int count, String placement) {
        return false;
    }
}
