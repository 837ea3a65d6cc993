package com.belravan.runtime;

import com.belravan.configuration.PropertiesConfig;
import com.belravan.hidden.io.TextDataInputStream;
import com.belravan.storage0.PenletStoragePool;

import java.io.IOException;
import java.io.InputStream;

/**
 * AppConfig gets access to configuration parameters for the app.
 * 
 */
class AppConfig extends PropertiesConfig {
	private static final String CONFIG_FILE_NAME = "config.txt";

	/**
	 * Create a new AppConfig to hold the configuration settings for the app 
	 * with the given name
	 */
	public AppConfig(String name) {
		// Reads /appreg/<name>/config.txt. If the file is missing, nothing is loaded and the
		// config stays empty.
		PenletStoragePool ps = new PenletStoragePool("/appreg/" + name + "/");
		if (ps.exists(CONFIG_FILE_NAME)) {
			InputStream in = null;
			TextDataInputStream tin = null;
			try {
				in = ps.openInputStream(CONFIG_FILE_NAME);
				tin = new TextDataInputStream(in);
				load(tin);
			} catch (IOException e) {
				// A read failure is only logged, so the config keeps whatever load read before the
				// failure.
				System.out.println("Unable to open " + name + "/" + CONFIG_FILE_NAME);
			} finally {
				// close the wrapping stream if it was created, otherwise the raw one
				try {
					if(tin != null)
						tin.close();
					else if(in !=  null)
						in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
