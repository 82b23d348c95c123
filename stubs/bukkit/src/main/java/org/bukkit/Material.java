package org.bukkit;

/**
 * Stand-in for Bukkit's Material: a handful of materials, found by their old numeric id.
 */
public enum Material {
	WOOL(35), DIAMOND(264), IRON_INGOT(265), DIAMOND_SWORD(276);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	/** The material with this id, or null when none has it. */
	public static Material getMaterial(int id) {
		for (Material material : values())
			if (material.id == id) return material;
		return null;
	}
}
