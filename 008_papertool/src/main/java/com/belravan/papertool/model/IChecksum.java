package com.belravan.papertool.model;

/**
 * Checksum calculator
 */
public interface IChecksum {
	/**
	 * Updates the checksum
	 * @param input Binary data
	 */
	void update(byte[] input);
	/**
	 * Updates the checksum
	 * @param input Integer data
	 */
	void update(int input);
	/**
	 * Updates the checksum
	 * @param input Long data
	 */
	void update(long input);
	
	/**
	 * Updates the checksum
	 * @param input Double data
	 */
	void update(double input);
	/**
	 * Updates the checksum
	 * @param str String data
	 */
	void update(String str);	
	/**
	 * Updates the checksum
	 * @param input Hash data
	 */
	void update(IHashable input);
	/**
	 * Updates the checksum
	 * @param input Hash data
	 */
	void update(IHashable[] input);
	
}
