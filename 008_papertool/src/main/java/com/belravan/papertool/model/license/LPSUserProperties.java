/*
 * Plain holder for user properties, passed to a retriever's properties call.
 */
package com.belravan.papertool.model.license;

public class LPSUserProperties {
  public int credits = 0;
  public String username = "";
  public String email = "";
  public String info = "";
  public String userlevel = "";
}
