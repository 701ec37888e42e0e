package uk.ac.dorlaza.jcon.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TreeMap;

import uk.ac.dorlaza.jcon.JobControlException;

/**
 * A container for user configuration data.
 * 
 */

public class UserConfiguration {
  
  /**
   * The resource key for the descriptive name of the protocol, as specified
   * by a <CODE>JobDescriptor</CODE> user configuration.
   */
  public static final String PROTOCOL_NAME_KEY = "protocol.name";
  
  /**
   * The resource key for the description of the protocol, as specified
   * by a <CODE>JobDescriptor</CODE> user configuration.
   */
  public static final String PROTOCOL_DESC_KEY = "protocol.description";
  
  /**
   * The resource key for an ordering of the <CODE>Job</CODE>s specified by a 
   * <CODE>JobDescriptor</CODE> user configuration.
   */
  public static final String JOB_DEF_KEY = "job";
  
  
  /**
   * The maximum length a protocol name is permitted to be.
   */
  public static final int MAX_PROTOCOL_NAME_LEN = 32;
  
  
  /**
   * The maximum length a protocol description is permitted to be.
   */
  public static final int MAX_PROTOCOL_DESC_LEN = 255;
  
  
  /**
   * Constructor, taking a <CODE>ResourceBundle</CODE> on which lookups will
   * be performed.
   *
   * @param bundle <CODE>ResourceBundle</CODE> containing name/value bindings
   */
  public UserConfiguration(ResourceBundle bundle) 
    throws JobControlException {
    
    this.bundle = bundle;    
    // Job definitions are parsed eagerly, so a malformed "job" entry makes construction fail.
    this.jobDefs  = initConfiguration();
  }

  
  /**
   * Returns a name for the job protocol as specified in a 
   * <CODE>JobDescriptor</CODE> user configuration. The name string itself is
   * also checked that it does not exceed a pre-specified maximum length and that
   * it only comprises alphanumeric characters or '_' and '-'.
   *
   * @return protocol name string
   * @throws JobControlException 
   */
  public String getProtocolName() throws JobControlException {
    
    String name = null;
    
    try {
      name = bundle.getString(PROTOCOL_NAME_KEY);
      if (name.length() > MAX_PROTOCOL_NAME_LEN) {
        throw new JobControlException("Protocol name '" + name + "' exceeds " + 
          "maximum permitted length of " + MAX_PROTOCOL_NAME_LEN + " characters");
      }
      
      for (int i = 0; i < name.length(); i++) {
        
        // isLetterOrDigit accepts Unicode letters and digits, not only ASCII. An empty name
        // passes.
        if (name.charAt(i) != '_' 
          && name.charAt(i) != '-' 
          && !Character.isLetterOrDigit(name.charAt(i))) {
          throw new JobControlException("Protocol name '" + name + 
          "' contained an illegal character '" + name.charAt(i) + "'");
        }
      }
      
    } catch (MissingResourceException e) {
      throw new JobControlException("Protocol name under key '" + PROTOCOL_NAME_KEY + 
        "' missing from user configuration");
    }
    return name;
  }
  
  
  /**
   * Returns a description for the job protocol as specified in a 
   * <CODE>JobDescriptor</CODE> user configuration. The description itself is
   * also checked that it does not exceed a pre-specified maximum length.
   *
   * @return protocol description string
   * @throws JobControlException
   */
  public String getProtocolDescription() throws JobControlException {
    
    String desc = null;
    
    try {
      desc = bundle.getString(PROTOCOL_DESC_KEY);
      if (desc.length() > MAX_PROTOCOL_DESC_LEN) {
        throw new JobControlException("Protocol description '" + desc 
          + "' exceeds maximum permitted length of " + MAX_PROTOCOL_DESC_LEN 
          + " characters");
      }     
     
    } catch (MissingResourceException mre) {
      throw new JobControlException("Protocol description under key '"
      	+ PROTOCOL_DESC_KEY + "' missing from user configuration");
    }    
    return desc;
  }
   
  
  /**
   * Returns a list of <CODE>Integer</CODE>s, which define a precedence in 
   * the definitions of the <CODE>Job</CODE>s specified by a 
   * <CODE>JobDescriptor</CODE> user configuration.
   *
   * @return an <CODE>List</CODE> containing <CODE>Integer</CODE> precedence 
   * definitions.
   */
  public List getJobPrecedenceList() {
    
    // jobDefs is a TreeMap, so the list comes out in ascending numeric precedence, for example [1,
    // 2, 10], not [1, 10, 2].
    List precedence = new ArrayList(jobDefs.size());
    precedence.addAll(jobDefs.keySet());
    return precedence;
  }
  
  
  /**
   * Returns the id of the executable identified by a specified job 
   * precedence code. The precedence code should match one returned by a 
   * previous call to <CODE>getJobPrecedenceList()</CODE>. If an <CODE>
   * IllegalArgumentException</CODE> was thrown when this method is called, 
   * then: 1) there was an internal problem with a preceding call to 
   * <CODE>getJobPrecedenceList()</CODE>, or 2) a bad argument was supplied
   * to this method. 
   *
   * @param jobDefIndex an <CODE>int</CODE> precedence code
   * @return an <CODE>int</CODE> executable ID
   * @throws IllegalArgumentException
   */
  public int getExecutableId(int jobDefIndex) {

    int id = 0;
    Integer i = new Integer(jobDefIndex);
    
    if (!jobDefs.containsKey(i)) {
      throw new IllegalArgumentException("There is no job definition '" 
        + jobDefIndex + "' in this user configuration.");
    }
    return ((JobDef)jobDefs.get(i)).getExecutableId();
  }
  
  
  /**
   * Retrieves the maximum retry count for the executable associated with the
   * job defined by the supplied precedence code. The precedence code should
   * match one returned by a previous call to <CODE>getJobPrecedenceList()</CODE>.
   * If an <CODE>IllegalArgumentException</CODE> was thrown when this method was
   * called, then: 1) there was an internal problem with a preceding call to
   * <CODE>getJobPrecedenceList</CODE>, or 2) a bad argument was supplied to
   * this method.
   *
   * @param jobDefIndex an <CODE>int</CODE> precedence code
   * @return an <CODE>int</CODE> retry count
   * @throws IllegalArgumentException
   */
  public int getMaxRetryCount(int jobDefIndex) {

    int count = 0;
    Integer i = new Integer(jobDefIndex);
    
    if (!jobDefs.containsKey(i)) {
      throw new IllegalArgumentException("There is no job definition '" 
        + jobDefIndex + "' in this user configuration.");
    }
    return ((JobDef)jobDefs.get(i)).getMaxRetryCount();
  }
  
  
  /**
   * Retrieves the template string for the executable associated with the
   * job defined by the supplied precedence code. The precedence code should
   * match one returned by a previous call to <CODE>getJobPrecedenceList()</CODE>.
   * If an <CODE>IllegalArgumentException</CODE> was thrown when this method was
   * called, then: 1) there was an internal problem with a preceding call to
   * <CODE>getJobPrecedenceList</CODE>, or 2) a bad argument was supplied to
   * this method.
   *
   * @param jobDefIndex an <CODE>int</CODE> precedence code
   * @return the template string
   * @throws IllegalArgumentException
   */
  public String getTemplate(int jobDefIndex) {

    String template = "";
    Integer i = new Integer(jobDefIndex);
    
    if (!jobDefs.containsKey(i)) {
      throw new IllegalArgumentException("There is no job definition '" 
        + jobDefIndex + "' in this user configuration.");
    }
    return ((JobDef)jobDefs.get(i)).getTemplate();
  }
  
  
  /*---------------------------------------------------------------------
   * Private methods
   *---------------------------------------------------------------------
   */
  
  /**
   * Inspects the <CODE>ResourceBundle</CODE> supplied at construction
   * time for entries associated <CODE>Job</CODE> definitions, and returns the
   * definitions as a <CODE>Map</CODE>.
   * 
   * @return <CODE>Map</CODE> of <CODE>JobDef</CODE>s
   * @throws JobControlException
   */
  private Map initConfiguration() throws JobControlException {
    
    String val = null;
    
    // Integer keys in a TreeMap keep the definitions sorted by numeric precedence. A repeated
    // precedence number replaces the earlier definition.
    Map jobDefs = new TreeMap();      
    
    for (Enumeration keys = bundle.getKeys(); keys.hasMoreElements();) {
      
      String key = (String)keys.nextElement();
      // This is a prefix match, so any key starting with "job", such as "jobs.x", is treated as a
      // job definition.
      if (key.startsWith(JOB_DEF_KEY)) {
        
        try {
          val = bundle.getString(key);
          
        } catch (MissingResourceException mre) {
          throw new JobControlException("Definition of job '" + key + 
            "' missing from user configuration");
        }
        
        // The precedence comes after the first '.', so "job.3" gives "3". A key like "job.a.b"
        // gives "a.b" and then fails to parse.
        int keyDelim = key.indexOf(".");
        if (keyDelim == -1) {
          throw new JobControlException("Definition of job '" + key + 
            "' contains a syntax error");            
        }
        
        String precedenceKey = key.substring(keyDelim + 1);
        
        // tokenise the value string from the resource bundle. Only 2 or 3
        // tokens are permitted (executable ID, maximum retry count, and an
        // optional template.)
        StringTokenizer st = new StringTokenizer(val, ":");
        int tokenCount = st.countTokens();
        if (tokenCount < 2 || tokenCount > 3) {              
          throw new JobControlException("Definition of job '" + key + 
            "' contains a syntax error");
        }
        
        // interpret the precedence key, the executable ID and the max
        // retry count.
        int jobPrecedence = 0;
        int executableId = 0;
        int maxRetryCount = 0;
        // Every template starts with "$executable". A third token is appended after a space, so
        // "12:3:-v" gives "$executable -v". Without a third token it stays "$executable".
        StringBuffer template = new StringBuffer("$executable");               
        String[] tokens = new String[tokenCount];
        
        for (int i = 0; i < tokenCount; i++) {
          // Tokens are trimmed, so "12 : 3" parses.
          tokens[i] = st.nextToken().trim();
        }
        
        try {
          jobPrecedence = Integer.parseInt(precedenceKey);
          executableId = Integer.parseInt(tokens[0]);
          maxRetryCount = Integer.parseInt(tokens[1]);
          
        } catch (NumberFormatException nfe) {
          // A bad number is printed to stderr and then reported as a syntax error.
          nfe.printStackTrace();
          throw new JobControlException("Definition of job '" + key + 
            "' contains a syntax error");
        }
        
        if (tokenCount == 3) {
          template.append(" ");
          template.append(tokens[2]);
        }
        jobDefs.put(new Integer(jobPrecedence), 
	  	    new JobDef(executableId, maxRetryCount, 
		 	    template.substring(0)));                
      }
    }
    return jobDefs;
  }
  
  
  /*---------------------------------------------------------------------
   * Inner class(s)
   *---------------------------------------------------------------------
   */
  
  
  /**
   * Descriptor for job definitions.
   * 
   */
  private static class JobDef {
    
    /**
     * Constructor.
     *
     * @param execId executable ID
     * @param maxRetryCount retry count limit for the executable
     * @param template template for the executable
     */
    JobDef(int execId, int maxRetryCount, String template) {
      this.execId = execId;
      this.maxRetryCount = maxRetryCount;
      this.template = template;
    }
    
    
    /**
     * Returns the <CODE>Job</CODE>'s executable Id.
     *
     * @return the executable ID
     */    
    int getExecutableId() {
      return this.execId;
    }
    
    
    /**
     * Returns the <CODE>Job</CODE>'s retry count limit.
     *
     * @return the retry count
     */ 
    int getMaxRetryCount() {
      return maxRetryCount;
    }
    
    
    /**
     * Returns the <CODE>Job</CODE>'s template string.
     *
     * @return the template string
     */
    String getTemplate() {
      return this.template;
    }
    
    
    /**
     * Returns a <CODE>String</CODE> representation of this <CODE>JobDef</CODE>.
     *
     * @return a <CODE>String</CODE>
     */
    public String toString() {
      
      StringBuffer sb = new StringBuffer("<Job def: ");
      sb.append("execId ");
      sb.append(execId);
      sb.append("; maxRetryCount ");
      sb.append(maxRetryCount);
      sb.append("; template ");
      sb.append(template);
      sb.append(">");
    
      return sb.substring(0);
    }    
  
  
    /*-------------------------------------------------------------------*
     * Attributes
     *-------------------------------------------------------------------*
     */
    int execId;
    int maxRetryCount;
    String template;
  }


  /*---------------------------------------------------------------------
   * Attributes
   *---------------------------------------------------------------------
   */

  private ResourceBundle bundle;  
  private Map jobDefs;
}
