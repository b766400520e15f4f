// Stand-in for Paper's EntityType: the types this plug-in and its world use.
package org.bukkit.entity;

public enum EntityType {
    FROG, PIG, PLAYER, UNKNOWN
}
