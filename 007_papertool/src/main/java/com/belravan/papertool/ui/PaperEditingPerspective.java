/*
 * Builds the default window layout for editing paper documents: the editor area sits in the
 * middle, with folders of views split off around it and shortcuts registered for perspectives,
 * views and new-resource wizards. Each folder is placed by naming an already created part and a
 * split ratio, so the folders must be created in the order shown. The Penlet and debug views get
 * placeholders rather than open views. When running as a standalone RCP application, the layout is
 * also left unfixed.
 */
package com.belravan.papertool.ui;

import com.belravan.papertool.core.CoreActivator;

import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class PaperEditingPerspective implements IPerspectiveFactory {
    
    /**
     * Split ratios for the thumbnail column and the property sheet; they are cast to float at use
     * because createFolder takes a float ratio.
     */
    private static final double SMALL_LEFT_PANES  = 0.2f;
    private static final double PROPERTY_PANES    = 0.4f;
    /**
     * Folder ids; the bottom folders pass TOP_RIGHT_STACK and TOP_LEFT_STACK as their reference
     * part, so renaming one must be matched in both places.
     */
    private static final String TOP_LEFT_STACK         = "topLeft";
    private static final String BOTTOM_LEFT_STACK      = "bottomLeft";
    private static final String BOTTOM_RIGHT_STACK     = "bottomRight";
    private static final String TOP_RIGHT_STACK        = "topRight";
    
    /**
     * View, wizard and perspective ids must match ids declared by the contributing plug-ins, or
     * the views and shortcuts simply do not appear.
     */
    private static final String THUMBNAIL_VIEW = "com.belravan.papertool.ui.thumbnails";
    private static final String PENLET_VIEW = "com.belravan.sdk.views.PenletView";
    private static final String DEBUG_VIEW = "com.belravan.sdk.views.DebugView";
	private static final String NEW_FILE_WIZARD = "org.eclipse.ui.wizards.new.file";
	private static final String PAPERTOOL_NEW_WIZARD = "com.belravan.papertool.wizard.newproject";
	private static final String PENLET_NEW_WIZARD = "com.belravan.sdk.wizard.ProjectWizard";
	private static final String PENLET_PERSPECTIVE_ID = "com.belravan.sdk.penletProject.PenletPerspective";
	private static final String PAPERTOOL_PERSPECTIVE_ID = "com.belravan.papertool.application.perspective";
	private static final String NEW_FOLDER_WIZARD = "org.eclipse.ui.wizards.new.folder";
	

    public PaperEditingPerspective() {
        super();
    }
    
    public void createInitialLayout(final IPageLayout layout) {
        final boolean running_as_RCP = CoreActivator.runningAsRCP();
        
        /*In layout world assigning top left variable name to the area at the top of the
         * editor area.  So this is a misleading name */
        final String topLeft = layout.getEditorArea();
        layout.setEditorAreaVisible(true);

        // Only in RCP mode is the layout explicitly set to not fixed, so users can move and close
        // its views.
        if (running_as_RCP)
        	layout.setFixed(false);
        
        // The ratio is the share kept by the left or top part of a split. Here the editor keeps
        // 70% of the width and the right stack takes 30%. Example: for a 1000 px window, the right
        // stack is 300 px wide.
        final IFolderLayout top_right = layout.createFolder(TOP_RIGHT_STACK, 
        		IPageLayout.RIGHT, 0.7f, topLeft);
        top_right.addView(IPageLayout.ID_OUTLINE);

        // Placeholders reserve a slot, so the Penlet and debug views open in this stack when shown
        // but are not open at startup.
        top_right.addPlaceholder(PENLET_VIEW);
        top_right.addPlaceholder(DEBUG_VIEW);
        
        // This split uses the top-right stack created above as its reference. The outline keeps
        // the top 40% of the stack and the property sheet gets the bottom 60%.
        final IFolderLayout bottom_right = layout.createFolder(BOTTOM_RIGHT_STACK, 
        		IPageLayout.BOTTOM, (float)PROPERTY_PANES, TOP_RIGHT_STACK);
        bottom_right.addView(IPageLayout.ID_PROP_SHEET);

        // This splits the editor's remaining 70% again, so the thumbnail column gets 20% of it.
        // Example: 0.2 × 700 px = 140 px.
        final IFolderLayout top_left = layout.createFolder(TOP_LEFT_STACK, 
        		IPageLayout.LEFT, (float)SMALL_LEFT_PANES, topLeft);
        
        // Thumbnails keep the top 75% of the left column and the project explorer the bottom 25%.
        final IFolderLayout bottom_left = layout.createFolder(BOTTOM_LEFT_STACK, 
        		IPageLayout.BOTTOM, 0.75f, TOP_LEFT_STACK);
        
        top_left.addView(THUMBNAIL_VIEW);
        
        bottom_left.addView(IPageLayout.ID_PROJECT_EXPLORER); //org.eclipse.ui.navigator.ProjectExplorer  
        // The package explorer opens in the explorer's stack if a user shows it.
        bottom_left.addPlaceholder("org.eclipse.jdt.ui.PackageExplorer");
        
        // Perspective shortcuts fill the perspective-switching menu. View shortcuts fill Show
        // View, and wizard shortcuts fill the New menu for this perspective.
        layout.addPerspectiveShortcut(PAPERTOOL_PERSPECTIVE_ID);
        layout.addPerspectiveShortcut(PENLET_PERSPECTIVE_ID);
        layout.addPerspectiveShortcut("org.eclipse.jdt.ui.JavaPerspective");
        layout.addPerspectiveShortcut(JavaUI.ID_BROWSING_PERSPECTIVE);
        layout.addPerspectiveShortcut("org.eclipse.debug.ui.DebugPerspective");
        
        layout.addShowViewShortcut(IPageLayout.ID_PROJECT_EXPLORER);
        layout.addShowViewShortcut(THUMBNAIL_VIEW);
        layout.addShowViewShortcut(PENLET_VIEW);
        layout.addShowViewShortcut(DEBUG_VIEW);
        layout.addShowViewShortcut(JavaUI.ID_PACKAGES_VIEW);
        layout.addShowViewShortcut(IPageLayout.ID_OUTLINE);
        layout.addShowViewShortcut(IPageLayout.ID_PROBLEM_VIEW);
        layout.addShowViewShortcut(IPageLayout.ID_TASK_LIST);
        layout.addShowViewShortcut(IPageLayout.ID_PROP_SHEET);
        
        layout.addNewWizardShortcut(PAPERTOOL_NEW_WIZARD);
        layout.addNewWizardShortcut(PENLET_NEW_WIZARD);
        layout.addNewWizardShortcut(NEW_FOLDER_WIZARD);
        layout.addNewWizardShortcut(NEW_FILE_WIZARD);
    }
    
}
