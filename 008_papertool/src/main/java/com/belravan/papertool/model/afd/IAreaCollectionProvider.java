/*
 * Implemented by objects that can hand out their area collection.
 */
package com.belravan.papertool.model.afd;

import com.belravan.papertool.model.IAreaCollection;

public interface IAreaCollectionProvider {
	public IAreaCollection getAreaCollection();
	}
