package com.belravan.papertool.model.license;

import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IllegalLicenseException;

import java.io.IOException;
import java.util.Calendar;

/**
 * Specification of a license: page count and size, indexed permissions with names, user id, owner,
 * expiry and free text. A page count, height or width of 0 means no constraint.
 * LocalServerLicenseRetriever casts the spec to LicenseSpec, so other implementations cannot be
 * fetched there.
 */
public interface ILicenseSpec {

  /**
   * Set the number of pages that could be used by this license. 0 Means no
   * specific page constraints, i.e. it is valid for every page.
   * 
   * @param numberOfPages
   *          Number of pages that could be used by the license. The default
   *          value of this is 0 (e.g. no constraints on paper size.).
   */
  public abstract void setNumberOfPages(int numberOfPages);

  /**
   * @return Gets the number of pages that could be used by the license.
   */
  public abstract int getNumberOfPages();

  /**
   * Sets the permission index. This index is dependent of the license format
   * used.
   * 
   * @param index
   *          Permission index
   * @param value
   *          A boolean reflecting the truth.
   */
  public abstract void setPermission(int index, boolean value);

  /**
   * Get the truth value of the index.
   * 
   * @param index
   *          Permission index
   * @return The truth value.
   */
  public abstract boolean getPermission(int index);

  /**
   * Set a permission name
   * 
   * @param index
   *          Permission index
   * @param name
   *          The name of the permission
   */
  public abstract void setPermissionName(int index, String name);

  /**
   * Get a permission name
   * 
   * @param index
   *          Permission index
   * @return The name of the permission
   */
  public abstract String getPermissionName(int index);

  /**
   * Check if the spec contains a specified permission
   * 
   * @param name
   * @return true if the given permission is true, false if the spec does not
   *         have the permission or if the value is set to false.
   */
  public abstract boolean hasPermission(String name);

  /**
   * Set the page height.
   * 
   * @param pixels
   *          page height. If 0 the page height is unconstrained.
   */
  public abstract void setPageHeight(int pixels);

  /**
   * Get the allocated page height.
   * 
   * @return The page height.
   */
  public abstract int getPageHeight();

  /**
   * Set the page width.
   * 
   * @param pixels
   *          page width. If 0 the page width is unconstrained.
   */
  public abstract void setPageWidth(int pixels);

  /**
   * Get the allocated page width.
   * 
   * @return The page width.
   */
  public abstract int getPageWidth();

  /**
   * Set the name of this license spec.
   * 
   * @param name
   */
  public abstract void setName(String name);

  /**
   * Returns a string with the name given to this spec.
   * 
   * @return name
   */
  public abstract String getName();

  /**
   * Saves the spec to a file. This file will have the correct file name
   * depending of it is a super license or a sub license.
   * 
   * @param fileNameToSaveTo
   *          Absolute name including path.
   * @throws IOException
   *           The file cannot to be saved.
   */
  public abstract void save(String fileNameToSaveTo) throws IOException;

  /**
   * Export the specification to XML format. The format is adapted to
   * com.belravan.afp.LicenseSpec.toXML();
   * 
   * @return An XML string
   */
  public String toXML();

  /**
   * Get the user id
   * 
   * @return user id (default 0)
   */
  public long getUserId();

  /**
   * Set the user id
   * 
   * @param valueUserId
   *          user id
   */
  public void setUserId(long valueUserId);

  /**
   * Set the expire date nor normal nor special
   * 
   * @param date
   */
  public void setExpireDate(Calendar date);

  /**
   * Get the expire date non normal non special
   * 
   * @return expire date
   */
  public Calendar getExpireDate();

  /**
   * Set free text for producer use
   * 
   * @param info
   */
  public void setInfo(String info);

  /**
   * Get free text for producer use
   * 
   * @return info
   */
  public String getInfo();
  
  /**
   * Set the owner id.
   * @param owner
   */
  public void setOwner(String owner);
  
  /**
   * Get the owner id.
   * @return the owner of the license spec.
   */
  public String getOwner();

  /**
   * Converts a calendar date to the int form of the special date. The encoding is defined by the
   * implementing class.
   */
  public int toSpecialDateFormat(Calendar date);
  
  /**
   * <p>Validate this spec with a document and its associated license.</p>
   * @param doc The document
   * @throws IllegalLicenseException throws this exception if this spec has any problems if used with the specified document.
   */
  public void validate(IAnotoDocument doc) throws IllegalLicenseException;

  /**
   * Standard names for hasPermission. A name is attached to a permission index with
   * setPermissionName. hasPermission is false when no index has the name or when its value is
   * false.
   */
  public static final String DEALLOCATE_PERMISSION = "deallocate";
  /**
   * Name for the permission to make sub licenses.
   */
  public static final String SUBLICENSE_PERMISSION = "sublicense";
  /**
   * Name for the print permission.
   */
  public static final String PRINT_PERMISSION = "print";
}
