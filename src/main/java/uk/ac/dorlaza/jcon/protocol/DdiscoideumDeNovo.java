/*
 * Builds and submits de novo annotation jobs for the nucleotide sequences in one or more FASTA
 * files. apply resolves the owner and passes each path to applySingle, which writes each sequence
 * to its own FASTA file and adds two job chains per sequence to one root batch job. One chain runs
 * geneid, geneid2tab, merge2embl, create_ids and translate_features, each job holding the one
 * before it; the other is a trnascanse run held by its trnascanse2tab parse. The put calls on the
 * context before each createJob decide the file names that job gets.
 */
package uk.ac.dorlaza.jcon.protocol;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.velocity.VelocityContext;
import org.biojava.bio.seq.Sequence;
import org.biojava.bio.seq.SequenceIterator;
import org.biojava.bio.seq.io.SeqIOTools;

import uk.ac.dorlaza.jcon.JobControlException;
import uk.ac.dorlaza.jcon.job.Job;
import uk.ac.dorlaza.jcon.job.Owner;
import uk.ac.dorlaza.jcon.job.Task;
import uk.ac.dorlaza.jcon.job.TaskDefaultImpl;
import uk.ac.dorlaza.jcon.util.Configuration;

public class DdiscoideumDeNovo extends ConfigurableProtocol
{
    static Category cat = Category.getInstance(DdiscoideumDeNovo.class.getName());
    
    public DdiscoideumDeNovo() throws Exception {
        super();
    }
    
    /**
     * Rejects a null ownerName; a failure while handling one file is printed and the loop moves on
     * to the next.
     */
    public void apply(String ownerName, Map config, String[] data) throws Exception {
	if (ownerName == null)
	    throw new IllegalArgumentException("ownerName was null");
	
	Owner owner = admin.getOwnerByUserName(ownerName);
	
	for (int i = 0; i < data.length; i++) {
	    try {
		applySingle(owner, data[i]);
	    } catch (Exception e) {
		System.err.println("Exception while processing '" + data[i] + "'. " + 
				   "Skipping this element");
		e.printStackTrace();
	    }
	}
    }
    
    /**
     * One Task per file path, created only if every sequence in it is read and turned into jobs
     * without an exception.
     */
    private void applySingle(Owner owner, String arg) throws Exception {
        // parse the sequence into BioJava objects
        BufferedReader br = new BufferedReader(new FileReader(arg));
        SequenceIterator seqI = SeqIOTools.readFastaDNA(br);
        
        String ntSuffix    = config.getString(Configuration.FASTA_NT_EXTENSION_KEY);
        String aaSuffix    = config.getString(Configuration.FASTA_AA_EXTENSION_KEY);
        String emSuffix    = config.getString(Configuration.EMBL_EXTENSION_KEY);
        String tabSuffix   = config.getString(Configuration.FTABLE_EXTENSION_KEY);
        String inSuffix    = config.getString(Configuration.INPUT_EXTENSION_KEY);
	String outSuffix   = config.getString(Configuration.OUTPUT_EXTENSION_KEY);
        String errSuffix   = config.getString(Configuration.ERROR_EXTENSION_KEY);
        String execQueue   = config.getString(Configuration.EXEC_QUEUE_KEY);
        String workDir     = System.getProperty("user.dir");
        
        String geneidLogName = "geneid.log";
        String geneid2tabLogName = "geneid2tab.log";
        String merge2emblLogName = "merge2embl.log";
        String createidsLogName = "createids.log";
        String translateLogName = "translate.log";
        String catLogName = "cat.log";
        String trnascanLogName = "trnascan.log";
        
        VelocityContext context = new VelocityContext();
        context.put("executable", "<Error: this should not have been expanded>");
	
        // One root batch job per file gathers the translate and tRNA parse chains of all its
        // sequences.
        Job rootJob = createEmptyBatchJob(execQueue);
        rootJob.setWorkDirectoryName(workDir);	
        
        //and then for every sequence in the file
        try {
        while (seqI.hasNext()) {
            Sequence seq = seqI.nextSequence();
            String name = seq.getName();
            // An empty name would give nameless file prefixes, so it aborts the remaining
            // sequences of this file.
            if (name.equals(""))
                throw new JobControlException("Sequence used empty string as identifier");
            
            // write the sequence back out as FastaNT
            String ntFileName = name + "." + ntSuffix;
            File ntFile = new File(workDir, ntFileName);
            // An existing file is reused unchanged rather than rewritten.
            if (!ntFile.exists())
                writeFasta(seq, ntFile);
            
            // calculate some basic derived file names
            String geneidOutName = name + ".geneid." + outSuffix;
            String geneid2tabOutName = name + ".geneid.cds." + tabSuffix;
            String trnascanOutName  = name + ".trnscan." + outSuffix;
	    String merge2emblOutName = name + "." + emSuffix;
            String createidsOutName = name + ".ids." + emSuffix;
            String translateOutName = name + "." + aaSuffix;
            String catOutName = arg + "." + aaSuffix;
            String trnascanParseOutName = name + ".trnas";
            
            // A fresh context per sequence keeps keys such as input_name2 from leaking into the
            // next sequence's jobs.
            context = new VelocityContext();
            context.put("executable", "<Error: this should not have been expanded>");
            context.put("input_name", ntFileName);
            context.put("output_name", geneidOutName);
            // geneid gets null as its first array element; its input and output names come from
            // the context instead.
            Job geneidRun = createJob(new String[] {null, geneidLogName, null}, 
                                      context, "d_discoideum", "geneid");
            geneidRun.setWorkDirectoryName(workDir);
            
            // geneid2tab reads geneid's output, so input_name is switched to it before this job is
            // created.
            context.put("input_name", geneidOutName);            
            context.put("output_name1", geneid2tabOutName);
            context.put("output_name2", "/dev/null"); //never used
            Job geneidParse = createJob(new String[] {null, geneid2tabLogName, null}, 
                                        context, "d_discoideum", "geneid2tab");
            geneidParse.setWorkDirectoryName(workDir);
	    geneidParse.add(geneidRun);
            
	    // merge2embl takes the sequence FASTA through the array and the geneid table through
	    // input_name2; it holds geneidParse.
	    context.put("input_name2", geneid2tabOutName);    	    
            Job merge2emblRun = createJob(new String[] {ntFileName, merge2emblLogName, null}, 
                                          context, "d_discoideum", "merge2embl");
            merge2emblRun.setWorkDirectoryName(workDir);
	    merge2emblRun.add(geneidParse);
            
            // create_ids gets the bare sequence name as input_name and reads the file named name
            // plus emSuffix through the array.
            context.put("input_name", name);
            context.put("output_name", createidsOutName);
            Job createidsRun = createJob(new String[] {merge2emblOutName, createidsLogName, null}, 
                                         context, "d_discoideum", "create_ids");
            createidsRun.setWorkDirectoryName(workDir);
	    createidsRun.add(merge2emblRun);
            
	    context.put("output_name", translateOutName);
            Job translateRun = createJob(new String[] {createidsOutName, translateLogName, null}, 
                                         context, "d_discoideum", "translate_features");
            translateRun.setWorkDirectoryName(workDir);
	    translateRun.add(createidsRun);
            // Only the end of the chain, translateRun, is attached to the root; the earlier steps
            // are reached through it.
            rootJob.add(translateRun);
	    
            // input_name was changed to the sequence name for create_ids, so it is set back to the
            // FASTA file for the tRNA scan.
            context.put("input_name", ntFileName);            
            context.put("output_name", trnascanOutName);
            Job trnascanRun = createJob(new String[] {null, trnascanLogName, null}, 
                                        context, "d_discoideum", "trnascanse");
            trnascanRun.setWorkDirectoryName(workDir);
            
            context.put("output_name", trnascanParseOutName);
            // The parse job reuses the run's log name and reads the run's output through the
            // array.
            Job trnascanParse = createJob(new String[] {trnascanOutName, trnascanLogName, null}, 
                                          context, "d_discoideum", "trnascanse2tab");
            trnascanParse.setWorkDirectoryName(workDir);
	    trnascanParse.add(trnascanRun);
            rootJob.add(trnascanParse);
        }
        } finally {
            // Closed even when an exception ends the loop early.
            br.close();
        }
        Task task = new TaskDefaultImpl("d_discoideum_denovo",
                                        "D. discoideum de novo gene prediction",
                                        owner);
        task.setJobs(new Job[] {rootJob});
        int taskId = manager.createTask(task);
        manager.submitTask(taskId);        
    }
}
