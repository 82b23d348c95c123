package org.bukkit;

/**
 * Stand-in for a Bukkit location: the world a place lies in.
 */
public class Location {
	private final World world;

	public Location(World world) {
		this.world = world;
	}

	public World getWorld() {
		return world;
	}
}
