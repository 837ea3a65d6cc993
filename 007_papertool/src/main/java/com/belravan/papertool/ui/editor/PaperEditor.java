/*
 * Hosts a GEF graphical editor for one paper document, opened from a path or URI editor input, and
 * shows its current page template with rulers, a flyout palette, zoom and actions. The persistent
 * document and the UI-side CurrentPageTemplate model are kept apart: setInput loads the document
 * and builds the model, and the workbench then creates the controls, so configureGraphicalViewer
 * and the action setup can read the model. Document events arrive through handleEvent and drive
 * the dirty flag and the initial page choice. Workspace close or delete events close the editor
 * when they cover the document's file. Selections from other parts are mapped onto edit parts here
 * and move the model to the selected page.
 */
package com.belravan.papertool.ui.editor;

import com.belravan.papertool.model.AnotoDocumentFactory;
import com.belravan.papertool.model.CurrentPageTemplate;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.model.listeners.IListener;
import com.belravan.papertool.model.ruler.Ruler;
import com.belravan.papertool.ui.ActionUtil;
import com.belravan.papertool.ui.Activator;
import com.belravan.papertool.ui.PapertoolTabbedPropertySheetPageContributor;
import com.belravan.papertool.ui.actions.CopyAction;
import com.belravan.papertool.ui.actions.CutAction;
import com.belravan.papertool.ui.actions.DeleteAction;
import com.belravan.papertool.ui.actions.InsertImageAction;
import com.belravan.papertool.ui.actions.MoveBackwardAction;
import com.belravan.papertool.ui.actions.MoveForwardAction;
import com.belravan.papertool.ui.actions.MoveToBackAction;
import com.belravan.papertool.ui.actions.MoveToFrontAction;
import com.belravan.papertool.ui.actions.PasteAction;
import com.belravan.papertool.ui.actions.ViewLicenseInfoAction;
import com.belravan.papertool.ui.clipboard.Clipboard;
import com.belravan.papertool.ui.commands.UserdataChangeCommand;
import com.belravan.papertool.ui.parts.PageRootEditPart;
import com.belravan.papertool.ui.parts.PaperElementEditPartFactory;
import com.belravan.papertool.ui.parts.outline.PageOutlinePage;
import com.belravan.papertool.ui.print.DeployToPen;
import com.belravan.papertool.ui.print.GenerateExpandedDocument;
import com.belravan.papertool.ui.print.PrintToDevice;
import com.belravan.papertool.ui.print.PrintToPDF;
import com.belravan.papertool.ui.print.PrintToPostScript;
import com.belravan.papertool.ui.print.RemoveFromPen;
import com.belravan.papertool.ui.ruler.RulerProvider;
import com.belravan.sdk.common.logging.Logger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.EventObject;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.MouseWheelHandler;
import org.eclipse.gef.MouseWheelZoomHandler;
import org.eclipse.gef.SelectionManager;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.dnd.TemplateTransferDragSourceListener;
import org.eclipse.gef.dnd.TemplateTransferDropTargetListener;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.requests.SimpleFactory;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.SelectAllAction;
import org.eclipse.gef.ui.actions.ToggleGridAction;
import org.eclipse.gef.ui.actions.ZoomInAction;
import org.eclipse.gef.ui.actions.ZoomOutAction;
import org.eclipse.gef.ui.palette.FlyoutPaletteComposite;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.palette.PaletteViewerProvider;
import org.eclipse.gef.ui.parts.GraphicalEditorWithFlyoutPalette;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.gef.ui.rulers.RulerComposite;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.TransferDropTargetListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.dialogs.PropertyDialogAction;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * The Paper Editor
 * 
 */
@SuppressWarnings("restriction")
public class PaperEditor extends GraphicalEditorWithFlyoutPalette implements IListener<PropertyChangeEvent>, IResourceChangeListener
{
    /**
     * Shared by all editor instances; records method entry for the save, selection, resource and
     * key callbacks.
     */
    private static final Logger log = Logger.getLogger(PaperEditor.class);
    /*
     * Keep the doc and the model separate. The model is just UI stuff, the document is persistant
     */
    private IAnotoDocument doc;
    /**
     * Built anew in setInput(IAnotoDocument) each time a different document is set; the root edit
     * part, rulers, key handler, viewer contents and several actions all hold this instance, so
     * they must be created after it exists.
     */
    private CurrentPageTemplate model;

    /**
     * Static, so every PaperEditor in the workbench shares one palette built on first use by
     * getPaletteRoot.
     */
    private static PaletteRoot PALETTE_MODEL;
    /**
     * Created on the first request in getPropertySheetPage and reused for this editor afterwards.
     */
    private TabbedPropertySheetPage propertySheetPage;

    /**
     * The actions below are created by the init methods called from createPartControl;
     * updateActions calls update on copy, paste, cut and the four z-order actions, so those must
     * exist before clipboard or selection events reach it.
     */
    private CopyAction copy;
    private PasteAction paste;
    private CutAction cut;
    private DeleteAction delete;
    /**
     * The RulerComposite wrapping the viewer control, returned by getGraphicalControl in place of
     * the bare viewer control.
     */
    private Composite viewerComposite;
    private MoveToFrontAction moveToFront;
    private MoveToBackAction moveToBack;
    private MoveForwardAction moveForward;
    private MoveBackwardAction moveBackward;
    private PrintToDevice print;
    private DeployToPen deployToPen;
    private RemoveFromPen removeFromPen;
    private PrintToPDF printToPDF;
    private PrintToPostScript printToPostscript;
    private GenerateExpandedDocument generateExpandedDocument;
    private ViewLicenseInfoAction licenseInfo;

    private SelectAllAction selectAll;
    private SelectionManager selectionManager;
    private PaperEditorComposite editorComposite;
    private ProgressIndicatorMonitor progressMonitor;
    /**
     * Set by setInput(IEditorInput, IAnotoDocument) before the document is applied, because
     * setInput(IAnotoDocument) reads it to build the part name.
     */
    private IEditorInput input = null;
    /**
     * Makes dispose run once, since resourceChanged disposes the editor and then asks the page to
     * close it, which disposes it again.
     */
    private boolean disposed = false;
    /**
     * Kept so dispose can remove the same listener instance from the shared Clipboard.
     */
    private PropertyChangeListener clipboardListener;

    /**
     *
     */
    public PaperEditor()
    {
        // The edit domain owns the command stack that save, dirty tracking and the delete key all
        // use.
        setEditDomain(new DefaultEditDomain(this));
        progressMonitor = new ProgressIndicatorMonitor();
        // Registered for five event kinds that resourceChanged switches on; it is removed again in
        // dispose.
        ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE |
        IResourceChangeEvent.PRE_BUILD | IResourceChangeEvent.POST_BUILD | IResourceChangeEvent.PRE_DELETE |
        IResourceChangeEvent.PRE_CLOSE);
    }

    /**
     * After a PartControl is created for an editor, the following methods are called upon its initialization :
     *
     * createGraphicalViewer(); configureGraphicalViewer(); hookGraphicalViewer(); initializeGraphicalViewer();
     * createActions();
     */
    public void createPartControl(Composite parent)
    {
        // The editor composite must exist before super.createPartControl, because the GEF viewer
        // and palette are built inside its viewer parent and its progress widgets back
        // progressMonitor.
        editorComposite = new PaperEditorComposite(parent, SWT.NONE);
        // The document is already set here, since the workbench initialises the input before
        // creating the part control.
        editorComposite.setDocument(getDocument());

        progressMonitor.setProgressIndicator(editorComposite.getProgressIndicator());
        progressMonitor.setTaskLabel(editorComposite.getTaskLabel());

        // This runs createGraphicalViewer below, which configures the viewer and needs the model
        // built by setInput.
        super.createPartControl(editorComposite.getViewerParent());
        hookZoomControls(getSite());
        // Actions are registered after the viewer exists, since the grid and zoom actions bind to
        // the viewer and its zoom manager.
        initGridCommands();
        initEditCommands();
        initPrintCommands();
        initInsertImageCommand();
        initPropertiesCommand();
        initClipboardListener();
        initZOrderCommands();
    }

    @SuppressWarnings("unchecked")
    /**
     * Configure the graphical viewer (typically by setting it's contents). This is called after create
     * and before init.
     */
    protected void configureGraphicalViewer()
    {
        // The ruler properties must be set before createGraphicalViewer hands the viewer to the
        // RulerComposite, which reads them then.
        super.configureGraphicalViewer();

        GraphicalViewer graphicalViewer = getGraphicalViewer();

        // ruler setup

        initRuler(graphicalViewer);

        // edit part factory

        graphicalViewer.setEditPartFactory(new PaperElementEditPartFactory());

        // The page layer listens to the model so that switching page templates resizes the page;
        // the initial size is taken from the template current at this point.
        final PageRootEditPart pageRootPart = new PageRootEditPart();
        getModel().addPropertyListener(pageRootPart.getPageLayer());
        pageRootPart.getPageLayer().setPageDimensionsFromTemplate(getModel().getCurrent());
        graphicalViewer.setRootEditPart(pageRootPart);

        // key handler
        EditorKeyHandler keyHandler = new EditorKeyHandler(graphicalViewer);
        keyHandler.setModel(model); //get model for easier access
        graphicalViewer.setKeyHandler(keyHandler);

        // mouse wheel zooming with the modifier key
        graphicalViewer.setProperty(MouseWheelHandler.KeyGenerator.getKey(SWT.MOD1), MouseWheelZoomHandler.SINGLETON);

        // configure the context menu provider
        PaperEditorContextMenuProvider cmProvider = new PaperEditorContextMenuProvider(getSite(), getActionRegistry());
        graphicalViewer.setContextMenu(cmProvider);
        // Registering with the site lets other plug-ins contribute entries to this editor's
        // context menu.
        getSite().registerContextMenu(cmProvider, graphicalViewer);
    }

    /**
     *  Exposes this creation of the ActionRegistry
     */
    @Override public ActionRegistry getActionRegistry()
    {
        // Widened to public so the actions and context menu provider given this editor can look up
        // registered actions by id.
        return super.getActionRegistry();
    }

    private void initRuler(GraphicalViewer graphicalViewer)
    {
        new Ruler(true, 1);
        new Ruler(false, 1);
        // One provider per axis, true for horizontal and false for vertical, both reading units
        // and guides from the same page model.
        RulerProvider horizProvider = new RulerProvider(model, true);
        RulerProvider vertProvider = new RulerProvider(model, false);

        // These keys are the property names GEF's RulerComposite looks up on the viewer to find
        // the providers and to decide whether to show the rulers.
        graphicalViewer.setProperty("horizontal ruler", horizProvider);
        graphicalViewer.setProperty("vertical ruler", vertProvider);
        graphicalViewer.setProperty("ruler$visibility", true);
    }

    /**
     * With Rulers enabled, we need to add a bit more cruft here
     */
    public void createGraphicalViewer(Composite parent)
    {
        // The RulerComposite sits between the flyout palette and the viewer control so the rulers
        // can be drawn around the canvas.
        RulerComposite rulerWrapper = new RulerComposite(parent, SWT.NONE);
        viewerComposite = rulerWrapper;
        PaperToolCustomGraphicalViewer viewer = new PaperToolCustomGraphicalViewer();
        viewer.createControl(rulerWrapper);
        setGraphicalViewer(viewer);
        configureGraphicalViewer();
        hookGraphicalViewer();
        initializeGraphicalViewer();

        // Attached only after configureGraphicalViewer has set the ruler properties, because the
        // wrapper reads them when the viewer is assigned.
        rulerWrapper.setGraphicalViewer(viewer);
        parent.layout();
    }

    /**
     *  Overridden because FlyoutPaletteComposite does not contain the GraphicalViewerControl
     */
    @Override
    protected Control getGraphicalControl()
    {
        // Returning the wrapper keeps the flyout palette laying out the rulers together with the
        // canvas.
        return viewerComposite;
    }

    /*
     * (non-Javadoc)
     *
     * @seeorg.eclipse.gef.ui.parts.GraphicalEditor#commandStackChanged(java.util.EventObject)
     */
    @Override
    public void commandStackChanged(EventObject event)
    {
        // Each execute, undo or redo fires PROP_DIRTY so the workbench asks isDirty again, which
        // GraphicalEditor answers from the command stack's save location.
        firePropertyChange(IEditorPart.PROP_DIRTY);
        super.commandStackChanged(event);
    }

    /**
     * Builds a FlyoutPaletteComposite.FlyoutPreferences object
     *
     * @return
     */
    protected FlyoutPaletteComposite.FlyoutPreferences getPalettePreferences()
    {
        // Backed by this plug-in's preference store, so palette width and similar settings persist
        // between sessions.
        FlyoutPaletteComposite.FlyoutPreferences preferences = FlyoutPaletteComposite.createFlyoutPreferences(Activator.getDefault()
                .getPluginPreferences());
        // State and dock location are overwritten with these fixed values every time the
        // preferences are built, so whatever was stored for them is replaced.
        preferences.setPaletteState(4);
        preferences.setDockLocation(1);
        return preferences;
    }
    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.gef.ui.parts.GraphicalEditor#createPaletteViewerProvider()
     */
    @Override
    protected PaletteViewerProvider createPaletteViewerProvider()
    {
        // The palette shares the editor's edit domain, so tools picked in the palette act on this
        // editor's viewer.
        return new PaletteViewerProvider(getEditDomain())
        {
            protected void configurePaletteViewer(PaletteViewer viewer)
            {
                super.configurePaletteViewer(viewer);
                // create a drag source listener for this palette viewer
                // together with an appropriate transfer drop target listener,
                // this will enable
                // model element creation by dragging a
                // from the palette view
                // _into_ the editor view.
                viewer.addDragSourceListener(new TemplateTransferDragSourceListener(viewer));
            }
        };
    }

    /**
     * Create the transfer drop target listener, passing in the graphical viewer
     */
    private TransferDropTargetListener createTransferDropTargetListener()
    {
        // Installed on the graphical viewer by initializeGraphicalViewer, so palette entries
        // dragged onto the page create elements where they are dropped.
        return new TemplateTransferDropTargetListener(getGraphicalViewer())
        {
            @SuppressWarnings({ "unchecked", "deprecation" })
            protected CreationFactory getFactory(Object template)
            {
                // A palette template is the entry's own factory, or a class whose no-argument
                // constructor SimpleFactory uses.
                if (template instanceof CreationFactory)
                    return (CreationFactory)template;
                return new SimpleFactory((Class)template);
            }
        };
    }

    public void doSave(IProgressMonitor monitor)
    {
        log.method(new Object[] { this, monitor });
        // The document is saved through the editor's own progress monitor, shown in the editor
        // composite, rather than the monitor passed in; on any exception the error is logged,
        // shown in a dialog, and the method returns before the save point is marked, so the editor
        // stays dirty.
        try
        {
            if(PlatformUI.getWorkbench().isClosing())
            {
                doc.save(getProgressMonitor(), true);
            } else
            {
                doc.save(getProgressMonitor(), true);
            }
        } catch(Exception e)
        {
            log.info("popupError = " + e);
            ActionUtil.popupErrorMessage(e);
            return;
        }
        // After a successful save the save point is marked here, which clears the dirty state once this method returns.
        getCommandStack().markSaveLocation();
    }

    public void doSaveAs()
    {
        log.method(new Object[] { this });
        Shell shell = getSite().getShell();
        // A native save dialog limited to .afd files; open returns null when the user cancels, and
        // then nothing is saved.
        FileDialog dialog = new FileDialog(shell, SWT.SAVE);

        dialog.setFilterExtensions(new String[] { "*.afd" });

        String newPath = dialog.open();
        if(newPath != null)
        {
            try
            {
                // The same document object is written to the new file, so the follow-up setInput
                // renames the part and notifies the workbench but keeps the current model.
                doc.saveAs(new NullProgressMonitor(), new File(newPath));
                setInput(new PathEditorInput(new Path(newPath)), doc);
                getCommandStack().markSaveLocation();
            } catch(Exception e)
            {
                ActionUtil.popupErrorMessage(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public Object getAdapter(Class type)
    {
        // A new outline page is created on each request, while the property sheet page is cached
        // per editor.
        if(type == IContentOutlinePage.class) { return new PageOutlinePage(this, new TreeViewer()); }

        if(type == IPropertySheetPage.class) { return getPropertySheetPage(); }
        if(type == ZoomManager.class) { return getZoomManager(); }
        // Lets actions and views that only hold the editor part reach the current page model.
        if(type == CurrentPageTemplate.class) { return model; }

        return super.getAdapter(type);
    }

    public CurrentPageTemplate getModel()
    {
        return model;
    }

    public IPageTemplate getCurrentPageTemplate()
    {
        return getModel().getCurrent();
    }

    public IAnotoDocument getDocument()
    {
        return doc;
    }

    protected PaletteRoot getPaletteRoot()
    {
        // Built once per run; later editors reuse the same palette tree.
        if(PALETTE_MODEL == null)
        {
            PALETTE_MODEL = PaperEditorPaletteFactory.createPalette();
        }

        return PALETTE_MODEL;
    }

    protected void initializeGraphicalViewer()
    {
        GraphicalViewer viewer = getGraphicalViewer();
        // The edit part factory builds the edit part tree from the CurrentPageTemplate, so the
        // model must be set before this runs.
        viewer.setContents(getModel());
        viewer.addDropTargetListener(createTransferDropTargetListener());
    }

    public boolean isSaveAsAllowed()
    {
        return true;
    }

    protected void setInput(IEditorInput input)
    {
        // Only path and URI inputs give a path; any other input type yields null here.
        IPath path = getPath(input);

        String filename = path.toFile().getAbsolutePath();
        try
        {
            // The factory opens the file with the editor's progress monitor and is given this
            // editor as an argument; any failure is printed and rethrown as
            // IllegalArgumentException, which makes the workbench report that the editor could not
            // be opened.
            setInput(input, AnotoDocumentFactory.getDefault().open(getProgressMonitor(), filename, true, false, this));
        } catch(Exception e)
        {
            e.printStackTrace();
            throw new IllegalArgumentException("File could not be opened", e);
        }
    }

    private IPath getPath(IEditorInput input)
    {
        if(input instanceof IPathEditorInput) { return ((IPathEditorInput)input).getPath(); }
        // TODO this is a hack but it works ... however this is not the correct replacement as we loose the
        // document in the call to getAbsolutePath().
        if(input instanceof IURIEditorInput) { return new Path(new File(((IURIEditorInput)input).getURI()).getAbsolutePath()); }
        return null;
    }

    /**
     * Get the progress monitor
     *
     * @see #progressMonitor
     * @return
     */
    private IProgressMonitor getProgressMonitor() 
    {
        return progressMonitor;
    }
  
    /**
     * Stores the input, applies the document, then notifies the workbench; if applying the
     * document fails, setInputWithNotify is never reached.
     */
    private void setInput(IEditorInput input, IAnotoDocument doc)
    {
        this.input = input;

        try
        {
            setInput(doc);
        } catch(Exception e)
        {
            e.printStackTrace();
            throw new IllegalArgumentException("File could not be opened", e);
        }

        super.setInputWithNotify(this.input);
    }

    public void setInput(IAnotoDocument newDocument)
    {
        // The part name is renamed even when the document is unchanged, which is how doSaveAs
        // shows the new file name.
        setPartName(getPath(input).lastSegment());
        // Setting the same document again returns here, keeping its listeners and the current page
        // model as they were.
        if(doc == newDocument) return;

        doc = newDocument;
        // Receives the save, load state and user data events handled in handleEvent.
        doc.addPropertyListener(this);

        // We need to know when the model has been opened so that we can
        //  - add model listeners, which need to be getting ready
        //  - set the initial state, which is impossible until after the
        //    model has loaded
        // The load state listener exists for this purpose.
        doc.getLoadState().addLoadStateListener(this);
        // If the document has already finished loading, this queues the page setup at once; the
        // queued task runs after this method has built the model, so getModel is not null inside
        // it.
        updateFromLoadState();

        // The previous model is replaced, not updated, so parts holding the old one keep it.
        model = new CurrentPageTemplate(doc);
        //set the initial page to 0. this usually happens because of the page listener but that is not guaranteed to
        //happen right away.
        model.setCurrent(0);
    }

    public void dispose()
    {
        // The guard makes a second call, for example from closeEditor after resourceChanged has
        // disposed the editor, return at once.
        if(disposed) return;
        disposed = true;
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
        Clipboard.getDefault().removePropertyChangeListener(clipboardListener);
        if(doc != null)
        {
            // The editor disposes the document it opened, after unhooking itself from the
            // workspace and the shared clipboard.
            doc.dispose(null);
        }
        super.dispose();
    }

    @SuppressWarnings("deprecation")
    protected IPropertySheetPage getPropertySheetPage()
    {
        if(propertySheetPage == null)
        {
            // The contributor decides which tabs and sections the Properties view shows for
            // selections from this editor.
            propertySheetPage = new TabbedPropertySheetPage(
            		PapertoolTabbedPropertySheetPageContributor.getDefault());
        }
        return propertySheetPage;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.gef.ui.parts.GraphicalEditorWithFlyoutPalette#hookZoomControls()
     */
    public void hookZoomControls(IWorkbenchPartSite site)
    {
        // Both actions bind to the zoom manager of the root edit part, so this must run after the
        // viewer is created.
        ZoomInAction zoomIn = new ZoomInAction(getZoomManager());
        ZoomOutAction zoomOut = new ZoomOutAction(getZoomManager());
        getActionRegistry().registerAction(zoomIn);
        getActionRegistry().registerAction(zoomOut);
        // Registering with the key binding service makes the actions' key bindings active while
        // this editor has focus.
        getSite().getKeyBindingService().registerAction(zoomIn);
        getSite().getKeyBindingService().registerAction(zoomOut);
    }

    private void initGridCommands()
    {
        // Toggles the grid on this viewer only; registered so the context menu and contributor can
        // find it by id.
        ToggleGridAction tga = new ToggleGridAction(getGraphicalViewer());
        getActionRegistry().registerAction(tga);
    }

    private void initEditCommands()
    {
        copy = new CopyAction(this);
        // Paste, cut and delete are given the page model as well as the editor, while copy gets
        // only the editor.
        paste = new PasteAction(getModel(), this);
        cut = new CutAction(getModel(), this);
        delete = new DeleteAction(getModel(), this);
        // GEF's select-all action, registered under the standard select-all id.
        selectAll = new SelectAllAction(this);
        getActionRegistry().registerAction(copy);
        getActionRegistry().registerAction(paste);
        getActionRegistry().registerAction(cut);
        getActionRegistry().registerAction(delete);
        getActionRegistry().registerAction(selectAll);
    }

    private void initPrintCommands()
    {
        // Each output and deployment action gets the editor and is registered so menus and the
        // contributor find it by id.
        print = new PrintToDevice(this);
        deployToPen = new DeployToPen(this);
        removeFromPen = new RemoveFromPen(this);
        printToPDF = new PrintToPDF(this);
        printToPostscript = new PrintToPostScript(this);
        generateExpandedDocument = new GenerateExpandedDocument(this);
        licenseInfo = new ViewLicenseInfoAction(this);

        getActionRegistry().registerAction(print);
        getActionRegistry().registerAction(printToPDF);
        getActionRegistry().registerAction(printToPostscript);
        getActionRegistry().registerAction(generateExpandedDocument);
        getActionRegistry().registerAction(licenseInfo);
        getActionRegistry().registerAction(deployToPen);
        getActionRegistry().registerAction(removeFromPen);
    }

    private void initZOrderCommands()
    {
        // The four z-order actions act on the editor's selection and are refreshed by
        // updateActions on each selection and clipboard change.
        moveToFront = new MoveToFrontAction(this);
        moveToBack = new MoveToBackAction(this);
        moveForward = new MoveForwardAction(this);
        moveBackward = new MoveBackwardAction(this);
        getActionRegistry().registerAction(moveToFront);
        getActionRegistry().registerAction(moveToBack);
        getActionRegistry().registerAction(moveForward);
        getActionRegistry().registerAction(moveBackward);
    }

    private void initInsertImageCommand()
    {
        // Not kept in a field, so it is reached only through the action registry.
        getActionRegistry().registerAction(new InsertImageAction(this));
    }

    private void initPropertiesCommand()
    {
        // Register an action to launch a properties dialog box for the current selection
        IAction action = new PropertyDialogAction(getSite().getShell(), getSite().getSelectionProvider());
        // Using the workbench PROPERTIES id lets the global Properties command run this action
        // while the editor is active.
        action.setId(ActionFactory.PROPERTIES.getId());
        getActionRegistry().registerAction(action);
    }

    private void initClipboardListener()
    {
        clipboardListener = new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent event)
            {
                // Clipboard contents affect whether paste and the other edit actions are enabled,
                // so their state is refreshed on each clipboard change.
                updateActions();
            }
        };
        Clipboard.getDefault().addPropertyChangeListener(clipboardListener);
    }

    private void updateActions()
    {
        // Delete and select-all are not refreshed here.
        copy.update();
        paste.update();
        cut.update();
        moveBackward.update();
        moveForward.update();
        moveToBack.update();
        moveToFront.update();
    }

    public void selectionChanged(IWorkbenchPart part, ISelection selection)
    {
        log.method(new Object[] { this, part, selection });

        // The base class refreshes the selection-dependent actions it manages before the
        // cross-view mapping below.
        super.selectionChanged(part, selection);

        // Do nothing until loaded (load state 2)!!!
        if(part != this && selection instanceof IStructuredSelection && doc.getLoadState().getState() == 2)
        {
            // Selections made in other parts, such as the outline or another view, are mapped onto
            // this editor; selections made in this editor skip the mapping.
            IStructuredSelection sel = (IStructuredSelection)selection;
            Object[] objs = sel.toArray();
            boolean changeModel = false;
            IPageTemplate newPage = null;
            // The last matching object wins for the target page, and changeModel becomes true once
            // any element or page belongs to this editor's document.
            for(int i = 0; i < objs.length; i++)
            {
                Object obj = objs[i];
                if(obj instanceof IPaperElement)
                {
                    IPaperElement elem = (IPaperElement)obj;
                    // For an element, the target page is its nearest enclosing page template.
                    newPage = (IPageTemplate)elem.getAncestorOfType(IPageTemplate.class);
                    if(elem.getDocument() == doc)
                    {
                        changeModel = true;
                    }
                }
                if(obj instanceof IPageTemplate)
                {
                    newPage = (IPageTemplate)obj;
                    if(newPage.getDocument() == doc)
                    {
                        newPage = (IPageTemplate)obj;
                        changeModel = true;
                    }
                }
            }

            if(changeModel)
            {
                ArrayList<EditPart> selectionList = new ArrayList<EditPart>();
                //adding only editparts into our selection.
                for(int i = 0; i < objs.length; i++)
                {
                    // Only objects that already have an edit part in this viewer are selected; for
                    // example, a selection of two elements where one has no registered edit part
                    // selects just the other.
                    EditPart edPart = (EditPart)getGraphicalViewer().getEditPartRegistry().get(objs[i]);
                    if(edPart != null)
                    {
                        selectionList.add(edPart);
                    }
                }

                StructuredSelection newSelection = new StructuredSelection(selectionList);
                //setting the selection manager will just notify the editpart.. the editpart will notify us back.
                //so putting this call before getting the selection.
                getSelectionManager().setSelection(newSelection);
                IStructuredSelection currentSelection = (IStructuredSelection)getSelectionManager().getSelection();
                EditPart ep = (EditPart)currentSelection.getFirstElement();
                // The model moves to the target page after the selection is set, and the first
                // selected edit part is then scrolled into view if there is one.
                model.setCurrent(newPage);
                if(ep != null)
                {
                    getGraphicalViewer().reveal(ep);
                }
            }
        }
        // Runs on every selection change, whether or not the selection was mapped.
        updateActions();
    }

    /**
     * @return the selectionManager
     */
    private SelectionManager getSelectionManager()
    {
        // The first call creates a default selection manager and installs it on the viewer,
        // replacing the one the viewer had.
        if(selectionManager == null)
        {
            selectionManager = SelectionManager.createDefault();
            getGraphicalViewer().setSelectionManager(selectionManager);
        }
        return selectionManager;
    }

    private ZoomManager getZoomManager()
    {
        // Relies on the root edit part set in configureGraphicalViewer being a
        // ScalableRootEditPart; any other root would fail this cast.
        return ((ScalableRootEditPart)getGraphicalViewer().getRootEditPart()).getZoomManager();
    }

    public CommandStack getCommandStack()
    {
        // Widened to public so actions and the key handler can execute commands on this editor's
        // stack.
        return super.getCommandStack();
    }

    public void handleEvent(PropertyChangeEvent event)
    {
        // A save notice from the document marks the save point and fires PROP_DIRTY, so saves
        // started elsewhere also clear the dirty flag.
        if("anotodocument.saved" == event.getPropertyName())
        {
            getCommandStack().markSaveLocation();
            this.firePropertyChange(IEditorPart.PROP_DIRTY);
        } else if("loadstate.state" == event.getPropertyName())
        {
            // A load state change may be the document finishing its load, which triggers the
            // initial page choice.
            updateFromLoadState();
        } else if("anotodocument.userdata.changed" == event.getPropertyName())
        {
            // Executing a command moves the stack off its save location, so a user data change
            // marks the editor dirty and goes into undo history.
            getCommandStack().execute(new UserdataChangeCommand());
        }
    }

    /**
     * Listens for changes to the resource represented by our AFD or if the whole project is being deleted.
     * ChangeListener that listens for when the project resource changes 
     */
    public void resourceChanged(IResourceChangeEvent event)
    {
        log.method(new Object[] { this, event });
        IResource resource = event.getResource();
        // Only close and delete events act on the editor; build and change events are logged and
        // ignored.
        switch(event.getType())
        {
        case IResourceChangeEvent.PRE_BUILD:
            log.info("Pre build");
            log.info("Waiting for save to complete");
            break;
        case IResourceChangeEvent.POST_BUILD:
            //TODO decide if anything is necessary to do in post build
            log.info("Post build");
            break;
        case IResourceChangeEvent.PRE_CLOSE:
        case IResourceChangeEvent.PRE_DELETE:
        {
            //compare the closing or deleted resource path with the AFD's path
            String resourceLocation = resource.getLocation().toString();
            // IPath.toString() uses '/' separators, so backslashes in the document path are turned
            // into '/' before the prefix test. Any closing or deleted resource whose location is a
            // prefix of the document path, compared by whole segments, closes this editor.
            String docLocation = doc.getPath().replaceAll("\\\\", "/");
            log.info("About to delete project " + resourceLocation);
            // For example, a document at C:\work\proj\forms\a.afd becomes
            // C:/work/proj/forms/a.afd; a project at C:/work/proj is a prefix and closes the
            // editor, while one at C:/work/proj2 is not, because segments are compared whole.
            if(resource.getLocation().isPrefixOf(new Path(docLocation)))
            {
                //close the AFD editor by disposing the document and closing the editor
                log.info("The AFD at path " + doc.getPath() + " is a part of the project " + resource.getFullPath().toString() + " that is being deleted. Disposing document");
                // Disposing first releases the document and listeners; closeEditor then calls
                // dispose again, which the disposed flag turns into a no-op, and the false
                // argument closes without asking to save.
                dispose();
                getSite().getPage().closeEditor(this, false);
            }
            break;
        }
        case IResourceChangeEvent.POST_CHANGE:
            log.info("Changed resource");
            //doing nothing for now
            break;
        default:
            break;
        }
    }

    private void updateFromLoadState()
    {
        // load state 2 means the document has loaded
        if(getDocument().getLoadState().getState() == 2)
        {
            // Deferred to the UI thread's event loop, so the page setup runs after the caller,
            // such as setInput, has finished building the model.
            getSite().getWorkbenchWindow().getWorkbench().getDisplay().asyncExec(new Runnable()
            {
                public void run()
                {
                    //set to first page only when no page has been selected
                    if( getModel().getCurrentIndex() < 0)
                    {
                        getModel().setCurrent(0);
                    }
                }
            });
        }
    }
    
    
    /**
     * Returns the current zoom level of the editor.
     * @return
     */
    public double getCurrentZoom()
    {
        // The zoom as a scale factor, read from the same zoom manager the zoom actions use.
        return getZoomManager().getZoom();
    }

    /**
     * Key handler for the paper editor
     */
    class EditorKeyHandler extends GraphicalViewerKeyHandler
    {
        /**
         * Set through setModel right after construction; the page keys use it, so it must be set
         * before any key arrives.
         */
        CurrentPageTemplate model;

        public EditorKeyHandler(GraphicalViewer viewer)
        {
            super(viewer);
        }

        public void setModel(CurrentPageTemplate m)
        {
            model = m;
        }

        public boolean keyPressed(KeyEvent event)
        {
            log.method(new Object[] { this, event });

            switch(event.keyCode)
            {
            //hacking up zooming in with ctrl +
            case SWT.KEYPAD_ADD:
            case '+':
                // Holding Ctrl with plus or minus, from either the main keys or the keypad, runs a
                // freshly created zoom action against the editor's zoom manager.
                if((event.stateMask & SWT.CTRL) > 0)
                {
                    IAction action = new ZoomInAction(getZoomManager());
                    action.run();
                }
                break;
                //hacking up zooming out with ctrl -
            case SWT.KEYPAD_SUBTRACT:
            case '-':
                if((event.stateMask & SWT.CTRL) > 0)
                {
                    IAction action = new ZoomOutAction(getZoomManager());
                    action.run();
                }
                break;
            case SWT.PAGE_UP:
                // Page Up, Page Down, Home and End move the model to the previous, next, first or
                // last page.
                model.goPreviousPage();
                break;
            case SWT.PAGE_DOWN:
                model.goNextPage();
                break;
            case SWT.HOME:
                model.goFirstPage();
                break;
            case SWT.END:
                model.goLastPage();
                break;
            case SWT.DEL:
                // Delete maps each selected item to its model, using the edit part's model when
                // the item is an edit part, so a selection of two edit parts gives two paper
                // elements.
                CommandStack cmdStack = PaperEditor.this.getCommandStack();
                Object[] selections = ((IStructuredSelection)PaperEditor.this.getSelectionManager().getSelection()).toArray();
                IPaperElement[] paperElements = new IPaperElement[selections.length];
                for(int x = 0; x < paperElements.length; x++)
                {
                    Object selected = selections[x];
                    if(selections[x] instanceof EditPart)
                    {
                        selected = ((EditPart)selections[x]).getModel();
                    }

                    paperElements[x] = (IPaperElement)selected;

                }
                // Going through the command stack makes the deletion undoable and marks the editor
                // dirty.
                cmdStack.execute(new DeleteAction.DeleteCommand(PaperEditor.this.getModel(), paperElements));
                break;
            }

            // Every key, including those handled above, is then passed to GEF's default handling.
            return super.keyPressed(event);
        }
    }
}
