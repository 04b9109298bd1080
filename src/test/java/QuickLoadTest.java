/*
 * Checks the quick save made by Yes at the quit prompt (it[5] 24) and restored by the title's
 * quick load (it[5] 22). The main test sets as many saved fields as the script allows, snapshots
 * them, quits and loads. It then expects the same snapshot, the images loaded again and the same
 * choice afterwards. Other tests check the prompt's cursor colours, loading the bundled chapter,
 * and that loading without a save stays on the title.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The quit prompt's quick save and the title's quick load. */
public class QuickLoadTest {
	/**
	 * Fields compared before saving and after loading; a field saved but not listed here goes
	 * unchecked.
	 */
	static final String[] SAVED = {"nextable", "backx", "backy", "flagint", "charax", "charay", "bimgID", "bimgw",
			"bimgh", "menu", "smenu", "msg", "submsg", "hukix", "hukiy", "hukiname", "ch_enabled", "ch_x", "ch_y",
			"ch_bimgID", "ch_usefase", "ch_walktype", "ch_movedir", "ch_movepower", "rain_power", "back_R", "back_G",
			"back_B", "meimetu", "back_kage_R", "back_kage_G", "back_kage_B", "back_DRAW", "snow_power", "fadeinout",
			"fadecounter", "spot", "spot_x", "spot_y", "spot_size", "spot_bure", "oldstyle", "back_dir", "back_dot",
			"sakura", "msgmode", "subtext_x", "subtext_y", "subtext_c"};

	/**
	 * it[9] and it[16] lead the list; each array is wrapped so that deepToString prints nested
	 * arrays by content.
	 */
	static List<String> snapshot() {
		List<String> s = new ArrayList<>();
		s.add("it9=" + Emu.it(9) + " it16=" + Emu.it(16));
		for (String f : SAVED) {
			Object v = Emu.get(f);
			s.add(f + "=" + (v != null && v.getClass().isArray() ? Arrays.deepToString(new Object[] {v}) : v));
		}
		return s;
	}

	@Test
	public void quitNoReturnsYesSavesAndQuickLoadResumesWithEveryField() {
		Emu.play(Emu.START + "/bm B 1 0 0 4\n/bm C1 6 10 20\n/addchara 1 6 0 30 40\n/showchara 1\n/changeface 1 3\n"
				+ "/cp T 3 4 120 小雪\n/mu T 1 1\n/fl 3 = 42\n/fl 60 = 7\n/drb 10 20 30 TEX_BLEND\n/meimetu 1 4 5 6\n"
				+ "/spot 2 50 60 70 3\n/oldstyle\n/drskr 12\n/drr 9\n/fadeinout 1\n/backscroll 2 3 0\n/tx c 200 副\n"
				+ "/bm W 2\n/msgmode 1\n/mn 甲 a\n一 p\n二 p\n/mn 乙 b\n\n*a\n甲選 p\n*b\n乙選 p\n", "1", "2", "3", "6");
		Emu.showing("一");
		Emu.key(Emu.FIRE);
		// Waits for the fade to end, then lets half a second pass, so fade fields match in both
		// snapshots.
		Emu.until(() -> Emu.str("msg").equals("二") && Emu.num("fadecounter") == 10);
		Emu.sleep(500);
		List<String> before = snapshot();
		Emu.key(Emu.SOFT2);
		Emu.until(() -> Emu.it(5) == 24);
		Emu.key(Emu.FIRE);
		Emu.until(() -> Emu.it(5) == 13);
		quitWithYes();
		// Byte 0 of qsave is 1 once a quick save exists.
		assertEquals(1, Emu.record("qsave")[0]);
		// The chapter file name sits at byte 80 of renaidata.
		assertEquals("s104_1.pck", new String(Emu.record("renaidata"), 80, 10));

		quickLoad();
		Emu.until(() -> Emu.it(5) == 13 && Emu.it(9) == 2 && Emu.num("fadecounter") == 10);
		Emu.sleep(500);
		assertEquals(before, snapshot());
		assertNotNull(((Object[]) Emu.get("bimg"))[9]);
		assertNotNull(((Object[][]) Emu.get("ch_bimg"))[1][0]);
		Emu.key(Emu.FIRE);
		Emu.until(() -> Emu.it(9) == 1);
		// Loading at the second message keeps the pending choice list, so FIRE reaches the same
		// two choices.
		assertArrayEquals(new String[] {"甲", "乙"}, Arrays.copyOf((String[]) Emu.get("menu"), 2));

		// Saved at the choice with the cursor moved, then loaded in the same run: select takes the entry drawn.
		Emu.key(Emu.DOWN);
		quitWithYes();
		quickLoad();
		Emu.until(() -> Emu.it(5) == 13 && Emu.it(9) == 1 && Emu.num("fadecounter") == 10);
		Emu.sleep(500);
		// Entry under the cursor after loading; firing must jump to its label, shown as its name
		// followed by 選.
		String drawn = ((String[]) Emu.get("menu"))[Emu.num("menub") + Emu.num("menuc")];
		Emu.key(Emu.FIRE);
		Emu.showing(drawn + "選");
	}

	/** Quit prompt (right soft key), Yes: quick save, back to the title. */
	static void quitWithYes() {
		Emu.key(Emu.SOFT2);
		Emu.until(() -> Emu.it(5) == 24);
		Emu.key(Emu.UP);
		Emu.key(Emu.FIRE);
		Emu.until(() -> Emu.it(5) == 6);
	}

	/** From the title: menu, quick load, Yes. */
	static void quickLoad() {
		Emu.toTitleMenu();
		Emu.titleItem(1);
		Emu.until(() -> Emu.it(5) == 22);
		Emu.key(Emu.UP);
		Emu.key(Emu.FIRE);
	}

	/** The bundled chapter's window, set between *init and its first /jp: white text, text box, choice window. */
	static void assertWindow() {
		assertArrayEquals(new int[] {255, 255, 255, 1, 10, 40, 220}, new int[] {Emu.num("text_r"), Emu.num("text_g"),
				Emu.num("text_b"), Emu.num("msgmode"), Emu.num("menu_left"), Emu.num("menu_top"), Emu.num("menu_width")});
		assertNotNull(((Object[]) Emu.get("bimg"))[0]);
	}

	@Test
	public void theQuitPromptShowsItsCursorAndQuickLoadSetsUpTheBundledChaptersWindow() {
		Emu.start();
		Emu.toTitleMenu();
		Emu.titleItem(0);
		Emu.showing("早安。今天是新學期的第一天。");
		Emu.key(Emu.SOFT2);
		Emu.until(() -> Emu.it(5) == 24);
		// Inside the left end of the Yes and No bars, drawn at y 170 and 202 from x 84.
		int yes = Emu.pixel(88, 184), no = Emu.pixel(88, 216);
		assertNotEquals(yes, no);
		Emu.key(Emu.UP);
		assertArrayEquals(new int[] {no, yes}, new int[] {Emu.pixel(88, 184), Emu.pixel(88, 216)});
		Emu.key(Emu.FIRE);
		Emu.until(() -> Emu.it(5) == 6);
		Emu.restart();
		quickLoad();
		Emu.until(() -> Emu.it(5) == 13);
		Emu.showing("早安。今天是新學期的第一天。");
		assertWindow();
	}

	@Test
	public void withoutAQuickSaveQuickLoadDoesNothing() {
		Emu.start();
		Emu.toTitleMenu();
		Emu.titleItem(1);
		Emu.sleep(1000);
		assertEquals(6, Emu.it(5));
	}
}
