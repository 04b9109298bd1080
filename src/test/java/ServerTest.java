/*
 * Drives the game's online screens against a RenaiServer on loopback that serve sets as the JVM's
 * HTTP proxy, so the game's requests to the server host reach it. Each test serves a folder of
 * chapters and a catalogue, steers the game with key presses, and waits on Emu state; @After stop
 * shuts the server down. get calls the same servlet directly, so a test can store a save slot
 * before the game asks for it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/** The online screens against the stand-in server, which the game reaches as its HTTP proxy. */
public class ServerTest {
	/**
	 * Holds catalogue.txt and chapter files; RenaiServer reads any chapter not found here from the
	 * class path.
	 */
	static final File CHAPTERS = new File("stubs/server/chapters");
	HttpServer server;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Port 0 lets the system pick a free port, so proxyPort is read back from the bound address.
	 * These properties are JVM-wide, outlive the test, and send every http URL, whatever its host,
	 * to this server.
	 */
	void serve(File folder, int port) throws Exception {
		server = RenaiServer.start(port, folder);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stop() {
		if (server != null) server.stop(0);
	}

	/**
	 * The host is never resolved, because the request goes through the proxy. Returns the
	 * servlet's body, e.g. "0" when rq=6 stores a slot.
	 */
	static String get(String query) throws Exception {
		try (InputStream in = new URL("http://rs2.novel-server.example/renai/servlet/Apn?" + query).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** 51 flags as the save request sends them, the first ones given. */
	static String dt(int... first) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 51; i++) {
			int f = i < first.length ? first[i] : 0;
			// Flags 0, 10, 20 and 30 take two digits, zero-padded below 10, and the rest take one,
			// as RenaiServer.flags parses them: 4 + 47 flags give 55 characters, and dt(1, 0, 4)
			// starts "0104".
			s.append(i % 10 == 0 && i <= 30 && f < 10 ? "0" + f : String.valueOf(f));
		}
		return s.toString();
	}

	/** Title, story list, genre (downs from the current-story entry), first story, episode list. */
	static void toEpisodes(int genre) {
		Emu.toTitleMenu();
		Emu.key(Emu.RIGHT);
		Emu.until(() -> Emu.it(5) == 11 && Emu.it(8) == 2);
		for (int i = 0; i < genre; i++) Emu.key(Emu.DOWN);
		Emu.key(Emu.FIRE);
		Emu.until(() -> Emu.it(8) == 3);
		Emu.key(Emu.FIRE);
		Emu.until(() -> Emu.it(5) == 12 && Emu.it(8) == 2);
	}

	/** On the download prompt: Yes, then waits for the whole chapter. */
	static void download() {
		Emu.until(() -> Emu.it(5) == 9 && Emu.it(8) == 1);
		Emu.key(Emu.UP);
		Emu.key(Emu.FIRE);
		Emu.until(() -> Emu.it(8) == 4);
	}

	/**
	 * RenaiServer reads the catalogue only in its constructor, so both files are written before
	 * serve. The episode line gives story 101, episode 7 and file t.pck, which the asserts below
	 * find in renaidata and savePCKname.
	 */
	void downloadAndPlay(byte[] pck, String firstMessage) throws Exception {
		Files.write(new File(tmp.getRoot(), "t.pck").toPath(), pck);
		Files.write(new File(tmp.getRoot(), "catalogue.txt").toPath(),
				"story 101 test\nepisode 101 7 one t.pck\n".getBytes());
		serve(tmp.getRoot(), 0);
		Emu.start();
		// Seeded with 1 so that the later assert shows the download reset it to 0.
		Emu.record("qsave", new byte[] {1});
		toEpisodes(1);
		Emu.key(Emu.FIRE);
		download();
		assertArrayEquals(pck, Emu.record("pck_data"));
		assertEquals(0, Emu.record("qsave")[0]);
		byte[] settings = Emu.record("renaidata");
		assertEquals(101, settings[8]);
		assertEquals(7, settings[12]);
		assertEquals("t.pck", Emu.str("savePCKname"));
		Emu.key(Emu.FIRE);
		Emu.until(() -> Emu.it(5) == 6);
		Emu.toTitleMenu();
		Emu.titleItem(0);
		Emu.showing(firstMessage);
	}

	@Test
	public void storyListDownloadsAnEpisodeThatNewGameThenPlays() throws Exception {
		downloadAndPlay(Emu.chapter(Emu.START + "下載的章節。 p\n"), "下載的章節。");
	}

	@Test
	public void aChapterOver300KBIsFetchedInPartsInOrder() throws Exception {
		ByteArrayOutputStream big = new ByteArrayOutputStream();
		big.write(Emu.chapter(Emu.START + "大的章節。 p\n"));
		// With the 400 KB filler the file passes PART (307200 bytes), so it comes as t.pck.001,
		// t.pck.002 and so on: part 1 holds bytes 0 to 307199 and part 2 starts at 307200. The
		// byte-for-byte compare in downloadAndPlay shows the parts were joined in order.
		byte[] filler = new byte[400 * 1024];
		for (int i = 0; i < filler.length; i++) filler[i] = (byte) (i * 7 / 3);
		Emu.chunk(big, filler);
		downloadAndPlay(big.toByteArray(), "大的章節。");
	}

	@Test
	public void aLaterEpisodeCarriesOverASaveOfTheEpisodeBefore() throws Exception {
		serve(CHAPTERS, 0);
		// rq=6 stores slot 2 of story 0, episode 1, with flag 2 set to 4; the next episode's slot
		// list (rq=3) then shows this slot as used.
		assertEquals("0", get("rq=6&st=0&ep=1&sv=2&sl=30&sn=&v=1&dt=" + dt(1, 0, 4)));
		Emu.start();
		toEpisodes(4);
		Emu.key(Emu.DOWN);
		Emu.key(Emu.FIRE);
		Emu.until(() -> Emu.it(5) == 10 && Emu.it(8) == 2);
		Emu.key(Emu.DOWN);
		Emu.key(Emu.FIRE);
		download();
		Emu.key(Emu.FIRE);
		Emu.until(() -> Emu.it(5) == 13);
		assertEquals("s104_2.pck", Emu.str("savePCKname"));
		assertEquals(4, Emu.at("flagint", 2));
		Emu.fireUntil(() -> Emu.str("msg").equals("昨天謝謝你陪我。"));
	}

	/** New game on the bundled chapter, through to its server save's slot list. */
	static void toServerSave() {
		Emu.toTitleMenu();
		Emu.titleItem(0);
		Emu.fireUntil(() -> Emu.it(9) == 1);
		Emu.key(Emu.FIRE);
		Emu.fireUntil(() -> Emu.it(5) == 14);
		Emu.until(() -> Emu.it(8) == 2);
	}

	@Test
	public void aServerSaveFromTheChapterLoadsFromTheTitle() throws Exception {
		serve(CHAPTERS, 0);
		Emu.start();
		toServerSave();
		Emu.key(Emu.DOWN);
		Emu.key(Emu.FIRE);
		Emu.until(() -> Emu.it(5) == 16 && Emu.it(8) == 2);
		Emu.key(Emu.FIRE);
		Emu.fireUntil(() -> Emu.it(5) == 6);
		// Slots live in the RenaiServer's memory, so they survive the game's restart.
		Emu.restart();
		Emu.toTitleMenu();
		assertEquals(0, Emu.at("flagint", 0));
		Emu.key(Emu.LEFT);
		Emu.until(() -> Emu.it(5) == 15 && Emu.it(8) == 2);
		Emu.key(Emu.DOWN);
		Emu.key(Emu.FIRE);
		Emu.until(() -> Emu.it(5) == 13);
		assertEquals(1, Emu.at("flagint", 0));
		Emu.showing("放學後見。");
		QuickLoadTest.assertWindow();
	}

	@Test
	public void aFailedSystemSaveStillReturnsToTheChapter() throws Exception {
		serve(CHAPTERS, 0);
		Emu.start();
		toServerSave();
		// createContext throws if the path already has a context, so the old one is removed first.
		// The new handler answers "1", a failure, to rq=7 and "0" to all else.
		server.removeContext("/renai/servlet/Apn");
		server.createContext("/renai/servlet/Apn", x -> {
			byte[] b = (x.getRequestURI().getQuery().contains("rq=7") ? "1" : "0").getBytes();
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		Emu.key(Emu.FIRE);
		Emu.until(() -> Emu.it(5) == 16 && Emu.it(8) == 2);
		Emu.key(Emu.FIRE);
		Emu.until(() -> Emu.it(5) == 13);
	}

	@Test
	public void aSaveOfAnotherChapterIsDownloadedBeforeItLoads() throws Exception {
		serve(CHAPTERS, 0);
		assertEquals("0", get("rq=6&st=0&ep=2&sv=1&sl=13&sn=&v=1&dt=" + dt(1)));
		Emu.rms.deleteStores();
		// Settings name episode 2 and s104_1.pck at bytes 80 to 89, and that chapter is stored,
		// while loading the slot ends in s104_2.pck.
		byte[] settings = new byte[128];
		settings[12] = 2;
		System.arraycopy("s104_1.pck".getBytes(), 0, settings, 80, 10);
		Emu.record("renaidata", settings);
		Emu.storeChapter(Files.readAllBytes(new File("target/classes/s104_1.pck").toPath()));
		Emu.restart();
		Emu.toTitleMenu();
		Emu.key(Emu.LEFT);
		Emu.until(() -> Emu.it(5) == 15 && Emu.it(8) == 2);
		Emu.key(Emu.FIRE);
		Emu.until(() -> Emu.it(8) == 6);
		if (Emu.it(19) != 0) Emu.key(Emu.UP);
		Emu.key(Emu.FIRE);
		download();
		Emu.key(Emu.FIRE);
		Emu.until(() -> Emu.it(5) == 13);
		assertEquals("s104_2.pck", Emu.str("savePCKname"));
		assertEquals(1, Emu.at("flagint", 0));
		Emu.showing("昨天謝謝你陪我。");
	}

	@Test
	public void withTheServerDownTheNetworkErrorRetriesTheRequest() throws Exception {
		serve(CHAPTERS, 0);
		// Serving once only reserves a port, and stopping makes the first request fail; the second
		// serve binds the same port that proxyPort still names.
		int port = server.getAddress().getPort();
		server.stop(0);
		Emu.start();
		Emu.toTitleMenu();
		Emu.key(Emu.RIGHT);
		Emu.until(() -> Emu.it(5) == 25);
		serve(CHAPTERS, port);
		Emu.key(Emu.FIRE);
		Emu.until(() -> Emu.it(5) == 11 && Emu.it(8) == 2);
		assertEquals("春天的約定", ((String[]) Emu.get("getstname"))[0]);
	}
}
