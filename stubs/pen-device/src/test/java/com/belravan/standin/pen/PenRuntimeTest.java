package com.belravan.standin.pen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belravan.util.Timer;
import com.belravan.util.TimerTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The pen runtime (001_com) from its start on the stand-in pen: PenLauncher in a JVM of its own,
 * events on its standard input, the display and the audio output read back from the pen's storage.
 */
class PenRuntimeTest {
	private static final File EXAMPLES = new File(System.getProperty("user.dir"), "../../examples/pen");

	private static String run(Path home, String input, String... args) throws Exception {
		List<String> command = new ArrayList<String>(List.of(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path") + File.pathSeparator + home.resolve("classes"),
				PenLauncher.class.getName()));
		command.addAll(List.of(args));
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
		builder.environment().put("PEN_HOME", home.toString());
		Files.writeString(home.resolve("events.txt"), input);
		builder.redirectInput(home.resolve("events.txt").toFile());
		builder.redirectOutput(home.resolve("run.log").toFile());
		Process pen = builder.start();
		assertTrue(pen.waitFor(60, TimeUnit.SECONDS), "the runtime ends after the shutdown event");
		assertEquals(0, pen.exitValue());
		return Files.readString(home.resolve("run.log"));
	}

	@Test
	void theRuntimeBootsToTheDefaultScreenAndShutsDown(@TempDir Path home) throws Exception {
		String log = run(home, "wait 300\n1 0\n");
		assertTrue(log.contains("pen: runtime ready"), log);
		assertTrue(log.contains("SHUTDOWN"), log);
		// the default screen shows the time
		assertTrue(Files.readString(home.resolve("display.txt")).contains("#"));
	}

	@Test
	void aDebuggedPenletStartsOnItsAreaDrawsPlaysFollowsThePenAndIsDestroyed(@TempDir Path home) throws Exception {
		Files.createDirectories(home.resolve("classes"));
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp",
				System.getProperty("java.class.path"), "-d", home.resolve("classes").toString(),
				new File(EXAMPLES, "Hello.java").getPath()));
		Files.copy(new File(EXAMPLES, "penlets.txt").toPath(), home.resolve("penlets.txt"));
		Files.createDirectories(home.resolve("audio"));
		Files.copy(new File(EXAMPLES, "beep.wav").toPath(), home.resolve("audio/beep.wav"));

		String log = run(home, Files.readString(new File(EXAMPLES, "events.txt").toPath()),
				"-debug_app", "com.example.Hello");
		assertTrue(log.contains("activatePenlet: com.example.Hello"), log);
		assertTrue(log.contains("Hello: deactivated, reason 1"), log);
		assertTrue(log.contains("Hello: destroyed"), log);
		assertEquals(1644, Files.size(home.resolve("audio-out/1.wav")));
		List<String> display = Files.readAllLines(home.resolve("display.txt"));
		assertEquals(".####.......................................", display.get(1).substring(0, 44));
		assertEquals(".#..##..###..####........#..#..####.........", display.get(3).substring(0, 44));
		assertEquals("...............................#............", display.get(10).substring(0, 44));
	}

	@Test
	void timerTasksRunOnThePensClockOnceOrUntilCancelled() throws Exception {
		System.load(new File(PenLauncher.class.getResource("/libpen.so").toURI()).getPath());
		Timer timer = new Timer();
		List<String> runs = new ArrayList<String>();
		TimerTask once = new TimerTask() {
			public void run() {
				synchronized (runs) {
					runs.add("once");
				}
			}
		};
		TimerTask repeated = new TimerTask() {
			public void run() {
				synchronized (runs) {
					runs.add("repeated");
					if (runs.stream().filter("repeated"::equals).count() == 3)
						cancel();
				}
			}
		};
		timer.schedule(once, 50);
		timer.scheduleAtFixedRate(repeated, 0, 40);
		Thread.sleep(400);
		timer.cancel();
		synchronized (runs) {
			assertEquals(1, runs.stream().filter("once"::equals).count(), runs.toString());
			assertEquals(3, runs.stream().filter("repeated"::equals).count(), runs.toString());
		}
	}
}
