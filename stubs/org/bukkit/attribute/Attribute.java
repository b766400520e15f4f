// Stand-in for Paper 1.21.1's Attribute.
package org.bukkit.attribute;

public enum Attribute {
    GENERIC_SCALE
}
