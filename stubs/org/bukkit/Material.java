// Stand-in for Paper's Material: the materials this plug-in and its world use.
package org.bukkit;

public enum Material {
    AIR(false), STONE(true), SADDLE(false);

    private final boolean solid;

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }
}
