package com.belravan.papertool.model;

/**
 * Interface for objects which can be hashed and
 * checked for modifications
 */
public interface IHashable {
	/**
	 * Updates a hash using the characteristic data of the object
	 * @param hash
	 */
	void updateHash(IChecksum hash);
	
}
