package uk.ac.dorlaza.jcon.run;

import uk.ac.dorlaza.jcon.dao.StatusDAO;

/**
 * A ProcessorFactory creates the Processors of a Coordinator.
 */
public interface ProcessorFactory {

  /**
   * Creates a free Processor.
   *
   * @param clFactory the CommandLineFactory building the Jobs' command lines.
   * @param statusDAO the StatusDAO giving the Statuses the Processor sets.
   * @return a new Processor.
   */
  public Processor createProcessor(CommandLineFactory clFactory, StatusDAO statusDAO);
}
