/*
 * Checks start-up: a chapter, bundled or built here, is read into numlist, wallrgb and the chunk
 * offsets in fhead. The network consent either reaches the title or ends the application, and a
 * new game or a missing image each reach their own screens.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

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
	public void theChunkTableGivesEachChunkItsOffsetAndEndsAtAnEmptyChunk() {
		// Nine chunks, with the one at index 7 empty. The first has six wall colours on its first
		// line and numbers on the lines after, which numlist keeps by line, so numlist[2] is the
		// third line, 9999.
		String[] chunks = {"9 8 7 6 5 4\n10000\n9999\n10003\n10004\n10005\n10006", "x p", "a", "bb", "ccc", "dddd", "eeeee", "", "z"};
		ByteArrayOutputStream pck = new ByteArrayOutputStream();
		int[] offsets = new int[chunks.length];
		for (int i = 0; i < chunks.length; i++) {
			offsets[i] = pck.size();
			Emu.chunk(pck, chunks[i].getBytes());
		}
		Emu.rms.deleteStores();
		Emu.storeChapter(pck.toByteArray());
		Emu.restart();
		Emu.until(() -> Emu.it(5) == 2);
		int[] fhead = (int[]) Emu.get("fhead");
		// Every chunk's start offset, the empty one included, is recorded, and the entry after the
		// last chunk is 0.
		for (int i = 0; i < chunks.length; i++) assertEquals(offsets[i], fhead[i]);
		assertEquals(0, fhead[chunks.length]);
		assertEquals("9999", ((String[]) Emu.get("numlist"))[2]);
		assertArrayEquals(new int[] {9, 8, 7, 6, 5, 4}, (int[]) Emu.get("wallrgb"));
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
		Emu.showing("早安。今天是新學期的第一天。");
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
