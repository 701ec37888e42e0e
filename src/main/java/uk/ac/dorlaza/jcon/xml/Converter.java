package uk.ac.dorlaza.jcon.xml;

import java.sql.Timestamp;

/** Converts String to Timestamp and vice-versa.
 *
 */
public class Converter
{

    /** Converts a java.lang.String into a java.sql.Timestamp.
     */
    public static Timestamp parseTimestamp(String s)
    {
        // This expects the form yyyy-[m]m-[d]d hh:mm:ss[.f...]; other text makes Timestamp.valueOf
        // throw IllegalArgumentException.
        return Timestamp.valueOf(s);
    }
    /** Converts a java.sql.Timestamp into a java.lang.String.
     */
    public static String printTimestamp(Timestamp t)
    {
        // This emits the same format parseTimestamp reads, so the two round-trip.
        return t.toString();
    }


}
