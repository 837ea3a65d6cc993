/*
 * Wraps a filesystem path as an Eclipse editor input. Name and tooltip are the path's last
 * segment, and existence is checked on disk rather than in the workspace. Persistence goes through
 * the inner element, which writes the path into a memento for PathEditorInputFactory to rebuild.
 * Equality and hashing depend on the path alone.
 */
package com.belravan.papertool.ui.editor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IPersistableElement;

public class PathEditorInput implements IEditorInput, IPathEditorInput {

	private Path path;
	
	public class PathEditorInputPersistable implements IPersistableElement {

		private Path path;

		public PathEditorInputPersistable(Path path) {
			this.path = path;
		}
		
		@Override
		public String getFactoryId() {
			return PathEditorInputFactory.ID;
		}

		@Override
		public void saveState(IMemento memento) {
			// Stored in portable form so that the factory's Path constructor can parse it back
			// under the same "path" key.
			memento.putString("path", path.toPortableString());
		}
		
	}
	
	public PathEditorInput(Path path) {
		this.path = path;
	}

	@Override
	public boolean exists() {
		return path.toFile().exists();
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		return path.lastSegment();
	}

	@Override
	public IPersistableElement getPersistable() {
		return new PathEditorInputPersistable(path);
	}

	@Override
	public String getToolTipText() {
		return getName();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class adapterType) {
		if (adapterType == IPersistableElement.class) {
			return getPersistable();
		} else if (adapterType == IResource.class) {
			IPath path = getPath();
			// Several workspace files can map to one location, so a resource is returned only when
			// exactly one matches; otherwise execution falls through to null.
			IFile[] files = ResourcesPlugin.getWorkspace().getRoot().findFilesForLocation(path);
			if (files != null && files.length == 1) {
				return files[0];
			}
		}

		return null;
	}

	@Override
	public IPath getPath() {
		return path;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof IPathEditorInput) {
			return equals((IPathEditorInput)obj);
		}
		return false;
	}
	
	public boolean equals(IPathEditorInput newInput) {
		return path.equals(newInput.getPath());
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}
	
}
