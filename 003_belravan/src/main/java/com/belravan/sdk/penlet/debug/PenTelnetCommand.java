package com.belravan.sdk.penlet.debug;

import com.belravan.sdk.common.network.TelnetClient;

import java.io.IOException;
import java.net.SocketException;

import org.apache.commons.net.telnet.TelnetCommand;

/**
 * PenCommand - Wrapper for telnet client calls
 * 
 * Provides the main functions to work with a smartpen emulator running on a PC
 * through its telnet server.
 */

public class PenTelnetCommand
{
  /**
   * telnet stays null until the first connect. The other methods check connected before using it,
   * so connected may be true only while telnet holds an open session.
   */
  private TelnetClient telnet  = null;
  private boolean      connected        = false;
  
  public PenTelnetCommand()
  {
  } //constructor
    

  /**************************************************************************************************/
  
  /**
   * Task to establish a connection with the smart pen simulator over IP.
   *  
   * @param ip           Target pen IP address
   * @param port         Telnet Server port
   * @return boolean     true - It is connected
   *                     false - It has not connected
   */
  public boolean connect(String ip, int port) 
  {
    //if already connected then return that we are
    if (telnet != null && connected) 
    {
      // An open session is reused as is, so repeated calls do not open extra sockets.
      connected = true;
    }
    else 
    {
      try 
      {
        // Every new attempt builds a fresh client, and any earlier client is dropped.
        telnet = new TelnetClient();
        telnet.connect(ip, port);
        // The session counts as connected only if the server answers the are-you-there probe
        // within 1000 ms. A silent server leaves connected false, and the code falls through to
        // the disconnect below.
        if (telnet.sendAYT(1000)) 
        {
          // The response thread is started only after the probe succeeds, so a failed attempt
          // starts no reader thread.
          telnet.startResponseThread();
          // send a NOP telnet command
          telnet.send(TelnetCommand.getCommand(241));
          connected = true;
        }
      }
      catch (SocketException e) 
      {
        // Failures are only printed. The caller learns of them solely through the false return.
        e.printStackTrace();
      }
      catch (IllegalArgumentException e) 
      {
        e.printStackTrace();
      }
      catch (IOException e) 
      {
        e.printStackTrace();
      }
      catch (InterruptedException e) 
      {
        e.printStackTrace();
      }
      catch (NullPointerException e)
      {
        e.printStackTrace();
        if ( (telnet != null) && telnet.isConnected() )
        {
          try
          {
            telnet.disconnect();           
          }
          catch (IOException ioException)
          {
            ioException.printStackTrace();
          }
        }
      }
    }
    
    //if we did not connect then disconnect in case we are in a bad state
    if (!connected) 
    {
      try
      {
        // This also runs after a failed attempt, to close whatever the client left open before the
        // next connect.
        telnet.disconnect();
      }
      catch (IOException e) 
      {
        e.printStackTrace();
      }
    }
    return connected;
  } // connect
  
  
  
  /***************************************************************************************************/
    
  /**
   * Task to check if this PenTelnetCommand is connected to pen/pen emulator
   * 
   * @return boolean     true - it is connected
   *                     false - it is not connected
   */
  public boolean isConnected()
  {
    return connected;
  }
  
    
  /***************************************************************************************************/
  
  /**
   * Tells the Telnet Server to close the connection with this client.
   * 
   * @return boolean     true - it was able to disconnect
   *                     false - it was NOT able to disconnect
   */
  public boolean disconnect()
  {
    //if not connected then just return ok.
    if (!connected) 
    {
      // Having no session counts as success, so callers may call this unconditionally.
      return true;
    }
    try
    {
      String theResponse = "";
      String theChunk    = "";
      
      telnet.send("exit");
      
      do 
      {
        theChunk = telnet.getResponse(100);
        theResponse += theChunk;
      } while (!theResponse.equalsIgnoreCase("Good Bye"));
      
      telnet.disconnect();
      // connected is cleared only after the local close succeeds. If the close throws, connected
      // stays true.
      connected = false;
      
      return true;
    } 
    catch (IOException e) 
    {
      e.printStackTrace();
      return false;
    }
  } //disconnect
    
    
  /***************************************************************************************************/
    
  /**
   * Tells the pen to shutdown.
   * 
   * @return boolean     true - it was able to shutdown the pen
   *                     false - it was NOT able to shutdown the pen
   */
   public boolean shutdown()
   {
     //if not connected there is nothing to shut down
     if (!connected) 
     {
       // Unlike disconnect, having no session is reported as failure, because the shutdown command
       // was not delivered.
       return false;
     }
     try
     {
       String theResponse = "";
       String theChunk    = "";
       
       telnet.send("shutdown");
       
       do 
       {
         theChunk = telnet.getResponse(100);
         theResponse += theChunk;
       } while (!theResponse.equalsIgnoreCase("Shutting down wulse..."));
       
       telnet.disconnect();
       connected = false;
       
       return true;
     } 
     catch (IOException e) 
     {
       e.printStackTrace();
       return false;
     }
   } //shutdown
    
     
  /***************************************************************************************************/

  
  /**
   * Prepares for and builds command that will start the penlet.
   * 
   * @param penletClass  Full package and class defintion for the penlet
   * @param hostIP       Host the debugger connects to
   * @param debugPort    Port to be used for remote debugging of java runtime
   */
  public void startDebug(String penletClass, String hostIP, int debugPort) 
  {
    if (!connected) 
    {
      return;
    }
    // Example: ("com.x.MyPenlet", "localhost", 2800) gives "javaruntime start -debugger -host
    // localhost -port 2800 -nosuspend -debug_app com.x.MyPenlet".
    String theCommand = "javaruntime start -debugger -host " + hostIP + " -port " + debugPort + 
                        " -nosuspend -debug_app " + penletClass;
    
    telnet.send(theCommand);
    
    String theResponse = "";
    String theChunk = "";
    
    // wait for the prompt
    do 
    {
      // Empty chunks (read timeouts) keep the loop waiting until a chunk starts with '>'. The
      // prompt is read and discarded, so a server that never prints it blocks the caller.
      theChunk = telnet.getResponse(100);
    } while (((theChunk.length() > 0) && (theChunk.charAt(0) != '>')) || (theChunk.length() == 0));
    
    return;
  } //startDebug
  
    
  /***************************************************************************************************/
  
  /**
   * Prepares for and builds command that will stop the penlet.
   */
  public void stopDebug()
  {
    if (!connected) 
    {
      return;
    }
    String theResponse = "";
    String theChunk = "";
    
    String theCommand = "javaruntime stop";
    telnet.send(theCommand);
    
    // wait for the prompt
    do 
    {
        theChunk = telnet.getResponse(100);
    } while (((theChunk.length() > 0) && (theChunk.charAt(0) != '>')) || (theChunk.length() == 0));
    
    return;
  }
    
    
  /***************************************************************************************************/
  
  /**
   * Task to send a command to the pen/pen emulator and collect its response.
   *
   * @param theCommand   Command to send to the pen/pen emulator
   * @return String      Response coming from the pen/pen emulator
   */
  public String sendCommand(String theCommand) 
  {
    String theResponse = "";
    String theChunk = "";

    // "exit" would close the server session without clearing connected, so it is refused here and
    // disconnect() handles it. Returns null when refused or when there is no session.
    if (!connected || theCommand.equalsIgnoreCase("exit")) 
    {
      return null;
    }
    
    telnet.send(theCommand);

    do 
    {
      // Stops at a chunk whose second-last character is '>', the prompt plus one trailing
      // character. A non-empty chunk of one or two characters also stops it.
      theChunk = telnet.getResponse(100);
      theResponse += theChunk;
    } while (((theChunk.length() > 2) && (theChunk.charAt(theChunk.length() - 2) != '>')) || (theChunk.length() == 0));
    
    // Drops the prompt and its trailing character. Example: the single chunk "ok\n> " (length 5,
    // '>' at index 3) returns "ok\n".
    return theResponse.substring(0, theResponse.length() - 2);
  } //sendCommand
  
    
} //PenTelnetCommand
