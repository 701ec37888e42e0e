package uk.ac.dorlaza.jcon.xml;

import java.util.Enumeration;

import uk.ac.dorlaza.jcon.job.Job;

/** Used to recursively link parent Jobs for
 *  building a Job tree.
 *
 */
class ParentLinker
{

    /**
     * Unmarshalled trees have no parent links, since parent is not part of the marshalled content;
     * this restores them depth-first from the given root. The root's own parent is left unchanged.
     */
    void linkParents(Job job)
    {
        this.link(job, job.children());
    }

    private void link(Job parent, Enumeration children)
    {
        while (children.hasMoreElements()) {
            Job child = (Job)children.nextElement();
            child.setParent(parent);
            this.link(child, child.children());
        }
    }

}
