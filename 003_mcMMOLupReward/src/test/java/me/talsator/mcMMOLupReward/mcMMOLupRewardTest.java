/*
 * Part 003, v1.0, runs with mcMMO and no Vault: each level-up replies with the money set for its
 * skill, and the config written on enable keeps edits across runs.
 */
package me.talsator.mcMMOLupReward;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.bukkit.Console;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

import com.gmail.nossr50.mcMMO;

class mcMMOLupRewardTest {
	@TempDir
	Path server;

	@Test
	void enableWritesMissingConfigAndLevelUpTellsTheSkillsMoney() throws Exception {
		String out = Console.run(server, List.of(mcMMO.class, mcMMOLupReward.class), "levelup Steve mining 5", "levelup Steve fishing 2");
		assertTrue(out.startsWith("[mcMMOLupReward] v1.0 Enabled\n"), out);
		// Fishing has no entry in the written file, so the expected reply is 0.
		assertTrue(out.endsWith("[Steve] 25\n[Steve] 0\n[mcMMOLupReward] v1.0 Disabled\n"), out);
		Path config = server.resolve("plugins/mcMMOLupReward/config.yml");
		// Parsed with SnakeYAML, so the written file must equal this single mining entry, whatever
		// its layout.
		assertEquals(Map.of("mining", Map.of("rewards", Map.of("money", 25, "item", "265,1;"))), new Yaml().load(Files.readString(config)));

		Files.writeString(config, Files.readString(config).replace("money: 25", "money: 40"));
		assertTrue(Console.run(server, List.of(mcMMO.class, mcMMOLupReward.class), "levelup Steve mining 6").contains("[Steve] 40\n"));
		assertTrue(Files.readString(config).contains("money: 40"));
	}
}
