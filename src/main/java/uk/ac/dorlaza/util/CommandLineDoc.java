/*
 * Keeps a command's one-line description and per-option documentation, then prints it as usage
 * text. Option docs live in two sorted maps, one keyed by Character for short options and one
 * keyed by String for long options, filled by the setters or by loadResources. Each print method
 * writes the header and description, then every option of its kind in key order, with each doc
 * passed through formatDoc for word wrapping.
 */
package uk.ac.dorlaza.util;

import java.io.PrintStream;
import java.text.BreakIterator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Holds and prints usage documentation for a command and its options.
 */
public class CommandLineDoc {
  
  private static String UNAVAILABLE = "<No documentation available>";
  private static String SHORT_PREFIX = "-";
  private static String LONG_PREFIX = "--";
  private static String INIT_INDENT = "    ";
  private static int MAX_LINELENGTH = 70;
  // A one-line description of the command
  private String classDoc;
  // The outside world can load Resource Bundles to provide the Strings
  private ResourceBundle resources;
  // A Document for every short-format option
  private SortedMap shortDocs = new TreeMap();
  // A Document for every long-format option
  private SortedMap longDocs = new TreeMap();
  
  /**
   * Sorts each bundle key by its form: the key equal to className becomes the command description,
   * a one-character key such as "v" becomes short option -v, and any other key such as "verbose"
   * becomes long option --verbose.
   */
  public void loadResources(String className) {
    this.resources = ResourceBundle.getBundle(className, Locale.getDefault());
    Enumeration e = resources.getKeys();
    while(e.hasMoreElements()) {
      String key = (String)e.nextElement();
      String val = resources.getString(key);
      if(val == null) {
        continue;
      }
      if(key.equals(className)) {
        // No Option name implies this is the command description
        setDoc(val);
      } else if(key.length() == 1) {
        // Option name is a single character
        setShortDoc(key.charAt(0), val);
      } else {
        // Otherwise this is a long option
        setLongDoc(key, val);
      }
    }
  }
  
  public String getDoc() {
    return classDoc;
  }
  
  public void setDoc(String doc) {
    // A null doc is stored as the placeholder text, so a registered option always prints some
    // text. getDoc still returns null if setDoc was never called.
    if(doc == null) {
      doc = UNAVAILABLE;
    }
    classDoc = doc;
  }
  
  public String getShortDoc(char opt) {
    return (String)shortDocs.get(new Character(opt));
  }
  
  public void setShortDoc(char opt, String doc) {
    if(doc == null) {
      doc = UNAVAILABLE;
    }
    shortDocs.put(new Character(opt), doc);
  }
  
  public String getLongDoc(String opt) {
    return (String)longDocs.get(opt);
  }
  
  public void setLongDoc(String opt, String doc) {
    if(doc == null) {
      doc = UNAVAILABLE;
    }
    longDocs.put(opt, doc);
  }
  
  public void printShortUsage(PrintStream ps) {
    StringBuffer sb = new StringBuffer();
    sb.append("Usage:\n\n");
    sb.append(getDoc());
    sb.append("\n\n");
    // TreeMap iterates keys in natural order, so options print sorted by character or name.
    for(Iterator oi = shortDocs.keySet().iterator(); oi.hasNext(); ) {
      Object o = oi.next();
      if(o instanceof Character) {
        Character c = (Character)o;
        sb.append("Option ");
        sb.append(SHORT_PREFIX);
        sb.append(c);
        sb.append(" :\n");
        String doc = (String)shortDocs.get(c);
        formatDoc(doc, sb);
      }
    }
    // println adds one more newline than the print call in printLongUsage.
    ps.println(sb.substring(0));
  }
  
  public void printLongUsage(PrintStream ps) {
    StringBuffer sb = new StringBuffer();
    sb.append("Usage:\n\n");
    sb.append(getDoc());
    sb.append("\n\n");
    for(Iterator oi = longDocs.keySet().iterator(); oi.hasNext(); ) {
      Object o = oi.next();
      if(o instanceof String) {
        String s = (String)o;
        sb.append("Option ");
        sb.append(LONG_PREFIX);
        sb.append(s);
        sb.append(" :\n");
        String doc = (String)longDocs.get(s);
        formatDoc(doc, sb);
      }
    }
    ps.print(sb.substring(0));
  }

  // A utility method to format the documentation for an option
  private void formatDoc(String doc, StringBuffer sb) {
    // The line-break iterator yields segments that keep their trailing spaces. Their lengths are
    // added to a running count. Only the first line gets INIT_INDENT, and the count does not
    // include it.
    BreakIterator bit = BreakIterator.getLineInstance();
    bit.setText(doc);
    int start = bit.first();
    int end = bit.next();
    int lineLength = 0;
    sb.append(INIT_INDENT);
    while(BreakIterator.DONE != end) {
      String word = doc.substring(start, end);
      lineLength += word.length();
      // Example: with 68 characters on the line, a 5-character segment makes 73, which is at least
      // 70. A newline is written before it and the count restarts at 5.
      if(lineLength >= MAX_LINELENGTH) {
        sb.append("\n");
        lineLength = word.length();
      }
      sb.append(word);
      start = end;
      end = bit.next();
    }
    sb.append("\n\n");
  }
}
