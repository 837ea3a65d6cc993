/*
 * Connects the workbench Undo and Redo commands to an ARWEditor's pixel history each time that
 * editor becomes active. Undo and redo each pop a boolean pixel snapshot from one history buffer
 * and push a copy of the current pixels onto the other. They then copy the snapshot into the
 * editor's pixel and cache arrays, mark the editor dirty and redraw its canvas. The two actions
 * are enabled and disabled as their buffers fill and empty.
 */
package com.belravan.sdk.penlet.ui.editors;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.ide.IDEActionFactory;
import org.eclipse.ui.part.EditorActionBarContributor;

public class ARWEditorBarContributor extends EditorActionBarContributor {

	private static final String[] WORKBENCH_ACTION_IDS= {
		ActionFactory.DELETE.getId(),
		ActionFactory.UNDO.getId(),
		ActionFactory.REDO.getId(),
		ActionFactory.CUT.getId(),
		ActionFactory.COPY.getId(),
		ActionFactory.PASTE.getId(),
		
		ActionFactory.SELECT_ALL.getId(),
		ActionFactory.FIND.getId(),
		IDEActionFactory.BOOKMARK.getId() };

	private static final String[] TEXTEDITOR_ACTION_IDS= {
		ActionFactory.DELETE.getId(),
		ActionFactory.UNDO.getId(),
		ActionFactory.REDO.getId(),
		ActionFactory.CUT.getId(),
		ActionFactory.COPY.getId(),
		ActionFactory.PASTE.getId(),
		ActionFactory.SELECT_ALL.getId(),
		ActionFactory.FIND.getId(),
		IDEActionFactory.BOOKMARK.getId() };
	
	public ARWEditorBarContributor(){
		super();
	}
	
	public void setActiveEditor(IEditorPart part) {
		// The part is cast to ARWEditor, and a fresh pair of actions replaces the previous ones on
		// every activation.
		final ARWEditor editor = (ARWEditor) part;
		final IActionBars actionBars = getActionBars();


		Action edit_undo_action = new Action(){
			public void run(){
				// Undo is disabled as soon as this pop empties the buffer, even when the pop gave
				// null. For example, with one stored snapshot the pop leaves size 0, Undo greys
				// out, and Redo is enabled below.
				boolean[][] undoPixels = editor.darkPixels_undo.pop();
				if( editor.darkPixels_undo.getBufferSize() == 0 ){
					actionBars.getGlobalActionHandler(ActionFactory.UNDO.getId()).setEnabled(false);
				}
				if(undoPixels == null){
					return;
				}
				actionBars.getGlobalActionHandler(ActionFactory.REDO.getId()).setEnabled(true);
				editor.dirty = true;
				editor.firePropertyChange(IEditorPart.PROP_DIRTY);
				
				// The current pixels are cloned before being overwritten so that Redo can bring
				// them back. Only imageHeight by imageWidth entries are copied, so each snapshot
				// must be at least that large.
				editor.darkPixels_redo.add(editor.clonePixels(editor.darkPixels));
				
				for(int i = 0; i < editor.imageHeight; i++){
					for(int j = 0; j < editor.imageWidth; j++){
						editor.darkPixels[i][j] = undoPixels[i][j];
						editor.darkPixels_cache[i][j] = undoPixels[i][j];
					}
				}
				
				
				editor.canvas.redraw();
			}
		};
		actionBars.setGlobalActionHandler(ActionFactory.UNDO.getId(), edit_undo_action);
		// Both actions start enabled only when the editor has history for them.
		actionBars.getGlobalActionHandler(ActionFactory.UNDO.getId()).setEnabled(editor.darkPixels_undo.getBufferSize() != 0);

		Action edit_redo_action = new Action(){
			public void run(){
				boolean[][] redoPixels = editor.darkPixels_redo.pop();
				if( editor.darkPixels_redo.getBufferSize() == 0 ){
					actionBars.getGlobalActionHandler(ActionFactory.REDO.getId()).setEnabled(false);
				}
				if(redoPixels == null){
					return;
				}
				actionBars.getGlobalActionHandler(ActionFactory.UNDO.getId()).setEnabled(true);
				editor.dirty = true;
				editor.firePropertyChange(IEditorPart.PROP_DIRTY);
				
				// Mirrors undo: saving the current state onto the undo buffer makes each redo
				// undoable in turn.
				editor.darkPixels_undo.add(editor.clonePixels(editor.darkPixels));
				
				for(int i = 0; i < editor.imageHeight; i++){
					for(int j = 0; j < editor.imageWidth; j++){
						editor.darkPixels[i][j] = redoPixels[i][j];
						editor.darkPixels_cache[i][j] = redoPixels[i][j];
					}
				}
				
				
				editor.canvas.redraw();
			}
		};
		actionBars.setGlobalActionHandler(ActionFactory.REDO.getId(), edit_redo_action);
		actionBars.getGlobalActionHandler(ActionFactory.REDO.getId()).setEnabled(editor.darkPixels_redo.getBufferSize() != 0);

		actionBars.updateActionBars();
	}
	
	
	public void setActivePage(ARWEditor part, int activePageIndex) {
		IActionBars actionBars= getActionBars();
		if (actionBars != null) {
			switch (activePageIndex) {
				default:
					break;
			}
			actionBars.updateActionBars();
		}
	}
	
	private void hookGlobalTreeActions(final ARWEditor editor, final IActionBars actionBars) {
		
		
	}
}
