package uk.ac.dorlaza.util.seq;

import java.io.File;

import org.biojava.bio.BioException;
import org.biojava.bio.seq.io.SequenceFormat;

/**
 * Obtain an appropriate SequenceFormat implementor object based on 
 * inspecting the file.
 *
 */
public interface SequenceFormatTester {
	/**
	 * Get a SequenceFormat implementor object based on inspecting the file's 
	 * text signature.
	 * @param seqFile File to be inspected.
	 * @return SequenceFormat implementor object of the format of this file.
	 * @throws BioException Thrown if file is in unknown format.
	 */
	public SequenceFormat getSequenceFormat(File seqFile)
			throws BioException;
}
