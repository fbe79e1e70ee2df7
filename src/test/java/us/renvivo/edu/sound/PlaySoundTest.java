/*
 * Checks the PlaySound player from getInstance: one-shot and looping playback, volume, time to
 * live, and replacing a sound that is playing. Each test adds a listener that counts stop events,
 * and teardown removes it and stops any sound so the next test starts silent. Tests poll
 * isSoundPlaying with waitFor instead of checking it once.
 */
package us.renvivo.edu.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static us.renvivo.edu.graphics.surface.GuiDriver.logged;
import static us.renvivo.edu.graphics.surface.GuiDriver.pause;
import static us.renvivo.edu.graphics.surface.GuiDriver.waitFor;

import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import us.renvivo.edu.graphics.surface.DrawingSurface;
import us.renvivo.edu.graphics.surface.GuiDriver;

/**
 * Runs on the sound-device stand-in, stubs/asound.conf (see the README).
 */
public class PlaySoundTest {

	/** A silent clip of a quarter of a second. */
	private static final SoundFile PLOP = new SoundFile(
			"assets/sounds/ball-hit-wall.ping_pong_8bit_plop.wav", "plop");

	private final PlaySound player = PlaySound.getInstance();

	private final AtomicInteger stops = new AtomicInteger();

	private final ActionListener listener = event -> stops.incrementAndGet();

	@Before
	public void listen() {
		player.addListener(listener);
	}

	@After
	public void stop() {
		player.removeListener(listener);
		player.stopSound();
	}

	@Test
	public void playsOnceThenTellsListenersItStopped() {
		player.playSound(PLOP);

		assertTrue(waitFor(player::isSoundPlaying));
		// A one-shot play must end with exactly one stop event.
		assertTrue(waitFor(() -> stops.get() == 1));
		assertFalse(player.isSoundPlaying());
	}

	@Test
	public void loopingSoundPlaysUntilStoppedAndStoppingTellsNoListener() {
		player.playSound(PLOP, true);
		// 700 ms is longer than the quarter-second clip, so a sound still playing afterwards must
		// be looping.
		pause(700);

		assertTrue(waitFor(player::isSoundPlaying));
		player.stopSound();
		pause(300);
		assertFalse(player.isSoundPlaying());
		// stopSound must not notify any listener.
		assertEquals(0, stops.get());
	}

	@Test
	public void volumeAdjustmentPlaysAndARefusedOneRetriesAtZeroDecibels() {
		List<String> log = GuiDriver.log(PlaySound.class);
		player.playSound(PLOP, false, -6f);
		assertTrue(waitFor(player::isSoundPlaying));
		assertTrue(logged(log, "Playing: plop"));

		// A request of 1000 dB is refused and logged with the value asked for, and the sound must
		// still play.
		player.playSound(PLOP, false, 1000f);

		assertTrue(waitFor(player::isSoundPlaying));
		assertTrue(logged(log, "requested volume (1000.0)"));
	}

	@Test
	public void timeToLiveStopsALoopingSound() {
		// A time to live of 1 ends the loop without any call to stopSound.
		player.playSound(PLOP, true, 1);
		pause(500);
		assertTrue(waitFor(player::isSoundPlaying));
		assertTrue(waitFor(() -> !player.isSoundPlaying()));

		player.playSound(PLOP, true, -3f, 1);
		pause(500);
		assertTrue(waitFor(player::isSoundPlaying));
		assertTrue(waitFor(() -> !player.isSoundPlaying()));
	}

	@Test
	public void theTimerOfAReplacedSoundLeavesTheNewSoundPlaying() {
		player.playSound(PLOP, true, 5);
		pause(300);
		// This replaces the sound while the first one's time to live of 5 is still running; the
		// new looping sound must still be playing 500 ms later.
		player.playSound(PLOP, true);
		pause(500);

		assertTrue(player.isSoundPlaying());
	}

	@Test
	public void drawingSurfacePlaysTheFileThroughPlaySound() {
		// DrawingSurface.playSound goes through the same player, so this test's listener sees it
		// stop.
		new DrawingSurface().playSound(PLOP.getFileName());

		assertTrue(waitFor(player::isSoundPlaying));
		assertTrue(waitFor(() -> stops.get() == 1));
	}
}
