/*
 * Extends AbstractProtocol with job building driven by a configuration bundle named after this
 * class: an executable alias selects the executable id, both aliases select the command template,
 * and the queue name comes from a fixed configuration key. The constructor loads the Velocity
 * properties and initialises the engine, which the context-based createJob relies on. Both
 * createJob variants share _createJob for executable, waiting status, queue and file names, and
 * differ only in whether the template is stored raw or rendered.
 */
package uk.ac.dorlaza.jcon.protocol;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

import uk.ac.dorlaza.jcon.dao.ExecutableDAO;
import uk.ac.dorlaza.jcon.dao.StatusDAO;
import uk.ac.dorlaza.jcon.job.BatchJob;
import uk.ac.dorlaza.jcon.job.Executable;
import uk.ac.dorlaza.jcon.job.Job;
import uk.ac.dorlaza.jcon.job.JobBatchImpl;
import uk.ac.dorlaza.jcon.job.Status;
import uk.ac.dorlaza.jcon.util.Configuration;

abstract class ConfigurableProtocol extends AbstractProtocol {

    public static final String VELOCITY_PROPS = "/velocity.properties";
    public static final String LOG_TAG = "CMD_TMPL_GEN";

    static ResourceBundle resource =
        ResourceBundle.getBundle(ConfigurableProtocol.class.getName());

    protected Configuration config;

    // get job related daos
    private ExecutableDAO execDAO = this.jobControl.createExecutableDAO();
    /**
     * Like execDAO above, this initializer runs after super() returns, so jobControl has already
     * been set by AbstractProtocol's constructor.
     */
    private StatusDAO statusDAO = this.jobControl.createStatusDAO();
    private VelocityEngine vEngine;

    ConfigurableProtocol() throws Exception {
        super();
        // configuration
        this.config = new Configuration(resource);
        // setup Velocity
        Properties velocityProps = new Properties();
        // getResourceAsStream returns null if the file is missing; Properties.load then throws,
        // and the finally block skips close for null.
        InputStream in = this.getClass().getResourceAsStream(VELOCITY_PROPS);
        try {
            velocityProps.load(in);
        } finally {
            if (in != null) in.close();
        }
        this.vEngine = new VelocityEngine();
        vEngine.init(velocityProps);
    }

    /**
     * Create a job.
     */
    Job createJob(final String[] baseNames, final String organismAlias, final String execAlias) throws Exception {
        Job job = _createJob(baseNames, organismAlias, execAlias);
        String template = this.config.getTemplate(organismAlias, execAlias);
        job.setCommandTemplate(template);
        return job;
    }

    /**
     * Create a job whose command template is evaluated with Velocity.
     */
    Job createJob(final String[] baseNames, VelocityContext context, final String organismAlias, final String execAlias) throws Exception {
        Job job = _createJob(baseNames, organismAlias, execAlias);
        String template = this.config.getTemplate(organismAlias, execAlias);

        StringWriter writer = new StringWriter(256);
        // The template is rendered against the caller's context, with LOG_TAG naming it in
        // Velocity's log messages; the rendered text becomes the command.
        this.vEngine.evaluate(context, writer, LOG_TAG, template);
        job.setCommandTemplate(writer.toString());

        return job;
    }

    private Job _createJob(final String[] baseNames, final String organismAlias, final String execAlias) throws Exception {
        // get our dependencies from config
        this.config.getTaxonomyId(organismAlias);
        int execId = this.config.getExecutableId(execAlias);
        Executable exec = this.execDAO.readExecutableById(execId);
        // status 1 is waiting
        Status status = this.statusDAO.readStatusById(Status.WAITING);
        String queueName = this.config.getString(Configuration.EXEC_QUEUE_KEY);

        BatchJob job = null;
        job = new JobBatchImpl(exec);
        job.setStatus(status);
        job.setQueue(queueName);

        // baseNames must have at least three entries, read as input, output and error; a null
        // entry leaves that name unset by this method.
        if (baseNames[0] != null) {
            job.setInputName(baseNames[0]); // in
        }
        if (baseNames[1] != null) {
            job.setOutputName(baseNames[1]); // out
        }
        if (baseNames[2] != null) {
            job.setErrorName(baseNames[2]); // err
        }

        return job;
    }
}
