/*
 * Walks a Job tree in postorder, yielding every descendant before the node itself, by nesting one
 * enumeration per child. Each instance drains its current child's enumeration, then starts one for
 * the next child, and returns its own root last. After that, it reports no more elements.
 */
package uk.ac.dorlaza.jcon.util;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

import uk.ac.dorlaza.jcon.job.Job;

/**
 * A postorder <TT>Enumeration</TT> for <TT>Job</TT> trees. Similar to the
 * default <TT>javax.swing.tree.DefaultMutableTreeNode.postorderEnumeration()</TT>
 * method, but takes a given <TT>Job</TT> as the root node of the tree.
 * 
 */

public final class PostorderEnumeration implements Enumeration {
  
  /*---------------------------------------------------------------------
   * Constructors
   *---------------------------------------------------------------------
   */
  
  
  public PostorderEnumeration(Job rootNode) {
    this.rootNode = rootNode;
    this.children = rootNode.children();
    this.subTree  = DefaultMutableTreeNode.EMPTY_ENUMERATION;
  }
  
  /*---------------------------------------------------------------------
   * Public methods
   *---------------------------------------------------------------------
   */
  
  public boolean hasMoreElements() {
    // Stays true until the root itself has been returned.
    return rootNode != null;
  }
  
  public Object nextElement(){
    
    Object node = null;
    if (subTree.hasMoreElements()) 
      node = subTree.nextElement();
    
    else if (children.hasMoreElements()) {
      // A fresh child enumeration always yields at least that child, so the call below never hits
      // an empty subtree.
      subTree = new PostorderEnumeration((Job)children.nextElement());
      node   = subTree.nextElement();
    }
    else {
      node  = rootNode;
      // Clearing the root ends the enumeration; a further call falls through to here again and
      // returns null.
      rootNode = null;
    }
    return node;
  }  
  
  /*---------------------------------------------------------------------
   * Attributes
   *---------------------------------------------------------------------
   */
  private Job rootNode;
  private Enumeration children;
  private Enumeration subTree;
}
