package uk.ac.dorlaza.jcon.util;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

import uk.ac.dorlaza.jcon.job.Job;

/**
 * A preorder <TT>Enumeration</TT> for <TT>Job</TT> trees. Similar to the
 * default <TT>javax.swing.tree.DefaultMutableTreeNode.preorderEnumeration()</TT>
 * method, but takes a given <TT>Job</TT> as the root node of the tree.
 * 
 */

public final class PreorderEnumeration implements Enumeration {
  
  /*---------------------------------------------------------------------
   * Constructors
   *---------------------------------------------------------------------
   */
  
  
  public PreorderEnumeration(Job rootNode) {
    this.rootNode = rootNode;
    // The root must not be null.
    this.children = rootNode.children();
    // Empty until the first child's subtree is started.
    this.subTree  = DefaultMutableTreeNode.EMPTY_ENUMERATION;
  }
  
  /*---------------------------------------------------------------------
   * Public methods
   *---------------------------------------------------------------------
   */
  
  public boolean hasMoreElements() {
    return rootNode != null || subTree.hasMoreElements() || children.hasMoreElements();
  }
  
  public Object nextElement(){
    
    // Stays null once everything has been returned, so an exhausted enumeration returns null
    // rather than throwing NoSuchElementException.
    Object node = null;
    if (rootNode != null) {
      // The root comes first, then each child's subtree in turn; for example, root R with
      // children A and B yields R, A, B.
      node = rootNode;
      rootNode = null;
    }
    else if (subTree.hasMoreElements()) 
      node = subTree.nextElement();
    
    else if (children.hasMoreElements()) {
      // Each child gets its own nested enumeration. With C under A and A, B under R, the order is
      // R, A, C, B.
      subTree = new PreorderEnumeration((Job)children.nextElement());
      node   = subTree.nextElement();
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
