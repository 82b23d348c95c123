package com.gmail.nossr50;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import com.gmail.nossr50.api.ExperienceAPI;
import com.gmail.nossr50.datatypes.skills.SkillType;
import com.gmail.nossr50.events.experience.McMMOPlayerLevelUpEvent;

/**
 * Stand-in for the mcMMO 1.4 plug-in: the console command levelup <player> <skill> <level> sets
 * that level and calls the level-up event.
 */
public class mcMMO extends JavaPlugin {
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		SkillType skill = args.length == 3 ? SkillType.getSkill(args[1]) : null;
		if (skill == null || !args[2].matches("\\d{1,9}")) {
			sender.sendMessage("Usage: levelup <player> <skill> <level>");
			return true;
		}
		Player player = getServer().getPlayer(args[0]);
		int level = Integer.parseInt(args[2]);
		ExperienceAPI.setLevel(player, skill.name(), level);
		getServer().getPluginManager().callEvent(new McMMOPlayerLevelUpEvent(player, skill, level));
		return true;
	}
}
