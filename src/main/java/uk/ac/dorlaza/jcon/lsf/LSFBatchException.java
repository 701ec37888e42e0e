package uk.ac.dorlaza.jcon.lsf;

/**
 * Class : LSFBatchException
 * <p>
 * Exception class designed to encapsulate any exceptions since the source
 * for these error is likely to be from the LSF scheduler package. A class
 * attribute is set to hold the specific LSF message received with
 * the exception
 */
public class LSFBatchException extends Exception
{
    private final String lsfMessage;
    
    /**
     * Default constructor
     */
    public LSFBatchException()
    {
        // "none" stands in when no LSF message is given, so toString always has text to show.
        lsfMessage = "none";
    }
    
    /**
     * Constructor, with exception message
     *
     * @param message The exception message
     */
    public LSFBatchException(String message)
    {
        super(message);
        
        lsfMessage = "none";
    }
    
    /**
     * Constructor, with exception message and LSF message
     *
     * @param message The exception message
     * @param lsfMessage The message obtained from the LSF interface
     */
    public LSFBatchException(String message, String lsfMessage)
    {
        super(message);
        
        this.lsfMessage = lsfMessage;
    }
    
    /**
     * Overridden toString method for this class
     */
    public String toString()
    {
        // For example, the output looks like "...LSFBatchException: submit failed. LSF message:
        // 'none'".
        return super.toString() + ". LSF message: '" + lsfMessage + "'";
    }
}
