package com.belravan.sdk.common;

import com.belravan.sdk.common.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class Util {
    private static final Logger log =  Logger.getLogger(Util.class);
    
    static boolean _bValidatedEclipseDirs = false;

    /**
     * Validates group name from a dialog or text input
     * @param groupName the group name
     * @return an error message, or null if the name is valid
     */
    public static String validateGroupName (String groupName)
    {
        String message = null;
        
        // A blank name fails here, and a null name throws NullPointerException. The pattern also
        // allows spaces, $ and underscore.
        if (groupName.trim().length () < 1)
            message = "Please enter a Group Name";

        else if (! groupName.matches ("[a-zA-Z0-9$_ ]*"))
            message = "Group Name can contain letters, numbers, underscores and $";

        return message;
    }
    
    /**
     * Validates an identifier, raising an exception if the string is not valid, and
     * converting the first character to upper case.
     * @param s the string
     * @return the string with an upper case first character.
     */
    
    public static String validateIdentifier(String s) {
        // Checked at Java 1.5 source and compliance levels. A valid identifier is never empty, so
        // the substring below stays in range.
        if(!JavaConventions.validateIdentifier(s, "1.5", "1.5").isOK()) {
            throw new IllegalArgumentException("The string \"" + s + "\" is not a legal java identifier.");
        }
        String initial = s.substring(0, 1).toUpperCase() + s.substring(1);
        return initial;
    }
    
    public static <T>int index(T[] list, T target){
    	for(int i = 0; i < list.length; ++i){
    		// Compares by identity, not equals. Returns -1 when absent.
    		if(list[i] == target){
    			return i;
    		}
    	}
    	return -1;
    }

    /////////////////////////////////////////////////////////////////////////////
    /// Send a warning message to the user if the eclipse directories
    /// contain spaces.
    /////////////////////////////////////////////////////////////////////////////
    public static void validateEclipseDirectories()
    {
        int nToken = log.methodEntry();

        // Display.getCurrent is null off the UI thread. Calls from other threads therefore do
        // nothing and leave the flag unset, so a later UI-thread call still runs the check.
        if( _bValidatedEclipseDirs == false && Display.getCurrent() != null )
        {
            _bValidatedEclipseDirs = true;  // only do once per session.

            String strError = "";
            String strTemp  = Platform.getInstallLocation().getURL().getPath().toString().trim();

            if( strTemp.contains( " " ))
            {
                strError = "Your Eclipse installation directory contains a space.";
                log.info( "Eclipse installation directory = " + strTemp );
            }
            else
            {
                // The workspace is checked only when the install path has no space, so at most one
                // problem is reported.
                strTemp  = Platform.getLocation().toString().trim();
                if( strTemp.contains( " " ))
                {
                    strError = "Your workspace directory contains a space.";
                    log.info( "Eclipse workspace directory = " + strTemp );
                }
            }

            if( strError.length() > 0 )
            {
                log.info( "Showing error - " + strError );

                strError += "  The Belravan plugins may have problems when the eclipse path or workspace path has a space.  Please correct the problem before continuing.";

                Shell shell = new Shell(Display.getCurrent());
                MessageBox msgBox = new MessageBox( shell, SWT.ICON_WARNING | SWT.OK );
                msgBox.setText( "Warning" );
                msgBox.setMessage( strError );
                msgBox.open();
                shell.dispose();
            }

            log.methodExit( nToken );
        }
    }
    
    /////////////////////////////////////////////////////////////////////////////
    /// Convert a firmware version of the form LS-XXXX-NNNNNNN to a double,
    /// using the third dash-separated field.
    /////////////////////////////////////////////////////////////////////////////
    public static double convertFirmwareVersion( String strVersion )
    {
        int        nToken   = log.methodEntry( strVersion );
        double     dVersion = 0;

        try
        {
            // The third dash-separated field must parse as an int, e.g. "10250" gives 1 + 250/1000
            // = 1.25. Fewer than three fields, or a non-numeric or out-of-range value, leaves 0
            // and is logged.
            String strXXXXDDDDDD  = strVersion.split("-")[2];
            int    nXXXXDDDDDD    = Integer.parseInt( strXXXXDDDDDD );
            int    nXXXX          = nXXXXDDDDDD / 10000;  // round down
            int    nDDDD          = nXXXXDDDDDD - (nXXXX * 10000);

            dVersion = nXXXX + (nDDDD / 1000.0);
        }
        catch( Exception e )
        {
            log.info( "Error in convertFirmwareVersion().  Version = " + strVersion + " Error = " + e.getMessage());
        }

        dVersion = log.methodExit(nToken, dVersion);

        return dVersion;
    }

    /////////////////////////////////////////////////////////////////////////////
    /// Get a translation of the firmware version to be easier to read.
    /////////////////////////////////////////////////////////////////////////////
    public static String translateFirmwareVersion( String strVersion )
    {
        int        nToken            = log.methodEntry( strVersion );
        String     strTranslation    = "Unknown";

        double dVersion = convertFirmwareVersion( strVersion  );
        // Zero, which is also the failure result, and negative values show as "Unknown".
        if( dVersion > 0 )
            strTranslation = Double.toString( dVersion );

        return log.methodExit(nToken, strTranslation);
    }
}
