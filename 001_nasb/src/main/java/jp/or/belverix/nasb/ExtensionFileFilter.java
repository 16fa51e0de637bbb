package jp.or.belverix.nasb;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.filechooser.FileFilter;

/**
 * Simple ExtensionFileFilter
 *
 */
public final class ExtensionFileFilter extends FileFilter {

     private String description    = null;
     /**
      * Extensions are stored lower-cased, so duplicates that differ only in case collapse to one
      * entry. Iteration order is that of the HashSet.
      */
     private HashSet extensions    = new HashSet();
     /**
      * This is never cleared, so directories always pass. With the no-argument constructor there
      * are no extensions, so only directories are shown.
      */
     private boolean acceptDirectories  = true;


     /**
      * Creates a file filter that accepts files with given extensions.
      */
     private ExtensionFileFilter(String[] filters, String description) {
          // filters must not be null. A null description makes getDescription build one from the
          // extensions.
          for (int i = 0; i < filters.length; i++) {
              // add filters one by one
              addExtension(filters[i]);
          }
          this.description = description;
     } //constructor()


    /**
      * Constructs a Suffix file filter.
      */
     public ExtensionFileFilter(String[] filters) {
          this(filters, null);
     } //constructor()


     /**
      * Constructs a Suffix file filter that accepts all subdirectories.
      */
     public ExtensionFileFilter() {
     }


     /**
      * Returns the description of this filter.
      */
     public final String getDescription() {
          // For {gif, jpg, png} this gives "GIF, JPG & PNG files", in set order. With no
          // extensions it gives "Nothing".
          if (description!=null ) return description;

          if (extensions.size() == 0) return "Nothing";

          StringBuffer desc = new StringBuffer();
          int count = 0;
          for (Iterator it=extensions.iterator(); it.hasNext(); count++) {
              String extension=(String)it.next();
              extension=extension.toUpperCase();

              // No separator goes before the first entry, and the last one gets " & ".
              if (count>0) {
                  if (it.hasNext()) {
                      desc.append(", ");
                  } else {
                      desc.append(" & ");
                  }
              }
              desc.append(extension);
          }
          desc.append(" files");
          return desc.toString();
     } //getDescription()


     /**
      * Adds a filetype (suffix) to filter against.
      */
     private void addExtension(String extension) {
          extensions.add(extension.toLowerCase());
     } //addExtension()


     /**
      * Returns true if this should be shown in the file browser.
      */
     public final boolean accept(File file) {

          if (acceptDirectories && file.isDirectory()) {
              return true;
          }

          // Lower-cased to match the lower-cased extensions, so "photo.GIF" matches "gif".
          String filename = file.getName().toLowerCase();
          for (Iterator it=extensions.iterator(); it.hasNext(); ) {
              String extension=(String)it.next();
              // The leading dot is required: "gif" matches "a.gif" but not "agif".
              String searchStr=new StringBuffer(".").append(extension).toString();
              if (filename.endsWith(searchStr)) {
                  return true;
              }
          }

          return false;
     } //accept()

} // ExtensionFileFilter
