/*
 * Entry point that builds a bundle from one of two inputs and then calls makeBundle on it. With
 * one argument, importFromDef reads an XML definition file, validates it against an XSD loaded
 * from the classpath and hands the document's first child node to Bundle's node constructor. With
 * three arguments, they go straight to Bundle's three-string constructor. On any failure
 * importFromDef prints the exception and returns a default-constructed Bundle instead of null.
 */
package com.belravan.bundlebuilder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class BundleBuilder {
	public static void main(String args[]) {
		Bundle bnd = null;
		BundleBuilder builder = new BundleBuilder();

		// One argument is a definition file path; three are passed to Bundle as they are, and the
		// first is the name reported when creation fails.
		if (args.length == 1) {
			bnd = builder.importFromDef(args[0]);
			// importFromDef never returns null, so makeBundle also runs on the empty Bundle it
			// returns after an error.
			bnd.makeBundle();
		} else if (args.length == 3) {
			try {
				bnd = new Bundle(args[0], args[1], args[2]);
				bnd.makeBundle();
			} catch (FileNotFoundException e) {
				System.out.println(e.getMessage() + "\n" + args[0] + " will not be created.");
				e.printStackTrace();
			}
		} else {
			System.out.println("invalid input.\n");
		}
	}

	private Bundle importFromDef(String defFile) {
		Bundle bundle = new Bundle();
		FileInputStream fis = null;

		try {
			// Schema language
			final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
			SchemaFactory sf = SchemaFactory.newInstance(W3C_XML_SCHEMA);
			// Schema definition bundled with the application
			final URL schemaLoc =
					getClass()
							.getResource("/com/belravan/bundlebuilder/utils/bundledef.xsd");
			Schema s = sf.newSchema(schemaLoc);
			Validator v = s.newValidator();

			// Xml input file
			fis = new FileInputStream(defFile);
			InputSource in = new InputSource(fis);

			// Create a document builder
			DocumentBuilderFactory df = DocumentBuilderFactory.newInstance();
			// Namespace-aware parsing lets the validator match the DOM's elements to the schema's
			// target namespace.
			df.setNamespaceAware(true);
			// Do not resolve external entities or DTDs
			df.setFeature("http://xml.org/sax/features/external-general-entities", false);
			df.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			df.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = df.newDocumentBuilder();
			Document doc = builder.parse(in);

			// Set up a DOM source
			DOMSource source = new DOMSource(doc);
			// The validator writes the validated document into this DOMResult, and that document
			// is used in place of the parsed one.
			DOMResult result = new DOMResult();

			// Validate the input file
			v.validate(source, result);

			// Use the validated document
			doc = (Document) result.getNode();
			// The document's first child node is taken as the bundle root; if a comment or
			// processing instruction came before the root element, that node would be passed
			// instead.
			return new Bundle(doc.getChildNodes().item(0));
		}

		catch (Exception e) {
			// A missing file, a schema problem or a validation error all end here and fall through
			// to return the empty bundle.
			System.err.println(e);
		}
		finally {
			// The finally block also runs after the successful return above, so the input stream
			// is closed on both paths.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					System.err.println(e);
				}
			}
		}

		return bundle;
	}
}
