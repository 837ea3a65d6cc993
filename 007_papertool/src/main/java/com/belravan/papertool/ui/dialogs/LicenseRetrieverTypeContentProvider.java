package com.belravan.papertool.ui.dialogs;

import com.belravan.papertool.model.license.ILicenseRetrieverType;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for a list of license retriever types and the retrievers within those types
 *
 */
public class LicenseRetrieverTypeContentProvider implements ITreeContentProvider {

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
		//nothing to do

	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		//nothing to do
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(Object parentElement) {
		
		// An array input is the root: its elements are the types themselves.
		if(parentElement instanceof ILicenseRetrieverType[]){
			return (ILicenseRetrieverType[])parentElement;
		}
		
		// A type's children are its retrievers.
		if(parentElement instanceof ILicenseRetrieverType){
			return ((ILicenseRetrieverType)parentElement).getLicenseRetrievers();
		}
		
		// Retrievers and any other element are leaves.
		return new Object[]{};
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
	 */
	public Object getParent(Object element) {
		// No parent links are kept, so viewer operations that walk up from an element get nothing.
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
	 */
	public boolean hasChildren(Object element) {
		// True for every type, even one with no retrievers, so an empty type still shows as
		// expandable.
		return element instanceof ILicenseRetrieverType || 
			   element instanceof ILicenseRetrieverType[];
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		// The input must be the ILicenseRetrieverType[] itself.
		return getChildren(inputElement);
	}

}
