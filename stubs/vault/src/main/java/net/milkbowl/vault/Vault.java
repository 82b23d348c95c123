package net.milkbowl.vault;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Vault plug-in: registers one in-memory Economy and one in-memory Permission.
 */
public class Vault extends JavaPlugin {
	@Override
	public void onEnable() {
		getServer().getServicesManager().register(Economy.class, new Economy());
		getServer().getServicesManager().register(Permission.class, new Permission(getServer()));
	}
}
