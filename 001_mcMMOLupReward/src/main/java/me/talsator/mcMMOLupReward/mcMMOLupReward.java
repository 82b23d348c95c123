/*
 * Starts the reward plugin. On enable it looks up the Vault economy and permission services and
 * stores them in static fields that the listener reads. Only when both exist does it register the
 * level-up listener and write a default config if none is on disk; a missing service disables the
 * plugin. The /mclup command lets holders of mclupreward.admin reload the config.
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
	 * Static so the listener can reach the Vault services without a plugin reference. They are set
	 * in onEnable before the listener is registered.
	 */
	public static Economy economy = null;
	public static Permission permission = null;
	public static Logger log = null;
	
	 public void onDisable() {
		 	System.out.println("[mcMMOLupReward] v" + this.getDescription().getVersion() + " Disabled");
	        }
	
	public void onEnable() {
		System.out.println("[mcMMOLupReward] v" + this.getDescription().getVersion() + " Enabled");
		log = getServer().getLogger();
		
		//Eco
		setupEconomy();
		// disablePlugin does not end this method, so the permission lookup still runs.
		// Registration is guarded separately below.
		if (economy == null) {
		log.info("[mcMMOLupReward] No economy found,disablig plugin.");
		getServer().getPluginManager().disablePlugin(this);
		}
		//perm	
		setupPermissions();
		if (permission == null) {
			log.info("[mcMMOLupReward] No permission found,disablig plugin.");
			getServer().getPluginManager().disablePlugin(this);
			}
		
		if(permission != null && economy != null) {
		getServer().getPluginManager().registerEvents(new LupListener(this), this);
		setupConfigFile();		
		}
	}
	
	private boolean setupEconomy() {
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
        if (economyProvider != null) {economy = economyProvider.getProvider();}
        return (economy != null);   
    }
	
	private boolean setupPermissions() {
		RegisteredServiceProvider<Permission> permissionProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.permission.Permission.class);
		if (permissionProvider != null) {permission = permissionProvider.getProvider();}
		return (permission != null);   
	}
	
	/**
	 * Copies the bundled defaults and header into config.yml only when the file is absent. An
	 * existing file is left as it is.
	 */
	private void setupConfigFile() {
	   boolean configExists = new File(getDataFolder().toString() + "/config.yml").exists();

	        // Setup config file 
	        if (!configExists) {
	            getConfig().options().copyDefaults(true);
	            getConfig().options().copyHeader(true);
	            this.saveConfig();
	            this.reloadConfig();
	            log.info("[mcMMOLupReward] Config file not found.");
	            log.info("[mcMMOLupReward] Created config file and loaded it.");
	        }
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel,String[] args) {
		if (cmd.getName().equalsIgnoreCase("mclup")) {
			
			 //Admin Commands
				if (sender.hasPermission("mclupreward.admin")) {
				// Senders without mclupreward.admin get the NoPerm message.
				if (args.length != 0 && args[0].equalsIgnoreCase("reload")){
					
					// If the file was deleted since start-up it is recreated from the defaults
					// instead of reloaded. That path sends the sender no confirmation.
					boolean configExists = new File(getDataFolder().toString() + "/config.yml").exists();
					// Setup config file 
			        if (!configExists) {
			        	setupConfigFile();
			        }
			        else {
			        	this.reloadConfig();
			        	sender.sendMessage(ChatColor.GREEN+"[mcMMOLupReward] Config reloaded.");
			        }
				}else{Usage(sender);}
				}
				else NoPerm(sender);
		}
		// Always returns true, so Bukkit never prints the command's own usage text.
		return true;
	}//End of commands

	public void Usage(CommandSender sender){
		 sender.sendMessage(ChatColor.GREEN+"----- mcMMOLupReward v"+this.getDescription().getVersion()+" Usage "+"-----"); 
		 sender.sendMessage(ChatColor.GREEN+"/mclup reload --- reload the config.");
	}
	
	public boolean NoPerm(CommandSender sender){
		 sender.sendMessage(ChatColor.RED+"[mcMMOLupReward] You don't have permission for this command.");
		 return true;
	}
}
