/*
 * Supplies the paper editor's context menu and acts as its own menu listener. Because all items
 * are removed whenever the menu is shown, menuAboutToShow rebuilds it each time through
 * buildContextMenu. Actions come from the ActionRegistry by ID; selection-based actions are bound
 * to the site's selection provider and refreshed before they are added. Items fall into the
 * standard GEF groups first, then into the move, insert and properties groups.
 */
package com.belravan.papertool.ui.editor;

import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Builds the context menu for the paper editor, usually by adding various items and their actions.
 */
public class PaperEditorContextMenuProvider extends MenuManager implements IMenuListener {
	
	public static final String GROUP_INSERT = "com.papertool.ui.insert"; //$NON-NLS-1$
	public static final String GROUP_MOVE = "com.papertool.ui.move"; //$NON-NLS-1$
	private static final String GROUP_PROPERTIES = "com.papertool.ui.properties"; //$NON-NLS-1$
	
	private ActionRegistry actionRegistry;
	private IWorkbenchSite site;

	public PaperEditorContextMenuProvider(IWorkbenchSite site, ActionRegistry registry) {
		super();
		this.site = site;
		// The listener registration and the remove-all-on-show setting happen before the null
		// check. A null registry still throws IllegalArgumentException, but only after these
		// calls.
		addMenuListener(this);
		setRemoveAllWhenShown(true);
		if (registry == null) {
			throw new IllegalArgumentException();
		}
		actionRegistry = registry;
	}

	public void buildContextMenu(IMenuManager menu) {
		// The standard GEF groups must exist before appendToGroup can target GROUP_UNDO,
		// GROUP_COPY and GROUP_EDIT.
		GEFActionConstants.addStandardActionGroups(menu);
		menu.appendToGroup(
				GEFActionConstants.GROUP_UNDO, getAction(ActionFactory.UNDO.getId()));
		menu.appendToGroup(
				GEFActionConstants.GROUP_UNDO, getAction(ActionFactory.REDO.getId()));		
		menu.appendToGroup(
				GEFActionConstants.GROUP_COPY, getAction(ActionFactory.CUT.getId()));
		menu.appendToGroup(
				GEFActionConstants.GROUP_COPY, getAction(ActionFactory.COPY.getId()));
		menu.appendToGroup(
				GEFActionConstants.GROUP_COPY, getAction(ActionFactory.PASTE.getId()));	
		menu.appendToGroup(
				GEFActionConstants.GROUP_EDIT, getAction(ActionFactory.DELETE.getId()));
		
		menu.add(new Separator());
				
		// Each custom group follows a separator and is marked with a GroupMarker, so appendToGroup
		// can find it by ID.
		menu.add(new GroupMarker(GROUP_MOVE));
		menu.appendToGroup(
				GROUP_MOVE, getAction("com.papertool.ui.actions.move.tofront"));
		menu.appendToGroup(
				GROUP_MOVE, getAction("com.papertool.ui.actions.move.forward"));
		menu.appendToGroup(
				GROUP_MOVE, getAction("com.papertool.ui.actions.move.backward"));
		menu.appendToGroup(
				GROUP_MOVE, getAction("com.papertool.ui.actions.move.toback"));
		
		menu.add(new Separator());
		
		menu.add(new GroupMarker(GROUP_INSERT));
		menu.appendToGroup(GROUP_INSERT, getAction("com.papertool.ui.actions.insert.image"));
		
		menu.add(new Separator());
		
		menu.add(new GroupMarker(GROUP_PROPERTIES));
		menu.appendToGroup(GROUP_PROPERTIES,
				getAction(ActionFactory.PROPERTIES.getId()));

	}
	
	private IAction getAction(String actionId) {
		// The action is looked up by ID in the registry passed to the constructor. After the
		// selection provider is set, update recomputes the action's enabled state against that
		// selection, so the item shows the right state when the menu opens.
		IAction action = actionRegistry.getAction(actionId);
		// Selection actions get the site's selection provider installed before use.
		if(action instanceof SelectionAction) {
			((SelectionAction)action).setSelectionProvider(site.getSelectionProvider());
			((SelectionAction)action).update();
		}
		return action;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IMenuListener#menuAboutToShow(org.eclipse.jface.action.IMenuManager)
	 */
	public void menuAboutToShow(IMenuManager manager) {
		buildContextMenu(manager);
	}

}
