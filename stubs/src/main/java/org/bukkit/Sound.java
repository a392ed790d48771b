// Stand-in for the Bukkit server API, written for running and testing JalriVel here (see README).
package org.bukkit;

public enum Sound {
    ENTITY_WITHER_SPAWN, ENTITY_ENDER_DRAGON_GROWL, ENTITY_LIGHTNING_BOLT_THUNDER, BLOCK_BELL_USE
}
