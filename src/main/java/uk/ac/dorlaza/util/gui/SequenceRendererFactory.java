package uk.ac.dorlaza.util.gui;

import org.biojava.bio.gui.sequence.SequenceRenderer;

/**
 * A factory for SequenceRenderer objects.
 */
public interface SequenceRendererFactory {
  
  /**
   * Each call creates a renderer for a sequence view.
   */
  SequenceRenderer createRenderer();
}
