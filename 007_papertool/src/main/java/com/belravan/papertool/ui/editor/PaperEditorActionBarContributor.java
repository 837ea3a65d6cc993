/*
 * Contributes the paper editor's actions to the workbench menus and toolbar. buildActions
 * registers retarget actions under their IDs. contributeToToolBar and contributeToMenu later fetch
 * those actions back by the same IDs, so any ID used there must be registered first. The five
 * editor-specific actions go into the File menu's print group, whose path getMenuPath resolves
 * differently when the application runs as RCP. A View menu holding the zoom and grid actions is
 * inserted after the Edit menu.
 */
package com.belravan.papertool.ui.editor;

import com.belravan.papertool.core.CoreActivator;

import org.eclipse.gef.ui.actions.ActionBarContributor;
import org.eclipse.gef.ui.actions.DeleteRetargetAction;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.gef.ui.actions.RedoRetargetAction;
import org.eclipse.gef.ui.actions.UndoRetargetAction;
import org.eclipse.gef.ui.actions.ZoomComboContributionItem;
import org.eclipse.gef.ui.actions.ZoomInRetargetAction;
import org.eclipse.gef.ui.actions.ZoomOutRetargetAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.RetargetAction;

public class PaperEditorActionBarContributor extends ActionBarContributor {

	/**
	 * Each retarget action is stored under its own ID. The GEF undo, redo, delete and zoom actions
	 * use the standard IDs that the toolbar and menus look up later.
	 */
	protected void buildActions() {
		addRetargetAction(new DeleteRetargetAction());
		addRetargetAction(new UndoRetargetAction());
		addRetargetAction(new RedoRetargetAction());
		addRetargetAction(new ZoomInRetargetAction());
		addRetargetAction(new ZoomOutRetargetAction());
		// The grid toggle is created as a check box, so its menu entry shows the on/off state of
		// the grid setting it targets.
		addRetargetAction(new RetargetAction(GEFActionConstants.TOGGLE_GRID_VISIBILITY, "Show Grid", IAction.AS_CHECK_BOX));
		// The workbench ActionFactory needs the window to create the copy, paste, cut, select-all
		// and print actions. The casts below rely on those factories returning RetargetAction
		// instances.
		IWorkbenchWindow window = getPage().getWorkbenchWindow();
		addRetargetAction((RetargetAction)ActionFactory.COPY.create(window));
		addRetargetAction((RetargetAction)ActionFactory.PASTE.create(window));
		addRetargetAction((RetargetAction)ActionFactory.CUT.create(window));
		addRetargetAction((RetargetAction)ActionFactory.SELECT_ALL.create(window));
		addRetargetAction((RetargetAction)ActionFactory.PRINT.create(window));
		// These five custom IDs must match the strings passed to getAction in contributeToMenu,
		// otherwise the File menu gets no action for them.
		addRetargetAction(new RetargetAction("com.belravan.papertool.ui.print.PrintToPostscript","Print to Postscript..."));
		addRetargetAction(new RetargetAction("com.belravan.papertool.ui.print.GenerateExpandedDocument","Generate Expanded..."));
		addRetargetAction(new RetargetAction("com.belravan.papertool.ui.view.licenseinfo","Manage Licenses..."));
		addRetargetAction(new RetargetAction("com.belravan.papertool.ui.print.DeployToPen","Deploy to Smartpen"));
		addRetargetAction(new RetargetAction("com.belravan.papertool.ui.print.RemoveFromPen","Remove from Smartpen"));
	}

	public void contributeToToolBar(IToolBarManager tbm) {
		tbm.add(getAction(ActionFactory.CUT.getId()));
		tbm.add(getAction(ActionFactory.COPY.getId()));
		tbm.add(getAction(ActionFactory.PASTE.getId()));
		tbm.add(new Separator());
		tbm.add(getAction(ActionFactory.UNDO.getId()));
		tbm.add(getAction(ActionFactory.REDO.getId()));
		tbm.add(new Separator());
		// The zoom combo is given the page so it can follow the zoom level of the active part.
		tbm.add(new ZoomComboContributionItem(getPage()));
		tbm.add(getAction(GEFActionConstants.ZOOM_IN));
		tbm.add(getAction(GEFActionConstants.ZOOM_OUT));
		tbm.add(new Separator());
		tbm.add(getAction(ActionFactory.PRINT.getId()));
	}

	/**
	 * No global action keys are declared.
	 */
	protected void declareGlobalActionKeys() {}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.EditorActionBarContributor#contributeToMenu(org.eclipse.jface.action.IMenuManager)
	 */
	@Override
	public void contributeToMenu(IMenuManager mgr) {
		super.contributeToMenu(mgr);
		
		// findMenuUsingPath returns null when nothing sits at the resolved path, so this method
		// requires the File menu to be present before items are appended to it.
		IMenuManager fileMenu = mgr.findMenuUsingPath(getMenuPath("file"));
		// Separators before and after the five actions set them off from the other items in the
		// print group.
		fileMenu.appendToGroup(getMenuPath("print.ext"), new Separator());
		
		fileMenu.appendToGroup(getMenuPath("print.ext"), getAction("com.belravan.papertool.ui.print.PrintToPostscript"));
		fileMenu.appendToGroup(getMenuPath("print.ext"), getAction("com.belravan.papertool.ui.print.GenerateExpandedDocument"));
		fileMenu.appendToGroup(getMenuPath("print.ext"), getAction("com.belravan.papertool.ui.view.licenseinfo"));
		fileMenu.appendToGroup(getMenuPath("print.ext"), getAction("com.belravan.papertool.ui.print.DeployToPen"));
		fileMenu.appendToGroup(getMenuPath("print.ext"), getAction("com.belravan.papertool.ui.print.RemoveFromPen"));
		fileMenu.appendToGroup(getMenuPath("print.ext"), new Separator());

		// A new View menu is built on each call and inserted directly after the item with ID edit.
		MenuManager viewMenu = new MenuManager("View");
		viewMenu.add(getAction(GEFActionConstants.ZOOM_IN));
		viewMenu.add(getAction(GEFActionConstants.ZOOM_OUT));
		viewMenu.add(new Separator());
		viewMenu.add(getAction(GEFActionConstants.TOGGLE_GRID_VISIBILITY));
		mgr.insertAfter("edit", viewMenu);
	}

	/**
	 * Maps a menu or group name to its RCP location, or returns the name unchanged. Names are
	 * compared with ==, so only the identical String instance matches, such as an interned literal
	 * or constant. In RCP mode getMenuPath("print.ext") returns com.belravan.menu.print; outside
	 * RCP, or for any other name, the argument itself comes back.
	 */
	public String getMenuPath(String name) {
		if (CoreActivator.runningAsRCP()) {
			if (IWorkbenchActionConstants.M_FILE == name) {
				return "papertool.file.menu";
			} else if ("print.ext" == name) {
				return "com.belravan.menu.print";
			}
		}
		
		return name;
	}
}
