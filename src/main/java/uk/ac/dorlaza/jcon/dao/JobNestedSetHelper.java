package uk.ac.dorlaza.jcon.dao;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Stack;

import org.apache.log4j.Category;

import uk.ac.dorlaza.jcon.job.Job;

/**
 * Numbers a Job tree for nested-set storage using explicit stacks instead of recursion.
 */
public class JobNestedSetHelper {
  /**
   * The Apache Log4j <code>Category</code> instance
   */
  static final Category cat = Category.getInstance(JobNestedSetHelper.class.getName());

  public JobNestedSetHelper() {}

  /**
   * Assigns nested set low and high values to a Job and all its descendants.
   * 
   * @param root the top-level Job
   * @param low the low value of the top-level Job
   * @return List of the Jobs visited, in traversal order
   */
  public List calculateNestedSets(Job root, int low) {

    // Stacks used to implement recursive traversal of Jobs:
    Stack enumStack = new Stack();
    // Holds jobs whose high value is still pending. The root is never pushed, so its high is set
    // after the loop.
    Stack  jobStack = new Stack();

    // List of jobs we encounter:
    List jobList = new ArrayList();

    // The initial low value we start with
    int lowValue = low;
        
    // Tell the top-level job what its lower bound is
    root.setLow(lowValue);
    cat.debug("Set root Job low to "+lowValue);
    
    // List of jobs
    jobList.add(root);
    // Holds the last value handed out. Each job consumes exactly two values, one for low and one
    // for high.
    int count = lowValue;
    // Push the parent list of children onto the stack
    enumStack.push(root.children());
    // While the stack is not empty and the enumeration at the top of the stack has more elements
    while(!enumStack.isEmpty() && ((Enumeration)enumStack.peek()).hasMoreElements()) {
      // Get the enumeration from the top of the stack
      Enumeration childEnum = (Enumeration)enumStack.peek();       
      // Increment the lower nested set value
      count++;
      // Get the next Job from the enumeration:      
      Job child = (Job)childEnum.nextElement();
      // Tell this job its lower bound
      child.setLow(count);
      cat.debug("Set Job low to "+count);
      // Push the child Job onto the stack:
      jobStack.push(child);
      cat.debug("Pushed Job onto stack");
           
      // Add Job to the list of jobs
      jobList.add(child);
      // Descend into the child's own children, if it has any
      Enumeration grandChildEnum = child.children();
      if(grandChildEnum.hasMoreElements()) {
        // We have children so push their enumeration onto the stack
        enumStack.push(grandChildEnum);
      } else {
        // We have no children
        // increment the count
        count++;
        // Pop the Job off the stack
        Job currentJob = (Job)jobStack.pop();
        cat.debug("Popped Job from stack");
        // And assign its highest value
        currentJob.setHigh(count);
        cat.debug("Set Job high to "+count);
        // Now return back up the tree until you find an unprocessed node.
        // While there are more elements on the stack and the Enumeration the top of the stack is exhausted
        while(!enumStack.isEmpty() && !((Enumeration)enumStack.peek()).hasMoreElements()) {
          // Exhausted so pop the Enumeration off of the stack
          enumStack.pop();
          // It's possible that with popping off the stack we have now empty both stacks,
          // this would mean that we have walked all the way up the tree
          if(!jobStack.isEmpty()) {
            // If not then increment the count
            count++;
            // Pop the Job off the stack
            currentJob = (Job)jobStack.pop();
            cat.debug("Popped Job from stack");            
            // And assign its highest value
            currentJob.setHigh(count);
            cat.debug("Set Job high to "+count);            
          }
        }
      }
    }
    // Increment the count to correctly represent the upper bound of the root
    count++;
    // And set this
    root.setHigh(count);
    cat.debug("Set root Job high to "+count);
    return jobList;
  }
}
