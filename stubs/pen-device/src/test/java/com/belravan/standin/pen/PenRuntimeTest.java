package com.belravan.standin.pen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belravan.afp.PageInstance;
import com.belravan.event.PenTipListener;
import com.belravan.isolate.PenletMsg;
import com.belravan.penlet.Penlet;
import com.belravan.penlet.Region;
import com.belravan.util.Timer;
import com.belravan.util.TimerTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.RecordControl;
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

	/**
	 * The example penlet on the stand-in pen under instance id 7, on the class path (in-process with
	 * -debug_app) or installed as a jar; the example's events, which touch and lift on its area.
	 */
	private static String runHello(Path home, boolean jar, String... args) throws Exception {
		Path classes = home.resolve(jar ? "build" : "classes");
		Files.createDirectories(classes);
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp",
				System.getProperty("java.class.path"), "-d", classes.toString(),
				new File(EXAMPLES, "Hello.java").getPath()));
		if (jar) {
			Files.createDirectories(home.resolve("penlets"));
			try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(home.resolve("penlets/hello.jar")))) {
				out.putNextEntry(new ZipEntry("com/example/Hello.class"));
				out.write(Files.readAllBytes(classes.resolve("com/example/Hello.class")));
			}
		}
		Files.writeString(home.resolve("penlets.txt"), "7 com.example.Hello Hello" + (jar ? " penlets/hello.jar" : ""));
		Files.createDirectories(home.resolve("audio"));
		Files.copy(new File(EXAMPLES, "beep.wav").toPath(), home.resolve("audio/beep.wav"));

		String log = run(home, Files.readString(new File(EXAMPLES, "events.txt").toPath()), args);
		assertTrue(log.contains("Hello: deactivated, reason 1"), log);
		assertTrue(log.contains("Hello: destroyed"), log);
		assertEquals(1644, Files.size(home.resolve("audio-out/1.wav")));
		List<String> display = Files.readAllLines(home.resolve("display.txt"));
		assertEquals(".####.......................................", display.get(1).substring(0, 44));
		assertEquals(".#..##..###..####........#..#..####.........", display.get(3).substring(0, 44));
		assertEquals("...............................#............", display.get(10).substring(0, 44));
		return log;
	}

	@Test
	void aDebuggedPenletStartsOnItsAreaDrawsPlaysFollowsThePenAndIsDestroyed(@TempDir Path home) throws Exception {
		String log = runHello(home, false, "-debug_app", "com.example.Hello");
		assertTrue(log.contains("activatePenlet: com.example.Hello"), log);
	}

	@Test
	void aPenletFromAJarRunsInItsOwnIsolate(@TempDir Path home) throws Exception {
		String log = runHello(home, true);
		assertTrue(log.contains("STARTING:penlets/hello.jar"), log);
		assertTrue(log.contains("TERMINATED:Hello"), log);
	}

	/**
	 * The example penlet Notes under instance id 8, in-process or from a jar, with the example paper
	 * product installed on the pen and the given events (the example's: two strokes on page 1 of copy 1,
	 * then a sync of the system penlet).
	 */
	private static String runNotes(Path home, boolean jar, String input) throws Exception {
		Path classes = home.resolve(jar ? "build" : "classes"), penlets = home.resolve("penlets");
		Files.createDirectories(classes);
		Files.createDirectories(penlets);
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-cp",
				System.getProperty("java.class.path"), "-d", classes.toString(),
				new File(EXAMPLES, "Notes.java").getPath()));
		if (jar) {
			try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(penlets.resolve("notes.jar")))) {
				out.putNextEntry(new ZipEntry("com/example/Notes.class"));
				out.write(Files.readAllBytes(classes.resolve("com/example/Notes.class")));
			}
		}
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(penlets.resolve("notes.afd")))) {
			for (String name : List.of("main.info", "templates")) {
				out.putNextEntry(new ZipEntry(name));
				out.write(Files.readAllBytes(new File(EXAMPLES, "notes-afd/" + name).toPath()));
			}
		}
		Files.writeString(home.resolve("penlets.txt"), "8 com.example.Notes Notes" + (jar ? " penlets/notes.jar" : ""));
		return run(home, input, jar ? new String[0] : new String[] { "-debug_app", "com.example.Notes" });
	}

	@Test
	void aPenletStoresAndReadsItsDataThePaperItsStrokesItsFolderAndSettings(@TempDir Path home) throws Exception {
		String log = runNotes(home, false, Files.readString(new File(EXAMPLES, "notes-events.txt").toPath()));
		for (String line : List.of("property 1 \"pen downs: 1\", 1 in all", "property 1 \"pen downs: 2\", 1 in all",
				"paper \"Meeting notes\" 6f1c2a9e-0b7d-4c1e-9a51-3d2e8f4b7c10, 4 pages, page 1 copy 1 of 0.0.0.0.2005, 4960 x 7016",
				"stroke 100,200 130,210 160,260, box 100,200 60x60, first on the page, last point 160,260",
				"stroke 400,400, box 400,400 0x0, after a stroke of 3 points, last point 400,400",
				"folder: notes.xml", "paper files: main.info 119 templates 140",
				"battery 4200 mV, storage sized, 5 coordinates, 1 failed"))
			assertTrue(log.contains("Notes: " + line + "\n"), line + "\n" + log);
		// only the one-point stroke is a tap
		assertEquals(1, log.split("Notes: tap at", -1).length - 1, log);
		assertTrue(log.contains("Notes: tap at 400,400"), log);
	}

	@Test
	void theMetricsOfAPenletInAnIsolateAreSentByTheSync(@TempDir Path home) throws Exception {
		String log = runNotes(home, true, Files.readString(new File(EXAMPLES, "notes-events.txt").toPath()));
		assertTrue(log.contains("STARTING:penlets/notes.jar"), log);
		List<String> metrics = Files.readAllLines(home.resolve("sync/metrics.xml"));
		assertEquals(List.of("<properties>", "Notes:down=1", "Notes:down=2", "</properties>"),
				metrics.subList(1, metrics.size()).stream().map(l -> l.replaceAll("<property id=\"\\d+\">|</property>", "")).toList());
	}

	private static final String PAGE = "0 6 0 0 2005 0 1 1\n", DOWN = "0 4 0x08000100 0 2005 0 1 1\n",
			UP = "0 5 0x08000100 0 2005 0 1 1\n", SYNC = "wait 300\n2 0 0 0 1 0\nwait 300\n";

	@Test
	void aSyncSendsOnlyTheMetricsGatheredSinceTheLastSync(@TempDir Path home) throws Exception {
		runNotes(home, true, "wait 500\n" + PAGE + DOWN + UP + SYNC + DOWN + UP + SYNC + "1 0\n");
		List<String> metrics = Files.readAllLines(home.resolve("sync/metrics.xml"));
		assertEquals(1, metrics.stream().filter(l -> l.contains("Notes:down=")).count(), metrics.toString());
		assertTrue(metrics.get(2).contains("Notes:down=2"), metrics.toString());
	}

	@Test
	void strokesReadInTheSameMillisecondAreEachReadBackAsThemselves(@TempDir Path home) throws Exception {
		String log = runNotes(home, false, "wait 500\n" + PAGE + DOWN + "0 2 0x08000100 0 2005 0 1 1 10 20 30 40 50 60 70 80\n"
				+ UP + DOWN + "0 2 0x08000100 0 2005 0 1 1 11 12 13 14\n" + UP + "wait 300\n1 0\n");
		assertTrue(log.contains("Notes: stroke 10,20 30,40 50,60 70,80, box 10,20 60x60, first on the page"), log);
		assertTrue(log.contains("Notes: stroke 11,12 13,14, box 11,12 2x2, after a stroke of 4 points"), log);
	}

	private static Path studio;
	private static String studioLog;

	/**
	 * The example penlet Studio in-process under instance id 9 with the example's events (run once for
	 * the tests that read its results): handwriting on area 1, a recording on area 2, MIDI on area 3,
	 * the pen's recording state, a scrub of the label, the debug events.
	 */
	private static synchronized String runStudio() throws Exception {
		if (studioLog == null) {
			studio = Files.createTempDirectory("studio");
			Path classes = studio.resolve("classes");
			Files.createDirectories(classes.resolve("fonts"));
			assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-cp",
					System.getProperty("java.class.path"), "-d", classes.toString(),
					new File(EXAMPLES, "Studio.java").getPath()));
			Files.copy(new File(EXAMPLES, "fonts/Studio.lfn").toPath(), classes.resolve("fonts/Studio.lfn"));
			Files.writeString(studio.resolve("penlets.txt"), "9 com.example.Studio Studio");
			studioLog = run(studio, Files.readString(new File(EXAMPLES, "studio-events.txt").toPath()), "-debug_app",
					"com.example.Studio");
		}
		return studioLog;
	}

	@Test
	void theHandwritingOfTheStrokesIsReadAsTheInputNamesItAndWrittenAfterThePause() throws Exception {
		String log = runStudio();
		assertTrue(log.contains("Studio: read \"hello pen\""), log);
		assertTrue(log.contains("Studio: written \"hello pen\""), log);
	}

	@Test
	void aClipIsRecordedAndPlayedBackAndMidiNotesAreSent() throws Exception {
		String log = runStudio();
		long clip = Files.size(studio.resolve("clip.wav"));
		// 8000 samples of 2 bytes a second for the 700 ms the pen rested on the area
		assertTrue(clip > 44 + 16 * 600 && clip < 44 + 16 * 1000, clip + "\n" + log);
		assertEquals(clip, Files.size(studio.resolve("audio-out/1.wav")));
		assertEquals(List.of("90 3c 64", "90 3c 00", "90 40 64", "90 40 00", "90 43 64", "90 43 00", "90 48 64", "90 48 00"),
				Files.readAllLines(studio.resolve("audio-out/2.midi")).stream().map(l -> l.substring(l.indexOf(' ') + 1)).toList());
		// each note sounds 200 ms before it is switched off
		List<Long> times = Files.readAllLines(studio.resolve("audio-out/2.midi")).stream()
				.map(l -> Long.parseLong(l.substring(0, l.indexOf(' ')))).toList();
		for (int i = 0; i < times.size(); i += 2)
			assertTrue(times.get(i + 1) - times.get(i) >= 200, times.toString());
		assertTrue(log.contains("pen: player 1 at rate 150.000 %"), log);
	}

	/** Records to a stream of its own while the pen rests on the page, and prints what the stream got. */
	public static class Tape extends Penlet implements PenTipListener {
		private Player recorder;
		private RecordControl recording;
		private ByteArrayOutputStream clip = new ByteArrayOutputStream();

		public void initApp() {
		}

		public void activateApp(int reason, Object[] args) {
			context.addPenTipListener(this);
		}

		public void deactivateApp(int reason) {
		}

		public void destroyApp() {
		}

		public void penDown(long time, Region region, PageInstance page) {
			try {
				recorder = Manager.createPlayer("capture://audio");
				recorder.realize();
				recording = (RecordControl) recorder.getControl("RecordControl");
				recording.setRecordStream(clip);
				recording.startRecord();
				recorder.start();
			} catch (Exception e) {
				System.out.println("Tape: " + e);
			}
		}

		public void penUp(long time, Region region, PageInstance page) {
			try {
				recording.commit();
				recorder.close();
				System.out.println("Tape: " + clip.size() + " bytes in the stream");
			} catch (Exception e) {
				System.out.println("Tape: " + e);
			}
		}

		public void singleTap(long time, int x, int y) {
		}

		public void doubleTap(long time, int x, int y) {
		}
	}

	@Test
	void aClipRecordedToAStreamIsWrittenToTheStream(@TempDir Path home) throws Exception {
		Files.createDirectories(home.resolve("classes"));
		Files.writeString(home.resolve("penlets.txt"), "9 " + Tape.class.getName() + " Tape");
		String log = run(home, "wait 500\n0 6 0 0 2005 0 1 1\n0 4 0x09000200 0 2005 0 1 1\nwait 300\n"
				+ "0 5 0x09000200 0 2005 0 1 1\nwait 300\n1 0\n", "-debug_app", Tape.class.getName());
		assertTrue(log.contains("Tape: " + Files.size(home.resolve("temp.wav")) + " bytes in the stream"), log);
	}

	@Test
	void aPenletsOwnFontIsLoadedAsALocalizedFont() throws Exception {
		assertTrue(runStudio().contains("Studio: font loaded, 12 high, \"Studio\" 36 wide"), studioLog);
	}

	@Test
	void theSystemScreensScrubTheLabelShowTheRecordIconAndAnswerTheDebugEvents() throws Exception {
		String log = runStudio();
		// holding the pen starts flick-n-scrub with the system sound SL_Forward (a placeholder)
		assertEquals(844, Files.size(studio.resolve("audio-out/3.wav")));
		assertTrue(log.contains("Studio: scrubbed -200"), log);
		assertTrue(log.contains("RECORDING STARTED"), log);
		assertTrue(log.contains("pen: profiler off, "), log);
		assertTrue(log.contains("Full thread dump"), log);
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

	@Test
	void aSentMessageIsReadAnsweredAndItsAnswerReturnedToTheSender() throws Exception {
		System.load(new File(PenLauncher.class.getResource("/libpen.so").toURI()).getPath());
		PenletMsg runtime = new PenletMsg(7, 5, true);
		PenletMsg isolate = new PenletMsg(7, 5, false);
		Thread penlet = new Thread(() -> {
			isolate.read();
			int type = isolate.getType();
			isolate.initReturn();
			isolate.addString("initialised after message " + type);
			isolate.finishedProcessing();
		});
		penlet.start();
		assertEquals("initialised after message " + PenletMsg.MSG_INIT, runtime.sendInit());
		penlet.join(5000);
		// a posted message waits for its reader
		runtime.sendExitToSelf();
		assertTrue(runtime.isReady());
		runtime.read();
		assertEquals(PenletMsg.MSG_EXIT, runtime.getType());
	}

	@Test
	void theArgumentsOfAnInstanceAPenletStartsReachTheRuntimeAsSent() throws Exception {
		System.load(new File(PenLauncher.class.getResource("/libpen.so").toURI()).getPath());
		PenletMsg runtime = new PenletMsg(8, 5, true);
		PenletMsg isolate = new PenletMsg(8, 5, false);
		isolate.execute(12, "com.example.Notes", new Object[] { Integer.valueOf(42), "page 2" });
		assertTrue(runtime.isReady());
		runtime.read();
		assertEquals(PenletMsg.MSG_EXECUTE_INSTANCE, runtime.getType());
		assertEquals(12, runtime.nextInt());
		assertEquals(List.of(42, "page 2"), List.of(runtime.nextObjectArray()));
	}
}
