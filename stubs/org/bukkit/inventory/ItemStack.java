// Stand-in for Paper's ItemStack. As on a server, a stack whose amount is 0 reads as AIR.
package org.bukkit.inventory;

import java.util.Map;

import org.bukkit.Material;

public class ItemStack implements Cloneable {

    private final Material type;
    private int amount;

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return amount > 0 ? type : Material.AIR; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }

    @Override
    public ItemStack clone() {
        return new ItemStack(type, amount);
    }

    /**
     * Always writes amount, unlike Bukkit.
     */
    public Map<String, Object> serialize() {
        return Map.of("type", type.name(), "amount", amount);
    }

    /**
     * Requires an amount key; Bukkit defaults a missing amount to 1.
     */
    public static ItemStack deserialize(Map<?, ?> map) {
        return new ItemStack(Material.valueOf((String) map.get("type")), ((Number) map.get("amount")).intValue());
    }

    @Override
    public String toString() {
        return "ItemStack{" + getType() + " x " + amount + "}";
    }
}
