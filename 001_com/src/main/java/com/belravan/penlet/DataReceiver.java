package com.belravan.penlet;

import java.io.IOException;
import java.io.InputStream;

/**
 * A <code>DataReceiver</code> provides access to a mobile application's requests.  Unlike mobile
 * to pen requests, multiple pen to mobile operations can be executed in quick succession.  To ensure
 * all the requests from the mobile application are available, the <code>DataReceiver</code> provides
 * a queue of record objects that the penlet must process in the order they are retrieved from this class.
 * 
 * <pre>
 *	while (active && mobileApp != null && mobileApp.hasMoreCommands()) {
 *		Command command = mobileApp.getNextCommand();
 *			
 *		if (command != null) {
 *			logger.debug("DataReceiver: Retriving data for: " + command.getOperation());
 *				
 *			String operation = command.getOperation();
 *				
 *			if (operation != null) {
 *				if (mobileApp.hasMoreDataFiles(command)) {
 *					// Get all the data files the mobile app sent for the command
 *					do {
 *						String filePath = mobileApp.getNextDataFile();
 *							
 *						if (filePath != null) {
 *							mobileApp.receiveDataFile(command, filePath);
 *						}
 *					} while (active && mobileApp.hasMoreDataFiles(command));
 *				}
 *			}
 *		}
 *	}
 *</pre>
 */
public abstract class DataReceiver {

        
    /**
     * Test to see if the penlet has received additional commands from the mobile application.
     *<p>
     * This method is normally called in a loop to process all the commands the mobile
     * application has queued up for the penlet.  For example:
     * 
     * <pre>
     *     // Process any commands we get from the mobile application
     *     if (dataReceiver != null && dataReceiver.hasMoreCommands()) {
     *         Command command = null;
     *         
     *         while (dataReceiver.hasMoreCommands()) {
     *         	   command = dataReceiver.getNextCommand();
     *                    
     *             // Check for a null command in case we didn't build a complete command
     *         	   if (command == null) {
     *         		   logger.warn("DataReceiver: No command available");
     *         		   continue;
     *         	   }
     *         	   
     *         	   logger.info("DataReceiver: Command: " + command.toString());
     *         	   
     *         	   String docId = command.getParamValue(Command.PARAM_DOCID);
     *         	   
     *         	   // Process the data received from the mobile app
     *             // ...
     *         	}
     *      }
     * </pre>
     * 
     * @return <code>true</code> if the receiver has more commands otherwise <code>false</code>
     */
    public abstract boolean hasMoreCommands();

    /**
     * Test for additional files transferred for the command.  A single command may have multiple files
     * transferred to the pen.  This method should be called in a loop until there are no more files
     * to process.  For example:
     *
     * <pre>
     *     if (dataReceiver.hasMoreDataFiles(command)) {
     *         String filePath = null;
     *                 
     *         do {
     *             filePath = dataReceiver.getNextDataFile();
     *                     
     *             if (filePath != null) {
     *                 try {
     *                     dataReceiver.receiveDataFile(command, filePath);
     *                 } catch (IOException e) {
     *                     logger.error("DataReceiver: failed to read data files - " + e.getMessage());
     *                         
     *                     // Terminate processing
     *                     return;
     *                  }
     *              }
     *          } while (dataReceiver.hasMoreDataFiles(command));
     *     }
     * </pre>
     *
     * @param command the command to check for additional files
     * @return <code>true</code> if there are more files otherwise <code>false</code>
     */
    public abstract boolean hasMoreDataFiles(Command command);

        
    /**
     * Get the full path to the file transferred to the penlet for the mobile application.  Each time
     * this method is called the path to the next file will be returned.  If the all the files token
     * for the current command have been returned, the method returns <code>null</code>.  An example with the
     *{@link #hasMoreDataFiles(Command)} can be found in the {@link #hasMoreDataFiles(Command)} method
     *description.
     *
     * @return the path to the next file available for the current command or <code>null</code> if
     *         all the files for the command have been returned
     */
    public abstract String getNextDataFile();
        
        
    /**
     * This method gets the next command from the mobile application to execute.  For example:
     *
     * <pre>
     * 		Command command = dataReceiver.getNextCommand();    
     * 			    
     * 		// Check for a null command in case we didn't build a complete command
     * 		if (command == null) {
     * 			logger.warn("DataReceiver: No command available");
     * 			continue;
     * 		}
     * 			    
     * 		logger.info("DataReceiver: Command: " + command.toString());
     * 			    
     * 		String docId = command.getParamValue(Command.PARAM_DOCID);
     *</pre>
     *
     * @return the next command to execute
     */
    public abstract Command getNextCommand();
        
    /**
     * This method retreives an {@link InputStream} for the current data file sent by
     * the mobile application for the command.  For example.
     * 
     * <pre>
     *     Command command = dataReceiver.getNextCommand();    
     *                
     *     // If the mobile app sent any file, such as a background image, create the destination file
     *     // and write the file to the pen
     *            
     *     if (dataReceiver.hasMoreDataFiles(command)) {
     *          String filePath = null;
     *            
     *          do {
     *              if ((filePath = dataReceiver.getNextDataFile()) != null) {
     *              try {
     *              	// Transfer the data to the pen and create a local file
     *                  InputStream stream = dataReceiver.receiveDataStream(command);
     *                
     *                  if (null != stream) {
     *                      String destDirectory = penletStorage.createDirectory(subDirName);
     *                    
     *                      // Open a destination stream
     *                      destinationStream = penletStorage.openOutputStream(destDirectory + filePath);
     *                    
     *                      // Transfer the file data in the 3 KB chunks
     *                      byte[] buffer = new byte[3000];
     *                      int bytesRead = 0;              
     *                    
     *                      while ((bytesRead = stream.read(buffer)) > 0) {
     *                          destinationStream.write(buffer, 0, bytesRead);
     *                      }
     *                    
     *                      // Flush the streams
     *                      stream.close();
     *                      stream = null;
     *                      destinationStream.flush();
     *                      destinationStream.close();
     *                      destinationStream = null;    
     *                    }
     *                } catch (IOException e) {
     *                    logger.error("DataReceiver: failed to data file - " + e.getMessage());
     *                } 
     *            }
     *          } while (dataReceiver.hasMoreDataFiles(command));
     *     }
     * </pre>
     *
     * @param command the current command the mobile app is sending the file on behalf of
     * @return <code>InputStream</code> for transferring the data from the mobile app to the pen
     * @throws IOException if the stream cannot be opened
     * @see #hasMoreDataFiles(Command)
     * @see #receiveDataFile(Command, String)
     */
    public abstract InputStream receiveDataStream(Command command) throws IOException;

    /**
     * This method transfers data from the mobile application to the penlet, and creates a file on the pen
     * with the specified <code>fileName</code>.
     * <p>
     * Data transfer to the penlet is the same whether an explicit file is created or a stream is opened
     * and read by the penlet.  Explicitly creating the file is a convenience function that will copy
     * the data from the stream and create a file using the specified <code>fileName</code>.
     *
     * <pre>
     *    // Get all the data files the mobile app sent for the command                                                                                                                    
     *    if (dataReceiver.hasMoreDataFiles(command)) {
     *    	String fileName = null;
     *                
     *    	do {
     *    		if ((fileName = dataReceiver.getNextDataFile()) != null) {
     *                // Transfer the data to the pen and create a local file
     *                dataReceiver.receiveDataFile(command, fileName);
     *            }
     *        } while (dataReceiver.hasMoreDataFiles(command));
     *    }
     * </pre>
     *
     * @param command the command the mobile app transferred the data file for
     * @param fileName the path on the pen to create 
     * @throws IOException if the file cannot be created
     * @see #getNextDataFile()
     * @see #hasMoreDataFiles(Command)
     */
    public abstract void receiveDataFile(Command command, String fileName) throws IOException;
}
