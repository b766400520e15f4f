// Stand-in for Paper's PlayerInventory: 36 slots, the held one is the main hand.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory {

    private final ItemStack[] contents = new ItemStack[36];
    private int heldItemSlot;

    public ItemStack getItemInMainHand() {
        if (contents[heldItemSlot] == null) contents[heldItemSlot] = new ItemStack(Material.AIR, 0);
        return contents[heldItemSlot];
    }

    public void setItemInMainHand(ItemStack item) { contents[heldItemSlot] = item; }
    public void setHeldItemSlot(int slot) { heldItemSlot = slot; }

    /** Puts the item into the first empty slot (a full inventory is not reached here). */
    public void addItem(ItemStack item) {
        for (int slot = 0; slot < contents.length; slot++) {
            if (contents[slot] == null || contents[slot].getType() == Material.AIR) {
                contents[slot] = item;
                return;
            }
        }
    }
}
