package com.belravan.sdk.penlet;

import com.belravan.sdk.common.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

/**
 * Simple helper methods to acquire PenletNature objects.
 *
 */
public abstract class PenletHelper {
    static private final Logger log = Logger.getLogger(PenletHelper.class);
    
    /**
     * Finds every PenletNature in the workspace.
     * @return list of projects that have a penlet nature, will never be null.
     * @throws CoreException if an Eclipse exception occurs
     */
    static public List<PenletNature> findProjects() throws CoreException {
        int entryId = log.methodEntry();
        
        IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
        List<PenletNature> list = new ArrayList<PenletNature>();
        for (IProject project: projects) {
            if (project.hasNature(PenletNature.NATURE_ID)) {
                // hasNature() ensures the nature exists. The cast assumes NATURE_ID is registered
                // with a PenletNature implementation.
                list.add((PenletNature) project.getNature(PenletNature.NATURE_ID));
            }
        }
        
        return log.methodExit(entryId, list);
    }
    
    /**
     * Returns the PenletNature that has the specified penlet class in the workspace.
     * @param className Name of the Penlet class.
     * @return the PenletNature or null if none is found.
     */
    static public PenletNature getPenletNature(String className) {
        PenletNature nature = null;
        try {
            for (PenletNature temp: findProjects()) {
                // The first project whose build.xml class property matches wins. A null className
                // throws inside the try and ends up returning null.
                try {
                    if (className.equals(temp.getPenletProperty(PenletNature.CLASS_NAME))) {
                        nature = temp;
                        break;
                    }
                } catch (Exception e) {
                    // A failure reading one project, such as an IOException reading its build.xml,
                    // skips that project and the search continues with the next one.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // A failure listing the workspace projects ends the search and null is returned.
            e.printStackTrace();
        }
        return nature;
    }
}
