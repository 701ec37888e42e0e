/*
 * Checks that the sequence format tester picks FASTA or EMBL from the first line of a file. Any
 * other first line, or an empty file, must give BioException.
 */
package uk.ac.dorlaza.util.seq;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;

import org.biojava.bio.BioException;
import org.biojava.bio.seq.io.EmblLikeFormat;
import org.biojava.bio.seq.io.FastaFormat;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SequenceFormatTesterDefaultImplTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Writes text to a new file in the temporary folder, which the rule deletes after each test.
   */
  private File write(String name, String text) throws Exception {
    File f = tmp.newFile(name);
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
    return f;
  }

  @Test
  public void picksFormatFromFirstLine() throws Exception {
    SequenceFormatTester t = SequenceFormatTesterDefaultImpl.getInstance();
    File fasta = write("a.fa", ">contig1 Dictyostelium\nACGTACGT\n");
    File embl = write("a.embl", "ID   X56734; SV 1; linear; mRNA; STD; PLN; 8 BP.\nXX\n");
    assertTrue(t.getSequenceFormat(fasta) instanceof FastaFormat);
    assertTrue(t.getSequenceFormat(embl) instanceof EmblLikeFormat);
  }

  @Test
  public void refusesUnknownAndEmptyFiles() throws Exception {
    SequenceFormatTester t = SequenceFormatTesterDefaultImpl.getInstance();
    // A GenBank LOCUS line matches neither format, and the empty file has no first line at all.
    File[] bad = { write("a.gb", "LOCUS       X56734  8 bp  mRNA\n"), write("empty.fa", "") };
    for (int i = 0; i < bad.length; i++) {
      try {
        t.getSequenceFormat(bad[i]);
        fail(bad[i].getName());
      } catch (BioException expected) {
      }
    }
  }
}
