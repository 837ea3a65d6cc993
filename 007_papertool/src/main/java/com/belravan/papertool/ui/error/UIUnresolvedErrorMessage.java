package com.belravan.papertool.ui.error;

import com.belravan.sdk.error.PointOfError;

import java.util.HashMap;

/**
 * A message from the resources which has optional arguments
 * that need to be specified at runtime.
 * <br/><br/>
 * The parameters are specified by calling {@link #resolve(Throwable, Object...)}
 */
public class UIUnresolvedErrorMessage{
    
    private String unresolvedMessage;
    /**
     * Keyed by action id; adding an action with an id already present replaces the earlier one.
     */
    private HashMap<String,IActionProvider> actionProviders = new HashMap<String,IActionProvider>();
    private String title;
    private PointOfError pointOfError;
    /**
     * Defaults to false; title and text default to null.
     */
    private boolean isVerbatim;
    
    /**
     * @param pointOfError the point of error this message belongs to
     */
    public UIUnresolvedErrorMessage(PointOfError pointOfError){
       this.pointOfError = pointOfError;
    }
    
    /**
     * Resolves the message
     * @param throwable the throwable
     * @param args the arguments
     * @return the resolved error message
     */
    public UIResolvedErrorMessage resolve(Throwable throwable, Object... args){
        // Each call creates a new resolved message that shares this message's point of error and
        // reads its title, actions and text live.
        return new UIResolvedErrorMessage(this, throwable, args);
    }

    
    /**
     * Sets the title 
     * @param title
     */
    public void setTitle(String title){
        this.title = title;
    }
    
    /**
     * @return the title
     */
    public String getTitle(){
        return title;
    }
    
    /**
     * @param msg the unresolved message
     */
    public void setUnresolvedMessage(String msg){
        unresolvedMessage = msg;
    }
    
    /**
     * Adds the action to this error message
     * @param actionProvider the action provider
     */
    public void addAction(IActionProvider actionProvider){
        actionProviders.put(actionProvider.getId(), actionProvider);
    }
    
    /**
     * @param actionId the actionId
     * @return the action
     */
    public IActionProvider getAction(String actionId){
        return actionProviders.get(actionId);
    }
    
    /**
     * @return the unresolved message
     */
    public String getUnresolvedMessage(){
        return unresolvedMessage;
    }
    
    /**
     * @return the pointOfError
     */
    public PointOfError getPointOfError() {
        return pointOfError;
    }

    /**
     * @return the isVerbatim
     */
    public boolean isVerbatim(){
        return isVerbatim;
    }

    /**
     * @param isVerbatim the isVerbatim to set
     */
    public void setVerbatim(boolean isVerbatim){
        this.isVerbatim = isVerbatim;
    }
}
