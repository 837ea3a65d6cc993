/*
 * Runs ad hoc test code against the Penlet projects selected in the workbench. selectionChanged
 * rebuilds the inherited projects list from the current structured selection and keeps the last
 * selected IProject in selectedProject. doit then counts the Penlet projects found and, once a
 * project has been selected, opens the current project's editor for a pen-down event. toggleNature
 * adds or removes the Penlet nature id on a project.
 */
package com.belravan.sdk.penlet.actions;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.AreaEventType;
import com.belravan.sdk.penlet.PenletHelper;
import com.belravan.sdk.penlet.core.PenletProject;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * This action is used for testing
 */
public class TestAction extends AbstractWorkbenchWindowAction {
	private static final Logger log = Logger.getLogger(TestAction.class);

	/**
	 * Stays null until a selection holds a Java project or resource, and keeps its old value when
	 * a later selection holds neither.
	 */
	private IProject selectedProject = null;

	public TestAction() {
		log.method();
		useMonitor = false;
	}

	protected IRunnableWithProgress doit(PenletProject currentProject) {
		int logIndex = log.methodEntry(currentProject);
		
		try {
			List<?> projectList = PenletHelper.findProjects();
			System.out.println("found " + projectList.size() + " projects.");
			
			// REPLACE THE FOLLOWING WITH ANY TEST CODE YOU WISH TO RUN
			
			if (selectedProject != null) {
				// Opens the editor on currentProject, not on selectedProject.
				currentProject.openEditor(1, AreaEventType.PEN_DOWN);
				
			}
			
			
		} catch (Exception x) {
			log.methodException(logIndex, x);
		}
		// doit always yields a null runnable, even after an exception.
		return log.methodExit(logIndex, (IRunnableWithProgress) null);
	}

	private void toggleNature(IProject proj) {
		int methodIndex = log.methodEntry(proj);
		try {
			IProjectDescription description = proj.getDescription();
			String[] natures = description.getNatureIds();
			for (int i = 0; i < natures.length; ++i) {
				if ("com.belravan.sdk.penletProject.PenletNature".equals(natures[i])) {
					// Remove the nature
					String[] newNatures = new String[natures.length - 1];
					// Copies the ids before and after index i into an array one shorter: {A, P, B}
					// with P at i=1 becomes {A, B}.
					System.arraycopy(natures, 0, newNatures, 0, i);
					System.arraycopy(natures, i + 1, newNatures, i,
							natures.length - i - 1);
					description.setNatureIds(newNatures);
					proj.setDescription(description, null);
					log.methodExit(methodIndex);
					// Returning here keeps the add branch below from running after a removal.
					return;
				}
			}

			// Add the nature
			String[] newNatures = new String[natures.length + 1];
			// No match was found, so the id is appended: {A, B} becomes {A, B, P}.
			System.arraycopy(natures, 0, newNatures, 0, natures.length);
			newNatures[natures.length] = "com.belravan.sdk.penletProject.PenletNature";
			description.setNatureIds(newNatures);
			proj.setDescription(description, null);
			
		} catch (CoreException exc) {
			log.methodException(methodIndex, exc);
		}
		log.methodExit(methodIndex);
	}

	/**
	 * {@inheritDoc}
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		int methodIndex = log.methodEntry(action, selection);

		projects.clear();

		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structured = (IStructuredSelection) selection;

			// Elements of other kinds are skipped. When there are several matches, selectedProject
			// ends as the last one.
			for (Object element : structured) {
				if (element instanceof IJavaProject) {
					selectedProject = ((IJavaProject) element).getProject();

					try {
						projects.add((PenletProject.create(selectedProject)));
					} catch (CoreException exc) {
						// A failed create is logged, and the loop goes on with the next element.
						log.methodException(methodIndex, exc);
					}
				} else if (element instanceof IResource) {
					selectedProject = ((IResource) element).getProject();

					try {
						projects.add((PenletProject.create(selectedProject)));
					} catch (CoreException exc) {
						log.methodException(methodIndex, exc);
					}
				}
			}
		}
		log.methodExit(methodIndex);
	}
}
