/*
 * Declares one method that plays a sound named by a string.
 */
package us.renvivo.edu.sound;

public interface SoundPlayer {
	void playSound(String sound);
}
