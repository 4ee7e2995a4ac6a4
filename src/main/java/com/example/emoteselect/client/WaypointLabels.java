package com.example.emoteselect.client;

/**
 * The name a waypoint is shown by in the list and in the world.
 */
public final class WaypointLabels {
    private WaypointLabels() {
    }

    /** The waypoint's name, or "Unnamed waypoint" when it is blank. */
    public static String displayName(EmoteSelectPreferences.Waypoint waypoint) {
        return waypoint.name().isBlank() ? ClientTranslations.get("waypoints.unnamed") : waypoint.name();
    }
}
