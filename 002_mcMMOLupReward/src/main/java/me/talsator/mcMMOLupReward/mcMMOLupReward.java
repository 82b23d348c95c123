/*
 * Connects the reward listener to Vault and the server. On enable it looks up Vault's economy and
 * permission providers and disables itself if either is missing. Otherwise it registers
 * LupListener and writes the default config when no config.yml exists yet. The /mclup command
 * reloads that config for senders with mclupreward.admin.
 */
package me.talsator.mcMMOLupReward;

import java.io.File;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class mcMMOLupReward extends JavaPlugin {
	
	/**
	 * These fields are static and shared through the class. LupListener reaches them via its
	 * plugin reference, and they stay null until onEnable finds the Vault providers.
	 */
	public static Economy economy = null;
	public static Permission permission = null;
	public static Logger log  = null;

	@Override
	public void onDisable() {		
		System.out.println("[mcMMOLupReward] v"+getDescription().getVersion()+" Disabled");	
	}

	@Override
	public void onEnable() {
		System.out.println("[mcMMOLupReward] v"+getDescription().getVersion()+" Enabled");
		this.log = this.getServer().getLogger();
		// Both lookups run before either check, so a missing provider of either kind disables the
		// plugin before the listener is registered.
		setupEconomy();
		setupPermissions();
		if (economy == null){
			log.info("[mcMMOLupReward] No economy found,disablig plugin.");	
			this.getServer().getPluginManager().disablePlugin(this);
		}
		if (permission == null){
			log.info("[mcMMOLupReward] No permission found,disablig plugin.");	
			this.getServer().getPluginManager().disablePlugin(this);	
		}
		if (permission != null && economy != null) {
			getServer().getPluginManager().registerEvents(new LupListener(this), this);
			// Defaults are written to disk only when config.yml does not exist yet; an existing
			// file is left as it is.
			boolean configExists = new File(this.getDataFolder().toString()+"/config.yml").exists();
			if (!configExists){
				getConfig().options().copyDefaults(true);
				getConfig().options().copyHeader(true);
				this.saveConfig();
				this.reloadConfig();
				log.info("[mcMMOLupReward] Config file not found.");
				log.info("[mcMMOLupReward] Created config file and loaded it.");
			}	
		}
	}

	private boolean setupEconomy() {
		RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
		if (economyProvider != null) {
			economy = economyProvider.getProvider();
		}
		return (economy != null);
    }
	
	private boolean setupPermissions() {
		RegisteredServiceProvider<Permission> permissionProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.permission.Permission.class);
		if (permissionProvider != null) {
			permission = permissionProvider.getProvider();
		}
		return (permission != null);
	}
	
	/**
	 * /mclup from a sender without mclupreward.admin gets the NoPerm message. True is returned in every case,
	 * so Bukkit never prints its own usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if(cmd.getName().equalsIgnoreCase("mclup") && sender.hasPermission("mclupreward.admin")) {	
			if (args.length == 0) {
				Usage(sender);
				return true;											
			}
			// If config.yml is gone, the reload writes the defaults first; otherwise it rereads
			// the file. LupListener calls getConfig() on every level-up, so new values apply from
			// the next one.
			if (args[0].equalsIgnoreCase("reload")) {
				boolean configExists = new File(this.getDataFolder().toString()+"/config.yml").exists();
				if (!configExists){
					getConfig().options().copyDefaults(true);
					getConfig().options().copyHeader(true);
					this.saveConfig();
					this.reloadConfig();
					sender.sendMessage(ChatColor.GREEN+"[mcMMOLupReward] Config file not found.");
					sender.sendMessage(ChatColor.GREEN+"[mcMMOLupReward] Created config file and loaded it.");
				}
				else {
					this.reloadConfig();
					sender.sendMessage(ChatColor.GREEN+"[mcMMOLupReward] Config reloaded.");
				}
				return true;
			}	
			// Any other first argument falls through to the usage text.
			Usage(sender);
		}
		else if (cmd.getName().equalsIgnoreCase("mclup")) NoPerm(sender);
		return true;
	}
	public void Usage(CommandSender sender) {
		sender.sendMessage(ChatColor.GREEN+"----- mcMMOLupReward v"+getDescription().getVersion()+" Usage -----");
		sender.sendMessage(ChatColor.GREEN+"/mclup reload --- reload the config.");
	}	
	public boolean NoPerm(CommandSender sender) {
		sender.sendMessage(ChatColor.RED+"[mcMMOLupReward] You don't have permission for this command.");
		return true;
	}
}
