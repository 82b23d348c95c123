/*
 * Runs every shared test on part 002, version v1.1, granting in world.
 */
package me.talsator.mcMMOLupReward;

import java.util.List;

import net.milkbowl.vault.Vault;

import com.gmail.nossr50.mcMMO;

class mcMMOLupRewardTest extends SharedRewardTests {
	mcMMOLupRewardTest() {
		super(List.of(Vault.class, mcMMO.class, mcMMOLupReward.class), new mcMMOLupReward(), "v1.1", "world");
	}
}
