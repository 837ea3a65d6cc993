/*
 * Names a file inside an application's class-path archive by an absolute resource path, resolving
 * the archive path through PenletDataBase from an instance id or a class name. read always throws,
 * so callers use getJarFileName and getURI.
 */
package com.belravan.runtime;

import com.belravan.hardware.PenletDataBase;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class represents an input stream for a file
 * embedded in the application JAR file.
 * Reading is not implemented.
 */
public class AppResourceInputStream extends InputStream {
  private String appClassPath;
  private String resourceName;
  
  public AppResourceInputStream(int instanceId, String resource) {
    this(resource);
    this.appClassPath = PenletDataBase.getPenletClassPath(instanceId);
  }
    
  public AppResourceInputStream(String appClassName, String resource) {
    this(resource);
    this.appClassPath = PenletDataBase.getPenletClassPath(appClassName);
  }
    
  /**
   * Relative names are rejected, but null passes the check.
   */
  private AppResourceInputStream(String resource) {
    super();
    if (resource != null && !resource.startsWith("/")) {
      throw new IllegalArgumentException("resource should be absolute "+resource);
    }
    this.resourceName = resource;
  }
  
  public int read() throws IOException {
    throw new IOException("Not implemented");
  }
  
  public final String getJarFileName() {
    return appClassPath;
  }
  
  public String getURI() {
    return "jar:file://"+appClassPath+"!"+resourceName;
  }
  
}
