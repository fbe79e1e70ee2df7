package us.renvivo.edu.sound;

/**
 * A sound file to play, with a description for the log.
 */
public class SoundFile {

	/**
	 * PATH AND NAME OF THE FILE.
	 */
	private final String fileName;

	/**
	 * WHAT THE SOUND IS.
	 */
	private final String description;

	/**
	 * A SOUND FILE.
	 * 
	 * @param fileName
	 *            PATH AND NAME OF THE FILE
	 * @param description
	 *            WHAT THE SOUND IS
	 */
	public SoundFile(final String fileName, final String description) {
		this.fileName = fileName;
		this.description = description;
	}

	/**
	 * FILE NAME.
	 * 
	 * @return PATH AND NAME OF THE FILE
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * DESCRIPTION.
	 * 
	 * @return WHAT THE SOUND IS
	 */
	public String getDescription() {
		return description;
	}
}
