package com.belravan.papertool.model;

/**
 * Defines a range of pages to be exported
 */
public interface ICopyRange {
	/**
	 * The first copy to be exported
	 */
	int getStartCopy();
	/**
	 * The last copy to be exported
	 */
	int getEndCopy();
	/**
	 * The first page of each copy to be exported
	 */
	int getStartPage();
	/**
	 * The last page of each copy to be exported
	 */
	int getEndPage();
	

}
