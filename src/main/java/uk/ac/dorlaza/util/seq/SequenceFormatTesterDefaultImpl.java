/*
 * Maps header prefixes to SequenceFormat objects and picks one for a file by matching its first
 * line. The single private constructor reads the ResourceBundle named after this class and creates
 * one instance per listed class, stored in a map keyed by header prefix. getSequenceFormat then
 * reads only the file's first line and returns the stored instance whose key that line starts
 * with, so every caller shares the same format objects.
 */
package uk.ac.dorlaza.util.seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.biojava.bio.BioException;
import org.biojava.bio.seq.io.SequenceFormat;

/**
 * Obtain an appropriate SequenceFormat implementor object based on 
 * inspecting the file.<p>
 * It is assumed that every sequence file starts with matching header text. 
 * The hash for the header text is specified in the ResourceBundle as follows:
 * header = class implementation of SequenceFormat
 * For example:
 * ">" = org.biojava.bio.seq.io.FastaFormat<br>
 * "LOCUS" = org.biojava.bio.seq.io.GenbankFormat
 */
public class SequenceFormatTesterDefaultImpl implements SequenceFormatTester {
	private static ResourceBundle bundle;

	/**
	 * Built during class initialisation, so any Error from a bad bundle or class entry makes
	 * loading this class fail.
	 */
	private static final SequenceFormatTester INSTANCE 
			= new SequenceFormatTesterDefaultImpl();
    
    private static Map formats;

	private SequenceFormatTesterDefaultImpl() {
		super();
        String key = null;
        String val = null;
		try {
			// Keys are header prefixes and values are ready-made format instances, one per bundle
			// entry.
			this.formats = new HashMap();
			bundle = ResourceBundle.getBundle(SequenceFormatTesterDefaultImpl.class.getName());
            Enumeration e = bundle.getKeys();
            while(e.hasMoreElements()) {
                key = (String)e.nextElement();
                try {
                    val = bundle.getString(key);
                }
                catch(NullPointerException npe) {
                    throw new Error("Malformed ResourceBundle " 
                            + SequenceFormatTesterDefaultImpl.class.getName() 
                            + " contains key '" + key 
                            + "' missing a corresponding value");
                }
                // Class.forName(val).newInstance() needs a no-argument constructor it can access;
                // otherwise it throws InstantiationException or IllegalAccessException, which are
                // turned into the Errors below.
                this.formats.put(key, Class.forName(val).newInstance());
            }
		}
		catch(MissingResourceException mre) {
			// The bundle is named after this class, so a missing properties file stops class
			// loading rather than surfacing later.
			throw new Error("Failed to find ResourceBundle " 
					+ SequenceFormatTesterDefaultImpl.class.getName());
		}
		catch(ClassNotFoundException cnfe) {
			throw new Error("Malformed ResourceBundle " 
					+ SequenceFormatTesterDefaultImpl.class.getName() 
					+ " requested unavailable class name '" + val + "'");
		}
		catch(InstantiationException ie) {
			throw new Error("Unable to instantiate '" + val 
					+ "' defined in ResourceBundle " 
					+ SequenceFormatTesterDefaultImpl.class.getName());
		}
		catch(IllegalAccessException iae) {
			throw new Error("Unable to access constructor of '" + val 
					+ "' defined in ResourceBundle " 
					+ SequenceFormatTesterDefaultImpl.class.getName());
		}
	}

	/**
	 * Get an instance of the SequenceFormatTester implementor
	 * @return SequenceFormatTester implementor
	 */
	public static SequenceFormatTester getInstance() {
		return INSTANCE;
	}

	public  SequenceFormat getSequenceFormat(File seqFile) throws BioException {
        Object matching = null;
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
							new FileInputStream(seqFile)));
			// Only the first line is read. An empty file gives null, so the loop is skipped and
			// the unknown-format exception follows.
			String line = br.readLine();
			br.close();
			br = null;

			// first header prefix that the first line starts with wins
			Iterator fi = this.formats.keySet().iterator();
			String diagnostic;
			// HashMap gives no fixed iteration order, so if two keys both match, such as ">" and
			// ">>" for ">>x", the one chosen can vary.
			while(line != null && fi.hasNext()) {
				diagnostic = (String)fi.next();
				if(line.startsWith(diagnostic)) {
					matching = this.formats.get(diagnostic); 
					break;
				}
			}
		}
		catch(IOException ioe) {
			throw new BioException(ioe, "An error ocurred while trying to " 
					+ "determine the format of file " + seqFile.getName());
		}
		if(matching == null) {
			throw new BioException("File " + seqFile.getName() 
					+ " is in an unknown format");
		}
		// The same shared instance is returned on each match, not a new object.
		return (SequenceFormat)matching;
	}

}
