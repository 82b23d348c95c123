package com.gmail.nossr50.datatypes;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

/**
 * Stand-in for mcMMO 1.3's SkillType: the skills, with each player's level kept in memory.
 */
public enum SkillType {
	ACROBATICS, ARCHERY, AXES, EXCAVATION, FISHING, HERBALISM, MINING, REPAIR, SWORDS, TAMING, UNARMED, WOODCUTTING, ALL;

	private static final Map<String, Integer> levels = new HashMap<String, Integer>();

	public int getSkillLevel(Player player) {
		return levels.getOrDefault(player.getName() + " " + this, 0);
	}

	public void setSkillLevel(Player player, int level) {
		levels.put(player.getName() + " " + this, level);
	}
}
