package org.bukkit.enchantments;

/**
 * Stand-in for Bukkit's Enchantment: a handful of enchantments, found by their old numeric id,
 * with the highest level a safe enchanting allows.
 */
public enum Enchantment {
	DAMAGE_ALL(16, 5), DURABILITY(34, 3);

	private final int id;
	private final int maxLevel;

	Enchantment(int id, int maxLevel) {
		this.id = id;
		this.maxLevel = maxLevel;
	}

	public int getMaxLevel() {
		return maxLevel;
	}

	/** The enchantment with this id, or null when none has it. */
	public static Enchantment getById(int id) {
		for (Enchantment enchantment : values())
			if (enchantment.id == id) return enchantment;
		return null;
	}
}
