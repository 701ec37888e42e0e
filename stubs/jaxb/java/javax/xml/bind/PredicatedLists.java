/*
 * Stand-in replacement for the JAXB 1.0 early-access runtime, which no package
 * registry serves. Written from how uk.ac.dorlaza.jcon.xml and its jaxb package
 * call it; only the members they use.
 */
package javax.xml.bind;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;

/**
 * Lists that pass every object put into them to a predicate, which throws to
 * refuse it. The invalidating kind also invalidates its owner on each change.
 */
public class PredicatedLists
{

    public interface Predicate
    {
        /** Throws (an unchecked exception) if ob may not be in the list. */
        void check(Object ob);
    }

    /** Wraps list; the objects already in it are checked too. */
    public static List create(ValidatableObject owner, Predicate p, List list)
    {
        return new PredicatedList(null, p, list);
    }

    /** As create, and each change invalidates owner. */
    public static List createInvalidating(ValidatableObject owner, Predicate p, List list)
    {
        return new PredicatedList(owner, p, list);
    }

    private static class PredicatedList
        extends AbstractList
    {

        private ValidatableObject owner;
        private Predicate predicate;
        private List list;

        PredicatedList(ValidatableObject owner, Predicate predicate, List list)
        {
            for (Iterator i = list.iterator(); i.hasNext(); ) {
                predicate.check(i.next());
            }
            this.owner = owner;
            this.predicate = predicate;
            this.list = list;
        }

        public Object get(int index)
        {
            return list.get(index);
        }

        public int size()
        {
            return list.size();
        }

        public Object set(int index, Object ob)
        {
            predicate.check(ob);
            Object old = list.set(index, ob);
            changed();
            return old;
        }

        public void add(int index, Object ob)
        {
            predicate.check(ob);
            list.add(index, ob);
            modCount++;
            changed();
        }

        public Object remove(int index)
        {
            Object old = list.remove(index);
            modCount++;
            changed();
            return old;
        }

        private void changed()
        {
            if (owner != null) {
                owner.invalidate();
            }
        }
    }
}
