/*
 * Pairs a start and stop page address; toString joins their string forms with a dash.
 */
package com.belravan.papertool.model;

public class PageAddressRange {
	private PageAddress start, stop;
	
	public PageAddressRange (PageAddress start, PageAddress stop) {
		this.start = start;
		this.stop = stop;
	}
	
	public PageAddress getStart() {
		return start;
	}
	
	public PageAddress getStop() {
		return stop;
	}
	
	public String toString() {
		return start + " - " + stop;
	}
}
