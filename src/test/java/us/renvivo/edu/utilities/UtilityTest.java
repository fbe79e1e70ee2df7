/*
 * Checks Utility's line reading against a substituted System.in, and its pause against the elapsed
 * nanoTime.
 */
package us.renvivo.edu.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class UtilityTest {

	@Test
	public void readKeyboardLineReadsOneLineOfStandardInputAtATime() {
		InputStream keyboard = System.in;
		// Each call must return one line with its newline removed.
		System.setIn(new ByteArrayInputStream("first line\nsecond\n".getBytes(StandardCharsets.UTF_8)));
		try {
			assertEquals("first line", Utility.readKeyboardLine());
			assertEquals("second", Utility.readKeyboardLine());
		} finally {
			// Standard input is restored even when an assertion fails.
			System.setIn(keyboard);
		}
	}

	@Test
	public void pauseWaitsAtLeastTheTimeGiven() {
		long start = System.nanoTime();
		Utility.pause(120);
		// 120 ms is 120,000,000 ns, measured on the monotonic nanoTime clock.
		assertTrue(System.nanoTime() - start >= 120_000_000L);
	}
}
