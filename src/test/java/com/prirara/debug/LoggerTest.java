/*
 * Checks that Logger sends one message to every registered logger, tagged with the passed object's
 * class and the calling method, and how DefaultDumper turns lists, arrays, maps and objects into
 * text. Logger's registry is static, so loggers added in one test stay registered for later ones.
 * Assertions therefore read Robolectric's ShadowLog by a tag that contains each test's own method
 * name, which keeps the tests apart. DefaultDumper's show-privates switch is static too, so tests
 * that turn it on restore it in a finally block.
 */
package com.prirara.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

import com.prirara.debug.dumpers.DefaultDumper;
import com.prirara.debug.loggers.FileLogger;
import com.prirara.debug.loggers.LogcatLogger;
import com.prirara.debug.loggers.SystemOutLogger;
import com.prirara.debug.loggers.WebviewAndroidLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Logger with its loggers (Logcat, System.out, file, WebView) and DefaultDumper. */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
	// Logger keeps its loggers in a static list with no removal: one Logcat logger for the whole run.
	private static final LogcatLogger LOGCAT = new LogcatLogger();

	/** A value with a public and a private field. */
	static class Song {
		/**
		 * Public, so the dump shows its value, which objectIsDumpedWithItsPublicFields looks for.
		 */
		public String title = "Quai";
		/**
		 * Private: with show-privates off, the field's name still appears in the dump but its
		 * value must not.
		 */
		private int secret = 7;
	}

	/** A value that refers back to itself through a list. */
	static class Node {
		/**
		 * Set to a list that holds this same node, so dumping keeps recursing until the depth
		 * limit stops it.
		 */
		private Object next;
	}

	/**
	 * Built and set up for each test instance; the loggers receive it as their first argument, and
	 * its simple class name starts every log tag.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Before
	public void addLogcat() {
		// The same LogcatLogger instance is handed to Logger before every test.
		Logger.addLogger(LOGCAT);
	}

	@Test
	public void logReachesEveryLoggerWithCallerName() throws Exception {
		// A new temporary file for FileLogger, so after the log call it holds only this test's
		// line.
		File file = File.createTempFile("log", ".txt");
		file.deleteOnExit();
		WebView web = new WebView(activity);
		Logger.addLogger(new FileLogger(file.getPath()));
		Logger.addLogger(new WebviewAndroidLogger(web));
		Logger.addLogger(new SystemOutLogger());
		// System.out is swapped for a UTF-8 buffer so SystemOutLogger's output can be read; the
		// finally block restores the real stream even if logging throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			Logger.logi(activity, "Bonjour");
		} finally {
			System.setOut(out);
		}
		// The tag every logger uses: the passed object's simple class name, a dot, and the calling
		// method with empty parentheses.
		String caller = "Activity.logReachesEveryLoggerWithCallerName()";
		assertEquals("Bonjour", ShadowLog.getLogsForTag(caller).get(0).msg);
		// FileLogger writes the tag, a colon, the message and the platform line separator.
		assertEquals(caller + ":Bonjour" + System.lineSeparator(), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		// The WebView receives the tag and the message joined by an HTML line break, through
		// loadDataWithBaseURL.
		assertEquals(caller + "<br />Bonjour", shadowOf(web).getLastLoadDataWithBaseURL().data);
		assertTrue(printed.toString("UTF-8").contains(caller + ":Bonjour"));
	}

	@Test
	public void levelsOneToFivePassOthersAreDropped() {
		// Levels 0 and 6 lie just outside the accepted range of 1 to 5.
		for (int level = 0; level <= 6; level++) {
			Logger.log(activity, "L" + level, level);
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Activity.levelsOneToFivePassOthersAreDropped()");
		assertEquals(List.of("L1", "L2", "L3", "L4", "L5"), logs.stream().map(item -> item.msg).collect(Collectors.toList()));
		// Levels 1 to 5 map in order onto Logcat's VERBOSE, DEBUG, INFO, WARN and ERROR
		// priorities.
		assertEquals(List.of(Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR),
				logs.stream().map(item -> item.type).collect(Collectors.toList()));
	}

	@Test
	public void eachDumpHoldsOnlyItsOwnItems() {
		DefaultDumper dumper = new DefaultDumper();
		// One dumper is reused for all four calls, and each result holds no items from an earlier
		// call; a list of 1 and 2 dumps as '[12'.
		assertEquals("[12", dumper.dump(List.of(1, 2)));
		assertEquals("[7", dumper.dump(List.of(7)));
		// A nested list and an int array each open their own bracket inside the outer one.
		assertEquals("[[12[3]", dumper.dump(List.of(List.of(1, 2), new int[] {3})));
		// A map entry dumps as key, ' = ', value, followed by two line separators.
		assertEquals("[a = 1" + System.lineSeparator() + System.lineSeparator(), dumper.dump(Map.of("a", 1)));
	}

	@Test
	public void backReferenceDumpStopsAtDepth() {
		Node node = new Node();
		// List.of keeps a reference to node, so the object graph forms a cycle.
		node.next = List.of(node);
		// Node's only field is private, so privates must be shown for the dump to follow it.
		DefaultDumper.setShowPrivates(true);
		try {
			String dump = (String) new DefaultDumper().dump(node);
			// The node at depth 5, then through its list at 4 down to 0; at -1 the list is empty
			assertEquals(6, dump.split("\\[\\[Node\\[", -1).length - 1);
		} finally {
			DefaultDumper.setShowPrivates(false);
		}
	}

	@Test
	public void objectIsDumpedWithItsPublicFields() {
		// Set explicitly because the switch is static and another test may have left it on.
		DefaultDumper.setShowPrivates(false);
		// The object reaches Logcat as dumped text under the caller's tag.
		Logger.loge(activity, new Song());
		String dump = ShadowLog.getLogsForTag("Activity.objectIsDumpedWithItsPublicFields()").get(0).msg;
		assertTrue(dump, dump.startsWith("[[Song["));
		assertTrue(dump, dump.contains("value = Quai"));
		assertTrue(dump, dump.contains("secret["));
		assertFalse(dump, dump.contains("value = 7"));
	}
}
