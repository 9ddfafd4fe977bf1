/*
 * Checks StringTools.compareVersion, which compares versions part by part as numbers with a
 * missing part counting as zero, and lastSegment, which returns the text after the last separator.
 */
package com.prirara.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** StringTools: version comparison and last segment. */
public class StringToolsTest {

	@Test
	public void compareVersionIsNumericAndPadsMissingParts() {
		assertEquals(0, StringTools.compareVersion(".", "3.7", "3.7.0"));
		assertTrue(StringTools.compareVersion(".", "3.7", "3.7.4") < 0);
		assertTrue(StringTools.compareVersion(".", "3.7.4", "3.7") > 0);
		// The parts are compared as numbers: 10 beats 9.
		assertTrue(StringTools.compareVersion(".", "3.10", "3.9") > 0);
	}

	@Test
	public void lastSegmentIsTextAfterLastSeparator() {
		assertEquals("Debug", StringTools.lastSegment("webradio.disneychannel.debug.Debug", '.'));
		// Without any separator, the whole string comes back.
		assertEquals("Debug", StringTools.lastSegment("Debug", '.'));
	}
}
