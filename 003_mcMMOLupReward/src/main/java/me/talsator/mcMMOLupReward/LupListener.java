/*
 * Reacts to mcMMO level-ups by messaging the player the money value configured for the levelled
 * skill, read through the owning plugin's config.
 */
package me.talsator.mcMMOLupReward;

import com.gmail.nossr50.datatypes.SkillType;
import com.gmail.nossr50.events.McMMOPlayerLevelUpEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class LupListener implements Listener {
	public final mcMMOLupReward plugin;
	
	public LupListener(mcMMOLupReward plugin) {
        this.plugin = plugin;
	}

	@EventHandler
	public void LevelUp(McMMOPlayerLevelUpEvent event) {
		Player player = event.getPlayer();
		SkillType skill = event.getSkill();
		// Lowercased so that the skill MINING maps to the config key mining.rewards.money.
		String skillname = skill.toString().toLowerCase();
		
		player.sendRawMessage( "" + plugin.getConfig().getInt(skillname + ".rewards.money") + "");
		
	}
}
