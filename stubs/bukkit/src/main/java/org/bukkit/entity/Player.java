package org.bukkit.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

/**
 * Stand-in for a Bukkit player: a name, a world, an inventory and the permissions held, each for
 * one world or, under world null, for every world. A message to the player is shown on the console
 * as [Name] text.
 */
public class Player implements CommandSender {
	private final String name;
	private final World world;
	private final PlayerInventory inventory = new PlayerInventory(this);
	private final Map<String, Set<String>> permissions = new HashMap<String, Set<String>>();

	public Player(String name, World world) {
		this.name = name;
		this.world = world;
	}

	public String getName() {
		return name;
	}

	public World getWorld() {
		return world;
	}

	public Location getLocation() {
		return new Location(world);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	public void sendRawMessage(String message) {
		sendMessage(message);
	}

	/** The permissions held in that world, or in every world for null; the set can be changed. */
	public Set<String> getPermissions(String world) {
		return permissions.computeIfAbsent(world, key -> new HashSet<String>());
	}

	@Override
	public boolean hasPermission(String node) {
		return getPermissions(null).contains(node) || getPermissions(world.getName()).contains(node);
	}
}
