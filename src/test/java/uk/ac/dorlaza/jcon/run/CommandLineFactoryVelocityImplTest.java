/*
 * Checks that CommandLineFactoryVelocityImpl fills a job's template from the job itself and from a
 * caller's Velocity context, leaves that context unchanged, and refuses a template without
 * $executable.
 */
package uk.ac.dorlaza.jcon.run;

import org.apache.velocity.VelocityContext;

import junit.framework.TestCase;

import uk.ac.dorlaza.jcon.JobControlException;
import uk.ac.dorlaza.jcon.job.ExecutableDefaultImpl;
import uk.ac.dorlaza.jcon.job.Job;
import uk.ac.dorlaza.jcon.job.JobDefaultImpl;
import uk.ac.dorlaza.jcon.job.StatusDefaultImpl;

/**
 * CommandLineFactoryVelocityImpl expands a Job's command template.
 */
public class CommandLineFactoryVelocityImplTest extends TestCase {

  /**
   * Builds a READY job with executable blastn, the given input and the output out.txt; the
   * remaining positional arguments are fixed or null.
   */
  private Job job(String template, String input) {
    return new JobDefaultImpl(Job.OPERATOR_AND, new ExecutableDefaultImpl("blastn", "2", "blast"),
      new StatusDefaultImpl("READY"), null, null, input, "out.txt", null, template,
      null, null, 1, 0, 0);
  }

  public void testExpandsTemplate() throws Exception {
    CommandLineFactory factory = CommandLineFactoryVelocityImpl.getInstance();
    VelocityContext context = new VelocityContext();
    context.put("db", "dicty");
    // ${executable} becomes the executable name, $db comes from the caller's context, and
    // $error_name stays literal because the job has no error name.
    assertEquals("blastn -d dicty -i in.fa -o out.txt $error_name",
      factory.createCommandLine(job("${executable} -d $db -i $input_name -o $output_name $error_name",
        "in.fa"), context));
    assertNull("the caller's context is not changed", context.get("executable"));
  }

  public void testRefusesTemplateWithoutExecutable() throws Exception {
    try {
      // The one-argument form expands the template without a caller's context.
      CommandLineFactoryVelocityImpl.getInstance().createCommandLine(job("ls -l", null));
      fail("a template without $executable was expanded");
    } catch (JobControlException expected) {}
  }
}
