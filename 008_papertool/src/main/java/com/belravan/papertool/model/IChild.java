package com.belravan.papertool.model;

/**
 * Implemented by elements that sit under an IParent; T restricts which parent type is accepted.
 */
public interface IChild <T extends IParent> {
	
	void setParent(T parent);

	T getParent();
	
	/**
	 * Find the <TT>IParent</TT> of <TT>elementClass</TT>
	 * that is an ancestor of this one.
	 * 
	 * @param elementClass the element class we're searching for
	 * @return the first ancestor that is an instance of <TT>elementClass</TT>
	 */
	<S extends IParent> S getAncestorOfType(Class<S> elementClass);

}
