package uk.ac.dorlaza.jcon.job;

import java.io.Serializable;

/**
 * An interface which defines an Executable for the JCON system.
 * Executable objects have names, versions and descriptions.
 *
 */

public interface Executable extends Serializable {
  /** Maximum length of the name field */
  public static final int MAX_NAME_LEN = 64;

  /** Maximum length of the version field. */
  public static final int MAX_VER_LEN = 32;

  /** Maximum length of the description field */
  public static final int MAX_DESC_LEN = 128;

  /**
   * Returns the database id of this Executable.
   * @return The database id of this Executable.
   */
  public int getId();

  /**
   * Returns the description of this Executable.
   * @return The description of this Executable.
   */
  public String getDescription();

  /**
   * Sets the description of this Executable.
   * @param description The new description of this Executable.
   */
  public void setDescription(String description);

  /**
   * Returns the version of this Executable.
   * @return The version of this Executable.
   */
  public String getVersion();

  /**
   * Sets the version of this Executable.
   * @param version The new version of this Executable.
   */
  public void setVersion(String version);

  /**
   * Returns the name of this Executable.
   * @return The name of this Executable.
   */
  public String getName();

  /**
   * Sets the name of this Executable.
   * @param name The new name of this Executable.
   */
  public void setName(String name);
}
