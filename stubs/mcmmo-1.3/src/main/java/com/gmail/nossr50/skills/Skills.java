package com.gmail.nossr50.skills;

import com.gmail.nossr50.datatypes.SkillType;

/**
 * Stand-in for mcMMO 1.3's Skills: finds a skill by name.
 */
public class Skills {
	/** The skill of that name, in any case, or null when there is none. */
	public static SkillType getSkillType(String name) {
		for (SkillType skill : SkillType.values())
			if (skill.name().equalsIgnoreCase(name)) return skill;
		return null;
	}
}
