/*
 * Eclipse project nature for paper projects: configure and deconfigure add or remove the paper
 * builder command in the project's build spec, and the other methods map a source file to its
 * output location for a chosen FileType. Output folders are created on demand, with dist made
 * first so that a nested target such as dist/pen has a parent. writePenAFD uses those helpers to
 * copy a source AFD into dist/pen, open the copy through the document factory, delete each
 * distinct image resource referenced by its page templates and save it. Every helper reads the
 * project field, so the project must be set before any of them run.
 */
package com.belravan.papertool.core;

import com.belravan.papertool.model.AnotoDocumentFactory;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IGraphicsImage;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.IPaperElement;
import com.belravan.sdk.common.Factory;
import com.belravan.sdk.common.FileUtil;
import com.belravan.sdk.common.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

public class PaperNature implements IProjectNature {
	private static final Logger log = Logger.getLogger(PaperNature.class);
	public static final String NATURE_ID = "com.belravan.papertool.core.PaperNature";
	public static final String SOURCE_DIR = "src";
	public static final String DIST_DIR = "dist";

	private IProject project;
	
	/**
	 * Appends the paper builder to the end of the build spec unless a command with that builder
	 * name is already there, so configuring twice leaves a single entry. Example: a spec of two
	 * commands becomes three, with the new one at index 2.
	 */
	public void configure() throws CoreException {
		IProjectDescription desc = project.getDescription();
		ICommand[] commands = desc.getBuildSpec();

		for (int i = 0; i < commands.length; ++i) {
			if (commands[i].getBuilderName().equals("com.belravan.papertool.core.paperBuilder")) {
				return;
			}
		}

		ICommand[] newCommands = new ICommand[commands.length + 1];
		System.arraycopy(commands, 0, newCommands, 0, commands.length);
		ICommand command = desc.newCommand();
		command.setBuilderName("com.belravan.papertool.core.paperBuilder");
		newCommands[newCommands.length - 1] = command;
		desc.setBuildSpec(newCommands);
		project.setDescription(desc, null);
	}

	/**
	 * Removes the first command whose builder name matches by copying the commands before and
	 * after index i into an array one shorter. For example, with three commands and a match at
	 * i=1, elements 0 and 2 are kept. If nothing matches, the description is not written back.
	 */
	public void deconfigure() throws CoreException {
		IProjectDescription description = getProject().getDescription();
		ICommand[] commands = description.getBuildSpec();
		for (int i = 0; i < commands.length; ++i) {
			if (commands[i].getBuilderName().equals("com.belravan.papertool.core.paperBuilder")) {
				ICommand[] newCommands = new ICommand[commands.length - 1];
				System.arraycopy(commands, 0, newCommands, 0, i);
				System.arraycopy(commands, i + 1, newCommands, i, commands.length - i - 1);
				description.setBuildSpec(newCommands);
				getProject().setDescription(description, null);
				return;
			}
		}
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}

	/**
	 * Returns the nature instance that the workspace holds for NATURE_ID on this project.
	 */
	public static PaperNature create(IProject project) throws CoreException {
		if(project instanceof PaperNature)
			return (PaperNature)project;
		return (PaperNature) project.getNature(NATURE_ID);
	}
	
	/**
	 * isOpen is tested first, so a closed project yields false without its natures being queried.
	 */
	public static boolean hasPaperNature(IProject project) throws CoreException {
		return project.isOpen() && project.hasNature(NATURE_ID);
	}
	
	public IFolder getSourceFolder() {
		return getProject().getFolder(SOURCE_DIR);
	}
	
	public IFolder getOutputFolder(File file, FileType toType) throws CoreException {
		IFolder folder = getProject().getFolder(toType.getOutputDir());
		if(!folder.exists()) {
			IFolder dist = getProject().getFolder(DIST_DIR);
			if(!dist.exists())
				dist.create(true, true, null);
			// The folder is looked up again after dist exists. When the output dir is dist itself,
			// this finds the folder just created, and the second create is skipped.
			folder = getProject().getFolder(toType.getOutputDir());
			if(!folder.exists())
				folder.create(true, true, null);
		}
		return folder;
	}
	
	/**
	 * Only the name of the file from FileUtil.replaceExtension is kept and placed in the output
	 * folder, so the input's own subfolders are not reproduced under dist.
	 */
	public IFile getOutputFile(File inputFile, FileType toType) throws CoreException {
		IFolder outputFolder = getOutputFolder(inputFile, toType);
		File outputFile = FileUtil.replaceExtension(inputFile, toType.getExtension());
		IFile outputLFile = outputFolder.getFile(outputFile.getName());
		return outputLFile;
	}
	
	/**
	 * Resolves to an absolute OS path through the workspace location, and creates the output
	 * folder as a side effect of getOutputFile.
	 */
	public String getOutputFilename(File inputFile, FileType toType) throws CoreException {
		return getOutputFile(inputFile, toType).getLocation().toOSString();
	}

	/**
	 * Does nothing when path names no member of the source folder. An existing pen copy is deleted
	 * before copying. A copy failure is only logged and processing continues to the open step.
	 * Failures while opening, stripping or saving are rethrown as CoreException.
	 */
	public void writePenAFD(String path) throws CoreException {
		int methodEntry = log.methodEntry(new Object[]{this, path});
		IResource res = getSourceFolder().findMember(path);
		if(res != null) {
			//copy
			IFile outputLFile = getOutputFile(res.getFullPath().toFile(), FileType.PEN_AFD);
			if(outputLFile.exists()) {
				log.info("Deleting "+outputLFile.toString());
				outputLFile.delete(true, null);
			}
			File outputFile = new File(outputLFile.getLocation().toOSString());
			IProgressMonitor monitor = new NullProgressMonitor();
			try {
				File inputFile = new File(res.getLocation().toOSString());
				log.info("Copying "+res.getLocation().toOSString()+" to "+outputLFile.getLocation().toOSString());
				FileUtil.copy(monitor, inputFile, outputFile);
			} catch(IOException e) {
				log.error("Error copying AFD.  "+e.getMessage() ); //$NON-NLS-1$
			}
			//strip images
			try {
				monitor.beginTask("Creating Pen AFD", 1);
				log.info("Opening pen AFD");
				// useExisting is false, so a fresh instance is loaded from the copied file instead
				// of a cached one. The call waits for loading to finish and passes this nature as
				// referee.
				IAnotoDocument doc = AnotoDocumentFactory.getDefault().open(monitor, outputLFile.getLocation().toString(), false, true, this);
				
				List<IPageTemplate> temps = doc.getPageTemplates();
					
				log.info("Removing images for all templates "+temps.size());
				// Holds resource paths already deleted, so an image shared by several elements or
				// templates is deleted once.
				ArrayList<String> deletedImages = new ArrayList<String>();
				String str = ""; //$NON-NLS-1$
				for (int i=0; i<temps.size(); i++) {
					IPageTemplate temp = temps.get(i);
					List<IPaperElement> elements = temp.getAllChildren();
					for (int j=0; j<elements.size(); j++) {
						IPaperElement e = elements.get(j);
						if(e instanceof IGraphicsImage) {
							IGraphicsImage image = (IGraphicsImage)e;
							try {
								str = image.getImageResourcePath();
								if(!deletedImages.contains(str)) {
									log.info("Deleting image "+str); //$NON-NLS-1$
									image.deleteLayoutResource();
									deletedImages.add(str);
								}
							}catch (IOException e1) {
								log.info("Error deleting image "+str); //$NON-NLS-1$
							}
						}
					}
				} //for
				log.info("Saving the pen AFD");
				doc.save(monitor, true);
			} catch (Exception e) {
				e.printStackTrace();
				log.error(e);
				throw new CoreException(Factory.Status("com.belravan.papertool.core", "Cannot create pen AFD for \""+path+"\"." , e));
			}
			monitor.done();
		}
		log.methodExit(methodEntry);
	}

	/**
	 * Each type pairs the project-relative output folder with the suffix that replaces the input's
	 * extension. OUTPUT has no extension of its own.
	 */
	public static enum FileType {
		AFD("", ".afd"),
		PEN_AFD(DIST_DIR+"/pen","_pen.afd"), //$NON-NLS-1$ //$NON-NLS-2$
		EXPANDED_AFD(DIST_DIR,"-expanded.afd"),
		PS(DIST_DIR,".ps"), //$NON-NLS-1$ //$NON-NLS-2$
		PDF(DIST_DIR,".pdf"), //$NON-NLS-1$ //$NON-NLS-2$
		OUTPUT(DIST_DIR,null);

		private String outputDir;
		private String extension;

		FileType(String outputDir, String extension) {
			this.outputDir = outputDir;
			this.extension = extension;
		}

		public String getOutputDir() {
			return outputDir;
		}

		public String getExtension() {
			return extension;
		}
	}
}
