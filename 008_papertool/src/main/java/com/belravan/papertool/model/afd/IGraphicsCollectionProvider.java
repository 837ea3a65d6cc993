/*
 * Implemented by objects that can hand out their graphics collection.
 */
package com.belravan.papertool.model.afd;

import com.belravan.papertool.model.IGraphicsCollection;

public interface IGraphicsCollectionProvider {
	public IGraphicsCollection getGraphicsCollection();
	
	}
