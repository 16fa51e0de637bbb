package jp.or.belverix.nasb;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.filechooser.FileFilter;

public class ExtFileFilter extends FileFilter {

  // Attributes.
  private String desc = null;
  /**
   * Extensions are kept lower-cased, so duplicates that differ only in case collapse into one
   * entry. HashSet iteration order is not fixed, so the order of extensions in a generated
   * description is not fixed either.
   */
  private HashSet set = new HashSet();
  private boolean acceptsDir = true;
  
  /**
   * Create a new file filter with the specified extentions and an optional
   * description. The extentions should be supplied without a leading '.'.
   * @param exts Array of file extentions.
   * @param description The description for the filter.
   */
  public ExtFileFilter(String[] exts, String description) {
    // A null array throws NullPointerException here, and so does a null element, inside addExt.
    for(int i = 0; i < exts.length; i++) addExt(exts[i]);
    setDescription(description);
  }
  
  /**
   * Create a new file filter with the specified extentions and no description.
   * Note that the description attribute will be created from the extentions,
   * using the getDescription method. The extentions should be supplied
   * without a leading '.'.
   * @param exts Array of file extentions.
   */
  public ExtFileFilter(String[] exts) {
    this(exts, null);
  }
  
  /**
   * Create a new file filter with an extention and an optional description.
   * The extention should be supplied without a leading '.'.
   * @param ext The file extention.
   * @param description The description for the filter.
   */
  public ExtFileFilter(String ext, String description) {
    addExt(ext);
    setDescription(description);
  }
  
  /**
   * Create a new file filter with an extention and no description. Note that
   * the description attribute will be created from the extention, using
   * the getDescription method. The extention should be supplied without
   * a leading '.'.
   * @param ext The file extention.
   */
  public ExtFileFilter(String ext) {
    this(ext, null);
  }
  
  /**
   * Create a new file filter without an extention and description.
   */
  public ExtFileFilter() {
  }
  
  // Public methods.
  
  /**
   * Return the description of the filter. Note that if the description
   * attribute is not set (is null), then the description will be created
   * from the extentions, like "JPG, GIF & PNG files".
   */
  public String getDescription() {
    if(desc != null) return desc;
    // Only reached when no explicit description is set. A filter with no extensions gets this
    // text, and accept then passes only directories.
    if(set.size() == 0) return "Nothing";
    
    StringBuffer buf = new StringBuffer();
    int n = 0;
    for(Iterator i = set.iterator(); i.hasNext();) {
      String ext = ((String)i.next()).toUpperCase();
      // The first extension gets no separator, the last one gets " & " and the others get ", ".
      // For example, {jpg, gif, png} gives "JPG, GIF & PNG files" in iteration order, and a single
      // extension gives "PNG files".
      if(n > 0) if(i.hasNext()) {
        buf.append(", ");
      } else {
        buf.append(" & ");
      }
      buf.append(ext);
      n++;
    }
    buf.append(" files");
    return buf.toString();
  }
  
  /**
   * Set the description for the filter.
   * @param description The description of the filter. If it is null,
   *  the description will be created from the extentions.
   */
  public void setDescription(String description) {
    this.desc = description;
  }
  
  /**
   * Add a new extention to filter.
   * @param ext The extention to add to the filter, without a leading '.'.
   */
  public void addExt(String ext) {
    // Lower-casing here and in accept makes matching case-insensitive, so "PNG" matches "a.png".
    set.add(ext.toLowerCase());
  }
  
  /**
   * Includes a directory in accepted files if flag is true (default).
   * Excludes directories if false.
   * @param flag The boolean flag to accept directory.
   */
  public void setAcceptsDir(boolean flag) {
    acceptsDir = flag;
  }
  
  /**
   * (Implements the abstract method of javax.swing.filechooser.FileFilter)
   * Return true if the file is accepted.
   * @param f The file to be tested
   * @return true if the file is accepted
   */
  public boolean accept(File f) {
    // Directories pass before any extension test so the chooser can still navigate. With the flag
    // off, a directory is tested like a file, so one named "x.png" still matches.
    if(acceptsDir && f.isDirectory()) return true;
    
    // A leading "." is added to each extension before the endsWith test, so "png" matches "a.png"
    // but not "apng".
    String ext = f.getName().toLowerCase();
    for(Iterator i = set.iterator(); i.hasNext();)
      if(ext.endsWith(new StringBuffer(".").append((String)i.next()).toString()))
        return true;
    return false;
  }
}
