/*
 * Does no processing: prints the owner name, then each argument with its zero-based index, to
 * standard output.
 */
package uk.ac.dorlaza.jcon.protocol;

import java.util.Map;

public class ProtocolDefaultImpl implements Protocol{
    public void apply(String ownerName, Map config, String[] data) {
	System.out.println("Default (do nothing) Protocol for " + ownerName + ":");
	for (int i = 0; i < data.length; i++) {
	    System.out.println("Argument " + i + ": "+data[i]);
	}
    }
}
