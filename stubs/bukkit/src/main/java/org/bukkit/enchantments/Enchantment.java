package org.bukkit.enchantments;

/**
 * Stand-in for Bukkit's Enchantment: a handful of enchantments, found by their old numeric id.
 */
public enum Enchantment {
	DAMAGE_ALL(16), DURABILITY(34);

	private final int id;

	Enchantment(int id) {
		this.id = id;
	}

	/** The enchantment with this id, or null when none has it. */
	public static Enchantment getById(int id) {
		for (Enchantment enchantment : values())
			if (enchantment.id == id) return enchantment;
		return null;
	}
}
