// Stand-in for the Bukkit server API, written for running and testing JalriVel here (see README).
package org.bukkit;

/** A world; two worlds with one name are one world. */
public record World(String getName) { }
