package com.belravan.workbench;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * A paper project in a workspace: the framework is started headless with the bundle set that
 * start.py writes for the workbench, and PaperProjectJob runs inside it.
 */
class PaperProjectTest {
	@TempDir
	Path dir;

	@Test
	void aPaperProjectsDocumentOpensAgainWithItsChangeAndBuildsItsPenCopy() throws Exception {
		File workbench = new File(System.getProperty("user.dir"));
		File config = dir.resolve("configuration").toFile();
		Process python = new ProcessBuilder("python3", "-c",
				"import sys; sys.path.insert(0, sys.argv[1]); import start; start.write_configuration(sys.argv[2])",
				workbench.getPath(), config.getPath()).inheritIO().start();
		assertEquals(0, python.waitFor());
		Properties ini = new Properties();
		try (InputStream in = new FileInputStream(new File(config, "config.ini"))) {
			ini.load(in);
		}
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("osgi.bundles", ini.getProperty("osgi.bundles") + ",reference:"
				+ new File(workbench, "target/test-classes").toURI());
		properties.put("osgi.bundles.defaultStartLevel", "4");
		properties.put("osgi.install.area", new File(workbench, "target").toURI().toString());
		properties.put("osgi.configuration.area", config.toURI().toString());
		properties.put("osgi.instance.area", dir.resolve("workspace").toUri().toString());
		properties.put("osgi.clean", "true");
		properties.put("eclipse.ignoreApp", "true");
		properties.put("osgi.noShutdown", "true");
		EclipseStarter.setInitialProperties(properties);
		BundleContext context = EclipseStarter.startup(new String[0], null);
		try {
			Bundle tests = null;
			for (Bundle bundle : context.getBundles())
				if ("com.belravan.workbench.tests".equals(bundle.getSymbolicName()))
					tests = bundle;
			Object found = tests.loadClass(PaperProjectJob.class.getName()).getMethod("run", String.class)
					.invoke(null, "book");
			assertEquals(List.of("dist/pen/book_pen.afd exists", "book", "book",
					"Drawing Area Point(0, 0) Dimension(800, 500)", "Crop Region Point(10, 10) Dimension(4200, 5600)",
					"Rectangle Point(100, 200) Dimension(300, 400)", "dist/pen/book_pen.afd missing"), found);
		} finally {
			EclipseStarter.shutdown();
		}
	}
}
