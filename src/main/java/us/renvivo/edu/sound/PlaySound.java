package us.renvivo.edu.sound;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.apache.log4j.Logger;

/**
 * Class for playing sounds.
 * 
 * @see LineListener
 * @see Runnable
 */
public class PlaySound implements LineListener, Runnable {

	/**
	 * LOGMAN.
	 */
	private static final Logger LOG = Logger.getLogger(PlaySound.class);

	/**
	 * SINGLETON REFERENCE.
	 */
	private static final PlaySound INSTANCE = new PlaySound();

	/**
	 * CURRENT SOUND BEING PLAYED.
	 */
	private SoundFile currentSound;

	/**
	 * CURRENT CLIP BEING PLAYED.
	 */
	private Clip currentClip;

	/**
	 * REGISTERED LISTENERS TO SOUND DONE EVENT.
	 */
	private List<ActionListener> listeners;

	/**
	 * THE SOUND WILL BE STOPPED AFTER THIS MAXIMUM AMOUNT OF TIME
	 * (MILLISECONDS).
	 */
	private long maxTimeToLive;

	/**
	 * THREAD THAT TIMES OUT THE SOUND.
	 */
	private volatile Thread ttlThread;

	/**
	 * ONLY 1 INSTANCE PLEASE ...
	 */
	private PlaySound() {
		listeners = new ArrayList<>();
	}

	/**
	 * SINGLETON ACCESSOR.
	 * 
	 * @return SINGLETON
	 */
	public static final PlaySound getInstance() {
		return INSTANCE;
	}

	/**
	 * PLAY A SOUND.
	 * 
	 * @param sound
	 *            THE SOUND TO PLAY
	 */
	public void playSound(final SoundFile sound) {
		playSound(sound, false);
	}

	/**
	 * CEASE THE SOUND. SHUT IT DOWN.
	 */
	public void stopSound() {
		cancelCurrentSound();
	}

	/**
	 * SOUND PLAYING.
	 * 
	 * @return TRUE IF A SOUND IS CURRENTLY PLAYING
	 */
	public boolean isSoundPlaying() {
		LOG.trace("Check if sound playing. Current clip: " + currentClip);
		return currentClip != null && currentClip.isRunning();
	}

	/**
	 * PLAY YOUR TUNE. GIVE IT A GO.
	 * 
	 * @param sound
	 *            THE SOUND TO PLAY
	 * @param loop
	 *            LOOP OR NOT TO LOOP
	 */
	public void playSound(final SoundFile sound, final boolean loop) {
		LOG.trace("Start playSound");
		cancelCurrentSound();
		LOG.trace("current sound canceled");
		currentSound = sound;
		setupAndPlayClip(loop, 0f);
		LOG.trace("End playSound");
	}

	/**
	 * PLAY YOUR TUNE. GIVE IT A GO.
	 * 
	 * @param sound
	 *            THE SOUND TO PLAY
	 * @param loop
	 *            LOOP OR NOT TO LOOP
	 * @param maxTtlSeconds
	 *            MAXIMUM TIME TO LIVE FOR THE SOUND
	 */
	public void playSound(final SoundFile sound, final boolean loop,
			final int maxTtlSeconds) {
		// int multiplication: 5 gives 5000 ms, and values above 2,147,483 overflow before widening
		// to long. Set before playSound because the timer thread reads maxTimeToLive.
		setMaxTtl(maxTtlSeconds * 1000);
		playSound(sound, loop);
		// Started after playSound, whose cancelCurrentSound interrupts and clears any earlier
		// timer.
		ttlThread = new Thread(this, "PlaySoundTtlTimer-A");
		ttlThread.start();
	}

	/**
	 * PLAY YOUR TUNE. GIVE IT A GO.
	 * 
	 * @param sound
	 *            THE SOUND TO PLAY
	 * @param loop
	 *            LOOP OR NOT TO LOOP
	 * @param dbAdjust
	 *            VOLUME ADJUSTMENT IN DECIBELS
	 */
	public void playSound(final SoundFile sound, final boolean loop,
			final float dbAdjust) {
		cancelCurrentSound();
		currentSound = sound;
		// setupAndPlayClip handles its checked audio exceptions itself, so this catch sees runtime
		// failures such as an unsupported MASTER_GAIN control or an out-of-range gain.
		try {
			setupAndPlayClip(loop, dbAdjust);
		} catch (Throwable throwable) {
			if (dbAdjust != 0f) {
				LOG.warn("Sound cannot be played at requested volume ("
						+ dbAdjust + "). Attempting with 0db setting",
						throwable);
				// Closes the half-built clip first. The 0 dB retry is outside the try, so its
				// failures reach the caller.
				cancelCurrentSound();
				setupAndPlayClip(loop, 0);
			} else {
				LOG.error("Sound cannot be played", throwable);
			}
		}
	}

	/**
	 * PLAY YOUR TUNE. GIVE IT A GO.
	 * 
	 * @param sound
	 *            THE SOUND TO PLAY
	 * @param loop
	 *            LOOP OR NOT TO LOOP
	 * @param dbAdjust
	 *            VOLUME ADJUSTMENT IN DECIBELS
	 * @param maxTtlSeconds
	 *            MAXIMUM TIME TO LIVE FOR THE SOUND
	 */
	public void playSound(final SoundFile sound, final boolean loop,
			final float dbAdjust, final int maxTtlSeconds) {
		setMaxTtl(maxTtlSeconds * 1000);
		playSound(sound, loop, dbAdjust);
		ttlThread = new Thread(this, "PlaySoundTtlTimer-B");
		ttlThread.start();
	}

	/**
	 * CANCEL THE CURRENT PLAYING SOUND
	 */
	private void cancelCurrentSound() {
		LOG.trace("Start cancelCurrentSound");
		// Clearing ttlThread makes the interrupted timer skip stopSound in run, so it cannot stop
		// the sound that replaces this one.
		if (ttlThread != null && ttlThread.isAlive()) {
			LOG.trace("Interrupt thread");
			ttlThread.interrupt();
			ttlThread = null;
		}
		if (currentClip != null) {
			LOG.trace("Remove line listener");
			// Removed before stop, so listeners hear only of clips that stop without going through
			// this method.
			currentClip.removeLineListener(this);
			if (currentClip.isRunning()) {
				LOG.trace("Stop current clip");
				currentClip.stop();
			}
			LOG.trace("Close current clip");
			currentClip.close();
			LOG.trace("Current clip closed");
			currentClip = null;
		}
		LOG.trace("End cancelCurrentSound");
	}

	/**
	 * ACTUALLY DO THE REAL WORK.
	 * 
	 * @param loop
	 *            TO LOOP OR NOT TO LOOP
	 * @param volumeAdjustment
	 *            VOLUME ADJUSTMENT IN DECIBELS, 0 FOR NONE
	 */
	public void setupAndPlayClip(final boolean loop,
			final float volumeAdjustment) {
		LOG.trace("Start setupAndPlayClip");
		try (AudioInputStream audioIn = AudioSystem
				.getAudioInputStream(new File(currentSound.getFileName()))) {
			LOG.trace("Got audioIn");
			// Uses the first listed mixer; an empty list throws ArrayIndexOutOfBoundsException,
			// which the catch below does not take.
			final Mixer.Info[] aInfos = AudioSystem.getMixerInfo();
			currentClip = AudioSystem.getClip(aInfos[0]);
			LOG.trace("Got clip");
			currentClip.open(audioIn);
			LOG.trace("Opened clip");
			if (volumeAdjustment != 0f) {
				LOG.trace("Adjusting volume: " + volumeAdjustment);
				// MASTER_GAIN is in decibels, so the adjustment passes straight through.
				final FloatControl gainControl = (FloatControl) currentClip
						.getControl(FloatControl.Type.MASTER_GAIN);
				gainControl.setValue(volumeAdjustment);
				LOG.trace("Volume adjusted");
			}
			LOG.debug("Playing: " + currentSound.getDescription() + " (length:"
					+ (currentClip.getMicrosecondLength() / 1000) + ")");
			// Added before start so the STOP event at the clip's end reaches update.
			currentClip.addLineListener(this);
			if (loop) {
				currentClip.loop(Clip.LOOP_CONTINUOUSLY);
			}
			currentClip.start();
		} catch (UnsupportedAudioFileException
				| IOException
				| LineUnavailableException e1) {
			// Printed and not rethrown: callers see no exception for a missing file, an
			// unsupported format or an unavailable line.
			e1.printStackTrace();
		}
	}

	/**
	 * CALL BEFORE STRIKING SOUND WHEN TIME TO LIVE NEEDED.
	 * 
	 * @param milliseconds
	 *            TIME TO GO.
	 */
	private void setMaxTtl(final long milliseconds) {
		maxTimeToLive = milliseconds;
	}

	/**
	 * PUBLISH EVENT.
	 * 
	 * @param event
	 *            INBOUND LINE EVENT
	 */
	@SuppressWarnings("boxing")
	private void handleLineEvent(final LineEvent event) {
		if (event.getType() == LineEvent.Type.STOP) {
			final ActionEvent soundEvent = new ActionEvent(this, -1,
					"Sound State: Stopped");
			// After a natural stop the woken timer is still the current ttlThread, so run then
			// calls stopSound to close the clip.
			if (ttlThread != null && ttlThread.isAlive()) {
				ttlThread.interrupt();
			}
			// Dispatch uses a copy so a listener may add or remove listeners during the call.
			final List<ActionListener> tempListeners = new ArrayList<>();
			tempListeners.addAll(listeners);
			for (ActionListener listener : tempListeners) {
				listener.actionPerformed(soundEvent);
			}
		}
	}

	/**
	 * REGISTER INTEREST IN SOUND DONE EVENT.
	 * 
	 * @param listener
	 *            OBJECT
	 */
	public void addListener(final ActionListener listener) {
		listeners.add(listener);
	}

	/**
	 * DEREGISTER INTEREST IN SOUND DONE EVENT.
	 * 
	 * @param listener
	 *            OBJECT
	 */
	public void removeListener(final ActionListener listener) {
		listeners.remove(listener);
	}

	/**
	 * TIME TO LIVE
	 */
	@Override
	public void run() {
		LOG.debug("Thread starting: " + Thread.currentThread().getName());
		try {
			Thread.sleep(maxTimeToLive);
			LOG.info("Sound max time expired: " + maxTimeToLive);
		} catch (InterruptedException ie) {
			LOG.info("Sound sleep interrupted");
		}
		// Only the timer still registered acts; one cleared by cancelCurrentSound leaves the new
		// sound alone.
		if (ttlThread == Thread.currentThread()) {
			ttlThread = null;
			stopSound();
		}
		LOG.debug("Thread ending: " + Thread.currentThread().getName());
	}

	/**
	 * HANDLE LINE EVENTS
	 */
	@Override
	public void update(final LineEvent event) {
		LOG.debug("Line event change: " + event);
		handleLineEvent(event);
	}

}
