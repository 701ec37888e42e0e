/*
 * Runs ProtocolDefaultImpl through JobControl.main with a user name and two arguments, and
 * compares everything it prints to standard output; "b c" must stay one argument, and arguments
 * are numbered from 0.
 */
package uk.ac.dorlaza.jcon.protocol;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import uk.ac.dorlaza.jcon.JobControl;

public class ProtocolDefaultImplTest {

    @Test
    public void printsOwnerAndEachArgument() throws Exception {
        // Standard output is swapped for a buffer and restored in the finally, so a failure does
        // not leave it redirected.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            JobControl.main(new String[] {ProtocolDefaultImpl.class.getName(), "jbloggs", "a.fasta", "b c"});
        } finally {
            System.setOut(out);
        }
        assertEquals("Default (do nothing) Protocol for jbloggs:\nArgument 0: a.fasta\nArgument 1: b c\n",
                     buffer.toString());
    }
}
