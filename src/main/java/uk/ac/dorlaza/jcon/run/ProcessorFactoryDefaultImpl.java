package uk.ac.dorlaza.jcon.run;

import uk.ac.dorlaza.jcon.dao.StatusDAO;

/**
 * Creates {@link ProcessorDefaultImpl ProcessorDefaultImpl}s, for
 * CoordinatorDefaultImpl.
 */
public class ProcessorFactoryDefaultImpl
  implements ProcessorFactory {

  /* Javadoc from ProcessorFactory */
  public Processor createProcessor(CommandLineFactory clFactory, StatusDAO statusDAO) {
    // Returns a new, free Processor on every call; createProcessors calls it once per slot.
    return new ProcessorDefaultImpl(clFactory, statusDAO);
  }
}
