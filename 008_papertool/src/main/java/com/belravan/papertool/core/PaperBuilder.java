/*
 * Builds paper projects. A full build walks every resource and checks each .xml file for
 * well-formedness, replacing its problem markers with fresh ones from the SAX parser, then writes
 * a pen AFD for each .afd file directly in the nature's source folder. An incremental build visits
 * the resource delta instead: added or changed .afd files directly under src get their pen AFD
 * rewritten, and removed ones have theirs deleted. Changes to userdata paths under src are
 * reported to the matching AFD document if it is open. The SAX parser factory is created on first
 * use and kept for later checks.
 */
package com.belravan.papertool.core;

import com.belravan.papertool.model.AnotoDocumentFactory;
import com.belravan.papertool.model.internal.QAnotoDocument;
import com.belravan.sdk.common.logging.Logger;

import java.io.File;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * PaperBuilder is the class used to visit the .afd files of a Belravan PaperProject
 * that have been added and build them in the generator package. 
 * 
 *
 */
public class PaperBuilder extends IncrementalProjectBuilder {
	private static final Logger log = Logger.getLogger(PaperBuilder.class);
	public static final String BUILDER_ID = CoreActivator.PLUGIN_ID + ".paperBuilder";
	
	/**
	 * Null until getParser first runs; after that the configured factory is reused.
	 */
	private SAXParserFactory parserFactory;

	/**
	 * MARKER_TYPE is the type of marker used to report problems found while parsing XML files.
	 */
	private static final String MARKER_TYPE = CoreActivator.PLUGIN_ID + ".xmlProblem";

	private void addMarker(IFile file, String message, int lineNumber,
			int severity) {
		try {
			IMarker marker = file.createMarker(MARKER_TYPE);
			marker.setAttribute(IMarker.MESSAGE, message);
			marker.setAttribute(IMarker.SEVERITY, severity);
			if (lineNumber == -1) {
				lineNumber = 1;
			}
			marker.setAttribute(IMarker.LINE_NUMBER, lineNumber);
		} catch (CoreException e) {
		}
    }

	@Override
	protected IProject[] build(int kind, Map args, IProgressMonitor monitor)
			throws CoreException {
		int msgId = log.methodEntry(kind, args, monitor);

		// A full build also runs when no delta is available for the project.
		if (kind == FULL_BUILD) {
			fullBuild(monitor);
		} else {
			IResourceDelta delta = getDelta(getProject());
			if (delta == null) {
				fullBuild(monitor);
			} else {
				incrementalBuild(delta, monitor);
			}
		}
		
		log.methodExit(msgId);
		// Returning null tells the platform that this builder needs no deltas from other projects
		// for the next build.
		return null;
    }

	void checkXML(IResource resource) {
		int msgId = log.methodEntry(resource);
		
		// Every visited resource is printed, not only XML files.
		System.out.println("checking " + resource.toString());
		
		if (resource instanceof IFile && resource.getName().endsWith(".xml")) {
			IFile file = (IFile) resource;
			// Old markers are removed before parsing, so only problems from this pass remain;
			// XMLErrorHandler adds the new ones.
			deleteMarkers(file);
			XMLErrorHandler reporter = new XMLErrorHandler(file);
			try {
				getParser().parse(file.getContents(), reporter);
			} catch (Exception e1) {
			}
		}
		
		log.methodExit(msgId);
	}
	
	private void deleteMarkers(IFile file) {
		try {
			file.deleteMarkers(MARKER_TYPE, false, IResource.DEPTH_ZERO);
		} catch (CoreException ce) {
		}
	}
	protected void fullBuild(final IProgressMonitor monitor)
			throws CoreException {
		try {
			// SampleResourceVisitor runs checkXML on every resource in the project.
			getProject().accept(new SampleResourceVisitor());
			// AFD files directly under src get their pen AFD written, as in an incremental build.
			PaperNature nature = PaperNature.create(getProject());
			if (nature != null && nature.getSourceFolder().exists()) {
				for (IResource member : nature.getSourceFolder().members()) {
					// The extension match ignores case, so both .afd and .AFD qualify; only direct
					// members of the source folder are scanned.
					if ("AFD".equalsIgnoreCase(member.getFileExtension())) {
						nature.writePenAFD(member.getName());
					}
				}
			}
		} catch (CoreException e) {
		}
	}

	private SAXParser getParser() throws ParserConfigurationException, SAXException {
		if (parserFactory == null) {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Do not resolve external entities or DTDs while checking files
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parserFactory = factory;
		}
		// Each call gets a new parser from the shared factory.
		return parserFactory.newSAXParser();
	}

	protected void incrementalBuild(IResourceDelta delta,
			IProgressMonitor monitor) throws CoreException {
		// the visitor does the work.
		delta.accept(new DeltaVisitor(monitor));
	}
	
	/**
	 * Handles each resource in the delta; the monitor is passed on when an output file is deleted.
	 */
	class DeltaVisitor implements IResourceDeltaVisitor {
		IProgressMonitor monitor;
		
		private DeltaVisitor(IProgressMonitor monitor) {
			this.monitor = monitor;
		}

		public boolean visit(IResourceDelta delta) throws CoreException {
			int methodId = log.methodEntry(delta);
			IResource resource = delta.getResource();
			
			IPath path = resource.getProjectRelativePath();
			log.methodData(methodId, "Building:", path);
			String ext = path.getFileExtension();
			// For example, "src/form.afd" has the segments ["src", "form.afd"] and qualifies,
			// while "src/sub/form.afd" has three segments and is skipped.
			if (ext != null && ext.toUpperCase().equals("AFD")) {
				String[] segments = resource.getProjectRelativePath().segments();
				if (segments != null && segments.length == 2 && segments[0].equals("src")) {
					PaperNature nature = PaperNature.create(getProject());
					if (nature != null) {
						switch (delta.getKind()) {
						case IResourceDelta.ADDED:
						case IResourceDelta.CHANGED:
							nature.writePenAFD(segments[1]);
							break;
						case IResourceDelta.REMOVED:
							// We need to find the pen AFD written for it and delete it, if it exists
							IFile copy = nature.getOutputFile(new File(segments[1]), PaperNature.FileType.PEN_AFD);
							// The pen AFD output is deleted only when it exists; other delta kinds
							// do nothing.
							if (copy.exists()) {
								copy.delete(true, monitor);
							}
						}
					}
				}
			} else if (path.toString().contains(".userdata")) {
				String[] segments = resource.getProjectRelativePath().segments();
				if (segments != null && segments.length > 2 && segments[0].equals(
						"src")) {
					PaperNature nature = PaperNature.create(getProject());
					if (nature != null) {
						StringBuilder b = new StringBuilder();
						b.append(nature.getSourceFolder().getLocation().toOSString());
						b.append("/");
						// The AFD path is derived from the third segment minus its last four
						// characters: a segments[2] of "sheet.dat" gives "<source
						// folder>/sheet.afd".
						b.append(segments[2].substring(0, segments[2].length() - 4));
						b.append(".afd");
						QAnotoDocument doc = (QAnotoDocument) AnotoDocumentFactory.getDefault().getOpenDocument(
								b.toString(), this);
						// Only a document that is already open is notified; otherwise the change
						// has no effect.
						if (doc != null) {
							File userFile = resource.getLocation().toFile();
							switch (delta.getKind()) {
							case IResourceDelta.ADDED:
							case IResourceDelta.CHANGED:
								// ADDED and CHANGED report "A" only for a regular file, so folders
								// are skipped; REMOVED reports "D" without that check.
								if (userFile.isFile()) {
									doc.UserdataChanged(userFile.toString(), "A");
								}
								break;
							case IResourceDelta.REMOVED:
								doc.UserdataChanged(userFile.toString(), "D");
								break;
							}
							
						}
					}
								
				}
			}
			// Always returns true, so the visitor descends into children.
			return log.methodExit(methodId, true);
		}		
	}

	/**
	 * Used by fullBuild to visit every resource in the project.
	 */
	class SampleResourceVisitor implements IResourceVisitor {
		public boolean visit(IResource resource) {
			checkXML(resource);
			// return true to continue visiting children.
			return true;
		}
	}
	
	/**
	 * Turns SAX problems into markers on the file being checked, through the builder's addMarker.
	 */
	class XMLErrorHandler extends DefaultHandler {

		private IFile file;

		public XMLErrorHandler(IFile file) {
			this.file = file;
		}

		private void addMarker(SAXParseException e, int severity) {
			PaperBuilder.this.addMarker(file, e.getMessage(), e
					.getLineNumber(), severity);
		}

		/**
		 * Recoverable and fatal errors both get error severity. Because these handlers do not
		 * rethrow, parsing continues after a recoverable error, and one file can collect several
		 * markers.
		 */
		public void error(SAXParseException exception) throws SAXException {
			addMarker(exception, IMarker.SEVERITY_ERROR);
		}

		public void fatalError(SAXParseException exception) throws SAXException {
			addMarker(exception, IMarker.SEVERITY_ERROR);
		}

		public void warning(SAXParseException exception) throws SAXException {
			addMarker(exception, IMarker.SEVERITY_WARNING);
		}
	}
}
