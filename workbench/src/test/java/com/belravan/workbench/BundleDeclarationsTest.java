/*
 * Finds every module beside the test's own module, and every module under the stubs folder, that
 * has a source manifest, and reads each one's built manifest from target/classes. It then maps
 * each bundle name to the build outputs it may load classes from: its own output, plus the output
 * of each fragment whose Fragment-Host names it. Against those outputs it checks the
 * Bundle-Activator, the class-naming attributes of every plugin.xml element, and each
 * extension-point schema. Every miss goes into one list, so a failing run reports all of them at
 * once.
 */
package com.belravan.workbench;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Every class that a bundle's manifest or plugin.xml names is in the bundle's build output (or
 * in a fragment of it), and every extension point's schema is there too.
 */
class BundleDeclarationsTest {
	/**
	 * The parent of the working directory, so the modules are looked for beside the module the
	 * test runs in.
	 */
	private static final File ROOT = new File(System.getProperty("user.dir")).getParentFile();
	private static final String[] CLASS_ATTRIBUTES = { "class", "implementation", "handlerclass" };

	@Test
	void declaredClassesAndSchemasExist() throws Exception {
		Map<String, List<File>> outputs = new HashMap<String, List<File>>();
		Map<String, File> bundles = new HashMap<String, File>();
		for (File module : modules()) {
			Attributes manifest = manifest(module);
			// The symbolic name may carry directives after a semicolon, for example
			// "a.b;singleton:=true", which gives "a.b".
			String name = manifest.getValue("Bundle-SymbolicName").split(";")[0].trim();
			String host = manifest.getValue("Fragment-Host");
			String owner = host != null ? host.split(";")[0].trim() : name;
			// A fragment adds its output to its host's list, and a host adds its own output to
			// that same list, so classes placed in a fragment count as found for the host.
			outputs.computeIfAbsent(owner, k -> new ArrayList<File>()).add(output(module));
			bundles.put(name, module);
		}
		// Without this guard, finding no modules at all would leave both maps empty and the test
		// would pass with nothing checked.
		assertTrue(bundles.size() >= 15, "bundles found: " + bundles.keySet());

		List<String> missing = new ArrayList<String>();
		for (Map.Entry<String, File> bundle : bundles.entrySet()) {
			File output = output(bundle.getValue());
			// A fragment's own name is never a key of outputs, so a fragment is checked against
			// its own output only.
			List<File> classpath = outputs.getOrDefault(bundle.getKey(), List.of(output));
			String activator = manifest(bundle.getValue()).getValue("Bundle-Activator");
			if (activator != null && !found(activator, classpath))
				missing.add(bundle.getKey() + " activator " + activator);
			File pluginXml = new File(output, "plugin.xml");
			if (!pluginXml.exists())
				continue;
			NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pluginXml)
					.getElementsByTagName("*");
			for (int i = 0; i < elements.getLength(); i++) {
				Element element = (Element) elements.item(i);
				for (String attribute : CLASS_ATTRIBUTES) {
					// getAttribute returns "" when the attribute is absent, and the isEmpty check
					// skips that case; text after a colon is cut off, so "a.B:arg" is checked as
					// the class a.B.
					String value = element.getAttribute(attribute).split(":")[0];
					if (!value.isEmpty() && !found(value, classpath))
						missing.add(bundle.getKey() + " plugin.xml " + attribute + "=" + value);
				}
				String schema = element.getAttribute("schema");
				// The schema path is resolved against the bundle's build output, not its sources.
				if (element.getTagName().equals("extension-point") && !new File(output, schema).isFile())
					missing.add(bundle.getKey() + " schema " + schema);
			}
		}
		// Comparing with an empty list makes the failure message show every miss.
		assertEquals(List.of(), missing);
	}

	/**
	 * Turns a class name into a path, for example "a.b.C" into a/b/C.class, and returns true at
	 * the first output that holds that file.
	 */
	private static boolean found(String className, List<File> classpath) {
		for (File output : classpath)
			if (new File(output, className.replace('.', '/') + ".class").isFile())
				return true;
		return false;
	}

	/**
	 * listFiles also returns plain files, but those fail the manifest check and are left out.
	 */
	private static List<File> modules() {
		List<File> modules = new ArrayList<File>();
		for (File parent : new File[] { ROOT, new File(ROOT, "stubs") })
			for (File module : parent.listFiles())
				if (new File(module, "src/main/resources/META-INF/MANIFEST.MF").isFile())
					modules.add(module);
		return modules;
	}

	private static File output(File module) {
		return new File(module, "target/classes");
	}

	private static Attributes manifest(File module) throws IOException {
		// Reads the manifest that was copied into the build output, so the modules must have been
		// built before this test runs.
		try (InputStream in = new FileInputStream(new File(output(module), "META-INF/MANIFEST.MF"))) {
			return new Manifest(in).getMainAttributes();
		}
	}
}
