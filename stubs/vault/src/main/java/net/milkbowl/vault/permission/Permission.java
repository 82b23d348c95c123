package net.milkbowl.vault.permission;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.entity.Player;

/**
 * Stand-in for Vault's Permission: permissions and groups in memory. What is given for a world holds
 * in that world, what is given for world null in every world. Each change shows on the console.
 */
public class Permission {
	private final Server server;
	private final Map<String, Set<String>> groups = new HashMap<String, Set<String>>();

	public Permission(Server server) {
		this.server = server;
	}

	public boolean has(Player player, String node) {
		return player.hasPermission(node);
	}

	public boolean playerHas(Player player, String node) {
		return player.hasPermission(node);
	}

	/** Gives the node in the player's world. */
	public boolean playerAdd(Player player, String node) {
		return playerAdd(player.getWorld().getName(), player.getName(), node);
	}

	public boolean playerAdd(String world, String name, String node) {
		return change(server.getPlayer(name).getPermissions(world).add(node), name, "+permission " + node, world);
	}

	public boolean playerRemove(String world, String name, String node) {
		return change(server.getPlayer(name).getPermissions(world).remove(node), name, "-permission " + node, world);
	}

	public boolean playerInGroup(Player player, String group) {
		return groups(null, player.getName()).contains(group) || groups(player.getWorld().getName(), player.getName()).contains(group);
	}

	/** Puts the player in the group in the player's world. */
	public boolean playerAddGroup(Player player, String group) {
		return playerAddGroup(player.getWorld().getName(), player.getName(), group);
	}

	public boolean playerAddGroup(String world, String name, String group) {
		return change(groups(world, name).add(group), name, "+group " + group, world);
	}

	public boolean playerRemoveGroup(String world, String name, String group) {
		return change(groups(world, name).remove(group), name, "-group " + group, world);
	}

	private Set<String> groups(String world, String name) {
		return groups.computeIfAbsent(name.toLowerCase() + " " + world, key -> new HashSet<String>());
	}

	private static boolean change(boolean changed, String name, String what, String world) {
		if (changed) System.out.println("[Vault] " + name + " " + what + " in " + (world == null ? "every world" : world));
		return changed;
	}
}
