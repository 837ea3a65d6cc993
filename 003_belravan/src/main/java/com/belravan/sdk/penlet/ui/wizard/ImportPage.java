/*
 * Imports existing penlet projects into the workspace from either a folder or a zip archive. Two
 * radio-selected source rows feed listProjects, which fills importFiles and the read-only project
 * list, and the wizard's finish calls createProjects. In archive mode createProjects first unpacks
 * the zip into the plugin state location and runs listProjects again there. It then creates one
 * workspace project per listed folder, with the penlet and Java natures, and copies the folder's
 * content in through checkFiles and copyFiles. Folders extracted from an archive are deleted at
 * the end; folder-mode sources are left in place.
 */
package com.belravan.sdk.penlet.ui.wizard;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.core.Activator;
import com.belravan.sdk.penlet.core.PenletProject;
import com.belravan.sdk.penlet.resources.WizardMessages;
import com.belravan.template.reflection.MapHelper;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceStatus;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.WizardResourceImportPage;

/**
 * Builds its own source controls instead of the base class's resource trees.
 */
public class ImportPage extends WizardResourceImportPage {

	private static final Logger log = Logger.getLogger(ImportPage.class);
	
	Button folderButton;
	Button archiveButton;
	Button folderBrowse;
	Button archiveBrowse;
	
	Text folderText;
	Text archiveText;
	
	StyledText projectText;
	
	/**
	 * Folders to turn into projects, one per project. listProjects rebuilds this list and
	 * createProjects consumes it, so it always reflects the last listing.
	 */
	List<File> importFiles = new ArrayList<File>();
	
	int projectCount;
	
	protected ImportPage(String pageName, IStructuredSelection selection) {
		super(pageName, selection);
		int n = log.methodEntry(pageName,selection);
		// The page name passed by the wizard doubles as the visible title.
		setTitle(pageName);
		setDescription(WizardMessages.getString("ImportPage.Description"));
		log.methodExit(n);
	}

	public void createControl(Composite parent) {
		int n = log.methodEntry(parent);
		initializeDialogUnits(parent);

		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL));
		// Sizes the composite to its preferred size; -1 is SWT.DEFAULT for both width and height.
		composite.setSize(composite.computeSize(-1, -1));
		composite.setFont(parent.getFont());
		
		createSourceGroup(composite);
		
		setControl(composite);
		log.methodExit(n);
	}
	
	protected void createSourceGroup(Composite parent) {
		int n = log.methodEntry(parent);
		
		// Three columns hold each source row as radio button, path field and browse button; the
		// label and list below span all three.
		GridLayout igl = new GridLayout();
		igl.numColumns = 3;
		parent.setLayout(igl);

		folderButton = new Button(parent, SWT.RADIO);
		folderButton.setText(WizardMessages.getString("ImportPage.folderButton"));
		
		folderText = new Text(parent, SWT.BORDER);
		folderText.setText("");
		folderText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		folderBrowse = new Button(parent, SWT.PUSH);
		folderBrowse.setText(WizardMessages.getString("ImportPage.browseButton"));
		
		archiveButton = new Button(parent, SWT.RADIO);
		archiveButton.setText(WizardMessages.getString("ImportPage.archiveButton"));
		
		archiveText = new Text(parent, SWT.BORDER);
		archiveText.setText("");
		archiveText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		archiveBrowse = new Button(parent, SWT.PUSH);
		archiveBrowse.setText(WizardMessages.getString("ImportPage.browseButton"));
		
		Label pLabel = new Label(parent, SWT.NONE);
		pLabel.setText(WizardMessages.getString("ImportPage.projectLabel"));
		
		GridData gd = new GridData();
		gd.horizontalSpan = 3;
		gd.verticalIndent = 15;
		
		pLabel.setLayoutData(gd);
		
		// The project list is read-only, so it only shows what listProjects found and cannot be
		// used to pick projects.
		projectText = new StyledText(parent, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.READ_ONLY);
		
		GridData gd2 = new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH);
		gd2.horizontalSpan = 3;
		
		projectText.setLayoutData(gd2);
		projectText.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		projectText.setText("");
		
		// Folder mode is the default, so the archive field and its browse button start disabled to
		// match.
		folderButton.setSelection(true);
		
		archiveText.setEnabled(false);
		archiveBrowse.setEnabled(false);
		
		folderButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent evt){
				log.method(evt);
				// Radio buttons also fire on the button being deselected, so the check keeps only
				// the newly selected button's event.
				if(((Button)evt.widget).getSelection()){
					folderText.setEnabled(true);
					archiveText.setEnabled(false);
					
					folderBrowse.setEnabled(true);
					archiveBrowse.setEnabled(false);
				}
			}
		});
		
		archiveButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent evt){
				log.method(evt);
				if(((Button)evt.widget).getSelection()){
					folderText.setEnabled(false);
					archiveText.setEnabled(true);
					
					folderBrowse.setEnabled(false);
					archiveBrowse.setEnabled(true);
				}
			}
		});
		
		folderBrowse.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent evt){
				int n = log.methodEntry(evt);
				DirectoryDialog dir = new DirectoryDialog(getShell(), SWT.OPEN);
				dir.setText(WizardMessages.getString("ImportPage.folderImportTitle"));
				dir.setMessage(WizardMessages.getString("ImportPage.folderImportDesc"));
				
				String path = dir.open();
				
				// A null path means the dialog was cancelled, so the previous field text and
				// listing stay as they were.
				if(path != null){
					folderText.setText(path);		
					// The project listing, and so importFiles, is refreshed from this listener
					// after a path is chosen.
					listProjects(path);
				}
				log.methodExit(n);
			}
		});
		
		archiveBrowse.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent evt){
				int n = log.methodEntry(evt);
				FileDialog file = new FileDialog(getShell(), SWT.OPEN);
				file.setText(WizardMessages.getString("ImportPage.archiveImportDialog"));
				file.setFilterExtensions(new String[]{"*.zip"});
				file.setFilterNames(new String[]{"Zip archive (*.zip)"});
				
				String path = file.open();
				if(path != null){
					archiveText.setText(path);
					listProjects(path);
				}
				log.methodExit(n);
			}
		});
		
		log.methodExit(n);
	}

	/**
	 * Scans a folder or zip path and rebuilds importFiles and the visible list. Both are cleared
	 * first, so a path with no projects leaves them empty.
	 */
	protected void listProjects(String path) {
		int n = log.methodEntry(path);
		importFiles.clear();
		projectText.setText("");
		
		File file = new File(path);
		
		if(file.exists() && file.isDirectory()){
			// check if we have some projects here
			File[] files = file.listFiles();
			
			for(int i=0; i < files.length; i++){
				// A .project file directly inside the chosen folder makes that folder the single
				// project, and subfolders are not scanned.
				if(files[i].getName().equals(".project")){
					//it is just one project
					projectText.setText(file.getName());
					importFiles.add(file);
					log.methodExit(n);
					return;
				}
			}
			
			// if you come here, it was not one project
			// we will check if guy asked for multiprojects
			for(int i=0; i < files.length; i++){
				// Otherwise each immediate subfolder holding a .project becomes one project;
				// nesting deeper than one level is not searched.
				if(files[i].isDirectory()){
					File[] f = files[i].listFiles();
					for(int j=0; j < f.length; j++){
						if(f[j].getName().equals(".project")){
							projectText.append(files[i].getName()+"\n");
							importFiles.add(files[i]);
							// Stops at the first .project match so a folder is added once.
							break;
						}
					}
				}
			}
		}
		
		// For a zip only the visible list is filled; importFiles stays empty until createProjects
		// extracts the archive and lists the extracted folder.
		if(file.exists() && file.getName().endsWith(".zip")){
			try {
				ZipFile zip = new ZipFile(file);
				Enumeration<? extends ZipEntry> enums = zip.entries();
				
				HashSet<String> projects = new HashSet<String>();
				
				while(enums.hasMoreElements()){
					ZipEntry en = enums.nextElement();
					// The first path segment names the project, e.g. "demo/src/A.java" gives
					// "demo". A root-level entry such as "build.xml" is listed under its own name.
					// The HashSet removes duplicates but gives no defined order.
					projects.add(en.getName().split("/")[0]);
				}
								
				for(String pro : projects){
					projectText.append(pro+"\n");
				}
				
				zip.close();
			}catch(Exception e){
				Activator.errorDialog("ImportProjectError.cannotReadZIP", e, file.getAbsolutePath());
				log.methodException(n, e);
			}		
		}
		log.methodExit(n);
	}
	
	/**
	 * Copies in to out in 1 KB chunks until read returns -1, then closes both streams. The nested
	 * finally still closes out when in.close throws.
	 */
	final public static void copyInputStream(InputStream in, OutputStream out)
			throws IOException {
		int n = log.methodEntry(ImportPage.class, in, out);
		byte[] buffer = new byte[1024];
		int len;

		try {
			while ((len = in.read(buffer)) >= 0)
				out.write(buffer, 0, len);
		} finally {
			try {
				in.close();
			} finally {
				out.close();
			}
		}
		log.methodExit(n);
	}
	
	protected ITreeContentProvider getFileProvider() {
		int n = log.methodEntry();
		// Hands null to the logger's exit call and returns its result cast to a tree provider.
		return (ITreeContentProvider) log.methodExit(n,(Object)null);
	}

	protected ITreeContentProvider getFolderProvider() {
		int n = log.methodEntry();
		return (ITreeContentProvider) log.methodExit(n,(Object)null);
	}

	/**
	 * Runs when the wizard finishes. Each folder is handled in its own try, so a failing project
	 * shows an error dialog and the loop moves on to the next one.
	 */
	@SuppressWarnings("rawtypes")
	public boolean createProjects(){
		int n = log.methodEntry();
		
		// first lets extract if we have selected archive
		if(archiveButton.getSelection()){
			importFiles.clear();
			ZipEntry entry = null;
			ZipFile zip = null;
			IPath path = null;	
			try {
				zip = new ZipFile(archiveText.getText());
				Enumeration enums = zip.entries();
				
				while(enums.hasMoreElements()){
					entry = (ZipEntry)enums.nextElement();
					// Each entry is placed under the plugin state location, e.g. "demo/src/A.java"
					// becomes <state>/demo/src/A.java.
					path = Activator.getDefault().getStateLocation().append(entry.getName());
					// Rejects entries whose canonical target leaves the state location, such as
					// "../x", before anything is written. The thrown IOException ends extraction
					// through the catch below.
					if(!isWithinFolder(Activator.getDefault().getStateLocation().toFile(), path.toFile())){
						throw new IOException("Archive entry points outside of the extraction folder: " + entry.getName());
					}
					if(entry.isDirectory()){
						//create directory
						File f = new File(path.toOSString());
						
						// mkdir creates one level only. File entries below create their missing
						// parents with mkdirs, so the order of entries in the archive does not
						// matter.
						f.mkdir();
					}else{
						//copy file
						path.toFile().getParentFile().mkdirs();
						copyInputStream(zip.getInputStream(entry), new BufferedOutputStream(new FileOutputStream(path.toFile())));
					}
				}
				// listProjects then rebuilds importFiles from the extraction root, so the loop
				// below works on extracted folders rather than on the zip.
				projectText.setText("");// have to remove the old projects
				//list projects in the zip file extracted
				listProjects(Activator.getDefault().getStateLocation().toOSString());
			}catch(IOException io){
				// entry and path are still null when the zip cannot be opened, so empty strings
				// are passed to the dialog.
				Activator.errorDialog("ImportProjectError.cannotExtractFile", io, entry == null ? "" : entry.getName(), path == null ? "" : path.toOSString());
				log.methodException(n, io);
			}finally{
				if(zip != null){
					try {
						zip.close();
					} catch (IOException e) {
						log.methodException(n, e);
					}
				}
			}
		}
		

		// now lets create one by one projects in eclipse workspace
		for(File f : importFiles){
			// The project is named after the folder. A null result means creation failed or was
			// cancelled, and that folder is skipped.
			IJavaProject iproject = createJavaProject(f.getName());
			if(iproject == null){
				continue;
			}
			
			try{
				PenletProject nsproject = PenletProject.create(iproject.getProject());
				// checkFiles replaces the raw classpath with the single src entry, so classpath
				// additions must come after it, as addLibraries does here.
				checkFiles(f, iproject);
				ProjectWizard.addLibraries(iproject);
				
				MapHelper map = new MapHelper();
				// Values filled into the build.xml template.
				map.put("projectName",nsproject.getProject().getName());
				map.put("sdkLibDir", Activator.getLibRef());
				//copy different other configuration files
				ProjectWizard.addResourceFromTemplate("build.xml",nsproject.getProject(),map);
				
				// The files were written with java.io behind the workspace's back, so the project
				// has to be refreshed before it sees them.
				nsproject.getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
				
				Activator.updateBuildProperties(iproject.getProject());
				
			}catch(IOException ex){
				Activator.errorDialog("ImportProjectError.cannotUpdateProperties", ex, f.getAbsolutePath());
				log.methodException(n, ex);
			}catch(CoreException core){
				Activator.errorDialog("ImportProjectError.cannotCreate", core, f.getAbsolutePath());
				log.methodException(n, core);
			}
		}
		
		// Only extracted copies are removed; in folder mode the listed folders are the user's own
		// sources.
		if(archiveButton.getSelection()){
			for(File f : importFiles){
				deleteFile(f);
			}
		}
		
		return log.methodExit(n,true);
	}
	
	/**
	 * Compares canonical paths, which resolve ".." and links. The separator suffix stops a sibling
	 * such as "/state2/x" from matching base "/state", whose prefix is "/state/".
	 */
	private static boolean isWithinFolder(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.equals(basePath) || filePath.startsWith(prefix);
	}
	
	/**
	 * Deletes children depth-first so each directory is empty when its own delete runs. The result
	 * reflects only the top-level delete.
	 */
	private boolean deleteFile(File f){
		int n = log.methodEntry(f);
		if(f.exists() && f.isDirectory()){
			File[] files = f.listFiles();
			
			for(int i=0; i < files.length; i++){
				if(files[i].isDirectory()){
					deleteFile(files[i]);
				}else{
					files[i].delete();
				}
			}
		}
		return log.methodExit(n,f.delete());
	}
	
	/**
	 * Copies folder f into the project. Top-level extras become workspace resources, src and res
	 * become the project's folders, and src is set as the only source entry.
	 */
	private void checkFiles(File f, IJavaProject iproject){
		int n = log.methodEntry(f, iproject);
		File srcFile = null;
		File resFile = null;
		
		File[] files = f.listFiles();
		
		for(int i=0; i < files.length; i++){
			if(files[i].getName().equals("res")){
				resFile = files[i];
			}
			if(files[i].getName().equals("src")){
				srcFile =  files[i];
			}
			// Skips src and res, which are handled below, as well as nbproject, bin, dot entries,
			// build.xml, an entry named like the project folder, and classes_eclipse. Anything
			// else is recreated at the project root.
			if(!(files[i].getName().equals("res") || files[i].getName().equals("src") || 
					files[i].getName().equals("nbproject") ||
					files[i].getName().equals("bin") || files[i].getName().startsWith(".") || 
					files[i].getName().equals("build.xml") ||
					files[i].getName().equals(f.getName()) ||
					files[i].getName().equals("classes_eclipse") )){
				//create the resource
				if(files[i].isDirectory()){
					IFolder fo = iproject.getProject().getFolder(files[i].getName());
					
					try {
						// force=false and local=true. Failures show a dialog but the copy below
						// still runs.
						fo.create(false, true, null);
					} catch (CoreException e) {
						Activator.errorDialog("ImportProjectError.cannotCreateFolder", e, fo.getFullPath().toOSString());
						log.methodException(n, e);
					}
					copyFiles(files[i],fo.getLocation().toFile());
				}else{
					IFile fi = iproject.getProject().getFile(files[i].getName());
					
					try {
						// Creates an empty workspace file, which copyFiles then overwrites on
						// disk. The caller's refresh brings the workspace in step with the new
						// content.
						fi.create(new ByteArrayInputStream("".getBytes()), false, null);
					} catch (CoreException e) {
						Activator.errorDialog("ImportProjectError.cannotCreateFile", e, fi.getFullPath().toOSString());
						log.methodException(n, e);
					}
					copyFiles(files[i], fi.getLocation().toFile());
				}
			}
		}
		
		//create folders first
		IFolder fsrc = iproject.getProject().getFolder("src");
		IFolder fres = iproject.getProject().getFolder("res");
		
		try {
			// Both folders and the classpath share one try, so a failing create also skips the
			// classpath step.
			fsrc.create(false, true, null);
			fres.create(false, true, null);
			
			// register src as the only source folder of the project
			IClasspathEntry entry = JavaCore.newSourceEntry(iproject.getPackageFragmentRoot(fsrc).getPath().makeAbsolute());
			
			// The array replaces the project's whole raw classpath, so at this point it holds only
			// src.
			iproject.setRawClasspath(new IClasspathEntry[]{entry}, null);
		} catch (CoreException e) {
			Activator.errorDialog("ImportProjectError.cannotCreate", e, iproject.getPrimaryElement().getPath().toOSString());
			log.methodException(n, e);
		}
		
		//copy project files now		
		
		if(srcFile!=null){
			File[] src = srcFile.listFiles();
			for(int i=0; i < src.length; i++){
				if(!src[i].getName().startsWith(".")){
					// A "java" child is flattened into src: src/java/com/x/A.java becomes project
					// src/com/x/A.java, while src/other/B stays src/other/B.
					if(src[i].getName().equals("java")){
						copyFiles(src[i], fsrc.getLocation().toFile());
					}else{
						//it my folder
						IFolder fo = fsrc.getFolder(src[i].getName()); 
						
						try {
							fo.create(false, true, null);
						} catch (CoreException e) {
							Activator.errorDialog("ImportProjectError.cannotCreateFile", e, fo.getFullPath().toOSString());
							log.methodException(n, e);
						}
						copyFiles(src[i],fo.getLocation().toFile());
					}
				}
			}
		}
		
		if(resFile != null){
			copyFiles(resFile, fres.getLocation().toFile());
		}
		
		log.methodExit(n);
	}
	
	/**
	 * Copies a file, or a directory tree recursively, from src to dest. Each failed file shows its
	 * own dialog, and the recursion carries on with the remaining entries.
	 */
	private void copyFiles(File src, File dest){
		int n = log.methodEntry(src, dest);
	    if (src.isDirectory()) {
	 
	    	//if directory not exists, create it
	    	if(!dest.exists()){
	    	   // mkdirs also creates any missing parents of dest.
	    	   dest.mkdirs();
	    	}
	 
	    	//list all the directory contents
	    	String[] files = src.list();
	 
	    	for (int i=0; i < files.length; i++) {
	    	   //construct the src and dest file structure
	    	   File srcFile = new File(dest, files[i]);
	    	   File destFile = new File(src, files[i]);
	    	   
	    	   // Passes the child under src as the source and the same-named child under dest as
	    	   // the target.
	    	   copyFiles(destFile,srcFile);
	    	}
	 
	    }else{
	    	//let's copy file to another one
	    	FileInputStream in = null;
			FileOutputStream out = null;
			
			// 4 KB copy buffer; a read of 0 bytes writes nothing and the loop goes on until -1.
			byte[] buffer = new byte[1024*4];
			int read = -1;
			
	    	try{
	    	   in = new FileInputStream(src);		           
	    	   out = new FileOutputStream(dest);
	    
	    	   while((read = in.read(buffer))>=0){
	    		   out.write(buffer, 0, read);
	    	   }    
	    	} catch (IOException e) {
			   Activator.errorDialog("FileError.cannotCopyFile", e, src.getAbsolutePath(), dest.getAbsolutePath());
			   log.methodException(n, e);
			} finally{
				try {
					// Each stream is closed in its own try so a failing close of one still closes
					// the other.
					if(in!=null) {
						in.close();
					}
				} catch (IOException e) {
					log.methodException(n, e);
				}
				try {
					if(out!=null) {
						out.close();
					}
				} catch (IOException e) {
					log.methodException(n, e);
				}	
			}
	    }	    
	    log.methodExit(n);
	}
	
	/**
	 * Returns a Java handle for a newly created and opened project, or null when the operation is
	 * interrupted or fails.
	 */
	private IJavaProject createJavaProject(String projectname) {
		int n = log.methodEntry(projectname);
		final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(
				projectname);
		final IProjectDescription description = ResourcesPlugin.getWorkspace()
				.newProjectDescription(projectname);

		WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
			protected void execute(IProgressMonitor monitor) throws CoreException {
				int n = log.methodEntry(monitor);
				createProject(description, project, monitor);
				log.methodExit(n);
			}
		};

		// run the new project creation operation
		IProject newProject = null;
		try {
			// fork=true and cancelable=true: the operation runs outside the UI thread with a
			// cancellable progress monitor, as a workspace modification.
			getContainer().run(true, true, op);
			// Only reached when run returns normally, so newProject stays null on any exception.
			newProject = project;
		} catch (InterruptedException e) {
			log.methodException(n, e);
		} catch (InvocationTargetException e) {
			Throwable realException = e.getTargetException();
			if (realException instanceof CoreException
					&& ((CoreException) realException).getStatus().getCode() == IResourceStatus.CASE_VARIANT_EXISTS) {
				// A name differing only in case from an existing project gets a specific dialog,
				// followed by the general one below.
				Activator.errorDialog("ImportProjectError.caseVariant", realException);
			}
			Activator.errorDialog("ImportProjectError.msg", realException);
			log.methodException(n, e);
		}
		return log.methodExit(n, newProject == null ? null:JavaCore.create(newProject));
	}
	
	/**
	 * Creates and opens the project, then appends the penlet and Java natures to its description.
	 */
	private void createProject(IProjectDescription description, IProject projectHandle,
			IProgressMonitor monitor) throws CoreException, OperationCanceledException {
		int n = log.methodEntry(description, projectHandle, monitor);
		try {
			// 2000 units, split evenly: 1000 for create and 1000 for open.
			monitor.beginTask("", 2000); //$NON-NLS-1$

			projectHandle.create(description, new SubProgressMonitor(monitor, 1000));

			// Checked between create and open, so cancelling there leaves a created but unopened
			// project.
			if (monitor.isCanceled()) {
				throw new OperationCanceledException();
			}

			projectHandle.open(new SubProgressMonitor(monitor, 1000));
			
			String[] prevNatures = description.getNatureIds();
			// Room for the existing natures plus two, e.g. one existing nature gives an array of
			// three with the penlet nature second and the Java nature last.
			String[] newNatures = new String[prevNatures.length + 2];
			System.arraycopy(prevNatures, 0, newNatures, 0, prevNatures.length);
			
			newNatures[prevNatures.length] = "com.belravan.sdk.penletProject.PenletNature";
			newNatures[prevNatures.length + 1] = JavaCore.NATURE_ID;

			description.setNatureIds(newNatures);

			// The project must be open for setDescription, which is why this comes after open.
			projectHandle.setDescription(description, monitor);

		} finally {
			monitor.done();
		}
		log.methodExit(n);
	}

	/**
	 * This method is a hook which subclasses can override to perform
	 * additional clean-up when the Cancel button is pushed in the wizard.
	 */
	public void performCancel() {
		// Called from ImportWizard.performCancel; it only logs.
		log.method();
	}
}
