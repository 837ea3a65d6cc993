package com.belravan.papertool.imageformat.ps;

import com.belravan.sdk.common.OS;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class PreferenceInitializer extends AbstractPreferenceInitializer {

	public void initializeDefaultPreferences() {
		IPreferenceStore prefs = Activator.getDefault().getPreferenceStore();

		// The OS X default is an absolute path; elsewhere only the executable name is given.
		String exeName = OS.isOSX() ? "/usr/local/bin/gs" : OS.isWindows() ? "gswin32c.exe" : "gs";
		String commandLine =
			"%executable%" +
			" " + "-dUseCIEColor" +
			" " + "-dFirstPage=1" +
			" " + "-dLastPage=1" +
			" " + "-dEPSCrop" +
			" " + "-dSAFER" +
			" " + "-dBATCH" +
			" " + "-dNOPAUSE" +
			" " + "-r%resolution%x%resolution%" +
			" " + "-dNOPLATFONTS" +
			" " + "-sDEVICE=pngalpha" +
			" " + "-dBackgroundColor=16#ffffff" +
			" " + "-dDOINTERPOLATE" +
			" " + "-dTextAlphaBits=4" +
			" " + "-dGraphicsAlphaBits=4" +
			" " + "-q" +
			" " + "-sOutputFile=";
			
		// Output must come right after -sOutputFile=, before input; paths are quoted only on
		// Windows. The converter splits the line at spaces before the paths go in.
		commandLine += OS.isWindows() ? "\"%output%\" \"%input%\"" : "%output% %input%";
		
		prefs.setDefault(PreferencePage.GS_EXE, exeName);
		// Stored as text; getDpi parses it and keeps 125 dpi if parsing fails.
		prefs.setDefault(PreferencePage.TARGET_RES, "1500");
		prefs.setDefault(PreferencePage.COMMAND_LINE, commandLine);
	}

};
