/*
 * Runs the external bjobs_plus command with no arguments and turns each comma-separated line of
 * its standard output into an LSFJobInfo, keeping only jobs whose ID is in the requested set.
 * getJobInfo starts the process, gives stderr to a BufferedStringSink thread and stdout to a
 * Parser thread, then waits for the process and both threads before returning the list the Parser
 * filled. A nonzero exit code, an interrupt or an I/O failure becomes an LSFBatchException, while
 * malformed lines are logged and skipped. The single instance keeps no state between calls.
 */
package uk.ac.dorlaza.jcon.lsf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Category;

import uk.ac.dorlaza.jcon.run.BufferedStringSink;

/**
 * Class : LSFBjobsExec - Invokes the 'bjobs_plus' command to query job
 * status (job ID, user, status, submission host, execution hosts and exit
 * value are read from each line). Specify one or more Job IDs and the method
 * returns their status in a list of LSFJobInfo objects
 */
public final class LSFBjobsExec
{
    /**
     * Shared by the outer class and the Parser thread for error logging.
     */
    static Category cat = Category.getInstance(LSFBjobsExec.class.getName());
    
    private static final LSFBjobsExec INSTANCE = new LSFBjobsExec();
    
    private LSFBjobsExec()
    {
    }
    
    public static LSFBjobsExec getInstance()
    {
        return INSTANCE;
    }
    
    /**
     * Return info about the jobIds specified
     */
    public List getJobInfo(Set lsfJobIds) throws LSFBatchException
    {
        // Only the program name is passed, so bjobs_plus is not narrowed to the requested IDs;
        // filtering happens in the Parser.
        List bjobsCommand = new ArrayList();
        
        bjobsCommand.add("bjobs_plus");
        
        List lsfJobInfo = new ArrayList();
        
        Process process = null;
        
        try
        {
            Runtime runtime = Runtime.getRuntime();
            String[] tokens = (String[]) bjobsCommand.toArray(new String[0]);
            process = runtime.exec(tokens);
            
            // Both output pipes are drained on their own threads while this thread blocks in
            // waitFor, so a full pipe cannot stall the child.
            BufferedStringSink stderrSink = new BufferedStringSink(process.getErrorStream());
            stderrSink.start();
            
            Runnable parser = new Parser(process.getInputStream(), lsfJobIds, lsfJobInfo);
            Thread thread = new Thread(parser);
            thread.start();
            
            // wait for sub-process and related threads
            int exitValue = process.waitFor();
            // Both joins must come before reading the stderr buffer or returning the list;
            // otherwise the caller could see a list the Parser is still filling.
            stderrSink.join();
            thread.join();
            
            String stderr = stderrSink.getBuffer().substring(0);
            
            // On a nonzero exit any entries already parsed are discarded along with the list.
            if(exitValue != 0)
            {
                throw new LSFBatchException("Recieved exit code " + exitValue + "from bjobs with stderr '" + stderr + "'");
            }
        } catch(InterruptedException ie)
        {
            cat.error("Caught Exception while getting Job info", ie);
            
            // The cause is only logged, not attached to the thrown exception.
            throw new LSFBatchException("Failed to get Job info from LSF");
        } catch(IOException ioe)
        {
            cat.error("Caught Exception while getting Job info", ioe);
            
            throw new LSFBatchException("Failed to get Job info from LSF");
        } finally
        {
            // Destroying the process also closes its streams, on success and on failure.
            if(process != null)
            {
                process.destroy();
            }
            process = null;
        }
        
        return lsfJobInfo;
    }
    
    /**
     * Private inner class to parse the bjobs_plus output
     */
    private class Parser implements Runnable
    {
        BufferedReader br;
        Set lsfJobIds;
        List target;
        
        Parser(InputStream is, Set lsfJobIds, List target)
        {
            br = new BufferedReader(new InputStreamReader(is));
            this.lsfJobIds = lsfJobIds;
            this.target = target;
        }
        
        public void run()
        {
            String line = null;
            
            try
            {
                // The loop ends when the process closes stdout, normally at exit.
                while((line = br.readLine()) != null)
                {
                    try
                    {
                        // For the line "1234,user1,4,hostA,hostB hostC,0" this yields job 1234,
                        // status 4, submission host hostA, execution hosts hostB and hostC, exit
                        // value 0.
                        LSFJobInfo info = parseLine(line);
                        
                        Integer lsfJobId = new Integer(info.getJobId());
                        
                        // The lookup boxes the ID as an Integer, so the set must hold Integer
                        // values for any line to match.
                        if(lsfJobIds.contains(lsfJobId))
                        {
                            target.add(info);
                        }
                    } catch(NumberFormatException nfe)
                    {
                        // A non-numeric ID, status or exit value skips only this line; reading
                        // continues.
                        cat.error("Caught Exception while parsing line '" + line + "'", nfe);
                    } catch(ArrayIndexOutOfBoundsException aioobe)
                    {
                        // So is a line with fewer than six fields.
                        cat.error("Caught Exception while parsing line '" + line + "'", aioobe);
                    }
                }
            } catch(IOException ioe)
            {
                // A read failure stops parsing, but entries already added stay in the list.
                cat.error("Caught Exception", ioe);
            }
        }
        
        private LSFJobInfo parseLine(String line)
        {
            String[] tokens = tokenize(line, ",");
            
            int jobId = Integer.parseInt(tokens[0]);
            String user = tokens[1];
            int status = Integer.parseInt(tokens[2]);
            String fromHost = tokens[3];
            // The fifth field is space-separated; the literal "null" gives an empty host array.
            String[] exHosts = tokenize(tokens[4], " ");
            int exitValue = Integer.parseInt(tokens[5]);
            
            return new LSFJobInfo(jobId, user, status, exitValue, fromHost, exHosts);
        }
        
        private String[] tokenize(String line, String delim)
        {
            // A whole line equal to "null" also yields no tokens, so tokens[0] throws and the line
            // is skipped.
            if(line.equals("null"))
            {
                return new String[0];
            }
            
            // Without a delimiter the text is one token; an empty string becomes one empty token
            // rather than none.
            if(line.indexOf(delim) == -1)
            {
                return new String[]{line};
            }
            
            // StringTokenizer merges adjacent delimiters, so "1,,4,h,h,0" gives five tokens with
            // the status in tokens[1]; parsing "h" as the status then throws
            // NumberFormatException.
            StringTokenizer st = new StringTokenizer(line, delim);
            int tokenCount = st.countTokens();
            
            String[] tokens = new String[tokenCount];
            
            for(int i = 0; i < tokenCount; i++)
            {
                tokens[i] = st.nextToken();
            }
            
            return tokens;
        }
    }
}
