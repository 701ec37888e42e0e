package uk.ac.dorlaza.jcon.run;

import java.util.Enumeration;
import java.util.ResourceBundle;

import org.apache.log4j.Category;

import uk.ac.dorlaza.jcon.JobControl;
import uk.ac.dorlaza.jcon.dao.JobDAO;
import uk.ac.dorlaza.jcon.dao.StatusDAO;

/**
 * CoordinatorDefaultImpl is the basic Coordinator implementation.  It
 * constructs its own Processors on initialisation as specified by the
 * Coordinator configuration parameters.
 */
public class CoordinatorDefaultImpl extends AbstractCoordinator
  implements Runnable {
  
  /**
   * Default value for MAX_CONCURRENT configuration parameter.
   */
  public static final int DEFAULT_MAX_CONCURRENT = 20;
  
  /**
   * Default value for GRAB_SIZE configuration parameter.
   */
  public static final int DEFAULT_GRAB_SIZE = 10;
  
  /**
   * Default value for POLL_INTERVAL configuration parameter.
   */
  public static final int DEFAULT_POLL_INTERVAL = 60000;
  
  static Category cat = Category.getInstance(CoordinatorDefaultImpl.class.getName());
  
  private Thread thread;
  
  /* Javadoc from AbstactCoordinator */
  public CoordinatorDefaultImpl(ProcessorFactory pFactory, JobDAO jobDAO,
    StatusDAO statusDAO) {
    super(pFactory, jobDAO, statusDAO);
    
    // Defaults are set first, so any key missing from the configuration keeps its default.
    maxConcurrentJobs = DEFAULT_MAX_CONCURRENT;
    jobGrabSize = DEFAULT_GRAB_SIZE;
    jobPollInterval = DEFAULT_POLL_INTERVAL;
    
    final ResourceBundle bundle = JobControl.getConfiguration();
    
    try {
      Enumeration e = bundle.getKeys();
      
      while(e.hasMoreElements()) {
        String key = (String)e.nextElement();
        String val;
        
        try {
          val = bundle.getString(key);
        }
        catch(NullPointerException npe) {
          // A lookup failure here aborts construction rather than skipping the key.
          throw new Error("Malformed configuration ResourceBundle contains key '" + key + "' missing a corresponding value");
        }
        
        // Keys other than these three are read but ignored.
        if(key.equals(Coordinator.MAX_CONCURRENT_KEY)) {
          maxConcurrentJobs = Integer.parseInt(val);
        }
        else if(key.equals(Coordinator.GRAB_SIZE_KEY)) {
          jobGrabSize = Integer.parseInt(val);
        }
        else if(key.equals(Coordinator.POLL_INTERVAL_KEY)) {
          jobPollInterval = Integer.parseInt(val);
        }
      }
    }
    catch(NumberFormatException nfe) {
      // Any non-integer value for one of the three keys aborts construction; it does not fall back
      // to the default.
      throw new Error("Number format error in configuration ResourceBundle");
    }
    
    // One Thread per instance, and a Java Thread can be started only once.
    thread = new Thread(this);
  }
  
  /* Javadoc from Coordinator */
  public void startCoordinating()
    throws IllegalStateException {
    if(isCoordinating) {
      throw new IllegalStateException("Coordinator is already running");
    }
    
    // Flags are set before processors are created and the thread started, so the loop sees a
    // running state on entry.
    isCoordinating = true;
    stopRequested = false;
    
    createProcessors();
    
    cat.info("Job execution Coordinator started");
    
    thread.start();
  }
  
  /* Javadoc from Coordinator */
  public void stopCoordinating()
    throws IllegalStateException {
    if(!isCoordinating) {
      throw new IllegalStateException("Coordinator is already stopped");
    }
    
    // Only a flag is set; the coordinating loop decides when to actually stop.
    stopRequested = true;
    cat.info("Job execution Coordinator stop requested");
  }
  
  /**
   * Run the Coordinator, calling the
   * {@link AbstractCoordinator#coordinate() coordinate} method to start
   * handling job execution.
   */
  public void run() {
    coordinate();
  }
  
}
