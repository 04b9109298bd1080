/*
 * Checks two message keys. Pressing # turns skipping on, and the script runs to the choice.
 * Pressing # again turns it off, so the next message waits. Pressing * opens the log at the newest
 * entry, and pressing * again returns to play (it[5] 13).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MessageTest {
	static final String SCRIPT = Emu.START + "一 p\n二 p\n三 p\n/mn 甲 a\n/mn 乙 b\n\n*a\n四 p\n五 p\n*b\n";

	@Test
	public void poundSkipsMessagesUntilPressedAgain() {
		Emu.play(SCRIPT);
		Emu.showing("一");
		Emu.key('#');
		Emu.until(() -> Emu.it(9) == 1);
		Emu.key('#');
		Emu.next("四");
		Emu.sleep(1000);
		assertEquals("四", Emu.str("msg"));
	}

	@Test
	public void starOpensTheLogAtTheNewestEntryAndStarReturns() {
		Emu.play(SCRIPT);
		Emu.fireUntil(() -> Emu.str("msg").equals("二"));
		Emu.key('*');
		Emu.until(() -> Emu.it(5) == 21);
		assertEquals(1, Emu.num("showlognum"));
		assertTrue(((String[]) Emu.get("log"))[1].endsWith("二"));
		Emu.key('*');
		Emu.until(() -> Emu.it(5) == 13);
	}
}
