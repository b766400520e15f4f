// Stand-in for Paper's EquipmentSlot: the two hands a click comes from.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND
}
