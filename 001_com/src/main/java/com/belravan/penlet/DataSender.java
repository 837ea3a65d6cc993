package com.belravan.penlet;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The DataSender class allows the pen to transfer data to a mobile application.
 */
public abstract class DataSender {

    /**
     * Transfer a file from the pen to the mobile app.  The full path to the specified file
     * to transfer and the file name to use when sending the file to the mobile app must be specified.
     * Typically, the same file name will be used by both parameters.
     *
     * @param source the fully qualified path to the file to transfer to mobile app
     * @param fileName the path for the file on the mobile app
     * @throws IOException if the file cannot be opened
     */
    public abstract void sendDataFile(String source, String fileName) throws IOException;

    /**
     * Get the <code>OutputStream</code> to which the penlet may write a data file.
     * <p>
     * For example, a thread can write the data asynchronously:
     * <pre>
     *     (new Thread() {
     *         public void run() {
     *             try {
     *                 OutputStream os = dataSender.sendDataStream(fileName);
     *  
     *                 if (os != null) {
     *                     // Open a stream to read the data from the user's PenCast document;
     *	                   inputStream = penletStorage.openInputStream(docPath.toString());
     *                    
     *                     // Transfer the file data in 3 KB chunks
     *	                   byte[] buffer = new byte[3000];
     *	                   int bytesRead = 0;              
     *                    
     *                     while ((bytesRead = inputStream.read(buffer)) > 0) {
     *                         os.write(buffer, 0, bytesRead);
     *	                   }
     *	                    
     *	                   // Flush the input stream
     *	                   inputStream.close();
     *	                   inputStream = null;
     *                  }
     *             } catch (IOException e) {
     *                 logger.error("Failed to send user document data - " + e.getMessage());                    
     *             }
     *         }
     *     }).start()
     * </pre>
     *
     * @param fileName the path for the file on the mobile app
     * @return <code>OutputStream</code> to use to write the data
     * @throws IOException if the stream cannot be opened
     */
    public abstract OutputStream sendDataStream(String fileName) throws IOException;
}
