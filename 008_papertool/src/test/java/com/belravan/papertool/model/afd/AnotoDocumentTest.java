/*
 * Exercises the afd document model end to end. The first test builds a document with a title, two
 * page templates, a rectangle area, a text element, a copied manifest and a property map. It saves
 * and disposes that document, checks the zip entries, then reopens it and compares each part. The
 * other tests cover getCopy of a text and a point, open on a file of another format, the text form
 * of PageAddress, and shape intersection through the native interface.
 */
package com.belravan.papertool.model.afd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belravan.papertool.model.PageAddress;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A document made, saved and opened again through 008's wrappers of the native document library
 * (the stand-in in stubs/afp-native), as the paper model's converter uses them.
 */
class AnotoDocumentTest {
	@TempDir
	Path dir;

	@Test
	void pagesShapesElementsInfoAndManifestSurviveSaveAndOpen() throws Exception {
		String path = dir.resolve("book.afd").toString();
		AnotoDocument doc = AnotoDocument.createNewDoc(path);
		doc.getInfo().setTitle("Book");
		// The arguments are index, width and height; the second page's width of 4200 is what the
		// test reads back later.
		PageTemplate page = doc.createPageTemplate(0, 5600, 7920);
		page.getAreaCollection().addShape(new Rectangle(100, 200, 300, 400));
		GraphicsText text = new GraphicsText();
		page.getGraphicsCollection().addElement(text);
		// The text is edited after it joins the collection and is saved afterwards with the page;
		// the tab must survive the round trip.
		text.setText("Hello\tpen");
		text.setLocation(50, 60);
		page.setHasPattern(true);
		// Each page template is saved on its own before the document is saved; the second page is
		// created and saved in one step.
		page.save();
		doc.createPageTemplate(1, 4200, 5600).save();
		Path manifest = dir.resolve("MANIFEST.MF");
		Files.writeString(manifest, "Manifest-Version: 1.0\nPenlet-Group: Book\n");
		// stdCreateFile wraps a path outside the document, while createFile names an entry inside
		// it; copy moves the bytes from the first to the second.
		AnotoFile source = AnotoFile.stdCreateFile(manifest.toString());
		AnotoFile target = doc.getAFDCoreDoc().createFile("META-INF/MANIFEST.MF");
		doc.copy(source, target);
		PropertyCollection appIds = new PropertyCollection();
		// The value holds <, > and &, and it must come back unchanged from the saved XML at the
		// end of the test.
		appIds.addProperty("Hello <pen> & co", 5);
		appIds.save(doc, "userdata/appmap.xml");
		doc.save();
		doc.dispose();

		// Once saved and disposed, the document is a zip holding both the copied manifest and
		// main.info.
		try (ZipFile zip = new ZipFile(path)) {
			assertTrue(zip.getEntry("META-INF/MANIFEST.MF") != null && zip.getEntry("main.info") != null);
		}
		AnotoDocument again = AnotoDocument.open(path);
		assertEquals("Book", again.getInfo().getTitle());
		List<PageTemplate> pages = again.getPageTemplates();
		assertEquals(2, pages.size());
		assertEquals(4200, pages.get(1).getWidth());
		PageTemplate first = pages.get(0);
		assertTrue(first.getHasPattern());
		// The reopened page loads its collections before its shapes and elements are read.
		first.loadCollections();
		List<?> shapes = first.getAreaCollection().getShapes();
		assertEquals(1, shapes.size());
		Rectangle rectangle = (Rectangle) shapes.get(0);
		assertEquals(new org.eclipse.draw2d.geometry.Point(100, 200), rectangle.getLocation());
		assertEquals(new org.eclipse.draw2d.geometry.Dimension(300, 400), rectangle.getSize());
		GraphicsText read = (GraphicsText) first.getGraphicsCollection().getElements(true).get(0);
		assertEquals("Hello\tpen", read.getText());
		// The Y coordinate is stored as a float, so the 60 set earlier comes back as 60f.
		assertEquals(60f, read.getY());
		Path copied = dir.resolve("copied.MF");
		AnotoFile out = AnotoFile.stdCreateFile(copied.toString());
		// This copy runs the other way, from an entry inside the reopened document to a plain
		// file.
		again.copy(again.getAFDCoreDoc().createFile("META-INF/MANIFEST.MF"), out);
		assertTrue(Files.readString(copied).contains("Penlet-Group: Book"));
		try (java.io.InputStream manifestIn = again.getAFDCoreDoc().getFileContext().openInputStream("META-INF/MANIFEST.MF")) {
			assertTrue(new String(manifestIn.readAllBytes()).contains("Penlet-Group: Book"));
		}
		assertEquals("Hello <pen> & co", PropertyCollection.load(again, "userdata/appmap.xml").getProperty(5));
		again.dispose();
	}

	@Test
	void copiesOfATextAndAPointKeepTheirContentAndKind() {
		GraphicsText text = new GraphicsText();
		text.setText("Hello");
		text.setFont("Helvetica");
		text.setFontSize(14);
		GraphicsText textCopy = (GraphicsText) text.getCopy();
		// List.equals compares element by element, so the font size set as 14 must come back as
		// the Float 14f.
		assertEquals(List.of("Hello", "Helvetica", 14f), List.of(textCopy.getText(), textCopy.getFont(), textCopy.getFontSize()));
		PointShape point = new PointShape();
		point.setVertex(0, 30, 40);
		Shape pointCopy = point.getCopy();
		assertTrue(pointCopy instanceof PointShape);
		assertEquals(List.of(0, new org.eclipse.draw2d.geometry.Point(30, 40)), List.of(pointCopy.getType(), ((PointShape) pointCopy).getVertex(0)));
	}

	@Test
	void aFileOfAnotherFormatDoesNotOpen() throws Exception {
		File other = dir.resolve("other.afd").toFile();
		Files.writeString(other.toPath(), "not a document");
		// open returns null rather than throwing when the file is not a document zip.
		assertNull(AnotoDocument.open(other.getPath()));
	}

	@Test
	void pageAddressesReadAndPrintAsText() {
		assertEquals("2207.0.6.12.3", new PageAddress("2207.0.6.12.3").toString());
		// A short address is padded with leading zero fields to five parts: "1.2" prints as
		// "0.0.0.1.2".
		assertEquals("0.0.0.1.2", new PageAddress("1.2").toString());
	}

	@Test
	void shapesIntersectWhenTheyOverlap() {
		Rectangle a = new Rectangle(0, 0, 100, 100);
		Rectangle b = new Rectangle(50, 50, 100, 100);
		Rectangle far = new Rectangle(500, 500, 10, 10);
		Ellipse inside = new Ellipse(20, 20, 10, 10);
		assertEquals(1, AfpObject.getNative().shpIntersect(a.getNativePointer(), b.getNativePointer()));
		assertEquals(0, AfpObject.getNative().shpIntersect(a.getNativePointer(), far.getNativePointer()));
		// shpIntersect returns 1 or 0. Containment counts as overlap: the ellipse spans 20 to 30
		// inside a's 0 to 100.
		assertEquals(1, AfpObject.getNative().shpIntersect(a.getNativePointer(), inside.getNativePointer()));
	}
}
