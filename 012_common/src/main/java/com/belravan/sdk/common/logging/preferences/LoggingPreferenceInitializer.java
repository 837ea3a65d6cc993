/*
 * Registers default values for the logging preferences in the plugin's preference store, in three
 * groups: general level and custom configuration file, the console appender, and the file
 * appender. A default applies only where the user has stored no value of their own. The file
 * appender folder and the custom configuration file both sit under the plugin's metadata
 * directory.
 */
package com.belravan.sdk.common.logging.preferences;

import com.belravan.sdk.common.Activator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class LoggingPreferenceInitializer extends AbstractPreferenceInitializer {
	public void initializeDefaultPreferences() {
		// The metadata directory is both the log folder and the folder of the custom configuration
		// file, e.g. "<metadata>/belravan.log.properties".
		String path = Activator.getPath(Activator.PathType.METADATA_DIR);
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		store.setDefault("LS_LOGGING_general_loggingLevel", "DEBUG");
		store.setDefault("LS_LOGGING_general_isUsed_custom_conf_file", "false");
		store.setDefault("LS_LOGGING_general_custom_conf_file", path+"/"+"belravan.log.properties");
		
		// The console appender is off by default; its pattern prints the time, the level, the
		// short logger name and the message.
		store.setDefault("LS_LOGGING_console_appender_Layout", "%d{HH:mm:ss} %-5p %c{1} - %m%n");
		store.setDefault("LS_LOGGING_console_appender_enable", false);
		store.setDefault("LS_LOGGING_console_appender_isFlushImmediate", true);
		store.setDefault("LS_LOGGING_console_appender_Threshold", "DEBUG");

		
		store.setDefault("LS_LOGGING_file_appender_Layout", "%d{D HH:mm:ss} [%t] %-5p %c - %m%n");
		store.setDefault("LS_LOGGING_file_appender_loggingPath", path);
		store.setDefault("LS_LOGGING_file_appender_loggingFilename", "belravan.log");
		store.setDefault("LS_LOGGING_file_appender_enable_file_appender", true);
		store.setDefault("LS_LOGGING_file_appender_size", "1024" );
		store.setDefault("LS_LOGGING_file_appender_backup_num", 3);
		store.setDefault("LS_LOGGING_file_appender_isFlushImmediate", true);
		store.setDefault("LS_LOGGING_file_appender_isUseBufferIO", false);
		store.setDefault("LS_LOGGING_file_appender_bufferIO_size", 8);
		// Files receive only WARN and above, while the console, once enabled, passes DEBUG.
		store.setDefault("LS_LOGGING_file_appender_Threshold", "WARN");
	}
}
