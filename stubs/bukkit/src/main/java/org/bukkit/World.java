package org.bukkit;

import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for a Bukkit world: its name, and items dropped in it, shown on the console.
 */
public class World {
	private final String name;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void dropItemNaturally(Location location, ItemStack item) {
		System.out.println("Dropped " + item + " in " + location.getWorld().getName());
	}
}
