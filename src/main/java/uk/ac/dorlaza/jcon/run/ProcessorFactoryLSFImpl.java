package uk.ac.dorlaza.jcon.run;

import uk.ac.dorlaza.jcon.dao.StatusDAO;

/**
 * Creates {@link ProcessorLSFImpl ProcessorLSFImpl}s, for CoordinatorLSFImpl.
 */
public class ProcessorFactoryLSFImpl
  implements ProcessorFactory {

  /* Javadoc from ProcessorFactory */
  public Processor createProcessor(CommandLineFactory clFactory, StatusDAO statusDAO) {
    // Returns a new Processor per call, all sharing the given factory and StatusDAO.
    return new ProcessorLSFImpl(clFactory, statusDAO);
  }
}
