package com.belravan.runtime;

import com.belravan.hardware.RuntimeNative;
import com.belravan.penlet.DataSender;
import com.belravan.storage0.PenletStoragePool;
import com.belravan.storage0.VFSFile;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class is responsible for sending data for an app.
 */
public class SyncInstance extends DataSender  {

    PenletContextCommon penletInstance = null;
    /**
     * Non-null once any stream has been handed out. It decides whether an archive file must be
     * closed.
     */
    SyncInstanceOutputStream currentOS;

     /**
     * @param penletInstance the instance to be used for synchronization
     */
    public SyncInstance(PenletContextCommon penletInstance) {
        this.penletInstance = penletInstance;
    }
        
    /**
     * Called when syncing begins.
     */
    public void syncBegin() {
        penletInstance.notifySyncStart();
    }

     /**
     * @param targetFileName the name that this file should have on the target computer.
     *
     * @return the stream that can be written to send data back to the
     * server.
     */
  public OutputStream sendDataStream(String targetFileName) throws IOException {
      // Only one archive file is open at a time, so an earlier one is closed before the next is
      // opened.
      if (currentOS != null) {
          // close any ouput stream that is still open.
          RuntimeNative.closeFileInArchive();
      }
      RuntimeNative.openFileInArchive(targetFileName);
      // The returned stream writes to whichever archive file is currently open natively.
      currentOS = new SyncInstanceOutputStream(this);
      return currentOS;        
  } 
  
   /**
     * @param targetFileName the name that this sent file will have on the
     * target computer
     *
     * @param diskFilename the name of the file to send
     *
     * @throws IOException if the file cant be opened
     */
  
  public void sendDataFile(String targetFileName, String diskFilename) throws IOException {
      
      if (currentOS != null) {
          // close any ouput stream that is still open.
          RuntimeNative.closeFileInArchive();
      }
      // The penlet's storage must be a PenletStoragePool, otherwise a ClassCastException is
      // thrown.
      PenletStoragePool storeImpl = (PenletStoragePool) penletInstance.getInternalPenletStorage();
      VFSFile vfsFile =  storeImpl.getVFSFile(diskFilename); 
  
      
      // A null VFSFile is reported to the caller as an IOException naming the disk file.
      if (vfsFile == null) {
          throw new IOException (diskFilename + " cannot be accessed"); 
      }
      
      RuntimeNative.openAttachFile(targetFileName, vfsFile.getURL());      
  }
  


    /**
     * Called when syncing ends.
     */
    public void syncEnd() {
      // An IOException from the final close is ignored so that notifySyncEnd still runs.
      if (currentOS != null) {
          try {
          RuntimeNative.closeFileInArchive();
          }
          catch (IOException ioe) {
              // ignore this exception because were shutting down 
          }
      } 
      
      penletInstance.notifySyncEnd();
    }
}
