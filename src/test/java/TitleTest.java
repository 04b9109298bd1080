/*
 * Checks the About and publisher items of the title menu, and that SOFT2 on the title ends the
 * application.
 */
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class TitleTest {

	@Test
	public void aboutOpensAndSoft2ClosesIt() {
		Emu.start();
		Emu.toTitleMenu();
		Emu.titleItem(3);
		Emu.until(() -> Emu.it(5) == 3 && Emu.get("aboutpicture") != null);
		Emu.key(Emu.SOFT2);
		Emu.until(() -> Emu.it(5) == 6);
		assertNull(Emu.get("aboutpicture"));
		// Closing cleared aboutpicture, so a second About has to load it again.
		Emu.toTitleMenu();
		Emu.titleItem(3);
		Emu.until(() -> Emu.it(5) == 3);
		Emu.until(() -> Emu.get("aboutpicture") != null);
	}

	@Test
	public void thePublisherItemOpensItsSite() {
		Emu.start();
		Emu.toTitleMenu();
		Emu.titleItem(2);
		Emu.until(() -> !Emu.platformRequests.isEmpty());
		assertEquals(Arrays.asList("http://www.publisher.example"), Emu.platformRequests);
	}

	@Test
	public void soft2OnTheTitleEndsTheApplication() {
		Emu.start();
		Emu.toTitleMenu();
		Emu.key(Emu.SOFT2);
		Emu.until(Emu::exited);
	}
}
