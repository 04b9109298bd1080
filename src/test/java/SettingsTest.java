/*
 * Checks the settings screen opened with SOFT1: the volume wraps, vibration toggles, and closing
 * writes both to renaidata, which the next start reads back; during play, SOFT2 returns to the
 * game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class SettingsTest {

	@Test
	public void volumeWrapsVibrationTogglesAndClosingSavesThemForTheNextStart() {
		Emu.start();
		Emu.toTitleMenu();
		Emu.key(Emu.SOFT1);
		Emu.until(() -> Emu.it(5) == 20);
		Emu.key(Emu.DOWN);
		// Each RIGHT raises the volume, from 4 to 5 and then round to 0; the two LEFTs go back
		// through 5 to 4.
		for (int v : new int[] {4, 5, 0}) {
			Emu.key(Emu.RIGHT);
			assertEquals(v, Emu.it(30));
		}
		Emu.key(Emu.LEFT);
		Emu.key(Emu.LEFT);
		assertEquals(4, Emu.it(30));
		Emu.key(Emu.DOWN);
		Emu.key(Emu.LEFT);
		assertEquals(0, Emu.it(31));
		Emu.key(Emu.FIRE);
		assertEquals(1, Emu.it(31));
		Emu.key(Emu.RIGHT);
		Emu.key(Emu.SOFT2);
		Emu.until(() -> Emu.it(5) == 6);
		// renaidata keeps the volume at byte 0, vibration at byte 4 and the chapter name at bytes
		// 80 to 89.
		byte[] saved = Emu.record("renaidata");
		assertEquals(4, saved[0]);
		assertEquals(0, saved[4]);
		assertEquals("s104_1.pck", new String(saved, 80, 10));
		Emu.restart();
		assertEquals(4, Emu.it(30));
		assertEquals(0, Emu.it(31));
	}

	@Test
	public void inTheGameTheVolumeReachesThePlayerAndSoft2ReturnsToTheGame() {
		Emu.play(Emu.START + "/mu T 1 1\n甲 p\n");
		Emu.showing("甲");
		Emu.key(Emu.SOFT1);
		Emu.until(() -> Emu.it(5) == 20);
		Emu.key(Emu.DOWN);
		Emu.key(Emu.FIRE);
		assertEquals(4, Emu.it(30));
		assertNotNull(Emu.get("volume"));
		Emu.key(Emu.SOFT2);
		Emu.until(() -> Emu.it(5) == 13);
	}
}
