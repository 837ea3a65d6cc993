/*
 * Starts an OSGi framework headless once for all the tests, with the bundle list that start.py
 * writes plus this module's test classes as a bundle. Each test then calls a static method of a
 * job class loaded through that test bundle and compares the list of strings it returns. All tests
 * share the framework, its workspace and the temporary folder dir. Jobs that write files there use
 * their own file names, and the project job uses its own project name. Some tests first start a
 * Python script as a separate process to provide a licence server or a pen for the job to talk to.
 */
package com.belravan.workbench;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

/**
 * Paper projects and the page editor's commands: the framework is started headless with the
 * bundle set that start.py writes for the workbench, and the jobs of PaperProjectJob and
 * PaperEditorJob run inside it. The editor's commands need a display (Xvfb in CI).
 */
class PaperProjectTest {
	/**
	 * The temporary root that every test shares. It holds the configuration, the workspace and the
	 * files the jobs write.
	 */
	private static Path dir;
	/**
	 * The bundle built from target/test-classes, found by symbolic name after startup. run() loads
	 * job classes through it.
	 */
	private static Bundle tests;
	private static BundleContext context;

	@BeforeAll
	static void startFramework() throws Exception {
		dir = Files.createTempDirectory("paper");
		File workbench = new File(System.getProperty("user.dir"));
		File config = dir.resolve("configuration").toFile();
		// Runs start.write_configuration from the module's directory (sys.argv[1]) to write
		// config.ini into the configuration folder (sys.argv[2]). A non-zero exit fails the setup
		// before the framework starts.
		Process python = new ProcessBuilder("python3", "-c",
				"import sys; sys.path.insert(0, sys.argv[1]); import start; start.write_configuration(sys.argv[2])",
				workbench.getPath(), config.getPath()).inheritIO().start();
		assertEquals(0, python.waitFor());
		Properties ini = new Properties();
		try (InputStream in = new FileInputStream(new File(config, "config.ini"))) {
			ini.load(in);
		}
		Map<String, String> properties = new HashMap<String, String>();
		// The test classes are appended as a reference: bundle, so the jobs run with the
		// framework's classes visible to them.
		properties.put("osgi.bundles", ini.getProperty("osgi.bundles") + ",reference:"
				+ new File(workbench, "target/test-classes").toURI());
		properties.put("osgi.bundles.defaultStartLevel", "4");
		properties.put("osgi.install.area", new File(workbench, "target").toURI().toString());
		properties.put("osgi.configuration.area", config.toURI().toString());
		properties.put("osgi.instance.area", dir.resolve("workspace").toUri().toString());
		// A clean start discards any cached state. ignoreApp starts the framework without running
		// an application, and noShutdown keeps it alive when startup returns, so the tests can
		// keep using it.
		properties.put("osgi.clean", "true");
		properties.put("eclipse.ignoreApp", "true");
		properties.put("osgi.noShutdown", "true");
		EclipseStarter.setInitialProperties(properties);
		context = EclipseStarter.startup(new String[0], null);
		// If no bundle has this name, tests stays null and every run() call fails.
		for (Bundle bundle : context.getBundles())
			if ("com.belravan.workbench.tests".equals(bundle.getSymbolicName()))
				tests = bundle;
	}

	@AfterAll
	static void stopFramework() throws Exception {
		EclipseStarter.shutdown();
	}

	/**
	 * Only the job's class name is used: the class is loaded again through the test bundle, so it
	 * resolves against the framework's bundles rather than this class loader. The method must be
	 * public and static and take one String, so null is passed as the target.
	 */
	private static Object run(Class<?> job, String method, String argument) throws Exception {
		return tests.loadClass(job.getName()).getMethod(method, String.class).invoke(null, argument);
	}

	@Test
	void aPaperProjectsDocumentOpensAgainWithItsChangeAndBuildsItsPenCopy() throws Exception {
		// The pen copy exists after the edit build and again after the full build, and it is
		// missing once the source is deleted.
		assertEquals(List.of("dist/pen/book_pen.afd exists", "dist/pen/book_pen.afd exists", "book", "book",
				"Drawing Area Point(0, 0) Dimension(800, 500)", "Crop Region Point(10, 10) Dimension(4200, 5600)",
				"Rectangle Point(100, 200) Dimension(300, 400)", "Polygon Point(500, 500) Dimension(201, 151)",
				"dist/pen/book_pen.afd missing"),
				run(PaperProjectJob.class, "run", "book"));
	}

	@Test
	void paletteElementsAreCreatedMovedAndResizedUndoably() throws Exception {
		assertEquals(List.of("Rectangle 20,30 100x50", "Rectangle 60,70 100x50", "Rectangle 60,70 140x90",
				"Rectangle 20,30 100x50", "", "Rectangle 20,30 100x50"),
				run(PaperEditorJob.class, "createMoveResize", dir.toString()));
	}

	@Test
	void polygonVerticesAreMovedAddedAndDeletedUndoably() throws Exception {
		assertEquals(List.of("0,0 100,0 60,99", "0,0 50,-30 100,0 60,99", "0,0 100,0 60,99",
				"0,0 100,0 50,80"),
				run(PaperEditorJob.class, "vertices", dir.toString()));
	}

	@Test
	void aGuideCarriesItsAttachedElementsOnceAndTellsTheRuler() throws Exception {
		assertEquals(List.of("attachment changed", "guide moved", "75: Ellipse 75,40 30x20",
				"guide moved", "50: Ellipse 50,40 30x20"),
				run(PaperEditorJob.class, "guides", dir.toString()));
	}

	@Test
	void zOrderCommandsRestackRegions() throws Exception {
		assertEquals(List.of("region 1, region 0, region 2", "region 1, region 2, region 0",
				"region 0, region 1, region 2"),
				run(PaperEditorJob.class, "zOrder", dir.toString()));
	}

	@Test
	void editPageAllocationReassignsPagesUndoably() throws Exception {
		// Pages are shown as each region's allocation, separated by " | ". The edit changes the
		// second region to pages 2-4, and undo restores "2".
		assertEquals(List.of("1 | 2", "1 | 2-4", "1 | 2"), run(PaperViewsJob.class, "pageAllocation", dir.toString()));
	}

	@Test
	void theProjectExplorerShowsUserdataAndPagesOfAnOpenDocument() throws Exception {
		assertEquals(List.of("src/.userdata/explored_afd/userdata", "QPageTemplate", "0: Crop Region", "1: Ellipse"),
				run(PaperViewsJob.class, "explorerContent", "explored"));
	}

	@Test
	void theDefaultUnitIsTheStoredUnitOrCentimetres() throws Exception {
		assertEquals(List.of("in", "cm"), run(PaperViewsJob.class, "defaultUnit", ""));
	}

	@Test
	void errorMessagesFallBackToTheirParentFillInArgumentsAndCarryActions() throws Exception {
		assertEquals(List.of("Printing failed", "<form><p>The command com.example.x is not known.</p></form>",
				"edit expand"), run(PaperViewsJob.class, "errorMessages", ""));
	}

	@Test
	void boundsSectionMovesTheElementUndoably() throws Exception {
		// The initial fields are the element's 1000, 2000, 400 and 300 divided by 266.67 each.
		// Setting the first field to 5 gives 5 × 266.67, which is read back as 1333.0, and undo
		// gives 1000.0.
		assertEquals(List.of("3.75", "7.5", "1.5", "1.125", "1333.0", "1000.0"), run(PaperPropertiesJob.class, "bounds", dir.toString()));
	}

	@Test
	void identifierSectionRenamesTheRegionUndoably() throws Exception {
		assertEquals(List.of("Area1", "Start", "Area1"), run(PaperPropertiesJob.class, "identifier", dir.toString()));
	}

	@Test
	void areaIdSectionChangesTheAreaIdUndoably() throws Exception {
		assertEquals(List.of("1", "31999", "0x7cff000001000100", "9006917779781060864", "9006917779781058816"),
				run(PaperPropertiesJob.class, "areaId", dir.toString()));
	}

	@Test
	void gfxIdSectionChangesTheGraphicsIdUndoably() throws Exception {
		assertEquals(List.of("1", "32766", "0x7ffe000000000001", "9222809086901354502", "9222809086901354497"),
				run(PaperPropertiesJob.class, "gfxId", dir.toString()));
	}

	@Test
	void printManagerListsPrintersAndWritesEachPagesShapesAsPostScript() throws Exception {
		assertEquals(List.of("0 printers", "%%Pages: 2", "%%Page: 1 1", "100 200 300 400 R", "%%Page: 2 2",
				"1300 1100 300 100 E"), run(PaperPrintJob.class, "postscript", dir.toString()));
	}

	@Test
	void theExpandedVariantHasAnImageOnEveryPage() throws Exception {
		assertEquals(List.of("page.eps", "page.eps", "true"), run(PaperPrintJob.class, "expanded", dir.toString()));
	}

	@Test
	void printingStopsAtTheLicenceGate() throws Exception {
		// There is no test licence, a locked document has print type 2, and assigning licences
		// fails with error code 8.
		assertEquals(List.of("false", "print type 2", "License file not found, error code = 8"),
				run(PaperPrintJob.class, "licenceGate", dir.toString()));
	}

	@Test
	void anEpsFileBecomesThePngImageTheEditorImports() throws Exception {
		// A 72 by 36 point EPS at 100 dpi becomes a 100 by 50 PNG.
		assertEquals(List.of("100x50", "677 x 339 AU"), run(PaperPrintJob.class, "postscriptImage", dir.toString()));
	}

	@Test
	void aLicenceServerIsStoredAndReadBackByItsRegisteredType() throws Exception {
		assertEquals(List.of("Office http://localhost:8080/lps ann com.belravan.papertool.lps.type", "0 after removal"),
				run(PaperLicenceJob.class, "serverRegistry", ""));
	}

	@Test
	void aLicenceFileWithoutAValidLicenceIsRefused() throws Exception {
		assertEquals(List.of("Invalid license file format, error code = 7", "0 licences"), run(PaperLicenceJob.class, "licenceFile", dir.toString()));
	}

	@Test
	void theLicenceServerStandInAnswersTheAccountAndRefusesALicence() throws Exception {
		// A free port is taken from the system and released at once, so the Python server can bind
		// to it.
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		File script = new File(System.getProperty("user.dir"), "../stubs/licence-server/server.py");
		Process server = new ProcessBuilder("python3", script.getPath(), "--port", String.valueOf(port)).start();
		try {
			// Gives the server time to start listening before the job connects to it.
			Thread.sleep(1000);
			// The expected lines are the message of the day, the account properties, the refused
			// licence request, and the answer to the login with a wrong password.
			assertEquals(List.of("This licence server hands out no licences.", "developer developer@localhost 0 consumer",
					"No licence is available for this account", "request requires HTTP authentication: Unauthorized"),
					run(PaperLicenceJob.class, "licenceServer", "http://localhost:" + port + "/lps"));
		} finally {
			// Runs even when the assertion fails, so the server process does not outlive the test.
			server.destroy();
		}
	}

	@Test
	void aNewPenletProjectCompilesAgainstTheSdkTakesAnAreaHandlerSettingsAndAnImage() throws Exception {
		assertEquals(List.of("none", "MENU COORDINATE", "none", "[5]", "none", "[]", "true true",
				"pen com.example.pen.Pen", "app.penlet.description=Draws a box", "415257011002ffff00ff"),
				run(PenletProjectJob.class, "run", "pen"));
	}

	@Test
	void thePenletBundleLoadsTheProjectExplorersViewerForItsDoubleClick() throws Exception {
		Bundle penlet = null;
		for (Bundle bundle : context.getBundles())
			if ("com.belravan.sdk.penletProject".equals(bundle.getSymbolicName()))
				penlet = bundle;
		// The class must come from the navigator bundle itself, which shows that the penlet
		// bundle's imports reach it.
		assertEquals("org.eclipse.ui.navigator", FrameworkUtil.getBundle(
				penlet.loadClass("org.eclipse.ui.navigator.CommonViewer")).getSymbolicName());
	}

	@Test
	void aStandInPenTakesListsAndGivesBackAPenlet() throws Exception {
		File pens = dir.resolve("pens").toFile();
		File script = new File(System.getProperty("user.dir"), "../stubs/pen/pen.py");
		// Writes an attached pen with id 1a2b3c and the given firmware into the pens folder. It
		// must exit with 0 before the job looks at that folder.
		Process attach = new ProcessBuilder("python3", script.getPath(), "attach", pens.getPath(), "1a2b3c",
				"--firmware", "PEN-REL-20500").inheritIO().start();
		assertEquals(0, attach.waitFor());
		assertEquals(List.of("1a2b3c Connected 1 PEN-REL-20500", "[demo com.example.Demo]", "[]"),
				run(PenJob.class, "installListUninstall", pens.getPath()));
	}

	@Test
	void theEleventhDistinctPenIsRefusedDeploys() throws Exception {
		// Ten distinct pens are accepted and the eleventh is refused, while the count stays at 10
		// of 10.
		assertEquals(List.of("1 true", "2 true", "3 true", "4 true", "5 true", "6 true", "7 true", "8 true", "9 true",
				"10 true", "11 false", "known true, 10 of 10"), run(PenJob.class, "penLimit", ""));
	}
}
