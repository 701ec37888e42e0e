package uk.ac.dorlaza.jcon.run;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.Properties;

import org.apache.log4j.Category;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

import uk.ac.dorlaza.jcon.JobControlException;
import uk.ac.dorlaza.jcon.job.Executable;
import uk.ac.dorlaza.jcon.job.Job;

/**
 * CommandLineFactoryVelocityImpl is a
 * {@link uk.ac.dorlaza.jcon.run.CommandLineFactory CommandLineFactory}
 * implementation that builds command lines using Apache Velocity.
 */
public class CommandLineFactoryVelocityImpl
  implements CommandLineFactory {
  
  /**
   * The name of properties repository to use for configuration information.
   */
  public static final String VELOCITY_PROPS = "/velocity.properties";
  
  /**
   * Logging tag.
   */
  public static final String LOG_TAG = "CMD_TMPL";
  
  /**
   * This logger must be initialised before clFactory below, because static fields initialise in
   * order and the constructor's failure path logs through it.
   */
  static Category cat = Category.getInstance(CommandLineFactoryVelocityImpl.class.getName());
  
  /**
   * The singleton is built during class initialisation, so a Velocity setup failure surfaces as an
   * Error the first time the class is used.
   */
  private static CommandLineFactory clFactory = new CommandLineFactoryVelocityImpl();
  private VelocityEngine vEngine;
  private static String EXEC_REF = "$executable";
  private static String EXEC_FORMAL_REF = "${executable}";
  
  /**
   * Constructs the Singleton instance of the CommandLineFactory,
   * configuring the Velocity environment for building with Velocity
   * templates.
   */
  private CommandLineFactoryVelocityImpl() {
    try {
      Properties velocityProps = new Properties();
      
      // If the resource is missing, the stream is null and Properties.load throws, which the catch
      // below turns into an Error.
      InputStream in = this.getClass().getResourceAsStream(VELOCITY_PROPS);
      try {
        velocityProps.load(in);
      }
      finally {
        if (in != null) in.close();
      }
      
      vEngine = new VelocityEngine();
      vEngine.init(velocityProps);
    }
    catch(Exception e) {
      cat.fatal("Failed to create Velocity CommandLineFactory", e);
      throw new Error("Failed to create Velocity CommandLineFactory");
    }
  }
  
  /**
   * Returns the single instance of this class.
   *
   * @return a CommandLineFactory.
   */
  public static CommandLineFactory getInstance() {
    return clFactory;
  }
  
  /* Javadoc from CommandLineFactory */
  public synchronized String createCommandLine(Job job)
    throws Exception {
    // A fresh context per call, so values from one job never leak into the next.
    VelocityContext context = new VelocityContext();
    
    return this.expandTemplate(job, context);
  }
  
  /* Javadoc from CommandLineFactory */
  public synchronized String createCommandLine(Job job, VelocityContext context)
    throws Exception {
    // Copy context, so as not to "taint" context reused across jobs
    VelocityContext context2 = new VelocityContext(context);
    
    return this.expandTemplate(job, context2);
  }
  
  /**
   * Expand the command line template of the given Job, passing the
   * given VelocityContext.
   *
   * @param job the Job whose command line is currently being constructed.
   * @param context the VelocityContext for current command line
   *                construction.
   * @return the expanded command template, in the supplied
   *         VelocityContext, or the Job's Executable name if the Job
   *         has no <code>commandTemplate</code>.
   * @throws JobControlException if the Job's command template does not
   *                             contain a reference to $executable.
   * @throws Exception propagated from the Velocity VelocityEngine.
   */
  private String expandTemplate(Job job, VelocityContext context)
    throws Exception {
    final String NULL = null;
    
    String input_name = job.getInputName();
    String output_name = job.getOutputName();
    String error_name = job.getErrorName();
    String commandTemplate = job.getCommandTemplate();
    
    // The template must mention the executable in plain or formal form. The check runs before
    // anything is put into the context, so a rejected job leaves the caller's context unchanged.
    if (commandTemplate != NULL && commandTemplate.indexOf(EXEC_REF) == -1 && commandTemplate.indexOf(EXEC_FORMAL_REF) == -1) {
      throw new JobControlException(
        "Job [" + job.getId() + "] command line template '" + commandTemplate + "' did not contain token for executable");
    }
    
    Executable executable = job.getExecutable();
    
    context.put("job_id", new Integer(job.getId()));
    
    // Names are added only when set; Velocity leaves a reference to an absent name unexpanded in
    // the output.
    if (input_name != NULL) {
      context.put("input_name", input_name);
    }
    
    if (output_name != NULL) {
      context.put("output_name", output_name);
    }
    
    if (error_name != NULL) {
      context.put("error_name", error_name);
    }
    
    if (executable != null) {
      context.put("executable", executable.getName());
    }
    else {
      throw new IllegalStateException("Failed to create command line as the Executable was null");
    }
    
    // This runs after the executable check, so a job with neither a template nor an executable
    // still throws.
    if (commandTemplate == NULL) {
      return executable.getName();
    }
    
    StringWriter writer = new StringWriter(256);
    
    // The engine is shared, so both public entry points are synchronized on the singleton.
    vEngine.evaluate(context, writer, LOG_TAG, commandTemplate);
    
    return writer.toString();
  }
  
}
