package com.belravan.papertool.ui.error;

import java.text.MessageFormat;

/**
 * The resolved error message
 * 
 */
public class UIResolvedErrorMessage extends UIUnresolvedErrorMessage{
    
    /**
     * Wraps an unresolved message. Title, actions, verbatim flag and text are delegated to it
     * rather than copied, so its inherited fields other than the point of error stay unset.
     */
    private Throwable throwable;
    private Object[] args;
    private UIUnresolvedErrorMessage unresolvedErrorMessage;
    
    /**
     * Constructs a new UIResolvedErrorMessage
     * 
     * @param unresolvedMessage the unresolved message
     * @param throwable the throwable, can be <code>null</code>
     * @param args the placeholder arguments for the message.  Can be an empty list of args
     */
    public UIResolvedErrorMessage(UIUnresolvedErrorMessage unresolvedMessage, Throwable throwable, Object args[]){
        // The same PointOfError instance as the unresolved message, which matters for the dialog's
        // identity-keyed registry of open points.
        super(unresolvedMessage.getPointOfError());
        this.unresolvedErrorMessage = unresolvedMessage;
        this.throwable = throwable;
        this.args = args;
    }
    
    /* (non-Javadoc)
     * @see com.belravan.papertool.ui.error.UIUnresolvedErrorMessage#getTitle()
     */
    public String getTitle(){
        return unresolvedErrorMessage.getTitle();
    }
    
    /* (non-Javadoc)
     * @see com.belravan.papertool.ui.error.UIUnresolvedErrorMessage#getAction(java.lang.String)
     */
    public IActionProvider getAction(String id){
        return unresolvedErrorMessage.getAction(id);
    }
    
    /* (non-Javadoc)
     * @see com.belravan.papertool.ui.error.UIUnresolvedErrorMessage#isVerbatim()
     */
    public boolean isVerbatim(){
        return unresolvedErrorMessage.isVerbatim();
    }
    
    /* (non-Javadoc)
     * @see com.belravan.papertool.ui.error.UIUnresolvedErrorMessage#getUnresolvedMessage()
     */
    public String getUnresolvedMessage(){
        return unresolvedErrorMessage.getUnresolvedMessage();
    }
    
    /**
     * @return the throwable instance, possibly <code>null</code>
     */
    public Throwable getThrowable(){
        return throwable;
    }

    /**
     * @return the arguments for the message string.  Can be an empty list of args
     */
    public Object[] getParams(){
        return args;
    }
    
    /**
     * @return the resolved message with the parameters prefilled
     */
    public String getResolvedMessage(){
        // MessageFormat replaces {0}, {1}, and so on with the arguments, e.g. "File {0} missing"
        // with "a.txt" gives "File a.txt missing". Single quotes act as escapes, and a malformed
        // pattern throws IllegalArgumentException.
        return MessageFormat.format(getUnresolvedMessage(), getParams());
    }
}
