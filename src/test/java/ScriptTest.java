/*
 * Plays one short chapter per test, built with Emu.chapter and started from New game. Each script
 * command is checked by the state it leaves in Renai_CS, by the messages shown and by the log.
 * Messages ending in p wait for a key, so fireUntil and next drive the script. it[9] shows the
 * kind of wait: 1 for a choice, 3 for a wipe, 4 for /wt and 5 for the keyboard puzzle. Extra names
 * passed to play become image chunks that the commands load.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/** The script commands, each in a chapter made by the test and played from New game. */
public class ScriptTest {

	static Object image(String array, int i) {
		return ((Object[]) Emu.get(array))[i];
	}

	@Test
	public void textBreaksLinesAtMarkersAndPagesWhenTheBoxIsFull() {
		// Eight lines split by \n overflow the box. The first page stops at 六, so msgcounter stays
		// short of the end until FIRE turns the page and the text ends with 八.
		Emu.play(Emu.START + "一\\n二\\n三\\n四\\n五\\n六\\n七\\n八 p\n完 p\n");
		Emu.until(() -> Emu.str("msg").startsWith("一"));
		Emu.key(Emu.FIRE);
		assertEquals(Emu.str("msg").indexOf("六"), Emu.num("msgcounter"));
		Emu.sleep(1500);
		assertTrue(Emu.num("msgcounter") < Emu.str("msg").length());
		Emu.key(Emu.FIRE);
		Emu.until(() -> !Emu.str("msg").contains("一"));
		assertTrue(Emu.str("msg").endsWith("八"));
		Emu.fireUntil(() -> Emu.str("msg").equals("完"));
	}

	@Test
	public void nineChoicesScrollAndJumpToTheirLabel() {
		// Four rows are shown, so after the scroll the cursor on entry 8 sits at row 3 under menub
		// 5.
		StringBuilder s = new StringBuilder(Emu.START + "/mst 10 40 220 4\n");
		for (String c : "一二三四五六七八".split("")) s.append("/mn ").append(c).append(" no\n");
		Emu.play(s + "/mn 九 nine\n\n*no\n錯 p\n*nine\n對 p\n");
		Emu.until(() -> Emu.it(9) == 1);
		for (int i = 0; i < 9; i++) Emu.key(Emu.DOWN);
		assertEquals(8, Emu.it(19));
		assertEquals(5, Emu.num("menub"));
		assertEquals(3, Emu.num("menuc"));
		Emu.next("對");
		assertEquals("選択肢\\n \\n「九」\\n \\nを選択しました。", Emu.log().get(0));
	}

	@Test
	public void flagsAreClampedAndIfsNestWithElse() {
		// Flags clamp to 0 to 99: f1 = 120 gives 99, f2 = 5 - 9 gives 0, f3 50 + 60 gives 99 and
		// f4 7 + 1 gives 8. The nested ifs then take only the branches that print 甲, 乙, 丙 and 丁.
		Emu.play(Emu.START
				+ "/fl 1 = 120\n/fl 2 = 5\n/fl 2 - 9\n/fl 3 + 50\n/fl 3 + 60\n/fl 4 = 7\n/fl 4 + 1\n"
				+ "/if f1 = 99\n/if f2 > 0\n錯 p\n/el\n/if 3 >= f3\n錯 p\n/el\n/if f4 <= 8\n甲 p\n/fi\n/fi\n/fi\n/el\n錯 p\n/fi\n"
				+ "/if f4 < 8\n錯 p\n/el\n乙 p\n/if f2 = 0\n丙 p\n/fi\n/fi\n"
				+ "/if 1 > 2\n錯 p\n/if 1 = 1\n錯 p\n/el\n錯 p\n/fi\n錯 p\n/fi\n"
				+ "/if f1 >= f3\n丁 p\n/el\n/if 1 = 1\n錯 p\n/fi\n錯 p\n/fi\n完 p\n");
		Emu.fireUntil(() -> Emu.str("msg").equals("完"));
		assertArrayEquals(new int[] {99, 0, 99, 8}, Arrays.copyOf((int[]) Emu.get("flagint"), 4));
		assertEquals(Arrays.asList("甲", "乙", "丙", "丁", "完"), Emu.log());
	}

	@Test
	public void waitHoldsTheScriptForItsFrames() {
		Emu.play(Emu.START + "/wt 40\n後 p\n");
		Emu.until(() -> Emu.it(9) == 4);
		// Forty frames of /wt must hold the script for at least 1.5 s.
		long start = System.currentTimeMillis();
		Emu.showing("後");
		assertTrue(System.currentTimeMillis() - start >= 1500);
	}

	@Test
	public void backgroundsWipeInAndClearTheCharacterSlots() {
		StringBuilder s = new StringBuilder(Emu.START + "/bm B 1 0 0 0\n/bm C1 6 10 20\n/ex C2 6 30 40\n甲 p\n");
		// Six background changes use wipes 1 to 6 and alternate images 11 and 1.
		for (int w = 1; w <= 6; w++) s.append("/bm B ").append(w % 2 == 1 ? "11" : "1").append(' ').append(w).append(" 0 0\n");
		Emu.play(s + "乙 p\n", "1", "11", "6");
		Emu.showing("甲");
		assertNotNull(image("bimg", 2));
		assertNotNull(image("bimg", 6));
		assertEquals(30, Emu.at("charax", 4));
		assertEquals(20, Emu.at("charay", 0));
		Emu.key(Emu.FIRE);
		Set<Integer> wipes = new TreeSet<>();
		while (!Emu.str("msg").equals("乙")) {
			// Collects each wipe number seen while the script waits on a wipe (it[9] 3).
			if (Emu.it(9) == 3) wipes.add(Emu.num("backwipe"));
			Emu.sleep(20);
		}
		assertEquals(new TreeSet<>(Arrays.asList(1, 2, 3, 4, 5, 6)), wipes);
		assertEquals(1, Emu.at("bimgID", 9));
		assertNull(image("bimg", 1));
		assertNull(image("bimg", 2));
		assertNull(image("bimg", 6));
	}

	@Test
	public void characterLayersShowMoveBreatheChangeFaceAndGo() {
		// /movechara 0 1 3 10 takes x from 50 to 80. /walkchara starts ch_walkcounter. /delchara
		// disables the layer and empties its images.
		Emu.play(Emu.START + "/addchara 0 6 0 50 60\n/addchara 0 4 2 10 10\n/showchara 0\n/changeface 0 2\n"
				+ "/movechara 0 1 3 10\n/walkchara 0 20 10\n甲 p\n/delchara 0\n乙 p\n", "4", "6");
		Emu.showing("甲");
		assertTrue(((boolean[]) Emu.get("ch_enabled"))[0]);
		assertNotNull(((Object[][]) Emu.get("ch_bimg"))[0][2]);
		assertEquals(2, Emu.at("ch_usefase", 0));
		Emu.until(() -> Emu.at("ch_movecounter", 0) == 0);
		assertEquals(80, ((short[][]) Emu.get("ch_x"))[0][0]);
		assertTrue(Emu.at("ch_walkcounter", 0) > 0);
		Emu.next("乙");
		assertFalse(((boolean[]) Emu.get("ch_enabled"))[0]);
		assertNull(((Object[][]) Emu.get("ch_bimg"))[0][0]);
	}

	@Test
	public void theSpeakerBalloonNamesThePlayer() {
		// The name becomes 王, an ideographic space, 小明, 阿 and 醬, because the names are set before
		// the line shows.
		Emu.play(Emu.START + "等 p\n/cp T 3 4 120 @1\u3000@2@3醬\n甲 p\n/cp F\n乙 p\n", "3");
		Emu.showing("等");
		Emu.set("myfname", "王");
		Emu.set("mylname", "小明");
		Emu.set("myaname", "阿");
		Emu.next("甲");
		assertEquals("王 小明阿醬", Emu.str("hukiname"));
		assertNotNull(image("bimg", 8));
		Emu.next("乙");
		assertNull(image("bimg", 8));
		assertEquals(Arrays.asList("等", "王 小明阿醬:\\n \\n甲", "乙"), Emu.log());
	}

	@Test
	public void bgmPlaysAndStops() {
		// 甲 and 丙 follow /mu T, while 乙 and 丁 follow /mu F and /sc. So it[16] alternates between 1
		// and -1, and player is null only when stopped.
		Emu.play(Emu.START + "/mu T 1 1\n甲 p\n/mu F\n乙 p\n/mu T 1 0\n丙 p\n/sc\n丁 p\n");
		String[] msgs = {"甲", "乙", "丙", "丁"};
		for (int i = 0; i < 4; i++) {
			String m = msgs[i];
			Emu.fireUntil(() -> Emu.str("msg").equals(m));
			assertEquals(i % 2 == 0 ? 1 : -1, Emu.it(16));
			assertEquals(i % 2 == 0, Emu.get("player") != null);
		}
	}

	@Test
	public void vibrationRunsOnlyWhenTheSettingIsOn() {
		Emu.play(Emu.START + "/vb 200\n甲 p\n/vb 200\n乙 p\n");
		Emu.showing("甲");
		assertTrue(Emu.num("vibecount") > 100);
		// SOFT1 opens the menu; two downs reach the vibration setting and RIGHT turns it off,
		// leaving it[31] at 0.
		Emu.key(Emu.SOFT1);
		Emu.key(Emu.DOWN);
		Emu.key(Emu.DOWN);
		Emu.key(Emu.RIGHT);
		assertEquals(0, Emu.it(31));
		Emu.key(Emu.SOFT2);
		Emu.until(() -> Emu.it(5) == 13);
		Emu.next("乙");
		assertEquals(0, Emu.num("vibecount"));
	}

	@Test
	public void theScreenShakesForItsFramesThenSettles() {
		Emu.play(Emu.START + "/yure 1 6 30\n甲 p\n");
		Emu.showing("甲");
		assertEquals(1, Emu.num("yurei"));
		// /yure 1 6 30 moves only x, by at most half of 6, while yurec counts down.
		while (Emu.num("yurec") > 0) {
			assertTrue(Math.abs(Emu.num("yurex")) <= 3);
			assertEquals(0, Emu.num("yurey"));
			Emu.sleep(20);
		}
		Emu.until(() -> Emu.num("yurex") == 0);
	}

	@Test
	public void effectCommandsSetTheirState() {
		// /drs 150 gives 100 snow, /drr -4 gives 0 rain and TEX_ADD sets back_DRAW to 2. Later
		// /drskr -1 gives 0 snow and /drr 150 gives 100 rain.
		Emu.play(Emu.START + "/drs 150\n/drr -4\n/drt 8\n/drb 10 20 30 TEX_ADD\n/spot 1 100 120 80 5\n/fadeinout 2\n"
				+ "/meimetu 1 40 50 60\n/oldstyle\n/backscroll 1 2 5\n甲 p\n/drskr -1\n/drr 150\n乙 p\n/drotb 20\n丙 p\n");
		Emu.showing("甲");
		assertEquals(100, Emu.num("snow_power"));
		assertEquals(0, Emu.num("sakura"));
		assertEquals(0, Emu.num("rain_power"));
		assertEquals(8, Emu.num("back_thander"));
		assertArrayEquals(new int[] {2, 10, 20, 30}, new int[] {Emu.num("back_DRAW"), Emu.num("back_R"), Emu.num("back_G"), Emu.num("back_B")});
		assertArrayEquals(new int[] {1, 100, 120, 80, 5}, new int[] {Emu.num("spot"), Emu.num("spot_x"), Emu.num("spot_y"), Emu.num("spot_size"), Emu.num("spot_bure")});
		assertEquals(2, Emu.num("fadeinout"));
		Emu.until(() -> Emu.num("fadecounter") == 0);
		assertTrue(Emu.bool("meimetu"));
		assertArrayEquals(new int[] {40, 50, 60}, new int[] {Emu.num("back_kage_R"), Emu.num("back_kage_G"), Emu.num("back_kage_B")});
		assertTrue(Emu.bool("oldstyle"));
		assertArrayEquals(new int[] {1, 2, 5}, new int[] {Emu.num("back_dir"), Emu.num("back_dot"), Emu.num("back_power")});
		Emu.next("乙");
		assertEquals(0, Emu.num("snow_power"));
		assertEquals(100, Emu.num("rain_power"));
		Emu.next("丙");
		assertEquals(20, Emu.num("snow_power"));
		assertEquals(2, Emu.num("sakura"));
	}

	@Test
	public void theKeyboardPuzzleJumpsOnWrongAndRightAnswers() {
		// The same /key line jumps to ok on a right answer and to ng on a wrong one. The first try
		// enters a wrong answer and the second the right one.
		String key = "/key 1 18 100 10 200 2 1 3 ok ng\n";
		Emu.play(Emu.START + key + "*ng\n錯 p\n" + key + "*ok\n對 p\n", "10010");
		Emu.until(() -> Emu.it(9) == 5);
		Emu.key(Emu.FIRE);
		Emu.key(Emu.FIRE);
		Emu.key(Emu.UP);
		Emu.key(Emu.LEFT);
		Emu.next("錯");
		Emu.key(Emu.FIRE);
		Emu.until(() -> Emu.it(9) == 5);
		Emu.key(Emu.RIGHT);
		Emu.key(Emu.FIRE);
		Emu.key(Emu.RIGHT);
		Emu.key(Emu.RIGHT);
		Emu.key(Emu.FIRE);
		Emu.key(Emu.UP);
		for (int i = 0; i < 4; i++) Emu.key(Emu.LEFT);
		Emu.next("對");
	}

	@Test
	public void saveWritesTheQuickSaveThatTitleClears() {
		// /sv writes the quick save, setting byte 0 of qsave to 1, and /title sets it back to 0.
		Emu.play(Emu.START + "/fl 5 = 3\n/sv\n甲 p\n/title\n");
		Emu.showing("甲");
		assertEquals(1, Emu.record("qsave")[0]);
		assertEquals("s104_1.pck", new String(Emu.record("renaidata"), 80, 10));
		Emu.key(Emu.FIRE);
		Emu.until(() -> Emu.it(5) == 6);
		assertEquals(0, Emu.record("qsave")[0]);
	}

	@Test
	public void changeChapterLoadsAndStartsAChapterOnTheClassPath() throws Exception {
		// Writes the next chapter onto the test class path, where /ChangeChapter finds it; flag 1,
		// set before the change, reads 0 afterwards.
		Files.write(new File("target/test-classes/next.pck").toPath(), Emu.chapter(Emu.START + "次章 p\n"));
		Emu.play(Emu.START + "/fl 1 = 4\n甲 p\n/ChangeChapter next.pck\n");
		Emu.showing("甲");
		Emu.next("次章");
		assertEquals("next.pck", Emu.str("savePCKname"));
		assertEquals(0, Emu.at("flagint", 0));
	}
}
