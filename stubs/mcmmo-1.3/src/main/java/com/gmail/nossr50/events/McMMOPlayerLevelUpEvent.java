package com.gmail.nossr50.events;

import org.bukkit.entity.Player;

import com.gmail.nossr50.datatypes.SkillType;

/**
 * Stand-in for mcMMO 1.3's level-up event in its old package. It extends the event in
 * events.experience, so one level-up reaches the listeners of both.
 */
public class McMMOPlayerLevelUpEvent extends com.gmail.nossr50.events.experience.McMMOPlayerLevelUpEvent {
	public McMMOPlayerLevelUpEvent(Player player, SkillType skill, int level) {
		super(player, skill, level);
	}
}
