// Stand-in for the Bukkit server API, written for running and testing JalriVel here (see README).
package org.bukkit;

public record Location(World getWorld, double x, double y, double z) {

    /**
     * No world check here; Bukkit throws when the worlds differ.
     */
    public double distanceSquared(Location other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }
}
