/*
 * Each test starts the console host in a JVM of its own, in a fresh server folder, with the given
 * plug-in jars, types console lines and checks the printed text. The subclass supplies the
 * classes, an instance for calls made in this JVM, the version shown in messages and the world
 * text of grants that name none. Most tests go through run, which writes config.yml before the
 * host starts, so the plug-in loads that file and not its defaults.
 */
package me.talsator.mcMMOLupReward;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Console;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The tests parts 001 and 002 share, each through the console host as a server owner starts it.
 */
public abstract class SharedRewardTests {
	/**
	 * Jars are loaded and enabled in list order, which the services test relies on.
	 */
	private final List<Class<?>> plugins;
	/**
	 * Never started by the host; used only to call onCommand directly in this JVM.
	 */
	private final JavaPlugin plugin;
	private final String version;
	private final String world;

	/**
	 * The host runs with this folder as working directory, so the plug-in's data folder lands
	 * inside it.
	 */
	@TempDir
	Path server;

	/**
	 * plugins: a class of Vault, of mcMMO and of the part; world: where the part gives a permission
	 * or group that names none.
	 */
	protected SharedRewardTests(List<Class<?>> plugins, JavaPlugin plugin, String version, String world) {
		this.plugins = plugins;
		this.plugin = plugin;
		this.version = version;
		this.world = world;
	}

	protected Path config() {
		return server.resolve("plugins/mcMMOLupReward/config.yml");
	}

	/** Starts the server on rewards.yml, with 37 items for woodcutting level 1. */
	protected String run(Object... input) throws Exception {
		Files.createDirectories(config().getParent());
		// Appending at top level adds woodcutting level 1 with 36 diamonds and one stack of 2 iron
		// ingots, 37 stacks in all, one more than the 36 slots.
		Files.writeString(config(), new String(SharedRewardTests.class.getResourceAsStream("/rewards.yml").readAllBytes())
				+ "woodcutting:\n  rewards:\n  - {minlvl: 1, maxlvl: 1, items: [" + "{id: 264, amount: 1}, ".repeat(36) + "{id: 265, amount: 2}]}\n");
		return Console.run(server, plugins, input);
	}

	protected static int count(String out, String text) {
		// The text is a regex, and limit -1 keeps trailing empty parts, so a match at the very end
		// counts: "a deposit b deposit" splits into 3 parts, giving 2.
		return out.split(text, -1).length - 1;
	}

	@Test
	void enableWritesMissingConfigFromDefaultsAndKeepsAnExistingOne() throws Exception {
		// No config exists yet, so the plug-in writes one from its defaults, whose mining 10 pays
		// 25.0.
		String out = Console.run(server, plugins, "levelup Steve mining 10");
		assertTrue(out.contains("[INFO] [mcMMOLupReward] Created config file and loaded it.\n[Steve] \u00a7aYou got 25.0 for mining level 10.\n[Vault] Steve deposit 25.0"), out);
		assertTrue(out.endsWith("[mcMMOLupReward] " + version + " Disabled\n"), out);
		assertTrue(Files.readString(config()).startsWith("# mcMMOLupReward: rewards paid when an mcMMO skill levels up.\n"));

		// The second run must keep the edited file, paying and saving 40.0.
		Files.writeString(config(), Files.readString(config()).replace("25.0", "40.0"));
		out = Console.run(server, plugins, "levelup Steve mining 10");
		assertTrue(out.contains("[Vault] Steve deposit 40.0") && !out.contains("Config file not found"), out);
		assertTrue(Files.readString(config()).contains("money: 40.0"));
	}

	@Test
	void withoutServicesAtEnableThePluginIsDisabled() throws Exception {
		// Vault's class goes last, so the part enables before Vault, disables itself, and mclup
		// then reaches no plug-in.
		String out = Console.run(server, List.of(plugins.get(1), plugins.get(2), plugins.get(0)), "levelup Steve mining 10", "mclup");
		assertTrue(out.contains("[INFO] [mcMMOLupReward] No economy found,disablig plugin.\n[mcMMOLupReward] " + version + " Disabled\n"
				+ "[INFO] [mcMMOLupReward] No permission found,disablig plugin.\nUnknown command: mclup\n"), out);
		assertFalse(out.contains("[Steve]"), out);
	}

	@Test
	void mclupShowsUsageReloadsAndRewritesADeletedConfig() throws Exception {
		// Each Runnable runs only once every line before it is handled: the edit falls between the
		// usage calls and the first reload, the delete between the level-up and the last reload.
		String out = run("mclup", "mclup other", (Runnable) () -> edit("+%money%", "now %money%"), "mclup reload", "levelup Steve mining 10",
				(Runnable) () -> config().toFile().delete(), "mclup reload");
		assertEquals(2, count(out, "\u00a7a----- mcMMOLupReward " + version + " Usage -----\n\u00a7a/mclup reload --- reload the config.\n"), out);
		assertTrue(out.contains("\u00a7a[mcMMOLupReward] Config reloaded.\n") && out.contains("[Steve] \u00a7anow 25.0 for mining 10"), out);
		assertTrue(out.endsWith("[mcMMOLupReward] Created config file and loaded it.\n[mcMMOLupReward] " + version + " Disabled\n"), out);
		assertTrue(Files.readString(config()).startsWith("# mcMMOLupReward"));

		// Called in this JVM so Console.capture sees the reply; Alex holds no permission, so the
		// command is refused.
		String reply = Console.capture(() -> plugin.onCommand(new Player("Alex", new World("world")), new Command("mclup"), "mclup", new String[0]));
		assertEquals("[Alex] \u00a7c[mcMMOLupReward] You don't have permission for this command.\n", reply);
	}

	private void edit(String from, String to) {
		// A Runnable cannot throw checked exceptions, so an I/O failure is rethrown unchecked.
		try {
			Files.writeString(config(), Files.readString(config()).replace(from, to));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	void levelUpPaysEveryRewardOfItsEntryOnItsLevels() throws Exception {
		String out = run("levelup Steve mining 10", "levelup Steve mining 15", "levelup Steve mining 40", "levelup Steve woodcutting 1");
		// Mining 10 must give its whole entry in this order, ending with the sword with data 5 and
		// DAMAGE_ALL 3.
		assertTrue(out.contains("[Broadcast] Steve reached mining 10\n[Steve] \u00a7eHi Steve, mining is 10\n[Steve] \u00a7a+25.0 for mining 10\n"
				+ "[Vault] Steve deposit 25.0, balance 25.0\n[Vault] Steve +permission mine-vip in " + world + "\n[Vault] Steve +group gold-miners in "
				+ world + "\n[Steve] dug 10\nSteve receives ItemStack{DIAMOND_SWORD x 1, data 5, enchantments {DAMAGE_ALL=3}}\n"), out);
		assertEquals(1, count(out, "mining is"), out);
		assertTrue(out.contains("[Vault] Steve deposit 5.0, balance 30.0\n") && !out.contains("+5.0"), out);
		// The 37 woodcutting stacks meet the mining sword in 36 slots: the sword and 35 diamonds
		// fit, and the last diamond and the iron ingots are dropped.
		assertEquals(36, count(out, "Steve receives ItemStack"), out);
		assertTrue(out.contains("Dropped ItemStack{DIAMOND x 1, data 0, enchantments {}} in world\nDropped ItemStack{IRON_INGOT x 2,"), out);
	}

	@Test
	void worldsPermsReqAndGroupsReqFilterEntries() throws Exception {
		String out = run("levelup Steve mining 10", "levelup Steve mining 50", "levelup Steve mining 60");
		assertTrue(out.contains("[Steve] overworld\n") && out.contains("[Steve] vip\n"), out);
		assertFalse(out.contains("nether") || out.contains("boss"), out);
	}

	@Test
	void pastMaxlvlPermissionsAndGroupsAreGivenAgain() throws Exception {
		String out = run("levelup Steve mining 35");
		assertTrue(out.contains("[Vault] Steve +permission mine-vip in " + world + "\n[Vault] Steve +group gold-miners in " + world + "\n"), out);
		assertFalse(out.contains("deposit"), out);
	}

	@Test
	void powerMatchesTheSumOfLevelsAndMultiNeedsEveryListedSkill() throws Exception {
		// Fishing 5 plus herbalism 10 makes 15, and the later sums of 25, 32 and 45 differ, so
		// power 15 shows once; the multi entry fires at fishing 12 but not at 25.
		String out = run("levelup Steve fishing 5", "levelup Steve herbalism 10", "levelup Steve mining 10", "levelup Steve fishing 12",
				"levelup Steve fishing 25");
		assertEquals(1, count(out, "power 15"), out);
		assertEquals(1, count(out, "both"), out);
		assertTrue(out.contains("[Steve] both 12\n"), out);
	}

	@Test
	void aPlayerWithNorewardGetsNothing() throws Exception {
		// Mining 70 gives the noreward permission; after that, mining 80 and excavation 5 must
		// give nothing, not even a second no more.
		String out = run("levelup Steve mining 70", "levelup Steve mining 80", "levelup Steve excavation 5");
		assertTrue(out.contains("[Steve] no more\n[Vault] Steve +permission mclupreward.noreward in " + world + "\n"), out);
		assertEquals(1, count(out, "no more"), out);
		assertFalse(out.contains("dug"), out);
	}
}
