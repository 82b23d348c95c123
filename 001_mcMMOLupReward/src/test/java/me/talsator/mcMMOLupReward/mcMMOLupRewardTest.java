/*
 * Runs the shared tests on part 001, version v1.2, whose permissions and groups without a world
 * show as in every world, and adds two tests: an entry can take a permission and group away, and a
 * grant can name its own world.
 */
package me.talsator.mcMMOLupReward;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.milkbowl.vault.Vault;

import org.junit.jupiter.api.Test;

import com.gmail.nossr50.mcMMO;

/**
 * The tests part 001 shares with 002, and what 001 adds: removals and per-world permissions and groups.
 */
class mcMMOLupRewardTest extends SharedRewardTests {
	mcMMOLupRewardTest() {
		super(List.of(Vault.class, mcMMO.class, mcMMOLupReward.class), new mcMMOLupReward(), "v1.2", "every world");
	}

	@Test
	void aLeadingDashRemovesAndPastMaxlvlTheRemovedAreGivenAgain() throws Exception {
		String out = run("levelup Steve mining 10", "levelup Steve swords 2", "levelup Steve mining 35");
		// The two removals must come straight before the two re-grants and then a line from the
		// plug-in, and one deposit means only one of the three level-ups pays money.
		assertTrue(out.contains("[Vault] Steve -permission mine-vip in every world\n[Vault] Steve -group gold-miners in every world\n"
				+ "[Vault] Steve +permission mine-vip in every world\n[Vault] Steve +group gold-miners in every world\n[mcMMOLupReward]"), out);
		assertEquals(1, count(out, "deposit"), out);
	}

	@Test
	void permissionsAndGroupsForWorldAreGivenInThatWorld() throws Exception {
		String out = run("levelup Steve swords 1");
		assertTrue(out.contains("[Vault] Steve +permission sword.use in world_nether\n[Vault] Steve +group knights in world_the_end\n"), out);
	}
}
