/*
 * Drives the MIDlet in a headless emulator and checks sound player states. The tests run in name
 * order and share the static midlet and canvas, so t2 to t4 rely on the launch in t1, and t5
 * launches again. t6 to t8 test Mystic3Sound on its own, stepping it with direct tick calls.
 */
import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
	static MysticIslands3MIDlet midlet;
	static Mystic3Canvas canvas;

	/**
	 * Polls every 20 ms and fails once 20 seconds have passed.
	 */
	static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static MIDletAccess phone() {
		return MIDletBridge.getMIDletAccess(midlet);
	}

	static void launch() throws Exception {
		Headless.main(new String[] {"--appclassloader", "system", "MysticIslands3MIDlet"});
		// Requires a MIDlet other than the one stored earlier, so a relaunch is not satisfied by
		// the previous instance.
		await(() -> MIDletBridge.getCurrentMIDlet() instanceof MysticIslands3MIDlet && MIDletBridge.getCurrentMIDlet() != midlet);
		midlet = (MysticIslands3MIDlet) MIDletBridge.getCurrentMIDlet();
		await(() -> Display.getDisplay(midlet).getCurrent() instanceof Mystic3Canvas);
		canvas = (Mystic3Canvas) Display.getDisplay(midlet).getCurrent();
	}

	@Test
	public void t1Launch() throws Exception {
		launch();
		assertEquals(Player.STARTED, canvas.sound.player[1].getState());
		assertAnimating();
	}

	static void assertAnimating() throws InterruptedException {
		int f = canvas.frame;
		// A rise of more than two frames shows that the animation thread is running.
		await(() -> canvas.frame > f + 2);
	}

	static void assertStill() throws InterruptedException {
		int f = canvas.frame;
		Thread.sleep(300);
		// At 50 ms per frame, 300 ms would add about six frames. Allowing one covers a frame that
		// was already under way when f was read.
		assertTrue(canvas.frame <= f + 1);
	}

	@Test
	public void t2PauseAndResume() throws Exception {
		phone().pauseApp();
		assertStill();
		// Pausing must also stop track 1.
		assertNotEquals(Player.STARTED, canvas.sound.player[1].getState());
		phone().startApp();
		assertSame(canvas, Display.getDisplay(midlet).getCurrent());
		assertAnimating();
	}

	@Test
	public void t3FireKeyPlaysSkillTrack() throws Exception {
		await(() -> canvas.sound.mustWait == 0);
		phone().getDisplayAccess().keyPressed(canvas.getKeyCode(Canvas.FIRE));
		await(() -> canvas.sound.player[2].getState() == Player.STARTED);
	}

	@Test
	public void t4Exit() throws Exception {
		phone().getDisplayAccess().commandAction(canvas.exit, canvas);
		await(() -> MIDletBridge.getCurrentMIDlet() != midlet);
		Object launcher = MIDletBridge.getCurrentMIDlet();
		// Exit releases the sound, which clears player[1].
		assertNull(canvas.sound.player[1]);
		assertStill();
		// A second exit request must leave the current MIDlet unchanged.
		midlet.exitRequested();
		assertSame(launcher, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void t5Destroy() throws Exception {
		launch();
		// Destroying the app must stop the animation thread.
		phone().destroyApp(true);
		assertStill();
	}

	static void tick(Mystic3Sound sound, int times) {
		for (int i = 0; i < times; i++)
			sound.tick();
	}

	@Test
	public void t6TitleMusic() {
		Mystic3Sound sound = new Mystic3Sound();
		sound.play(2);
		// Three ticks after track 2 starts, play(1) leaves track 1 only prefetched. After three
		// more ticks it starts track 1 and track 2 is left prefetched.
		tick(sound, 3);
		sound.play(1);
		assertEquals(Player.PREFETCHED, sound.player[1].getState());
		tick(sound, 3);
		sound.play(1);
		assertEquals(Player.PREFETCHED, sound.player[2].getState());
		assertEquals(Player.STARTED, sound.player[1].getState());
		sound.release();
	}

	@Test
	public void t7SkillMusicRules() {
		Mystic3Sound sound = new Mystic3Sound();
		sound.play(2);
		tick(sound, 4);
		sound.play(3);
		assertEquals(Player.PREFETCHED, sound.player[2].getState());
		// With sound disabled, play(1) must not start track 1.
		sound.sound_enabled = false;
		sound.play(1);
		assertEquals(Player.PREFETCHED, sound.player[1].getState());
		sound.release();
	}

	@Test
	public void t8StopAndRelease() {
		Mystic3Sound sound = new Mystic3Sound();
		Player title = sound.player[1], skill = sound.player[2];
		sound.play(1);
		sound.stop();
		assertEquals(Player.PREFETCHED, title.getState());
		sound.release();
		// A second release must not throw, and both players end up CLOSED.
		sound.release();
		assertEquals(Player.CLOSED, title.getState());
		assertEquals(Player.CLOSED, skill.getState());
	}
}
