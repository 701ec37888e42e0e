/*
 * Converts lists of Task objects to and from XML through a TaskDOCollection. Writing adds the
 * tasks to the collection, validates it and writes it to the stream. Reading unmarshals with a
 * dispatcher on which each data object class is mapped to an implementation class. It then passes
 * every job of every task through a ParentLinker. Both directions close the stream they are given,
 * whether or not the work succeeds, and the class references used for mapping are cached in static
 * fields that registerSubclasses fills on first use.
 */
package uk.ac.dorlaza.jcon.xml;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.Dispatcher;

import uk.ac.dorlaza.jcon.job.Job;
import uk.ac.dorlaza.jcon.job.Task;
import uk.ac.dorlaza.jcon.xml.jaxb.TaskDOCollection;

/**
 * Responsible for marshalling Tasks to and from xml files.
 */
public class TaskMarshaller
{

  // Lazily loaded data object classes and the implementation classes
  // registered in their place with the dispatcher.
  static Class taskDOClass;
  /**
   * These fields come in pairs: each data object class is registered with the implementation class
   * declared right after it, and all of them stay null until the first unmarshal.
   */
  static Class taskMarshallableImplClass;
  static Class jobDOClass;
  static Class jobMarshallableImplClass;
  static Class batchJobDOClass;
  static Class batchJobMarshallableImplClass;
  static Class executableDOClass;
  static Class executableMarshallableImplClass;
  static Class ownerDOClass;
  static Class ownerMarshallableImplClass;
  static Class statusDOClass;
  static Class statusMarshallableImplClass;

  /**
   * The stream is closed in every case, so the caller cannot write anything more to it after this
   * returns or throws.
   */
  public void marshal( List tasks, OutputStream os )
    throws Exception
  {
    // Create the special Task handler.
    TaskDOCollection tCol = new TaskDOCollection();
    // Validating before marshalling means an invalid collection throws before anything is written;
    // the stream is closed in that case too.
    try
    {
      tCol.getTask().addAll( tasks );
      tCol.validate();
      tCol.marshal( os );
    }
    finally
    {
      os.close();
    }
  }


  public List unmarshal( InputStream is )
    throws Exception
  {
    // Create the special Task handler.
    TaskDOCollection tCol = new TaskDOCollection();
    // Registration has to happen before unmarshal so that the dispatcher knows the replacement
    // classes when it builds the objects.
    Dispatcher d = TaskDOCollection.newDispatcher();
    registerSubclasses( d );
    try
    {
      tCol = (TaskDOCollection) d.unmarshal( is );
    }
    finally
    {
      is.close();
    }

    // Now put in all the parents.
    ParentLinker linker = new ParentLinker();
    for(Iterator ti = tCol.getTask().iterator(); ti.hasNext(); )
    {
      // The cast needs the object built for each task entry to implement Task, which depends on
      // the class registered in place of TaskDO.
      Task t = (Task) ti.next();
      Job[] jobs = t.getJobs();
      for ( int i = 0; i < jobs.length; i++ )
      {
        Job job = jobs[ i ];
        // Every job of every task goes through the same linker; an empty task list, or tasks with
        // no jobs, simply skip this step.
        linker.linkParents( job );
      }
    }
    // The returned list is the collection's own task list, now holding the linked tasks.
    return tCol.getTask();
  }

  private void registerSubclasses( Dispatcher d )
  {
    // Each ternary loads the class on the first call and stores it in its field, so later calls
    // reuse the cached Class; a missing class surfaces as NoClassDefFoundError from classForName.
    d.register( taskDOClass == null ? taskDOClass = classForName( "uk.ac.dorlaza.jcon.xml.jaxb.TaskDO" ) : taskDOClass,
                taskMarshallableImplClass == null ? taskMarshallableImplClass = classForName("uk.ac.dorlaza.jcon.xml.TaskMarshallableImpl") : taskMarshallableImplClass );
    d.register( jobDOClass == null ? jobDOClass = classForName( "uk.ac.dorlaza.jcon.xml.jaxb.JobDO" ) : jobDOClass,
                jobMarshallableImplClass == null ? jobMarshallableImplClass = classForName("uk.ac.dorlaza.jcon.xml.JobMarshallableImpl") : jobMarshallableImplClass );
    d.register( batchJobDOClass == null ? batchJobDOClass = classForName( "uk.ac.dorlaza.jcon.xml.jaxb.BatchJobDO" ) : batchJobDOClass,
                batchJobMarshallableImplClass == null ? batchJobMarshallableImplClass = classForName("uk.ac.dorlaza.jcon.xml.BatchJobMarshallableImpl") : batchJobMarshallableImplClass );
    d.register( executableDOClass == null ? executableDOClass = classForName( "uk.ac.dorlaza.jcon.xml.jaxb.ExecutableDO" ) : executableDOClass,
                executableMarshallableImplClass == null ? executableMarshallableImplClass = classForName("uk.ac.dorlaza.jcon.xml.ExecutableMarshallableImpl") : executableMarshallableImplClass );
    d.register( ownerDOClass == null ? ownerDOClass = classForName( "uk.ac.dorlaza.jcon.xml.jaxb.OwnerDO" ) : ownerDOClass,
                ownerMarshallableImplClass == null ? ownerMarshallableImplClass = classForName("uk.ac.dorlaza.jcon.xml.OwnerMarshallableImpl") : ownerMarshallableImplClass );
    d.register( statusDOClass == null ? statusDOClass = classForName( "uk.ac.dorlaza.jcon.xml.jaxb.StatusDO" ) : statusDOClass,
                statusMarshallableImplClass == null ? statusMarshallableImplClass = classForName("uk.ac.dorlaza.jcon.xml.StatusMarshallableImpl") : statusMarshallableImplClass );
  }

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the same message, so
   * callers need not declare it.
   */
  static Class classForName( String className )
  {
    try
    {
      return Class.forName( className );
    }
    catch ( ClassNotFoundException e )
    {
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }

}
