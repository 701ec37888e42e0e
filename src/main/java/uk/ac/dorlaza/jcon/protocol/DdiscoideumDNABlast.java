/*
 * Builds and submits a batch of BLAST-and-parse jobs for the nucleotide sequences in one or more
 * FASTA files. apply resolves the owner and hands each file path to applySingle, which writes each
 * sequence to its own FASTA file in the working directory and, for five searches, creates a run
 * job held by a blast2tab parse job. All parse jobs of one file hang off a single root batch job,
 * which is wrapped in a Task and created and submitted only after the whole file has been read.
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
public class DdiscoideumDNABlast extends ConfigurableProtocol 
{
    static Category cat = Category.getInstance(DdiscoideumDNABlast.class.getName());
    
    public DdiscoideumDNABlast() throws Exception {
        super();
    }
    
    /**
     * Rejects a null ownerName before any lookup; the resolved owner is shared by every file in
     * data.
     */
    public void apply(String ownerName, Map config, String[] data) throws Exception {
	if (ownerName == null)
	    throw new IllegalArgumentException("ownerName was null");
	
	Owner owner = admin.getOwnerByUserName(ownerName);
	
	for (int i = 0; i < data.length; i++) {
	    // A failure on one element is printed and skipped, so the remaining files are still
	    // processed and submitted.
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
     * Produces one Task per file path; if anything throws, no Task is created for this file, even
     * for sequences whose jobs were already built.
     */
    private void applySingle(Owner owner, String arg) throws Exception {
        // parse the sequence into BioJava objects
        BufferedReader br = new BufferedReader(new FileReader(arg));
        // The iterator reads from br as the loop advances, so br stays open until the finally
        // block.
        SequenceIterator seqI = SeqIOTools.readFastaDNA(br);
        
        String ntSuffix    = config.getString(Configuration.FASTA_NT_EXTENSION_KEY);
        String tabSuffix   = config.getString(Configuration.FTABLE_EXTENSION_KEY);
        String inSuffix    = config.getString(Configuration.INPUT_EXTENSION_KEY);
	String outSuffix   = config.getString(Configuration.OUTPUT_EXTENSION_KEY);
        String errSuffix   = config.getString(Configuration.ERROR_EXTENSION_KEY);
        String execQueue   = config.getString(Configuration.EXEC_QUEUE_KEY);
        // Generated files and every job's work directory resolve against the JVM's current
        // directory, not the input file's location.
        String workDir     = System.getProperty("user.dir");
        
        String repeatsLogName     = "blastn_repeats.log";
        String rdnaLogName        = "blastn_rdna.log";
        String estsLogName        = "blastn_ests.log";
        String happymapLogName    = "blastn_happymap.log";
        String swallLogName       = "blastx_swall.log";
        String blast2tabLogName   = "blast2tab.log";
        
        Job rootJob = createEmptyBatchJob(execQueue);
        rootJob.setWorkDirectoryName(workDir);
        
        //and then for every sequence in the file
        try {
        while (seqI.hasNext()) {
            Sequence seq = seqI.nextSequence();
            String name = seq.getName();
            // Names become file prefixes, so an empty one is rejected, which abandons the rest of
            // this file.
            if (name.equals(""))
                throw new JobControlException("Sequence used empty string as identifier");
            
            // write the sequence back out as FastaNT
            String ntFileName = name + "." + ntSuffix;
            File ntFile = new File(workDir, ntFileName);
            // An existing file of that name is reused unchanged, so a second sequence with the
            // same name does not overwrite the first.
            if (!ntFile.exists())
                writeFasta(seq, ntFile);
            
            // calculate some basic derived file names
            String repeatsOutName = name + ".repeats.bln." + outSuffix;
            String rdnaOutName = name + ".rdna.bln." + outSuffix; 
            String estsOutName = name + ".ests.bln." + outSuffix;
            String happymapOutName = name + ".happymap.bln." + outSuffix;
            String swallOutName = name + ".swall.blx." + outSuffix;

            // One context per sequence; keys are only overwritten, so later jobs of this sequence
            // still see values put for earlier ones.
            VelocityContext context = new VelocityContext();
            context.put("executable", "<Error: this should not have been expanded>");
            context.put("output_name", repeatsOutName);
	    
            Job repeatsRun =
                createJob(new String[] {ntFileName, repeatsLogName, null}, 
                          context, "d_discoideum", "blastn_v_repeats");
            repeatsRun.setWorkDirectoryName(workDir);

            context.put("output_name", repeatsOutName + "." + tabSuffix);
	    // score_filter 100 and eval_filter 1 are put only here, so every later blast2tab job of
	    // this sequence carries them too; only ident_filter and feature_key change per search.
	    context.put("ident_filter", "0");
	    context.put("score_filter", "100");
	    context.put("eval_filter", "1");
	    context.put("feature_key", "repeat_region");
            Job repeatsParse = 
                createJob(new String[] {repeatsOutName, blast2tabLogName, null}, 
                          context, "d_discoideum", "blast2tab");
            repeatsParse.setWorkDirectoryName(workDir);
            // The run job is nested under its parse job, and only the parse job is attached to the
            // root.
            repeatsParse.add(repeatsRun);
            rootJob.add(repeatsParse);
	    
            context.put("output_name", rdnaOutName);
            Job rdnaRun =
                createJob(new String[] {ntFileName, rdnaLogName, null}, 
                          context, "d_discoideum", "blastn_v_rdna");
            rdnaRun.setWorkDirectoryName(workDir);

            context.put("output_name", rdnaOutName + "." + tabSuffix);
	    context.put("ident_filter", "90");
	    context.put("feature_key", "rRNA");
            Job rdnaParse = 
                createJob(new String[] {rdnaOutName, blast2tabLogName, null}, 
                          context, "d_discoideum", "blast2tab");
            rdnaParse.setWorkDirectoryName(workDir);
            rdnaParse.add(rdnaRun);
            rootJob.add(rdnaParse);
	    
            context.put("output_name", estsOutName);
            Job estsRun =
                createJob(new String[] {ntFileName, estsLogName, null}, 
                          context, "d_discoideum", "blastn_v_ests");
            estsRun.setWorkDirectoryName(workDir);

	    context.put("output_name", estsOutName + "." + tabSuffix);
	    context.put("ident_filter", "0");
	    context.put("feature_key", "misc_feature");
            Job estsParse = 
                createJob(new String[] {estsOutName, blast2tabLogName, null}, 
                          context, "d_discoideum", "blast2tab");
            estsParse.setWorkDirectoryName(workDir);
            estsParse.add(estsRun);
            rootJob.add(estsParse);
	    
            context.put("output_name", happymapOutName);
            Job happymapRun =
                createJob(new String[] {ntFileName, happymapLogName, null}, 
                          context, "d_discoideum", "blastn_v_happymap");
            happymapRun.setWorkDirectoryName(workDir);

	    context.put("output_name", happymapOutName + "." + tabSuffix);
	    context.put("ident_filter", "90");
	    context.put("feature_key", "misc_feature");
            Job happymapParse = 
                createJob(new String[] {happymapOutName, blast2tabLogName, null}, 
                          context, "d_discoideum", "blast2tab");
            happymapParse.setWorkDirectoryName(workDir);
            happymapParse.add(happymapRun);
            rootJob.add(happymapParse);
	    
            context.put("output_name", swallOutName);
            Job swallRun =
                createJob(new String[] {ntFileName, swallLogName, null}, 
                          context, "d_discoideum", "blastx_v_swall");
            swallRun.setWorkDirectoryName(workDir);


	    context.put("output_name", swallOutName + "." + tabSuffix);
	    context.put("ident_filter", "0");
	    context.put("feature_key", "BLASTCDS");
            Job swallParse = 
                createJob(new String[] {swallOutName, blast2tabLogName, null}, 
                          context, "d_discoideum", "blast2tab");
            swallParse.setWorkDirectoryName(workDir);
            swallParse.add(swallRun);
            rootJob.add(swallParse);
	    
        }
        } finally {
            // The finally block closes the file even when an empty name or a write failure ends
            // the loop early.
            br.close();
        }
        // Reached only when every sequence was handled; a file with no sequences still yields a
        // task whose root job has no children.
        Task task = new TaskDefaultImpl("d_discoideum_dnablast",
                                        "D. discoideum DNA contig Blast searches",
                                        owner);
        task.setJobs(new Job[] {rootJob});
        // submitTask takes the id returned by createTask, so the two calls keep this order.
        int taskId = manager.createTask(task);
        manager.submitTask(taskId);
    }
}
