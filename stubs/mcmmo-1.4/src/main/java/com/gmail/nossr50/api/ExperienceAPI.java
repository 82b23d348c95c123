package com.gmail.nossr50.api;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

import com.gmail.nossr50.datatypes.skills.SkillType;

/**
 * Stand-in for mcMMO 1.4's ExperienceAPI: each player's skill levels, kept in memory.
 */
public final class ExperienceAPI {
	private static final Map<String, Integer> levels = new HashMap<String, Integer>();

	private ExperienceAPI() {
	}

	public static int getLevel(Player player, String skillType) {
		return levels.getOrDefault(player.getName() + " " + SkillType.getSkill(skillType), 0);
	}

	public static void setLevel(Player player, String skillType, int level) {
		levels.put(player.getName() + " " + SkillType.getSkill(skillType), level);
	}

	/** The sum of the player's skill levels. */
	public static int getPowerLevel(Player player) {
		int power = 0;
		for (SkillType skill : SkillType.values())
			power += getLevel(player, skill.name());
		return power;
	}
}
