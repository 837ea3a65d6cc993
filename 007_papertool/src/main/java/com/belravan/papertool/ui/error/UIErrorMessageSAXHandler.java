package com.belravan.papertool.ui.error;

import com.belravan.sdk.error.PointOfError;
import com.belravan.sdk.error.PointOfErrorMap;

import org.osgi.framework.Bundle;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds the message map from error elements (with a path attribute) that contain message elements
 * (title and verbatim attributes, plus text) and action elements (id and class attributes).
 */
class UIErrorMessageSAXHandler extends DefaultHandler{
    
    private static final int INITIAL=0;
    private static final int PARSING_MESSAGE=1;
    
    private int state = INITIAL;
    private Bundle plugin;
    private PointOfErrorMap<UIUnresolvedErrorMessage> messageMap;
    private UIUnresolvedErrorMessage currentMessage;
    private StringBuilder messageText = new StringBuilder();
    
    
    /**
     * Constructs a new UIErrorMessageSAXHandler
     * @param plugin the plugin that is being parsed.  Its symbolic name identifies the
     * points of error, and it is used to load the action classes
     */
    public UIErrorMessageSAXHandler(Bundle plugin){
        this.plugin = plugin;
        messageMap = new PointOfErrorMap<UIUnresolvedErrorMessage>();
    }
    
    /**
     * @return the map of parsed messages.  If getParsedMessages() is called while parsing, this will currently
     * be only a partial map.
     */
    public PointOfErrorMap<UIUnresolvedErrorMessage> getParsedMessages(){
        return messageMap;
    }
    
    public void startElement(String uri, String localName, String qName, Attributes attributes){
        
        // An error element without a path creates nothing, and currentMessage is left as it was.
        if("error".equals(qName)){
            String path = attributes.getValue("path");
            if(path!=null){
                String id = plugin.getSymbolicName();
                // The key combines this bundle's symbolic name with the path.
                PointOfError pointOfError = new PointOfError(id, path);
                currentMessage = new UIUnresolvedErrorMessage(pointOfError);
                messageMap.put(pointOfError, currentMessage);
            }
            state = INITIAL;
        }
        
        else if("message".equals(qName)){
            // A message element must follow an error element that had a path, because
            // currentMessage is used here.
            state = PARSING_MESSAGE;
            messageText.setLength(0);
            String title = attributes.getValue("title");
            currentMessage.setTitle(title);
            // A missing attribute, or any value other than "true" ignoring case, gives false.
            boolean isVerbatim = Boolean.parseBoolean(attributes.getValue("verbatim"));
            currentMessage.setVerbatim(isVerbatim);
        }
        
        else if("action".equals(qName)){
            if(currentMessage!=null){
                String id = attributes.getValue("id");
                String className = attributes.getValue("class");
                IActionProvider actionProvider = new ClassActionProvider(plugin, id, className);
                currentMessage.addAction(actionProvider);
                state=INITIAL;
            }
        }
        
    }
    
    /**
     * All text chunks between a message start tag and its end tag are joined and stored, because
     * SAX may split an element's text across several calls. Whitespace between elements is ignored.
     */
    public void characters(char ch[], int start, int length){
        String text = new String(ch, start ,length);
        
        if(state==PARSING_MESSAGE){
            messageText.append(text);
            currentMessage.setUnresolvedMessage(messageText.toString());
        }
    }
    
    public void endElement(String uri, String localName, String qName){
        if("message".equals(qName)){
            state=INITIAL;
        }
    }
}
