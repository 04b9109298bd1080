import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartUpTest {

	@Test
	public void startUpReachesTheTitleWithTheBundledChapter() {
		Emu.start();
		Emu.until(() -> Emu.it(5) == 2);
		assertEquals("10000", ((String[]) Emu.get("numlist"))[1]);
		assertArrayEquals(new int[] {255, 230, 240, 240, 200, 220}, (int[]) Emu.get("wallrgb"));
		assertEquals(1, Emu.it(29));
	}

	@Test
	public void theLogoPassesToTheNetworkConsentWhoseYesReachesTheTitle() {
		Emu.start();
		Emu.until(() -> Emu.it(5) == 2);
		Emu.key(Emu.FIRE);
		Emu.until(() -> Emu.it(5) == 6);
		assertEquals(26, Emu.it(6));
	}

	@Test
	public void noOnTheNetworkConsentEndsTheApplication() {
		Emu.start();
		Emu.until(() -> Emu.it(5) == 2);
		Emu.key(Emu.DOWN);
		Emu.key(Emu.FIRE);
		Emu.until(Emu::exited);
	}

	@Test
	public void newGamePlaysTheFirstMessageAndTheChoice() {
		Emu.start();
		Emu.toTitleMenu();
		Emu.titleItem(0);
		Emu.until(() -> Emu.str("msg").equals("早安。今天是新學期的第一天。"));
		Emu.fireUntil(() -> Emu.it(9) == 1);
		assertEquals("一起走", ((String[]) Emu.get("menu"))[0]);
		assertEquals("自己走", ((String[]) Emu.get("menu"))[1]);
	}

	@Test
	public void anImageMissingFromTheListEndsOnTheCriticalError() {
		Emu.play("*init\n/jp start\n*start\n/bm B 77 0 0 0\n不會顯示 p\n");
		Emu.until(() -> Emu.it(5) == 27);
	}
}
