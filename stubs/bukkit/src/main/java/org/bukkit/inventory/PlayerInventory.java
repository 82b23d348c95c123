package org.bukkit.inventory;

import org.bukkit.entity.Player;

/**
 * Stand-in for a player's inventory: 36 slots; each item given is shown on the console.
 */
public class PlayerInventory {
	private final Player owner;
	private final ItemStack[] slots = new ItemStack[36];

	public PlayerInventory(Player owner) {
		this.owner = owner;
	}

	/** The first empty slot, or -1 when the inventory is full. */
	public int firstEmpty() {
		for (int i = 0; i < slots.length; i++)
			if (slots[i] == null) return i;
		return -1;
	}

	/** Puts the item in the first empty slot; with none free, it is not taken. */
	public void addItem(ItemStack item) {
		int slot = firstEmpty();
		if (slot == -1) return;
		slots[slot] = item;
		System.out.println(owner.getName() + " receives " + item);
	}
}
