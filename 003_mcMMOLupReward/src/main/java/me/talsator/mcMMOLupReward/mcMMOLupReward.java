/*
 * Plugin entry point that logs on enable and disable, registers the level-up listener, and seeds a
 * default config on the first run.
 */
package me.talsator.mcMMOLupReward;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

public class mcMMOLupReward extends JavaPlugin {

	@Override
	public void onDisable() {
		 System.out.println("[mcMMOLupReward] v1.0 Disabled");
	}

	@Override
	public void onEnable() {	

		 System.out.println("[mcMMOLupReward] v1.0 Enabled");
		 
		 getServer().getPluginManager().registerEvents(new LupListener(this), this);
		 
		 Boolean configExists = new File(this.getDataFolder().toString()+"/config.yml").exists();
			
		 // Defaults are written only when config.yml is absent, so an edited file is not
		 // overwritten here; the mining keys match the path the listener reads.
		 if (!configExists){
			getConfig().set("mining", "");
			getConfig().set("mining.rewards", "");
			getConfig().set("mining.rewards.money", 25);
			getConfig().set("mining.rewards.item", "265,1;");
	       	saveConfig();
		 }
		
	}
	
}
