/*
 * SAX content handler that fills the Bundle it is given while a definition document is streamed. A
 * Bundle element sets the name and destination, each Group element appends a new group, and each
 * File element is added through addFileToLatest. Character data is collected into text. At a
 * Description end tag, the group flag decides whether that text goes to setLatestFileDesc (inside
 * a Group) or to the bundle's own description. The other callbacks do nothing.
 */
package com.belravan.bundlebuilder;

import java.io.FileNotFoundException;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class BundleDefHandler implements ContentHandler {

	private Bundle	bundle;
	/**
	 * True between a Group start tag and its end tag; it decides where Description text is sent.
	 */
	private boolean	group;

	/**
	 * Only a Description start tag resets this, so text from other elements piles up too, but it
	 * is read only at a Description end tag.
	 */
	private String	text	= new String();

	@Override
	public void setDocumentLocator(Locator locator) {

	}

	@Override
	public void startDocument() throws SAXException {
		// Resetting here lets a reused handler begin each document outside a group.
		group = false;

	}

	public BundleDefHandler(Bundle bundle) {
		super();
		this.bundle = bundle;
		group = false;
	}

	public Bundle getBundle() {
		return bundle;
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startPrefixMapping(String prefix, String uri) throws SAXException {

	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {

	}

	@Override
	public void startElement(
	 String uri, String localName, String qName, Attributes atts) throws SAXException {
		// qName is compared, so an element written with a namespace prefix would not match any
		// branch.
		if ("Bundle".equals(qName)) {
			bundle.setName(atts.getValue("name"));
			bundle.setDestFile(atts.getValue("destination"));
		} else if ("Description".equals(qName)) {
			text = "";
		} else if ("Group".equals(qName)) {
			group = true;
			bundle.addGroup(new Group(
			 atts.getValue("name"), atts.getValue("folder"), atts.getValue("category"),
			 atts.getValue("version"), atts.getValue("locale"), atts.getValue("penTypes"),
			 atts.getValue("system"), atts.getValue("locked"), atts.getValue("private")));
		} else if ("File".equals(qName)) {
			// which file(s) to put in this group?
			if (atts.getValue("name") != null) {
				// With a name attribute every value comes from the element and the file is not
				// inspected; any attribute that is absent is stored as null.
				bundle.addFileToLatest(new File(
				 atts.getValue("name"), atts.getValue("fileName"), atts.getValue("GUID"),
				 atts.getValue("version"), atts.getValue("transferOrder"),
				 atts.getValue("fileType"), atts.getValue("action")));
			} else {
				try {
					// if name has not been set then file is being directly imported and
					// we have no more info to add
					bundle.addFileToLatest(new File(atts.getValue("fileName")));
				} catch (FileNotFoundException e) {
					// A missing source file is printed and skipped, and parsing continues with the
					// next element.
					e.printStackTrace();
				}
			}

		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// The Bundle end tag needs no action.
		if (!"Bundle".equals(qName)) {
			if ("Description".equals(qName)) {
				if (group) {
					bundle.setLatestFileDesc(text);
				} else {
					bundle.setDescription(text);
				}
			} else if ("Group".equals(qName)) {
				group = false;
			}
		}

	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Collects character data since the last Description start tag; the Description end tag reads it.
		text += String.copyValueOf(ch, start, length);
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {

	}

	@Override
	public void processingInstruction(String target, String data) throws SAXException {

	}

	@Override
	public void skippedEntity(String name) throws SAXException {

	}

}
