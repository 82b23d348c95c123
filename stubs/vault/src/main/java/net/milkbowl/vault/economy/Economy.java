package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Vault's Economy: each player's balance in memory; each deposit shows on the console.
 */
public class Economy {
	private final Map<String, Double> balances = new HashMap<String, Double>();

	public void depositPlayer(String name, double amount) {
		double balance = balances.merge(name.toLowerCase(), amount, Double::sum);
		System.out.println("[Vault] " + name + " deposit " + amount + ", balance " + balance);
	}
}
