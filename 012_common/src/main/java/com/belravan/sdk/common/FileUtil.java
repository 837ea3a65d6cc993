package com.belravan.sdk.common;

import com.belravan.sdk.common.logging.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.IProgressMonitor;

public class FileUtil {
  private static final Logger log = Logger.getLogger(FileUtil.class);

  /**
   * Copies the contents of the input stream into the specified List of Strings.
   * <p>
   * Each entry in the list represents a line of text.
   * 
   * @param inputStream The input stream to read from.
   * @param linesList The list of lines to copy the lines of text to.
   * 
   * @throws IOException The possible exception when reading from the input
   *           stream.
   */
  public static void copy(InputStream inputStream, List<String> linesList)
      throws IOException {
    int msgId = log.methodEntry(FileUtil.class, inputStream, linesList);

    if (inputStream != null) {
      BufferedReader reader =
          new BufferedReader(new InputStreamReader(inputStream));
      try {
        String line;
        while ((line = reader.readLine()) != null) {
          linesList.add(line);
        }
      } finally {
        reader.close();
      }
    }
    log.methodExit(msgId);
  }

  /**
   * Copies the contents of the specified List of Strings into the output
   * stream.
   * <p>
   * Each entry in the list represents a line of text.
   * 
   * @param linesList The list of lines to copy the lines of text from.
   * @param outputStream The output stream to write to.
   * 
   * @throws IOException The possible exception when writing to the output
   *           stream.
   */
  public static void copy(List<String> linesList, OutputStream outputStream)
      throws IOException {
    int msgId = log.methodEntry(FileUtil.class, linesList, outputStream);

    if (linesList != null) {
      BufferedWriter writer =
          new BufferedWriter(new OutputStreamWriter(outputStream));
      try {
        for (String line : linesList) {
          writer.write(line);
          writer.newLine();
        }
      } finally {
        writer.close();
      }

    }
    log.methodExit(msgId);
  }

  public static int copy(IProgressMonitor monitor, File src, File dest)
      throws IOException {
    int msgId = log.methodEntry(FileUtil.class, src, dest);

    int size = -1;
    InputStream in = new BufferedInputStream(new FileInputStream(src));
    try {
      size = copyFromStream(monitor, in, dest, src.length());
    } finally {
      if (in != null) {
        in.close();
      }
    }

    return log.methodExit(msgId, size);
  }

  public static int copyFromStream(InputStream input, File dest)
      throws IOException {
    int msgId = log.methodEntry(FileUtil.class, input, dest);

    return log.methodExit(msgId, copyFromStream(null, input, dest, -1));
  }

  public static int copyFromStream(IProgressMonitor monitor, InputStream input,
      File dest) throws IOException {
    int msgId = log.methodEntry(FileUtil.class, input, dest);

    return log.methodExit(msgId, copyFromStream(monitor, input, dest, -1));
  }

  public static int copyFromStream(IProgressMonitor monitor, InputStream input,
      File dest, long size) throws IOException {
    int msgId = log.methodEntry(FileUtil.class, monitor, input, dest, size);

    dest.getParentFile().mkdirs();
    dest.delete();

    OutputStream out =
        new BufferedOutputStream(new FileOutputStream(dest));
    int totalRead = 0;
    try {
      if (monitor != null) {
        String label = MessageFormat.format("Copying to {0}", dest);
        monitor.beginTask(label, (int) size);
        monitor.subTask(label);
      }

      byte[] buffer = new byte[64 * 1024];
      int numRead = input.read(buffer);

      while (numRead != -1) {
        out.write(buffer, 0, numRead);
        totalRead += numRead;
        if (monitor != null) {
          monitor.worked(numRead);
        }
        numRead = input.read(buffer);
      }

    } finally {
      if (out != null) {
        out.close();
      }
    }

    return log.methodExit(msgId, totalRead);
  }

  public static String computeHash(File file) throws IOException {
    int msgId = log.methodEntry(FileUtil.class, file);

    CRC32 crc = new CRC32();

    InputStream in = new BufferedInputStream(new FileInputStream(file));
    try {
      byte[] buffer = new byte[64 * 1024];
      int read = in.read(buffer);

      while (read != -1) {
        crc.update(buffer, 0, read);
        read = in.read(buffer);
      }
    } finally {
      if (in != null) {
        in.close();
      }
    }

    return log.methodExit(msgId, Long.toHexString(crc.getValue()));
  }
  
  public boolean compareFileContents(File file1, File file2) throws IOException {
    int msgId = log.methodEntry(this, file1, file2);
    
    if (file1.length() != file2.length()) {
      return log.methodExit(msgId, false);
    }
    
    InputStream in1 = new BufferedInputStream(new FileInputStream(file1));
    InputStream in2 = null;
    try {
      in2 = new BufferedInputStream(new FileInputStream(file2));
      byte[] clientBuffer = new byte[64 * 1024];
      byte[] pcBuffer = new byte[64 * 1024];
      int clientRead = in1.read(clientBuffer);

      while (clientRead != -1) {
        int pcRead = 0;
        while (pcRead < clientRead) {
          int n = in2.read(pcBuffer, pcRead, clientRead - pcRead);
          if (n == -1) {
            return log.methodExit(msgId, false);
          }
          pcRead += n;
        }
        for (int i = 0; i < clientRead; i++) {
          if (clientBuffer[i] != pcBuffer[i]) {
            // Contents don't match.
            return log.methodExit(msgId, false);
          }
        }
        clientRead = in1.read(clientBuffer);
      }
    } finally {
      if (in1 != null) {
        in1.close();
      }
      if (in2 != null) {
        in2.close();
      }
    }
    return log.methodExit(msgId, true);
  }

  public static File replaceExtension(File fileName, String newSuffix) {
    int msgId = log.methodEntry(FileUtil.class, fileName, newSuffix);

    String name = fileName.getName();
    String oldSuffix = FileUtil.getExtension(fileName);
    String prefix = name.substring(0, name.length() - oldSuffix.length());
    if (prefix.endsWith(".")) {
      prefix = prefix.substring(0, prefix.length() - 1);
    }

    String result = prefix + newSuffix;
    return log.methodExit(msgId, new File(fileName.getParent(), result));
  }

  public static String getExtension(File fileName) {
    int msgId = log.methodEntry(FileUtil.class, fileName);

    String name = fileName.getName();

    int pos = name.lastIndexOf('.');
    if ((pos != -1) && (name.length() != 0)) {
      return log.methodExit(msgId, name.substring(pos + 1, name.length()));
    }

    return "";
  }

  public static String tab(Object value, int width) {
    int msgId = log.methodEntry(FileUtil.class, value, width);

    StringBuffer sb = new StringBuffer(value + "");
    String s = spaces(Math.max(0, width - sb.length()));
    sb.append(s);

    return log.methodExit(msgId, sb.toString());
  }

  public static String spaces(int width) {
    int msgId = log.methodEntry(FileUtil.class, width);

    String result = repeat(' ', width);

    return log.methodExit(msgId, result);
  }

  public static String repeat(char ch, int repeat) {
    int msgId = log.methodEntry(FileUtil.class, ch, repeat);

    char[] buf = new char[repeat];
    Arrays.fill(buf, ch);

    String result = new String(buf);

    return log.methodExit(msgId, result);
  }

  /**
   * Creates the specified folders and their parent(s), if necessary.
   * 
   * @param folder The folder to create.
   * 
   * @return true if successful; otherwise, false.
   */
  public static boolean makeFolders(IFolder folder) {
    File dir = new File(folder.getLocation().toOSString());
    return makeFolders(dir, true);
  }

  /**
   * Creates the specified folders and their parent(s), if necessary.
   * 
   * @param pathStr The folder pathname to create.
   * @param isDir true if the pathname is a folder; false if the pathname
   *          denotes a file in the folder.
   * 
   * @return true if successful; otherwise, false.
   */
  public static boolean makeFolders(String pathStr, boolean isDir) {
    File dir = new File(pathStr);
    return makeFolders(dir, isDir);
  }

  /**
   * Creates the specified folders and their parent(s), if necessary.
   * 
   * @param dir The folder or file inside a folder.
   * @param isDir true if the dir is a folder; false if the dir denotes a file
   *          in the folder.
   * 
   * @return true if successful; otherwise, false.
   */
  public static boolean makeFolders(File dir, boolean isDir) {
	int msgId = log.methodEntry(dir, isDir);
    boolean isCreated = false;

    try {
      if (isDir) {
        isCreated = dir.mkdirs();
      } else {
        isCreated = dir.getParentFile().mkdirs();
      }
    } catch (Exception e) {
      log.methodException(msgId, e);
    }
    return log.methodExit(msgId, Boolean.valueOf(isCreated)).booleanValue();
  }
  
  /**
   * Recursively deletes the specified source folder and its contents.
   * 
   * @param source The source folder.
   * 
   * @return true, if it is able to delete the folder and all its contents;
   *         false, otherwise.
   */
  public static boolean deleteDirectory(File source){
	int msgId = log.methodEntry(source);
	
	if(source.exists()){
	  for(File file : source.listFiles()){
		if(file.isDirectory()){
		  deleteDirectory(file);
		}
		else{
		  file.delete();
		}
	  }
	}
	return log.methodExit(msgId, Boolean.valueOf(source.delete()));
  }
}
