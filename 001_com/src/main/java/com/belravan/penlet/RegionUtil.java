/*
 * Static helpers that let code outside this package reach package-private Region and
 * RegionCollection members: copying a region with another instance id, building a collection, and
 * reading a collection's page and instance back.
 */
package com.belravan.penlet;

import com.belravan.afp.PageInstance;

public class RegionUtil {

	/**
	 * Builds the copy from the source's whole encoded id, so only the 16-bit instance field
	 * differs and source stays unchanged.
	 */
	public static Region cloneRegion(Region source, int instanceToBeModified) {
		Region target = new Region(source.getId());
		target.setInstance(instanceToBeModified);
		return target;
	}

  public static RegionCollection getRegionCollection(PageInstance pageInstance, int instanceId) {
    return new RegionCollection(pageInstance, instanceId);
  }

  public static PageInstance getRegionCollectionPageInstance(RegionCollection rc) {
    return rc.pageInstance;
  }

  public static int getRegionCollectionInstanceId(RegionCollection rc) {
    return rc.instanceId;
  }
  
}
