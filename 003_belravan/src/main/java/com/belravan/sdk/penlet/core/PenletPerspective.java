/*
 * Builds the initial Eclipse workbench layout for penlet development. The editor area is split
 * into a left folder for package browsing, a bottom folder for console and Java helper views, and
 * a right folder for the penlet and debug views. Shortcuts are then registered for perspectives,
 * views, an action set and new-item wizards. Each folder split is applied to whatever remains of
 * the editor area, so the order of the three createFolder calls shapes the final proportions.
 */
package com.belravan.sdk.penlet.core;

import com.belravan.sdk.common.logging.Logger;

import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * This class creates the Layout for the workbench window. This layout will provide visibility for those views
 * required for Penlet Application Development. It should NOT be confused with the Default java development 
 * perspective in Eclipse i.e. "JavaUI.ID_PERSPECTIVE"
 */
public class PenletPerspective implements IPerspectiveFactory {

    /**
     * Shared by every instance and used only to bracket createInitialLayout with entry and exit
     * records.
     */
    private static final Logger log = Logger.getLogger(PenletPerspective.class);

    // Called once to get the specifications of the initial layout of this perspective.
    public void createInitialLayout(IPageLayout layout) {
        // The returned id is passed back to methodExit at the end so the two log records pair up.
        int logid = log.methodEntry(new Object[] { layout });
        String left_top_frame_id = "topLeft";
        String bottom_frame_id = "bottom";
        String right_top_frame_id = "topRight";
        // Eclipse reads each ratio as the share kept by the top or left part of a split, so 0.25
        // gives the left folder a quarter of the width.
        float top_frame_ratio = (float) 0.25;
        float right_perspective_ratio = (float) 0.75;
        // Get the editor area.
        String editor_area = layout.getEditorArea();
        layout.setEditorAreaVisible(true);
        // Top left: Package Explorer
        IFolderLayout left_top_frame = layout.createFolder(left_top_frame_id, IPageLayout.LEFT, top_frame_ratio, editor_area);
        left_top_frame.addView(JavaUI.ID_PACKAGES);
        // Placeholders reserve a slot in this folder, so these views appear here if they are
        // opened later.
        left_top_frame.addPlaceholder("org.eclipse.ui.navigator.ProjectExplorer");
        left_top_frame.addPlaceholder("org.eclipse.ui.views.ResourceNavigator");
        // Bottom: console, Javadoc, source, bookmark and progress views
        IFolderLayout bottom_frame = layout.createFolder(bottom_frame_id, IPageLayout.BOTTOM, 1 - top_frame_ratio, editor_area);
        bottom_frame.addView("org.eclipse.ui.console.ConsoleView");
        bottom_frame.addView("org.eclipse.jdt.ui.JavadocView");
        bottom_frame.addView("org.eclipse.jdt.ui.SourceView");
        bottom_frame.addView("org.eclipse.ui.views.BookmarkView");
        bottom_frame.addView("org.eclipse.ui.views.ProgressView");

        // Top right: penlet and debug views
        IFolderLayout right_top_frame = layout.createFolder(right_top_frame_id, IPageLayout.RIGHT, right_perspective_ratio, editor_area);
        right_top_frame.addView("com.belravan.sdk.views.PenletView");
        right_top_frame.addView("com.belravan.sdk.views.DebugView");
        right_top_frame.addPlaceholder("org.eclipse.ant.ui.views.AntView");
        // Generic perspectives and views
        layout.addPerspectiveShortcut("com.belravan.papertool.application.perspective");
        layout.addPerspectiveShortcut("com.belravan.papertool.application.perspective");
        layout.addPerspectiveShortcut(JavaUI.ID_PERSPECTIVE);
        layout.addPerspectiveShortcut(JavaUI.ID_BROWSING_PERSPECTIVE);
        layout.addPerspectiveShortcut("org.eclipse.debug.ui.DebugPerspective");
                
        
        // Show-view shortcuts only list views in the menu and do not open them; the views already
        // placed in folders above open with the perspective.
        layout.addShowViewShortcut("com.belravan.sdk.views.PenletView");
        layout.addShowViewShortcut("com.belravan.sdk.views.DebugView");
        layout.addShowViewShortcut(JavaUI.ID_PACKAGES_VIEW);
        layout.addShowViewShortcut("org.eclipse.jdt.ui.JavadocView");
        layout.addShowViewShortcut("org.eclipse.jdt.ui.SourceView");
        layout.addShowViewShortcut("org.eclipse.jdt.ui.TypeHierarchy");
        layout.addShowViewShortcut(IPageLayout.ID_OUTLINE);
        layout.addShowViewShortcut(IPageLayout.ID_PROBLEM_VIEW);
        layout.addShowViewShortcut(IPageLayout.ID_TASK_LIST);
        layout.addShowViewShortcut(IPageLayout.ID_PROP_SHEET);
        layout.addShowViewShortcut("org.eclipse.ui.navigator.ProjectExplorer");
        layout.addShowViewShortcut("org.eclipse.ant.ui.views.AntView");
        
        layout.addActionSet("com.belravan.sdk.actions.ActionSet");
        // New-wizard shortcuts list these wizards directly in the File > New menu while this
        // perspective is active.
        layout.addNewWizardShortcut("com.belravan.sdk.wizard.ProjectWizard");
        layout.addNewWizardShortcut("com.belravan.papertool.wizard.newproject");
        layout.addNewWizardShortcut("org.eclipse.jdt.ui.wizards.NewPackageCreationWizard");
        layout.addNewWizardShortcut("org.eclipse.jdt.ui.wizards.NewClassCreationWizard");
        layout.addNewWizardShortcut("org.eclipse.jdt.ui.wizards.NewInterfaceCreationWizard");
        layout.addNewWizardShortcut("org.eclipse.jdt.ui.wizards.NewEnumCreationWizard");
        layout.addNewWizardShortcut("org.eclipse.ui.wizards.new.folder");
        layout.addNewWizardShortcut("org.eclipse.ui.wizards.new.file");
        log.methodExit(logid);
    }

}
