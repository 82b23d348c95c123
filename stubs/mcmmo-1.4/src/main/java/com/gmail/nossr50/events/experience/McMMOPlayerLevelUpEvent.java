package com.gmail.nossr50.events.experience;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

import com.gmail.nossr50.datatypes.skills.SkillType;

/**
 * Stand-in for mcMMO 1.4's level-up event: the player, the skill and its new level.
 */
public class McMMOPlayerLevelUpEvent extends Event {
	private final Player player;
	private final SkillType skill;
	private final int level;

	public McMMOPlayerLevelUpEvent(Player player, SkillType skill, int level) {
		this.player = player;
		this.skill = skill;
		this.level = level;
	}

	public Player getPlayer() {
		return player;
	}

	public SkillType getSkill() {
		return skill;
	}

	public int getSkillLevel() {
		return level;
	}
}
