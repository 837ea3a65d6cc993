/*
 * Runs BundleBuilder.main against small inputs written into a per-test temporary folder, then
 * reads the produced bundle back as a zip. The helpers build three inputs: a jar with a penlet
 * manifest, a zip with a main.info property entry, and a raw firmware image. Two readers inspect
 * the output: one lists the sorted entry names, the other parses the descriptor entry and returns
 * its File elements. One test passes a definition XML with two groups, one passes three arguments,
 * and one checks that a missing source leaves no bundle behind.
 */
package com.belravan.bundlebuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class BundleBuilderTest {
	/**
	 * JUnit makes a fresh folder for each test; every helper writes a fixed file name into it, so
	 * calling a helper twice in one test would overwrite the first file.
	 */
	@TempDir
	Path dir;

	/**
	 * The jar holds only a manifest. Penlet-Class is the value later expected as the File's GUID,
	 * and Penlet-Version 1.2 is the value expected as the group version in the three-argument
	 * test.
	 */
	private Path penlet() throws IOException {
		Manifest manifest = new Manifest();
		Attributes main = manifest.getMainAttributes();
		main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		main.putValue("Penlet-Class", "com.acme.Hello");
		main.putValue("Penlet-Name", "Hello");
		main.putValue("Penlet-Version", "1.2");
		Path jar = dir.resolve("hello.jar");
		// JarOutputStream writes the manifest when it is constructed, so closing it at once still
		// leaves a valid jar with a META-INF/MANIFEST.MF entry.
		new JarOutputStream(new FileOutputStream(jar.toFile()), manifest).close();
		return jar;
	}

	private Path paperProduct() throws IOException {
		Path afd = dir.resolve("notes.afd");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(afd.toFile()))) {
			zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
			zip.write("Manifest-Version: 1.0\n".getBytes());
			zip.putNextEntry(new ZipEntry("main.info"));
			// main.info is read as key=value lines; title=Notes is what the descriptor's name
			// attribute is expected to carry.
			zip.write("title=Notes\nguid=0123-4567\nafdversion=2.5\n".getBytes());
		}
		return afd;
	}

	/** A firmware image far smaller than 10,000 bytes, with its revision and build strings. */
	private Path firmware() throws IOException {
		// The image is zero padding, a NUL-terminated string, more padding, then NUL-separated
		// strings that include build42, which appears in the version asserted below.
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		data.write(new byte[64]);
		data.write("100-000123-020401\0".getBytes());
		data.write(new byte[32]);
		data.write("20261201\0\0\0pen.elf\0\0build42\0main\0\0".getBytes());
		Path dfu = dir.resolve("pen.dfu");
		Files.write(dfu, data.toByteArray());
		return dfu;
	}

	private static List<String> entries(Path bundle) throws IOException {
		List<String> names = new ArrayList<String>();
		try (ZipFile zip = new ZipFile(bundle.toFile())) {
			zip.stream().forEach(e -> names.add(e.getName()));
		}
		// Sorting makes the check independent of the order in which the builder writes entries, so
		// the expected lists are given in plain string order.
		Collections.sort(names);
		return names;
	}

	private static NodeList descriptorFiles(Path bundle) throws Exception {
		try (ZipFile zip = new ZipFile(bundle.toFile())) {
			// parse reads the whole entry into an in-memory DOM before the zip closes, so the
			// returned NodeList stays usable after the try block; it holds the File elements in
			// document order.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(zip.getInputStream(zip.getEntry(Bundle.DESCRIPTOR))).getElementsByTagName("File");
		}
	}

	@Test
	void buildsTheBundleThatADefinitionNames() throws Exception {
		Path out = dir.resolve("out.bnd");
		Path def = dir.resolve("def.xml");
		// destination names the output file, and each Group's folder attribute becomes the entry
		// prefix (apps/ and fw/) that the first assertion expects.
		Files.write(def, ("<Bundle name=\"Demo\" destination=\"" + out + "\">"
				+ "<Description>demo bundle</Description>"
				+ "<Group name=\"apps\" version=\"1.0\" folder=\"apps\">"
				+ "<File fileName=\"" + penlet() + "\"/><File fileName=\"" + paperProduct() + "\"/></Group>"
				+ "<Group name=\"firmware\" version=\"2.4\" folder=\"fw\" system=\"true\">"
				+ "<File fileName=\"" + firmware() + "\"/></Group></Bundle>").getBytes(StandardCharsets.UTF_8));

		BundleBuilder.main(new String[] { def.toString() });

		assertEquals(List.of("apps/hello.jar", "apps/notes.afd", Bundle.DESCRIPTOR, "fw/pen.dfu"), entries(out));
		NodeList files = descriptorFiles(out);
		assertEquals(3, files.getLength());
		// The File elements come back in the same order as in the definition: jar, afd, then
		// firmware.
		Element jar = (Element) files.item(0), afd = (Element) files.item(1), dfu = (Element) files.item(2);
		assertEquals("com.acme.Hello", jar.getAttribute("GUID"));
		assertEquals("PenApp", jar.getAttribute("fileType"));
		assertEquals("Notes", afd.getAttribute("name"));
		assertEquals("PaperProduct", afd.getAttribute("fileType"));
		assertEquals("Firmware", dfu.getAttribute("fileType"));
		assertEquals("2.4.1.build42", dfu.getAttribute("version"));
		// A File element's parent is its Group. category is not set in the definition, so
		// "general" is a value the builder supplies itself.
		Element firmwareGroup = (Element) dfu.getParentNode();
		assertEquals("true", firmwareGroup.getAttribute("system"));
		assertEquals("general", firmwareGroup.getAttribute("category"));
	}

	@Test
	void buildsAOneFileBundleFromThreeArguments() throws Exception {
		Path out = dir.resolve("one.bnd");
		// The three arguments are the output path, the bundle name and one source file, which
		// lands under files/.
		BundleBuilder.main(new String[] { out.toString(), "Hello", penlet().toString() });

		assertEquals(List.of(Bundle.DESCRIPTOR, "files/hello.jar"), entries(out));
		assertEquals("1.2", ((Element) descriptorFiles(out).item(0).getParentNode()).getAttribute("version"));
	}

	@Test
	void aMissingSourceFileWritesNoBundle() {
		Path out = dir.resolve("none.bnd");
		// main declares no checked exception, and an unchecked one would fail this test, so a
		// missing source must be reported without throwing and without creating the output file.
		BundleBuilder.main(new String[] { out.toString(), "Hello", dir.resolve("absent.jar").toString() });
		assertTrue(Files.notExists(out));
	}
}
