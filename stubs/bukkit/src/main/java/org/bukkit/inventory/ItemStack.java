package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;

/**
 * Stand-in for Bukkit's ItemStack: a material, an amount, a data value and enchantments.
 */
public class ItemStack {
	private final Material type;
	private final int amount;
	private final short data;
	private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<Enchantment, Integer>();

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short data) {
		this.type = type;
		this.amount = amount;
		this.data = data;
	}

	/**
	 * This stub adds any level without checks, unlike Bukkit, which rejects out-of-range levels or
	 * unfit items.
	 */
	public void addEnchantments(Map<Enchantment, Integer> enchantments) {
		addUnsafeEnchantments(enchantments);
	}

	/** Adds enchantments at any level. */
	public void addUnsafeEnchantments(Map<Enchantment, Integer> enchantments) {
		this.enchantments.putAll(enchantments);
	}

	@Override
	public String toString() {
		return "ItemStack{" + type + " x " + amount + ", data " + data + ", enchantments " + enchantments + "}";
	}
}
