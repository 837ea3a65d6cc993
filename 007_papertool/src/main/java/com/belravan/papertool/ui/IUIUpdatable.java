/*
 * Callback implemented by controls, such as DefaultLayoutStrategyControl, that refresh on
 * updateUI.
 */
package com.belravan.papertool.ui;

public interface IUIUpdatable {
	public void updateUI();
}
