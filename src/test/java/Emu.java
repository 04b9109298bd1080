import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Test helper: runs the game in MicroEmulator without a window, through its MIDlet class loader,
 * sends keys as the device does and reads Renai_CS.
 */
public class Emu {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;
	static final String[] TITLE = {"9999", "10003", "10004", "10005", "10006"};
	/** The top of a test chapter: New game jumps to label s, quick load restores at the /jp. */
	public static final String START = "*init\n/jp s\n*s\n";

	static Common common;
	static MemoryRecordStoreManager rms = new MemoryRecordStoreManager();
	static final List<String> platformRequests = new ArrayList<>();
	static MIDlet midlet;
	static Object queue;

	static EmulatorContext context = new EmulatorContext() {
		DisplayComponent displayComponent = new NoUiDisplayComponent();
		InputMethod inputMethod = new J2SEInputMethod();
		DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
		FontManager fontManager = new J2SEFontManager();

		public DisplayComponent getDisplayComponent() { return displayComponent; }
		public InputMethod getDeviceInputMethod() { return inputMethod; }
		public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
		public FontManager getDeviceFontManager() { return fontManager; }
		public InputStream getResourceAsStream(String name) {
			return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
		}
		public boolean platformRequest(String url) {
			platformRequests.add(url);
			return false;
		}
	};

	static {
		common = new Common(context);
		common.setRecordStoreManager(rms);
		List<String> params = new ArrayList<>(Arrays.asList("--quiet", "--resizableDevice", "240", "320",
				"--appclasspath", "target/classes", "--appclasspath", "target/test-classes", "Renai_MIDlet"));
		common.initParams(params, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false),
				J2SEDevice.class);
	}

	/** Starts the game with empty record stores. */
	public static void start() {
		rms.deleteStores();
		restart();
	}

	/** Starts the game again; the record stores stay. */
	public static void restart() {
		stopOld();
		platformRequests.clear();
		common.initMIDlet(true);
		midlet = MIDletBridge.getCurrentMIDlet();
		try {
			Field f = Display.class.getDeclaredField("eventDispatcher");
			f.setAccessible(true);
			queue = f.get(Display.getDisplay(midlet));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		until(() -> it(5) >= 1);
	}

	// The frame thread of a game that ended never stops; holding its display's event queue parks it.
	static void stopOld() {
		if (midlet == null) return;
		if (!exited()) common.notifyDestroyed(MIDletBridge.getMIDletContext(midlet));
		Thread t = new Thread(() -> {
			synchronized (queue) {
				try { Thread.sleep(Long.MAX_VALUE); } catch (InterruptedException e) { }
			}
		});
		t.setDaemon(true);
		t.start();
		midlet = null;
	}

	/** True once the game has ended and MicroEmulator shows its launcher. */
	public static boolean exited() {
		return MIDletBridge.getCurrentMIDlet() != midlet;
	}

	public static Object get(String name) {
		try {
			Field f = midlet.getClass().getClassLoader().loadClass("Renai_CS").getField(name);
			return f.get(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void set(String name, Object value) {
		try {
			midlet.getClass().getClassLoader().loadClass("Renai_CS").getField(name).set(null, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static int it(int i) {
		return ((int[]) get("it"))[i];
	}

	public static int at(String array, int i) {
		return ((Number) Array.get(get(array), i)).intValue();
	}

	public static int num(String name) {
		return ((Number) get(name)).intValue();
	}

	public static boolean bool(String name) {
		return (Boolean) get(name);
	}

	/** The event log, oldest first. */
	public static List<String> log() {
		return Arrays.asList((String[]) get("log")).subList(0, num("lognum"));
	}

	public static String str(String name) {
		return (String) get(name);
	}

	/**
	 * Presses a key as the device sends it and holds it for three frames, so that the game reads
	 * it while down, then releases it and lets two more frames pass.
	 */
	public static void key(int code) {
		DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		display.keyPressed(code);
		frames(3);
		display.keyReleased(code);
		frames(2);
	}

	/** Waits until the game has painted n frames (it[17] counts them), 5 s at most. */
	static void frames(int n) {
		int first = it(17);
		long end = System.currentTimeMillis() + 5000;
		while (it(17) - first < n && it(17) >= first && System.currentTimeMillis() < end) sleep(10);
	}

	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			sleep(20);
		}
	}

	/** The colour (RGB) of a pixel of the screen as last painted. */
	public static int pixel(int x, int y) {
		J2SEMutableImage screen = (J2SEMutableImage) context.getDisplayComponent().getDisplayImage();
		return ((java.awt.image.BufferedImage) screen.getImage()).getRGB(x, y) & 0xffffff;
	}

	/** Waits until the message shown is m. */
	public static void showing(String m) {
		until(() -> str("msg").equals(m));
	}

	/** Presses fire, then waits for message m. */
	public static void next(String m) {
		key(FIRE);
		showing(m);
	}

	/** Presses fire until the condition holds, for messages that need a key. */
	public static void fireUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			key(FIRE);
		}
	}

	static void sleep(long ms) {
		try { Thread.sleep(ms); } catch (InterruptedException e) { throw new RuntimeException(e); }
	}

	/** From start-up through the logo and the network consent (Yes) to the title menu, ready for keys. */
	public static void toTitleMenu() {
		until(() -> it(5) == 2 || it(5) == 6);
		if (it(5) == 2) {
			key(FIRE);
			until(() -> it(5) == 6);
		}
		until(() -> num("sub_tcnt") == 1);
		key(FIRE);
		until(() -> num("sub_tcnt") == 4);
	}

	/** Chooses title item i (0 new game, 1 quick load, 2 site, 3 about). */
	public static void titleItem(int i) {
		for (int n = 0; n < i; n++) key(DOWN);
		key(FIRE);
	}

	/** A chapter file: the name list (wallpaper colours, version, then the names) and one chunk each. */
	public static byte[] chapter(String script, String... images) {
		List<String> names = new ArrayList<>(Arrays.asList("1 2 3 4 5 6 1", "10000"));
		names.addAll(Arrays.asList(TITLE));
		names.addAll(Arrays.asList(images));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		chunk(out, String.join("\n", names).getBytes());
		chunk(out, script.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		for (int i = 2; i < names.size(); i++) chunk(out, names.get(i).getBytes());
		return out.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, byte[] b) {
		int n = b.length;
		out.write(n); out.write(n >> 8); out.write(n >> 16); out.write(n >> 24);
		out.write(b, 0, n);
	}

	/** Puts a chapter where a finished download leaves it, record 1 of "pck_data". */
	public static void storeChapter(byte[] pck) {
		record("pck_data", pck);
	}

	public static void record(String store, byte[] data) {
		try {
			RecordStore rs = RecordStore.openRecordStore(store, true);
			if (rs.getNumRecords() == 0) rs.addRecord(data, 0, data.length);
			else rs.setRecord(1, data, 0, data.length);
			rs.closeRecordStore();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static byte[] record(String store) {
		try {
			RecordStore rs = RecordStore.openRecordStore(store, true);
			byte[] b = rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
			rs.closeRecordStore();
			return b;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Starts New game on a chapter made by the test and waits for its script. */
	public static void play(String script, String... images) {
		rms.deleteStores();
		storeChapter(chapter(script, images));
		restart();
		toTitleMenu();
		titleItem(0);
		until(() -> it(5) != 6);
	}
}
