/*
 * Builds and submits a blastp_v_swall search, with a blast2tab parse, for each protein sequence in
 * one or more FASTA files. apply resolves the owner and passes each path to applySingle, which
 * writes every sequence to its own FASTA file, nests each run under its parse job and attaches the
 * parse jobs to one root batch job. That root is wrapped in a Task and submitted after the whole
 * file has been read.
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

/**
 * Sequence analysis for Dicty genome.
 */
public class DdiscoideumPeptideAnalysis extends ConfigurableProtocol 
{
    static Category cat = Category.getInstance(DdiscoideumPeptideAnalysis.class.getName());
    
    public DdiscoideumPeptideAnalysis() throws Exception {
        super();
    }
    
    /**
     * Rejects a null ownerName; a file that fails is printed to standard error and skipped.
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
     * Any exception here, such as an empty sequence name, leaves this file without a Task.
     */
    private void applySingle(Owner owner, String arg) throws Exception {
        // parse the sequence into BioJava objects
        BufferedReader br = new BufferedReader(new FileReader(arg));
        // Sequences are parsed with the protein FASTA reader, and br must stay open until the loop
        // ends.
        SequenceIterator seqI = SeqIOTools.readFastaProtein(br);
	
        String aaSuffix    = config.getString(Configuration.FASTA_AA_EXTENSION_KEY);
        String tabSuffix   = config.getString(Configuration.FTABLE_EXTENSION_KEY);
        String inSuffix    = config.getString(Configuration.INPUT_EXTENSION_KEY);
	String outSuffix   = config.getString(Configuration.OUTPUT_EXTENSION_KEY);
        String errSuffix   = config.getString(Configuration.ERROR_EXTENSION_KEY);
        String execQueue   = config.getString(Configuration.EXEC_QUEUE_KEY);
        String workDir     = System.getProperty("user.dir" );
	
        String swallLogName       = "blastp_swall.log";
        String blast2tabLogName   = "blast2tab.log";
	String pepfeaturemapLogName = "pepfeaturemap.log";
	
        Job rootJob = createEmptyBatchJob(execQueue);
        rootJob.setWorkDirectoryName(workDir);
        
        //and then for every sequence in the file
        try {
        while (seqI.hasNext()) {
            Sequence seq = seqI.nextSequence();
            String name = seq.getName();
            if (name.equals(""))
                throw new JobControlException("Sequence used empty string as identifier");
            
            // write the sequence back out as FastaAA
            String aaFileName = name + "." + aaSuffix;
            File aaFile = new File(workDir, aaFileName);
            // A file already present under this name is reused unchanged.
            if (!aaFile.exists())
                writeFasta(seq, aaFile);
	    
            VelocityContext context = new VelocityContext();
            context.put("executable", "<Error: this should not have been expanded>");            

            // For sequence p1 and output suffix out the run writes p1.swall.blp.out, and the parse
            // writes p1.swall.blp.out.tab with table suffix tab.
            String swallOutName = name + ".swall.blp." + outSuffix;
    	    context.put("output_name", swallOutName);
            Job swallRun =
                createJob(new String[] {aaFileName, swallLogName, null}, 
                          context, "d_discoideum", "blastp_v_swall");
            swallRun.setWorkDirectoryName(workDir);
	    
	    context.put("output_name", swallOutName + "." + tabSuffix);
	    // All four filter keys are put here since the context is new for each sequence; the
	    // e-value cutoff is passed to the template as the string 10e-5.
	    context.put("ident_filter", "0");
	    context.put("score_filter", "0");
	    context.put("eval_filter", "10e-5");
	    context.put("feature_key", "BLASTCDS");
            Job swallParse = 
                createJob(new String[] {swallOutName, blast2tabLogName, null}, 
                          context, "d_discoideum", "blast2tab");
            swallParse.setWorkDirectoryName(workDir);
            // The run is held by its parse job; only the parse job goes on the root.
            swallParse.add(swallRun);
            rootJob.add(swallParse);
	    	    
        }
        } finally {
            br.close();
        }
        Task task = new TaskDefaultImpl("d_discoideum_pepanalysis",
                                        "D. discoideum peptide analysis",
                                        owner);
        task.setJobs(new Job[] {rootJob});
        // The id from createTask is what submitTask needs, so creation comes first.
        int taskId = manager.createTask(task);
        manager.submitTask(taskId);
    }
    
}
