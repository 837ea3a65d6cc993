package com.belravan.papertool.model.internal;

import com.belravan.actors.api.Actor;
import com.belravan.papertool.model.AreaID;
import com.belravan.papertool.model.CompositeLock;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.ICopyRange;
import com.belravan.papertool.model.IDocumentInfo;
import com.belravan.papertool.model.IGraphicsElement;
import com.belravan.papertool.model.IGraphicsImage;
import com.belravan.papertool.model.ILicenseManager;
import com.belravan.papertool.model.ILoadState;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.IPageTemplateList;
import com.belravan.papertool.model.IParent;
import com.belravan.papertool.model.IPrintManager;
import com.belravan.papertool.model.IPrinter;
import com.belravan.papertool.model.IPropertyLock;
import com.belravan.papertool.model.IResource;
import com.belravan.papertool.model.IResourceManager;
import com.belravan.papertool.model.LockException;
import com.belravan.papertool.model.PageDimensions;
import com.belravan.papertool.model.PageMargins;
import com.belravan.papertool.model.PageTemplateList;
import com.belravan.papertool.model.PrintException;
import com.belravan.papertool.model.afd.AnotoDocument;
import com.belravan.papertool.model.afd.license.LicenseManager;
import com.belravan.papertool.model.afd.print.PrintManager;
import com.belravan.papertool.model.listeners.IListener;
import com.belravan.sdk.common.FileUtil;
import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.error.core.ErrorHandlerActivator;
import com.belravan.sdk.penlet.PenletHelper;
import com.belravan.sdk.penlet.PenletNature;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.jar.Manifest;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.XMLMemento;

/**
 * Defines an AnotoDocument. <p>
 * 
 * This class works in tandem with a single wrapped native AnotoDocument that
 * is kept in a working copy of the diskfile. Saving writes this document back
 * into the native doc and copies the working copy over the diskfile. This
 * class can construct a QAnotoDocument given the path to the diskfile.
 * <p>
 * 
 * Lifecycle: an AnotoDocument can be loaded (open the disk file), saved (write
 * it back), and disposed. A disposed document can no longer be used.
 * <p>
 * 
 */
public class QAnotoDocument extends QObject implements IAnotoDocument,
		IListener<PropertyChangeEvent>
{
	private static final Logger log = Logger
			.getLogger(QAnotoDocument.class);

	static final ISerializer<String> STRING_SERIALIZER = new ISerializer<String>()
	{
		public String fromString(String string)
		{
			return string;
		}

		public String toString(String value)
		{
			return value;
		}
	};

	static final String WORKING_COPY_SUFFIX = ".wcopy";

	static final String DOC = "doc";
	static final String KEY = "key";
	static final String VALUE = "value";
	static final String PAGE_TEMPLATE = "pt";
	static final String ID = "id";

	private static final String PROPERTIES = "properties";
	private static final String PROPERTY = "p";
	private static final String RESOURCES = "res";

	private static final String ICON_DISPLAY_NAME = "icon/Notebook.png";

	CompositeLock lock = new CompositeLock();

	private AnotoDocument nativeDoc;
	private LicenseManager licenseManager;
	private File path;
	private File workingCopy;
	private IPageTemplateList templates = new PageTemplateList();
	private Map<String, String> attr = new HashMap<String, String>();
	private boolean locked;
	private ResourceManager resourceManager;
	private PrintManager printManager = null;
	private LoadState loadState = new LoadState();
	private boolean isDisposed = false;
	private boolean isMaster = false;
	private SortedMap<Integer, String> appIds = new TreeMap<Integer, String>();
	private IResource iconResource;
	/**
	 * Objects holding a reference to this document; the document is disposed
	 * once the last of them releases it
	 */
	private IdentityHashMap<Object, Boolean> referees = new IdentityHashMap<Object, Boolean>();

	public static int FINALIZE_COUNT = 0;
	private Map<String, String> userdataFileChanges = new HashMap<String, String>();
	private long userdataTimeStamp = 0;
	private boolean skipUserdataProcessing = true;
	private Manifest manifest = null;

	public static QAnotoDocument open(String path,
			final IProgressMonitor monitor) throws IOException
	{
		final QAnotoDocument doc = new QAnotoDocument(new File(path));
		doc.open(monitor);
		return doc;
	}

	public static QAnotoDocument createNewDoc(String path,
			boolean deleteNonressource) throws IOException
	{
		final QAnotoDocument doc = new QAnotoDocument(new File(path));
		doc.setMaster(true);
		doc.createNewDoc(new NullProgressMonitor(), deleteNonressource);
		// The manifest is set only after createNewDoc has run, so it is null during creation.
		doc.setManifest(ManifestHelper.getNewManifest());
		return doc;
	}

	/**
	 * Construct the filename for the working copy of a diskfile.
	 * @param file
	 * @return
	 * @throws IOException
	 */
	static File getWorkingCopyFilenameOf(File file) throws IOException
	{
		// "/d/book.afd" gives "/d/book.afd.wcopy", always built from the absolute path.
		return new File(file.getAbsolutePath() + WORKING_COPY_SUFFIX);
	}

	/**
	 * Create a working copy of the diskfile
	 * @param path the path of the original (non-working-copy) file
	 * @return
	 * @throws IOException
	 */
	static File createWorkingCopyOf(final IProgressMonitor monitor, File path)
			throws IOException
	{
		final File workingCopyFile = getWorkingCopyFilenameOf(path);
		FileUtil.copy(monitor, path, workingCopyFile);
		return workingCopyFile;
	}

	private QAnotoDocument(File path) throws IOException
	{
		this.path = path;
	}

	void open(final IProgressMonitor monitor) throws IOException
	{
		// The job is queued, so open() returns before loading finishes. Failures are recorded in
		// the load state, not thrown, and callers learn the outcome through getLoadState().
		Runnable job = new Runnable()
		{
			public void run()
			{
				try
				{
					loadState.setState(8);
					setListenersActive(false);
					if (monitor != null)
					{
						monitor.beginTask("Loading document", 2);
					}
					File workingCopy = createWorkingCopyOf(
							monitor == null ? null : new SubProgressMonitor(
									monitor, 1), path);
					AnotoDocument nativeDoc = AnotoDocument.open(workingCopy
							.getAbsolutePath());
					/* If there is an older version of the native doc format, */
					/* convert it to the latest format */
					if (nativeDoc == null)
					{
						// The next working copy is copied from the disk file again, not from the
						// old working copy, so the reopen sees whatever the conversion left at the
						// disk path.
						AnotoDocument.convertToCurrent(workingCopy
								.getAbsolutePath(), path.getPath());

						/* Create a new working copy of the converted file and */
						/* reopen the native document */
						workingCopy = createWorkingCopyOf(monitor == null ? null
								: new SubProgressMonitor(monitor, 1), path);
						nativeDoc = AnotoDocument.open(workingCopy
								.getAbsolutePath());

						if (nativeDoc == null)
						{
							throw new IOException(
									"Could not open document: " + path);
						}
					}

					init(monitor == null ? null : new SubProgressMonitor(
							monitor, 1), nativeDoc, workingCopy);
					pack();
					// Only names containing "_pen.afd" after the first character skip userdata,
					// e.g. "notes_pen.afd". The field starts as true, so documents made by
					// createNewDoc never process userdata.
					skipUserdataProcessing = path.getName().indexOf("_pen.afd") > 0;
					loadUserdataFolder();
				} catch (Exception e)
				{
					e.printStackTrace();
					setListenersActive(true);
					loadState.setState(16);
					loadState.setError(e);
				} finally
				{
					// Listeners are switched back on in every case, including failure, so a failed
					// load does not leave the document silent.
					setListenersActive(true);
				}
			}
		};
		getQueue().queue(job);
	}

	void createNewDoc(final IProgressMonitor monitor,
			final boolean deleteNonRessources)
	{
		Runnable job = new Runnable()
		{
			public void run()
			{
				try
				{
					monitor.beginTask("Creating document", 1);
					setListenersActive(false);
					loadState.setState(8);
					File workingCopy = getWorkingCopyFilenameOf(path);
					AnotoDocument nativeDoc = (deleteNonRessources ? AnotoDocument
							.createNewDocOverwrite(workingCopy
									.getAbsolutePath())
							: AnotoDocument.createNewDoc(workingCopy
									.getAbsolutePath()));
					init(new SubProgressMonitor(monitor, 1), nativeDoc,
							workingCopy);
				} catch (IOException e)
				{
					setListenersActive(true);
					loadState.setState(16);
					loadState.setError(e);
				} finally
				{
					setListenersActive(true);
					notifyBuilders();
				}
			}
		};
		// Runs on the calling thread, unlike open(). The monitor must be non-null here. Only
		// IOException is recorded in the load state; anything else propagates after the finally
		// block.
		job.run();
	}

	/**
	 * Initialize the document
	 * @param nativeDoc
	 * @param workingCopy
	 * @throws IOException
	 */
	void init(IProgressMonitor monitor, AnotoDocument nativeDoc,
			File workingCopy) throws IOException
	{
		this.nativeDoc = nativeDoc;
		this.workingCopy = workingCopy;
		resourceManager = new ResourceManager(this);
		licenseManager = new LicenseManager(this);
		Converter.updateFromNative(monitor, nativeDoc, this);
		setListenersActive(true);
		// Template list events are forwarded to this document's own listeners through handleEvent.
		templates.addListener(this);
		loadState.setState(2);
		notifyListeners(new PropertyChangeEvent(this,
				"anotodocument.opened", null, this));
	}

	public ILoadState getLoadState()
	{
		return loadState;
	}

	/**
	 * (Helper for IParent)
	 */
	public IPageTemplate createPageTemplate(int index,
			PageDimensions paperSize, boolean defaultShape, PageMargins margins)
	{
		QPageTemplate template = new QPageTemplate(this);
		// Lock checks are suspended while the new template is built, and they are restored before
		// the template joins the document.
		template.setIgnoreLocks(true);
		if (defaultShape)
		{
			QRectangleShape square = new QRectangleShape();
			square.setId(new AreaID(0)
					.setZOrder(32000)
					.setShouldStoreStrokes(true).getValue());
			template.addChild(square);
		}
		template.setPageDimensions(paperSize);
		template.setSizeWithMargins(paperSize.getWidth(), paperSize.getHeight());
		template.setMargins(margins);
		template.setIgnoreLocks(false);
		insertPageTemplate(template, index);
		return template;
	}

	/**
	 * (Helper for IParent) Add at the end of children
	 */
	public void addPageTemplate(IPageTemplate pageTemplate)
	{
		pageTemplate.setParent(this);
		templates.addPage(pageTemplate);
		notifyListeners(new PropertyChangeEvent(this,
				"iparent.children.add", null, pageTemplate));
	}

	/**
	 * (Helper for IParent) 
	 */
	public int deletePageTemplate(IPageTemplate pageTemplate)
	{
		// The parent is cleared and the remove event fires even when the template is not in the
		// list; -1 is returned then.
		pageTemplate.setParent(null);
		int index = getIndexOfPageTemplate(pageTemplate);
		if (index != -1)
			templates.removePage(index);
		notifyListeners(new PropertyChangeEvent(this,
				"iparent.child.remove", pageTemplate, null));
		return index;
	}

	/**
	 * (Helper for IParent) 
	 */
	public void deletePageTemplate(int index)
	{
		deletePageTemplate(getPageTemplate(index));
	}

	public Map<String, String> getAttributes()
	{
		return attr;
	}

	/**
	 * (Helper for IParent) 
	 */
	public int getIndexOfPageTemplate(IPageTemplate pageTemplate)
	{
		int pos = templates.firstPageOf(pageTemplate);
		// The list works in pages; a missing template keeps -1 instead of being converted.
		return pos == -1 ? -1 : PageTemplateList.toIndex(pos);
	}

	public IDocumentInfo getInfo()
	{
		return nativeDoc.getInfo();
	}

	public IResourceManager getResourceManager()
	{
		return resourceManager;
	}

	public ILicenseManager getLicenseManager()
	{
		return licenseManager;
	}

	public int getNumberOfPageTemplates(boolean ignoreBlanks)
	{
		List<IPageTemplate> list = templates.getTemplates();
		// Only templates with a pattern are counted when blanks are ignored.
		if (ignoreBlanks)
		{
			int count = 0;
			for (IPageTemplate t : list)
				if (t.hasPattern())
					count++;
			return count;
		} else
		{
			return list.size();
		}
	}

	public IPageTemplate getPageTemplate(int index)
	{
		return templates.getPageTemplate(PageTemplateList.toPage(index));
	}

	public List<IPageTemplate> getPageTemplates()
	{
		return templates.getTemplates();
	}

	public IParent getParent()
	{
		return null;
	}

	public String getPath()
	{
		return path.getAbsolutePath();
	}

	public void insertPageTemplate(IPageTemplate pageTemplate, int index)
	{
		// Any index at or past the current count appends. Both branches fire the same add event.
		if (index >= getNumberOfPageTemplates(false))
		{
			addPageTemplate(pageTemplate);
		} else
		{
			pageTemplate.setParent(this);
			templates.insertPage(pageTemplate, PageTemplateList
					.toPage(index));
			notifyListeners(new PropertyChangeEvent(this,
					"iparent.children.add", null, pageTemplate));
		}
	}

	public IPageTemplate replacePageTemplate(IPageTemplate pageTemplate,
			int index)
	{
		IPageTemplate found = templates.setPage(pageTemplate,
				PageTemplateList.toPage(index));
		// The found template is assumed non-null.
		pageTemplate.setParent(this);
		found.setParent(null);
		notifyListeners(new PropertyChangeEvent(this,
				"iparent.child.replace", found, pageTemplate));
		return found;
	}

	/**
	 * Negative targets are clamped to 0. The template is removed first and then reinserted. The
	 * target is used as given, so the template ends at the requested position. A template that
	 * was not in the list is simply inserted at the target.
	 */
	public void movePageTemplate(IPageTemplate pageTemplate, int index)
	{
		if (index < 0)
		{
			index = 0;
		}
		// delete
		int deletedIndex = deletePageTemplate(pageTemplate);
		// adjust
		int adjustedIndex = index;
		// Moving from index 1 to index 3 among five templates leaves four after removal. The
		// template is inserted at index 3 and ends there.
		insertPageTemplate(pageTemplate, adjustedIndex);
		
	}

	public PageDimensions getDefaultPageDimensions()
	{
		if (getNumberOfPageTemplates(false) == 0)
		{
			return PageDimensions.DEFAULT;
		} else
		{
			return getPageTemplate(0).getPageDimensions();
		}
	}

	public boolean isLocked()
	{
		return locked;
	}

	public void lock()
	{
		locked = true;
	}

	public void unlock()
	{
		locked = false;
	}

	public void save(final IProgressMonitor monitor) throws IOException
	{
		save(monitor, true);
	}

	public void save(final IProgressMonitor monitor, boolean wait)
			throws IOException
	{
		assertNotDisposed();
		// Counted down in finally, so await() returns even when the save job fails.
		final CountDownLatch latch = new CountDownLatch(1);
		monitor.beginTask(MessageFormat.format("Saving {0}", getPath()), 2);
		Runnable job = new Runnable()
		{
			public void run()
			{
				try
				{
					loadState.setState(4);
					// Unused resources are pruned before the working copy is written. The working
					// copy is then reopened before it is copied over the disk file.
					pack();
					saveWorkingCopy(true, new SubProgressMonitor(monitor, 1));
					FileUtil.copy(new SubProgressMonitor(monitor, 1),
							workingCopy, path);
					// Userdata and penlets are updated only after the disk file copy succeeds. An
					// exception earlier in the job skips both.
					updateUserdataDiskFiles();
					updateAttachedPenlets();
					loadState.setState(2);
				} catch (Exception e)
				{
					e.printStackTrace();
					setListenersActive(true);
					loadState.setState(16);
					loadState.setError(e);
				} finally
				{
					setListenersActive(true);
					latch.countDown();
				}
			}
		};
		getQueue().queue(job);
		// Without waiting, the saved event and the builder refresh below fire before the queued
		// save has run. Job failures never reach the caller and appear only in the load state.
		if (wait)
		{
			try
			{
				latch.await();
			} catch (Exception e)
			{
				throw (IOException) new IOException().initCause(e);
			}
		}
		notifyListeners(new PropertyChangeEvent(this,
				"anotodocument.saved", this, null));
		notifyBuilders();
	}

	/**
	 * This is a "packing" operation. It removes leftover unused data. This is
	 * called before saving.
	 */
	private void pack()
	{
		// Must run on the document queue. Both callers call pack() from inside their queued job.
		Actor.checkThread(getQueue());
		IResource layoutDir = getResourceManager().getLayoutResource(""); //$NON-NLS-1$
		IResource displayDir = getResourceManager().getDisplayImageResource(""); //$NON-NLS-1$
		// Every entry under the layout and display image resources starts as a candidate for
		// deletion. Whatever is still in this set at the end is deleted.
		HashSet<IResource> resources = new HashSet<IResource>();
		if (layoutDir != null && layoutDir.exists())
			resources.addAll(Arrays.asList(layoutDir.list()));
		if (displayDir != null && displayDir.exists())
			resources.addAll(Arrays.asList(displayDir.list()));

		int i, j;
		List<IPageTemplate> templates = this.templates.getTemplates();
		for (i = 0; i < templates.size(); i++)
		{
			List<?> elements = templates.get(i).getGraphicsCollection()
					.getElements();
			for (j = 0; j < elements.size(); j++)
			{
				IGraphicsElement e = (IGraphicsElement) elements.get(j);
				if (e instanceof IGraphicsImage)
				{
					IGraphicsImage i2 = (IGraphicsImage) e;
					String f1 = i2.getImageResourcePath();
					if (f1 != null)
					{
						IResource r = getResourceManager().getLayoutResource(
								f1);
						// Removal matches by equals/hashCode. A lookup that returns an object not
						// equal to the listed entry leaves that entry to be deleted.
						resources.remove(r);
					}
					String f2 = i2.getDisplayImageResourcePath();
					// With no explicit display image, the layout name with a .png extension is
					// tried. If that file exists, it is kept and recorded as the display image for
					// the layout.
					if (f2 == null)
					{
						f2 = getDefaultDisplayImageResource(f1);
						IResource r = getResourceManager()
								.getDisplayImageResource(f2);
						if (r != null && r.exists())
						{
							resources.remove(r);
							// make the link implicit
							getResourceManager()
									.setDisplayImageResourceForLayout(f1, f2);
						}
					} else
					{
						IResource r = getResourceManager()
								.getDisplayImageResource(f2);
						// An explicit display image that no longer exists is unlinked from its
						// layout instead of being kept.
						if (r.exists())
						{
							resources.remove(r);
						} else
						{
							getResourceManager()
									.setDisplayImageResourceForLayout(f1, null);
						}
					}
				}
			}
		}
		for (IResource r : resources)
			r.delete();
	}

	/**
	 * For file.png, returns file.png. For file.gif, return file.png
	 * @param layout
	 * @return
	 */
	private String getDefaultDisplayImageResource(String layout)
	{
		if (layout == null)
			return null;
		// "a/b.gif" gives "a/b.png" and "name" gives "name.png". "dir.v2/file" gives "dir.png",
		// because the last dot may lie in a folder name.
		int i = layout.lastIndexOf('.');
		String name = i == -1 ? layout : layout.substring(0, i);
		return name + ".png";
	}

	public void saveAs(final IProgressMonitor monitor, final File file)
			throws IOException
	{
		monitor.beginTask(MessageFormat.format("Saving {0}", getPath()), 3);
		// Saving to the current file is a plain save. Any other target is written synchronously on
		// the calling thread, without pack().
		if (file.equals(path))
		{
			save(monitor);
			return;
		}
		final File oldPath = this.path;
		Runnable job = new Runnable()
		{
			public void run()
			{
				try
				{
					loadState.setState(4);
					saveWorkingCopy(false, new SubProgressMonitor(monitor, 1));
					// The path switches to the new file before the copy. If the copy fails, the
					// document still points at the new file.
					path = file;
					FileUtil.copy(new SubProgressMonitor(monitor, 1),
							workingCopy, path);
					workingCopy.delete();
					workingCopy = createWorkingCopyOf(new SubProgressMonitor(
							monitor, 1), path); // Regenerate the working copy
					// for the new file
					loadWorkingCopy(new SubProgressMonitor(monitor, 1));
					loadState.setState(2);
				} catch (Exception e)
				{
					e.printStackTrace();
					setListenersActive(true);
					loadState.setState(16);
					loadState.setError(e);
				} finally
				{
					setListenersActive(true);
				}
			}
		};
		job.run();
		notifyListeners(new PropertyChangeEvent(this,
				"anotodocument.saved.as", oldPath, this.path));
		notifyBuilders();

	}

	public void saveStrippedAFD(final IProgressMonitor monitor,
			final File outputfile) throws IOException
	{
		assertNotDisposed();
		final CountDownLatch latch = new CountDownLatch(1);
		final Exception[] failure = new Exception[1];
		monitor.beginTask(MessageFormat.format("Saving {0}", getPath()), 2);
		Runnable job = new Runnable()
		{
			public void run()
			{
				try
				{
					// Copies the disk file, not the working copy, so unsaved edits are not
					// included. Copy failures are rethrown to the caller as an IOException.
					FileUtil.copy(new SubProgressMonitor(monitor, 1), path,
							outputfile);

				} catch (Exception e)
				{
					failure[0] = e;
				} finally
				{
					latch.countDown();
				}
			}
		};
		getQueue().queue(job);
		try
		{
			latch.await();
		} catch (Exception e)
		{
			throw (IOException) new IOException().initCause(e);
		}
		if (failure[0] instanceof IOException)
			throw (IOException) failure[0];
		if (failure[0] != null)
			throw (IOException) new IOException().initCause(failure[0]);

	}

	/**
	 * Writes this document into the native working copy, optionally reopening
	 * the working copy afterwards
	 */
	private void saveWorkingCopy(boolean reopen, IProgressMonitor monitor)
			throws IOException
	{
		monitor.beginTask("Saving working copy", 2);
		Converter.updateToNative(new SubProgressMonitor(monitor, 1),
				nativeDoc, this);
		nativeDoc.save();
		// The native document is always disposed after saving. With reopen false it stays disposed
		// until the caller reopens it, as saveAs does.
		nativeDoc.dispose();
		if (reopen)
			loadWorkingCopy(new SubProgressMonitor(monitor, 1));
		else
			monitor.worked(1);
	}

	private void loadWorkingCopy(IProgressMonitor monitor) throws IOException
	{
		monitor.beginTask("Opening working copy", 1);
		nativeDoc = AnotoDocument.open(workingCopy.getAbsolutePath());
		monitor.worked(1);
	}

	/**
	 * (Helper for IPrintManager.printDocument())
	 * @param monitor
	 * @return The path to the working copy, after saving
	 * @throws PrintException
	 */
	public String prepareCopyForPrinting(IProgressMonitor monitor)
			throws PrintException
	{
		try
		{
			save(monitor);
			// save() reopened the working copy, so the returned path holds the content just saved.
			return workingCopy.getAbsolutePath();
		} catch (Exception e)
		{
			throw new PrintException(e.getMessage(), 0); //$NON-NLS-1$
		}
	}

	public void assertNotDisposed()
	{
		if (isDisposed())
			throw new IllegalStateException("Document is disposed"); //$NON-NLS-1$
	}

	/**
	 * Tests for a lock, and raises an exception if it is locked
	 * @throws LockException
	 */
	public void assertNotLocked() throws LockException
	{
		if (isLocked())
		{
			// The error handler is notified before the exception is thrown.
			ErrorHandlerActivator.getDefault().getErrorHandler().handleError("com.belravan.papertool.core:locked"); //$NON-NLS-1$
			throw new LockException("Document is locked", null); //$NON-NLS-1$
		}
	}

	/**
	 * Sets the lock state directly
	 */
	void setLockState(boolean lock)
	{
		locked = lock;
	}

	public void printDocument(IProgressMonitor monitor, IPrinter printer,
			ICopyRange range, String printOptions) throws PrintException
	{
		try
		{
			save(monitor);
			printer.print(this, range, printOptions);
		} catch (IOException e)
		{
			// Only save failures are wrapped here. A PrintException from the printer propagates
			// unchanged.
			throw new PrintException("Unable to save working copy", // $NON-NLS-1$
					-1);
		}
	}

	public IPrintManager getPrintManager()
	{
		if (printManager == null)
		{
			printManager = new PrintManager();
		}
		return printManager;
	}

	public ICopyRange getCurrentCopyRange()
	{
		return new CurrentCopyRange(this);
	}

	public void initAuxiliaryProperties(Reader input) throws IOException
	{
		XMLMemento root;
		try
		{
			root = XMLMemento.createReadRoot(input);
			IMemento doc = root.getChild(DOC);
			initAuxiliaryProperties(doc);
		} catch (WorkbenchException e)
		{
			throw (IOException) new IOException(
					"Could not read auxiliary properties") //$NON-NLS-1$
					.initCause(e);
		}
	}

	/**
	 * Init properties from the "doc" memento, as written by
	 * storeAuxiliaryProperties(IMemento).
	 */
	public void initAuxiliaryProperties(IMemento doc)
	{
		if (doc != null)
		{
			// 1. init mine
			Boolean isMaster = doc.getBoolean("master");
			// A missing "master" attribute reads as false.
			this.isMaster = isMaster != null && isMaster;
			setExtraProperties(deserializeProperties(doc));
			// 2. init templates
			int i;
			IMemento[] templates = doc.getChildren("pt");
			for (i = 0; i < templates.length; i++)
			{
				// Template ids are list positions written by storeAuxiliaryProperties. Reading
				// them back only matches if the template order is unchanged.
				Integer id = templates[i].getInteger("id");
				if (id != null)
				{
					IPageTemplate t = getPageTemplate(id);
					t.initAuxiliaryProperties(templates[i]);
				}
			}
			// 3. init resources
			IMemento res = doc.getChild(RESOURCES);
			if (res != null)
			{
				resourceManager.initAuxiliaryProperties(res);
			}
		}
	}

	/**
	 * Get all auxiliary properties into Writer
	 */
	public void storeAuxiliaryProperties(Writer output) throws IOException
	{
		int methodToken = log.methodEntry(output);
		XMLMemento root = XMLMemento.createWriteRoot("AUX"); //$NON-NLS-1$
		// The root is "AUX" with a "doc" child, the child that initAuxiliaryProperties(Reader)
		// looks up.
		root.putString("version", "1.1"); //$NON-NLS-1$ //$NON-NLS-2$
		storeAuxiliaryProperties(root);
		root.save(output);
		log.methodExit(methodToken);
	}

	/**
	 * Get all auxiliary properties into a "doc" child of the given memento.
	 * 
	 * @param memento
	 */
	public void storeAuxiliaryProperties(IMemento memento)
	{
		int methodToken = log.methodEntry(memento);
		// 1. write mine
		IMemento child = memento.createChild(DOC);
		child.putBoolean("master", isMaster);
		serializeProperties(getExtraProperties(), child);
		// 2. write pageTemplates
		List<IPageTemplate> templates = getPageTemplates();
		int i, n = templates.size();
		for (i = 0; i < n; i++)
		{
			IPageTemplate t = templates.get(i);
			IMemento templateChild = child.createChild(PAGE_TEMPLATE);
			// The id is the position in the template list at store time, not a stable identifier.
			templateChild.putInteger(ID, i);
			t.storeAuxiliaryProperties(templateChild);
		}
		// 3. write resources
		IMemento res = child.createChild("res");
		resourceManager.storeAuxiliaryProperties(res);
		log.methodExit(methodToken);
	}

	public static Map<String, String> deserializeProperties(IMemento from)
	{
		return deserializeMap(from, STRING_SERIALIZER);
	}

	public static <T> Map<String, T> deserializeMap(IMemento from,
			ISerializer<T> ser)
	{
		// A null memento gives an empty, modifiable map, the same result as a memento without a
		// properties child.
		if (from == null)
			return new HashMap<String, T>();
		
		Map<String, T> result = new HashMap<String, T>();
		IMemento child = from.getChild(PROPERTIES);
		
		if (child != null)
		{
			IMemento[] properties = child.getChildren(PROPERTY);
			for (int i = 0; i < properties.length; i++)
			{
				try
				{
					String key = properties[i].getString(KEY);
					String value = properties[i].getString(VALUE);
					// Entries missing a key or value are skipped. A later entry with a duplicate
					// key replaces the earlier one.
					if (key != null && value != null)
						result.put(key, ser.fromString(value));
				} catch (Exception e)
				{
					/* Protect against bad data in the property file */
				}
			}
		}
		return result;
	}

	public static void serializeProperties(Map<String, String> properties,
			IMemento into)
	{
		serializeMap(properties, into, STRING_SERIALIZER);
	}

	public static <T> void serializeMap(Map<String, T> properties,
			IMemento into, ISerializer<T> ser)
	{	
		// A null or empty map writes no properties child at all. deserializeMap reads that back as
		// an empty map.
		if (properties == null || properties.isEmpty())
			return;
		
		IMemento child = into.createChild(PROPERTIES);

		// The map's iteration order decides child order. An entry that fails to serialize is
		// skipped without stopping the rest.
		Iterator<String> keys = properties.keySet().iterator();
		while (keys.hasNext())
		{
			try
			{
				String key = keys.next();
				T value = properties.get(key);
				IMemento property = child.createChild(PROPERTY);
				property.putString(KEY, key);
				property.putString(VALUE, ser.toString(value));
			} catch (Exception e)
			{
				/* Protect against bad data in the property file */
			}
		}
	}

	public boolean hasAuxiliaryProperties()
	{
		return true;
	}

	public void dispose(Object refs)
	{
		// A null argument releases every holder. Releasing an object that was never added, while
		// no holders remain, still disposes the document.
		if (refs == null)
		{
			referees.clear();
		} else
		{
			referees.remove(refs);
		}
		if (referees.isEmpty())
		{
			dispose();
		}
	}

	public void addReferee(Object refs)
	{
		if (refs == null)
			return;
		// Holders are compared by identity and stored once. Adding the same object twice still
		// needs only one release.
		referees.put(refs, Boolean.TRUE);
	}

	public void dispose()
	{
		try
		{
			// Blocks on the load state before releasing anything. An interrupt is printed, and
			// disposal continues.
			getLoadState().waitFor(-5);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		try
		{
			if (nativeDoc != null)
			{
				nativeDoc.dispose();
			}
			if (printManager != null)
			{
				printManager.dispose();
			}
			if (licenseManager != null)
			{
				licenseManager.dispose();
			}
			// Only the working copy is deleted; the disk file stays.
			if (workingCopy != null)
			{
				workingCopy.delete();
			}
		} finally
		{
			// Marked disposed and announced even if a release above threw. Listeners are cleared
			// only after they receive the event.
			isDisposed = true;
			notifyListeners(new PropertyChangeEvent(this,
					"anotodocument.disposed", null, this));
			clearListeners();
		}
	}

	public boolean isDisposed()
	{
		return isDisposed;
	}

	protected void finalize() throws Throwable
	{
		try
		{
			// Counts documents that were reclaimed without an explicit dispose.
			if (!isDisposed())
			{
				dispose();
				FINALIZE_COUNT++;
			}
		} finally
		{
			super.finalize();
		}
	}

	/**
	 * Get the underlying native AnotoDocument
	 * @return
	 */
	public AnotoDocument getNativeDocument()
	{
		return nativeDoc;
	}

	public String toString()
	{
		return path + ": " + getPageTemplates();
	}

	public boolean isMaster()
	{
		return isMaster;
	}

	public void setMaster(boolean isMaster)
	{
		this.isMaster = isMaster;
	}

	public static void assertNotLocked(IAnotoDocument doc)
	{
		if (doc == null)
			return;
		doc.assertNotLocked();
	}

	public IPropertyLock getPropertyLock()
	{
		if (isLocked())
		{
			return IPropertyLock.DOCUMENT_LOCK;
		} else
		{
			return super.getPropertyLock();
		}
	}

	public IPageTemplateList getPageTemplateList()
	{
		return templates;
	}

	public void handleEvent(PropertyChangeEvent event)
	{
		notifyListeners(event);
	}

	/**
	 * Returns a read-only view of the application ids attached to this document
	 */
	public SortedMap<Integer, String> getApplicationIds()
	{
		return Collections.unmodifiableSortedMap(appIds);
	}

	public void setApplicationIds(SortedMap appIds)
	{
		SortedMap<Integer, String> old = this.appIds;
		// The given map is stored itself, not copied, and getApplicationIds wraps this same map.
		this.appIds = appIds;
		notifyListeners(new PropertyChangeEvent(this,
				"anotodocument.applist.changed", old, appIds));
	}

	/**
	 * Returns the resource corresponding to the Notebook icon that can be used
	 * for display purposes.  This is populated from getting the resource
	 * corresponding to the <code>ICON_DISPLAY_NAME</code>.
	 * 
	 * @return the icon resource
	 */
	public IResource getIcon()
	{
		// Only a non-null lookup is cached. A missing icon is looked up again on every call.
		if(iconResource == null){
			iconResource = getResourceManager().getDisplayImageResource(ICON_DISPLAY_NAME);
		}
		return iconResource;
	}

	/**
	 * Tells the workspace that the document file has changed by refreshing
	 * the file found at the document's location, so that builders pick up the
	 * change.
	 */
	private void notifyBuilders()
	{
		try
		{

			IFile resource = ResourcesPlugin.getWorkspace().getRoot()
					.getFileForLocation(new Path(path.getPath()));
			// No workspace file maps to a location outside the workspace; that case is skipped.
			if (resource != null)
				resource.refreshLocal(0, null); // depth zero

		} catch (CoreException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Get the path to this file's userdata folder: either the one below
	 * src/.userdata, or the one in the .userdata folder next to the document.
	 * 
	 * @return path to physical userdata file disk.
	 */
	public String getUserdataPath(boolean fromSource)
	{
		int methodToken = log.methodEntry(fromSource);
		String result;
		// For "/ws/proj/nb/book.afd", false gives "/ws/proj/nb/.userdata/book_afd/userdata" and
		// true gives the relative "src/.userdata/book_afd/userdata".
		if (fromSource)
		{
			result = "src/.userdata/"
					+ path.getName().replace('.', '_') + "/userdata";
		} else
		{
			result = path.getParent() + "/.userdata/"
					+ path.getName().replace('.', '_') + "/userdata";
		}
		return log.methodExit(methodToken, result);
	}

	public void loadUserdataFolder()
	{
		int methodToken = log.methodEntry();
		if (!skipUserdataProcessing)
		{
			new Runnable()
			{
				public void run()
				{
					// create userdata folder in .userdata
					String userdataDir = getUserdataPath(false);
					File userdata = new File(userdataDir);
					try
					{
						// The folder is rebuilt from scratch from the userdata resources. Errors
						// are only logged, and the change list is still reset afterwards.
						FileUtil.deleteDirectory(userdata);
						createDiskFiles(getResourceManager()
								.getUserDataResource(""), userdataDir);
						refreshExplorer("src");
					} catch (Exception e)
					{
						log.info("Exception caught in createUserdataFolder(): "
								+ e.getMessage());
					}
				}
			}.run();
			resetUserdataChanges();
		}
		log.methodExit(methodToken);
	}

	/**
	 * Creates disk files from any resource file tree, e.g., from the 
	 * userdata folder.
	 * @param parent is the parent directory to create a file in
	 * @param parentDiskPathName is an OS-pathname string on the physical disk
	 */
	private void createDiskFiles(IResource parent, String parentDiskPathName)
	{
		int methodToken = log.methodEntry(this, parent, parentDiskPathName);
		// create parent directory
		FileUtil.makeFolders(parentDiskPathName, true);
		// process children
		IResource[] children = parent.list();
		for (IResource child : children)
		{
			String diskPathName = parentDiskPathName + "/" + child.getName();
			if (child.isDirectory())
			{
				// recursively process child folders...
				if (child.getName().length() > 0)
				{// ...skipping folders without a name
					createDiskFiles(child, diskPathName);
				}
			} else
			{
				try
				{
					File physicalFile = child.externalizeToTempFile();
					File destFile = new File(diskPathName);
					// renameTo reports failure by returning false. Only success is logged, so a
					// failed file is silently absent.
					if (physicalFile.renameTo(destFile))
					{
						log.info("Created " + diskPathName);
					}
				} catch (Exception e)
				{
					log.methodException(methodToken, e);
				}
			}
		}
		log.methodExit(methodToken);
	}

	private void updateUserdataDiskFiles()
	{
		int methodToken = log.methodEntry();
		if (!skipUserdataProcessing)
		{
			IResource userdataFolder = getResourceManager().getUserDataResource("");
			String fromSource = getUserdataPath(false);
			for (IResource child : userdataFolder.list())
			{
				String name = child.getName();
				// Only these two top-level files are written back to disk. The lsac_data folder
				// below is replaced as a whole.
				if(name.contentEquals("appmap.xml")){
					createFileFromResource(child, fromSource + "/appmap.xml");
				}else if(name.contentEquals("auxiliary.properties")){
					createFileFromResource(child, fromSource + "/auxiliary.properties");
				}
			}
			String destFolder = fromSource + "/lsac_data";
			FileUtil.deleteDirectory(new File(destFolder));
			IResource userdataLSAC = getResourceManager().getUserDataResource("lsac_data");
			// The lsac_data folder is recreated only when it has entries, so an empty one leaves
			// no folder on disk.
			if(userdataLSAC != null && userdataLSAC.list() != null && userdataLSAC.list().length > 0)
				createDiskFiles(userdataLSAC, destFolder);
			refreshExplorer("src");
			resetUserdataChanges();
		}
		log.methodExit(methodToken);
	}
	
	/**
	 * Creates a disk file with the contents of the resource.
	 * If targetFileName already exists on the disk file system then it will be
	 * replaced with the new file.
	 * 
	 * @param resource is the IResource that has to be converted to disk.
	 * @param targetFileName is the path and file name of the disk file.
	 * @return true if successful, false otherwise.
	 */
	private boolean createFileFromResource(IResource resource, String targetFileName){
		int methodToken = log.methodEntry(resource, targetFileName);
		boolean status = true;
		try{
			File physicalFile = resource.externalizeToTempFile();
			File diskFile = new File(targetFileName);
			// The target is deleted first because renameTo need not replace an existing file.
			diskFile.delete();
			status = physicalFile.renameTo(diskFile);
		}
		catch(Exception e){
			log.info("Exception in createFileFromResource(): " + 
						e.getMessage());
			status = false;
		}
		return log.methodExit(methodToken, status);
	}
	
	public Map<String, String> getUserdataChanges()
	{
		int methodToken = log.methodEntry();
		return log.methodExit(methodToken, userdataFileChanges);
	}

	public boolean UserdataChanged(String filename, String filenameExisting)
	{
		int methodToken = log.methodEntry(filename, filenameExisting);
		// changes reported within 7 seconds of the last sync are ignored
		if (skipUserdataProcessing)
		{
			return log.methodExit(methodToken, false);
		}
		// The timestamp is reset after each rewrite of the userdata folder, so reports arriving in
		// the 7000 ms after a rewrite are dropped.
		boolean status = (System.currentTimeMillis() - userdataTimeStamp) > 7000;
		if (status)
		{
			// Keyed by filename, so a later report for the same file replaces the earlier one.
			userdataFileChanges.put(filename, filenameExisting);
			notifyListeners(new PropertyChangeEvent(this,
					"anotodocument.userdata.changed", filename,
					filenameExisting));
		}
		return log.methodExit(methodToken, status);
	}

	public void refreshExplorer(String folder)
	{
		int methodToken = log.methodEntry(folder);
		try
		{
			// The project name is the document's grandparent directory: "/ws/proj/nb/book.afd"
			// refreshes folder "src" of project "proj". A path too shallow for that ends in the
			// logged exception.
			String afdPath = new File(getPath()).getParentFile()
					.getParentFile().getName();
			IProject project = ResourcesPlugin.getWorkspace().getRoot()
					.getProject(afdPath);
			if (project.exists())
			{
				IFolder fDir = project.getFolder(folder);
				if (fDir.exists())
				{
					fDir.refreshLocal(2, null); // infinite depth
				}
			}
		} catch (Exception e)
		{		
			log.error(e);
		}
		log.methodExit(methodToken);
	}

	private void resetUserdataChanges()
	{
		userdataFileChanges.clear();
		userdataTimeStamp = System.currentTimeMillis();
	}
	
	/**
	 * Sets the manifest for this document
	 * 
	 * @param manifest to set
	 */
	public void setManifest(Manifest manifest)
	{
		this.manifest = manifest;
	}
	
	/**
	 * Gets the manifest for this document
	 * 
	 * @return a Manifest object for this document
	 */
	public Manifest getManifest()
	{
		return manifest;
	}
	
	/**
	 * Updates penlets attached to this document when the group name and/or group version changes.
	 */
	private void updateAttachedPenlets()
	{
		/* Obtain the old/original group name/group version values */
		String originalGroupName = ManifestHelper.getOrgiginalGroupName(manifest);
		String groupName = getGroupName();
		String originalGroupVersion = ManifestHelper.getOriginalGroupVersion(manifest);
		String groupVersion = getGroupVersion();
		// The group name and version must be non-null here. A group name change updates every
		// attached penlet that uses its own name and version, or whose trimmed group equals the
		// old name. A version-only change updates just the penlets already in the current group.
		if(!groupName.equals(originalGroupName))
		{
			/* The group name must have changed so we need to update all the attached penlets */
			SortedMap applicationIds = getApplicationIds();
			Set<Integer> zorders = applicationIds.keySet();
			
			for(Integer zorder : zorders)
			{
				String name = (String) applicationIds.get(zorder);
			
				/* obtain the afn for each attached penlet */
				PenletNature penletNature = PenletHelper.getPenletNature(name);
				
				/* penlets whose afn cannot be found are ignored */
				if(penletNature != null)
				{
					try
					{
						String penletNameGroup = penletNature.getGroupName().trim();
						
						/* Update penlets that use their name/version for the group */
						/* or that have the same group name as the old document */
						if(penletNature.isUsePenletNameVersionForGroup() || originalGroupName.equals(penletNameGroup))
						{
							/* Update the group name and group version in the penlet */
							penletNature.setGroupName(groupName);
							penletNature.setGroupVersion(groupVersion);
						}
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		else if(!groupVersion.equals(originalGroupVersion))
		{
			/* The group version must have changed so we need to update the group version */
			/* of attached penlets that have the same group name */
			SortedMap applicationIds = getApplicationIds();
			Set<Integer> zorders = applicationIds.keySet();
			for(Integer zorder : zorders)
			{
				String name = (String) applicationIds.get(zorder);
				/* obtain the afn for each attached penlet */
				PenletNature penletNature = PenletHelper.getPenletNature(name);
				
				if(penletNature != null)
				{
					try
					{
						String penletNameGroup = penletNature.getGroupName();
						
						// This compares the penlet group untrimmed, unlike the name-change branch.
						if(groupName.equals(penletNameGroup) && !groupVersion.equals(penletNature.getGroupVersion()))
						{
							/* Update the group version in the penlet */
							penletNature.setGroupVersion(groupVersion);
						}
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		
		// The current values become the baseline that the next save compares against.
		ManifestHelper.setOriginalValues(manifest);
	}

	public String getGroupName()
	{
		return ManifestHelper.getGroupName(manifest);
	}
	
	public String getGroupVersion()
	{
		return ManifestHelper.getGroupVersion(manifest);
	}
	
	static protected interface ISerializer<Type>
	{
		String toString(Type object);

		Type fromString(String string);

	}
	
}
