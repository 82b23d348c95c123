package com.gmail.nossr50.datatypes.skills;

/**
 * Stand-in for mcMMO 1.4's SkillType: the skills, found by name.
 */
public enum SkillType {
	ACROBATICS, ARCHERY, AXES, EXCAVATION, FISHING, HERBALISM, MINING, REPAIR, SWORDS, TAMING, UNARMED, WOODCUTTING;

	/** The skill of that name, in any case, or null when there is none. */
	public static SkillType getSkill(String name) {
		for (SkillType skill : values())
			if (skill.name().equalsIgnoreCase(name)) return skill;
		return null;
	}
}
