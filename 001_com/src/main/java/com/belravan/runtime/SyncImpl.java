package com.belravan.runtime;

import com.belravan.event.SyncEvent;
import com.belravan.hardware.RuntimeNative;
import com.belravan.isolate.IsolateCommon;
import com.belravan.penlet.Penlet;

/**
 * This class  is responsible for handling a synchronization signal.
 * <p> When the event interface sends a sync signal to upper layer,
 * the code is implemented here. 
 *
 */
class SyncImpl {

    /**
     * doSync is the event handling that calls the penlet synchronization methods.
     * 
     * @param rt a reference to the Runtime 
     * @param se a SyncEvent to use for the synchronization
     */     
    protected static void doSync(Runtime rt, SyncEvent se) {
    	// Id 3 writes the app change list. Any other id starts an instance, where id 0 syncs and
    	// id 1 runs an LSP command. syncSignalEnd follows every path that completes normally,
    	// including a null instance.
    	IsolateCommon.log.debug("SyncImpl.doSync se.getId()="+se.getId());
    	if (se.getId() == SyncEvent.SE_WRITE_APP_CHANGELIST) {
    		rt.writeAppChangeList(se.getSyncStartTime());
   		}
    	else {
    	
	        PenletInstance instance = rt.startNewInstance(se.getInstanceId(), Penlet.ACTIVATED_BY_SYNCEVENT, null, Penlet.DEACTIVATED_BY_SYCNEVENT);
	
	        if (instance != null) {
	            try {
	                if (se.getId() == SyncEvent.SE_UPLOAD) {
	                    instance.doSync(se.getSyncStartTime(), se.getLSP());
	                }
	                else if (se.getId() == SyncEvent.SE_COMMAND) {
	                    // Any Throwable from doCommand becomes the command result, so the native
	                    // side is always given a result.
	                    try {
							String result = instance.doCommand(se.getLSP());
							if (result != null)
							{
		                    	RuntimeNative.setLSPCommandResult(result);
							}
							else
							{
		                    	RuntimeNative.setLSPCommandResult("LSP does not implement Synchronizable interface");
								
							}
							
	                    }
	                    catch(Throwable t){
	                    	System.out.println("Throwable caught: "+t);
	                    	// Set LSP error
	                    	RuntimeNative.setLSPCommandResult(t.toString());
	                    }
	                    
	                }
	            }
	            finally {
	                // The instance is deactivated even if doSync throws. That exception still
	                // propagates, which skips syncSignalEnd.
	                rt.deactivate(instance, Penlet.DEACTIVATED_BY_SYCNEVENT);
	            }
	        }
    	}

        RuntimeNative.syncSignalEnd();
    }
}
