// Stand-in for the Bukkit server API, written for running and testing JalriVel here (see README).
package org.bukkit.event;

public interface Listener { }
