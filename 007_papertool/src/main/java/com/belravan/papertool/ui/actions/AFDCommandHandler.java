/*
 * Dispatches workbench command executions to menu actions. execute maps the command id to a new
 * MenuAction, runs it on the current selection, and reports unknown ids through the shared error
 * handler. The handler is always enabled and handled and keeps no state, so its listener methods
 * are empty.
 */
package com.belravan.papertool.ui.actions;

import com.belravan.papertool.ui.print.BuildBundle;
import com.belravan.papertool.ui.print.DeployToPen;
import com.belravan.papertool.ui.print.GenerateExpandedDocument;
import com.belravan.papertool.ui.print.PrintToDevice;
import com.belravan.papertool.ui.print.PrintToPostScript;
import com.belravan.papertool.ui.print.RemoveFromPen;
import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.error.core.ErrorHandlerActivator;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class AFDCommandHandler implements IHandler{

	private static final Logger log = Logger.getLogger( AFDCommandHandler.class );

	public void addHandlerListener( IHandlerListener handlerListener ){
	}

	public void dispose(){
	}

	/**
	 * A new action instance is created per execution, so actions share no state between runs.
	 * Command ids are matched in order as exact string comparisons. An unmatched id is reported
	 * under an error key with the id as its argument, leaves action null, and nothing runs.
	 */
	public Object execute( ExecutionEvent event ) throws ExecutionException{
		log.method( new Object[]{ this, event } );
		String commandId = event.getCommand().getId();
		MenuAction action = null;

		if( commandId.equals( "com.belravan.papertool.ui.print.BuildBundle" ) ){
			action = new BuildBundle();
		}else if( commandId.equals( "com.belravan.papertool.ui.print.DeployToPen" ) ){
			action = new DeployToPen();
		}else if( commandId.equals( "com.belravan.papertool.ui.print.RemoveFromPen" ) ){
			action = new RemoveFromPen();
		}else if( commandId.equals( PrintToDevice.ID ) ){
			action = new PrintToDevice();
        }else if( commandId.equals( "com.belravan.papertool.ui.print.PrintToPostscript" ) ){
            action = new PrintToPostScript();
        }else if( commandId.equals( "com.belravan.papertool.ui.print.GenerateExpandedDocument" ) ){
        	action = new GenerateExpandedDocument();
        }else if( commandId.equals( "com.belravan.papertool.ui.view.licenseinfo" ) ){
        	action = new ViewLicenseInfoAction();
		}else{
			ErrorHandlerActivator.getDefault().getErrorHandler().handleError( "com.belravan.papertool.ui:unknownCommand/1", new Object[]{ commandId } );
		}

		// The selection is read even when no action matched; only a matched action receives it.
		ISelection selection = HandlerUtil.getCurrentSelection( event );

		if( action != null ){
			action.runSelection( selection );
		}

		// Returns null because execute produces no result for the caller.
		return null;
	}

	public boolean isEnabled(){
		return true;
	}

	public boolean isHandled(){
		return true;
	}

	public void removeHandlerListener( IHandlerListener handlerListener ){
	}
}
