package com.gmail.nossr50.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

import com.gmail.nossr50.datatypes.SkillType;

/**
 * Stand-in for mcMMO 1.3's level-up event in its old package: the player and the skill.
 */
public class McMMOPlayerLevelUpEvent extends Event {
	private final Player player;
	private final SkillType skill;

	public McMMOPlayerLevelUpEvent(Player player, SkillType skill) {
		this.player = player;
		this.skill = skill;
	}

	public Player getPlayer() {
		return player;
	}

	public SkillType getSkill() {
		return skill;
	}
}
