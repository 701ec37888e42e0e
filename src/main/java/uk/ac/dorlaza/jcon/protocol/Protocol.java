/*
 * Single entry point: an owner applies a protocol to argument strings.
 */
package uk.ac.dorlaza.jcon.protocol;

import java.util.Map;

public interface Protocol {
    void apply(String ownerName, Map config, String[] arguments) throws Exception;
}
