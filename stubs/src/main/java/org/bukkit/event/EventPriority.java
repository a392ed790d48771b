// Stand-in for the Bukkit server API, written for running and testing JalriVel here (see README).
package org.bukkit.event;

/** Handlers run in this order, lowest first. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
