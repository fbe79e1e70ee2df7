package us.renvivo.edu.utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

public class Utility {

	private static final Logger LOG = Logger.getLogger(Utility.class);

	/** Reads standard input for every call, so that no buffered line is lost. */
	private static BufferedReader in;

	private Utility() {
	}

	/**
	 * A negative value makes Thread.sleep throw IllegalArgumentException, which is not caught
	 * here.
	 */
	public static final void pause(final int milliseconds) {
		try {
			Thread.sleep(milliseconds);
		} catch (InterruptedException ie) {
			// An interruption just ends the pause early
		}
	}

	public static final String readKeyboardLine() {
		String s = "";
		try {
			if (in == null) {
				in = new BufferedReader(new InputStreamReader(System.in));
			}
			// Returns null once standard input has ended; an IOException leaves the empty string
			// instead.
			s = in.readLine();
		} catch (IOException ioe) {
			LOG.error("Unable to read keyboard", ioe);
		}
		return s;
	}
}
