/*
 * Checks the event log screen (it[5] 21). The tests cover the empty state, speaker and choice
 * entries, one- and five-step browsing with clamping at both ends, and the cap of 100 entries.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LogTest {

	@Test
	public void withNoEntryTheLogFromTheMenuSaysSo() {
		Emu.start();
		Emu.toTitleMenu();
		Emu.key(Emu.SOFT1);
		Emu.key(Emu.FIRE);
		Emu.until(() -> Emu.it(5) == 21);
		assertTrue(Emu.log().isEmpty());
		assertEquals(-1, Emu.num("showlognum"));
		Emu.key(Emu.SOFT2);
		Emu.until(() -> Emu.it(5) == 20);
	}

	@Test
	public void entriesKeepSpeakerAndChoiceAndStepByOneAndFiveClamped() {
		Emu.play(Emu.START + "/cp T 3 4 120 小雪\n一 p\n/cp F\n二 p\n三 p\n四 p\n五 p\n六 p\n/mn 甲 a\n/mn 乙 a\n\n*a\n完 p\n", "3");
		Emu.fireUntil(() -> Emu.it(9) == 1);
		Emu.key(Emu.DOWN);
		Emu.next("完");
		assertEquals("小雪:\\n \\n一", Emu.log().get(0));
		assertEquals("選択肢\\n \\n「乙」\\n \\nを選択しました。", Emu.log().get(6));
		Emu.key(Emu.SOFT1);
		Emu.key(Emu.FIRE);
		Emu.until(() -> Emu.it(5) == 21);
		// There are eight entries with the newest at 7. Down stays at 7 and up goes to 6. Left
		// steps back five to 1, then stops at 0. Right steps forward five to 5, then stops at 7.
		int[][] steps = {{Emu.DOWN, 7}, {Emu.UP, 6}, {Emu.LEFT, 1}, {Emu.LEFT, 0}, {Emu.UP, 0}, {Emu.RIGHT, 5}, {Emu.RIGHT, 7}};
		for (int[] s : steps) {
			Emu.key(s[0]);
			assertEquals(s[1], Emu.num("showlognum"));
		}
		Emu.key(Emu.FIRE);
		Emu.until(() -> Emu.it(5) == 20);
	}

	@Test
	public void past100EntriesTheOldestDrops() {
		// Fifty-one loops log 102 lines, and 首 and 完 bring it to 104, so the four oldest, 首 among
		// them, fall off.
		Emu.play(Emu.START + "首\n/jp loop\n*loop\n甲\n乙\n/fl 1 + 1\n/if f1 < 51\n/jp loop\n/fi\n完 p\n");
		Emu.showing("完");
		assertEquals(100, Emu.num("lognum"));
		assertEquals("完", Emu.log().get(99));
		assertEquals("乙", Emu.log().get(98));
		assertFalse(Emu.log().contains("首"));
	}
}
