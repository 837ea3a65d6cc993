package com.belravan.sdk.common.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The Class UIActivator.
 */
public abstract class UIActivator extends AbstractUIPlugin {

	/**
	 * Gets the plugin id.
	 *
	 * @return the plugin id
	 */
	public abstract String getPluginId();

}
