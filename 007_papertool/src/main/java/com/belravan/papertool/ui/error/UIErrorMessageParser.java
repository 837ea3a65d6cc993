/*
 * Loads the bundle's errormessages.xml, picked per locale through the $nl$ path variable, and
 * parses it with UIErrorMessageSAXHandler into a map from PointOfError to unresolved message. Any
 * failure is written to the bundle's log. In that case an empty map is returned, the same as when
 * the file does not exist.
 */
package com.belravan.papertool.ui.error;

import com.belravan.sdk.error.PointOfErrorMap;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

/**
 * Parses errors from the resources
 * 
 */
public class UIErrorMessageParser{
    
    /**
     * Parses all of the errors from the specified bundle
     * 
     * @param bundle the bundle containing the error messages
     * @return the map of unresolved error strings
     */
    public PointOfErrorMap<UIUnresolvedErrorMessage> parseBundleErrorMessages(Bundle bundle){
        PointOfErrorMap<UIUnresolvedErrorMessage> messageMap = new PointOfErrorMap<UIUnresolvedErrorMessage>();
        URL url = FileLocator.find(bundle, new Path("$nl$/errormessages.xml"), new HashMap());
        
        
        if(url!=null){
            InputStream is = null;
            try{
                SAXParserFactory saxFactory = SAXParserFactory.newInstance();
                // External general and parameter entities are switched off, so the parser does not
                // fetch outside content that the file refers to.
                saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                SAXParser saxParser;
                saxParser = saxFactory.newSAXParser();
                
                is = url.openStream();
                
                UIErrorMessageSAXHandler handler = new UIErrorMessageSAXHandler(bundle);
                saxParser.parse(is, handler);
                // This is assigned only after parsing completes, so a failed parse leaves the
                // empty map created above rather than a partial one.
                messageMap = handler.getParsedMessages();
                    
            }catch(Exception e){
                Platform.getLog(bundle).log(new Status(IStatus.ERROR, bundle.getSymbolicName(),
                        "Unable to parse error messages from errormessages.xml", e));
            } finally{
                // The stream is closed whether or not parsing succeeded, and a failure to close is
                // ignored.
                if(is!=null){
                    try{
                        is.close();
                    }catch(IOException e){ }
                }
            }
        }
        
        return messageMap;
    }

}
