/*
 * Wraps the commons-net telnet client with line-based sending and a polled response buffer. The
 * constructor registers a handler that only logs option negotiation. After connecting,
 * startResponseThread starts a background reader that appends everything received to a shared
 * string. getResponse waits a given time, then takes and clears that string under the same lock.
 * It needs startResponseThread to have run first, since it locks on the reader object.
 */
package com.belravan.sdk.common.network;

import com.belravan.sdk.common.logging.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.telnet.TelnetNotificationHandler;

public class TelnetClient extends org.apache.commons.net.telnet.TelnetClient {
	
	private static final Logger log = Logger.getLogger(TelnetClient.class); 
	
	private Response resThread; 
	private Thread reader; 
	
	public TelnetClient() {
		super();
		registerNotifHandler(new Negotiation());
	}
	
	public void startResponseThread() {
		resThread = new Response();
		reader = new Thread(resThread);
		reader.start();
	}
	
	public int send (String command ) {
		
		int methodID= log.methodEntry();
		int exitStatus = 0;
		
		// Ensures one trailing newline so the remote side sees a complete line; an empty command
		// is sent as a bare newline.
		if (command.isEmpty() || command.charAt(command.length() -1) != '\n')
			command+='\n';
		
		byte[] com = command.getBytes();
		
		try {
			getOutputStream().write(com,0,com.length);
			getOutputStream().flush();
		} catch (IOException e) {
			e.printStackTrace();
			log.methodException(methodID, e);
			// Returns -1 when the write fails and 0 otherwise.
			return log.methodExit(methodID, Integer.valueOf(-1)).intValue();
		}
		return log.methodExit(methodID, Integer.valueOf(exitStatus)).intValue();
	}
	
	public String getResponse (long delay_ms) {
		try {
			if ( delay_ms != 0 )
				Thread.sleep(delay_ms);
		}
		catch ( InterruptedException e )
		{}
		
		String rval;
		// Locks the same object the reader locks while appending, so no received chunk is lost
		// between reading and clearing. For example, getResponse(500) returns whatever arrived
		// during the half-second wait plus anything already buffered.
		synchronized (resThread) {
			rval =  resThread.response;
			resThread.response = "";
		}
		return rval;
	}
	
	private class Negotiation implements TelnetNotificationHandler {
		 
		 public void receivedNegotiation(int command , int option)
		 {
			 int methodID = log.methodEntry();
			 
			 String commandName = null;
			 if (command == TelnetNotificationHandler.RECEIVED_DO) 
				 commandName = "DO";
			 else if (command == TelnetNotificationHandler.RECEIVED_DONT)
					 commandName = "DONT";
			 else if (command == TelnetNotificationHandler.RECEIVED_WILL)
					 commandName = "WILL";
			 else if (command == TelnetNotificationHandler.RECEIVED_WONT)
					 commandName = "WONT";
			 
			 log.methodData(methodID, 
					 "Received " + commandName + " for option code " 
					 + option);

		 }
	}
	   
	 private class Response implements Runnable
	    {
		   String response = "";
	        public void run()
	        {
	        	int methodID = log.methodEntry();
	            InputStream instr = getInputStream();

	            try
	            {
	                byte[] buff = new byte[1024];
	                int ret_read = 0;
	                do
	                {
	                    ret_read = instr.read(buff);
	                    if (ret_read > 0)
	                    {
	                        String data = new String(buff, 0, ret_read);
	                        synchronized (this) {
	                            response = response + data;
	                        }
	                    }
	                }
	                while (ret_read >= 0);
	            }
	            catch (Exception e)
	            {
	                System.err.println("Exception while reading socket:" + e.getMessage());
	                log.methodException(methodID, e);
	            }
	        }
	    }
}
