package uk.ac.dorlaza.jcon.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * A container for system configuration data.
 * 
 */
public class Configuration {
  /**
   * Key element - file.
   */
  public static final String FILE  = "file";
  /**
   * Key element - extension.
   */
  public static final String EXTENSION = "extension";
  /**
   * Key element - id.
   */
  public static final String ID = "id";
  /**
   * Key element - alias.
   */
  public static final String ALIAS = "alias";
  /**
   * Key element - template.
   */
  public static final String TEMPLATE = "template";
  /**
   * Key element - sequence.
   */
  public static final String SEQUENCE = "sequence";
  /**
   * Key element - nucleotide.
   */
  public static final String NUCLEIC = "nucleotide";
  /**
   * Key element - aminoacid.
   */
  public static final String AMINO = "aminoacid";
  /**
   * Key element - fasta.
   */
  public static final String FASTA = "fasta";
  /**
   * Key element - embl.
   */
  public static final String EMBL  = "embl";
  /**
   * Key element - featuretable.
   */
  public static final String FEATURETABLE = "featuretable";
  /**
   * Key element - executable.
   */
  public static final String EXECUTABLE = "executable";
  /**
   * Key element - run.
   */
  public static final String RUN = "run";
  /**
   * Key element - input.
   */
  public static final String INPUT = "input";
  /**
   * Key element - output.
   */
  public static final String OUTPUT = "output";
  /**
   * Key element - error.
   */
  public static final String ERROR = "error";
  /**
   * Key element - queue.
   */
  public static final String QUEUE  = "queue";
  /**
   * Key element - organism.
   */
  public static final String ORGANISM  = "organism";
  /**
   * Key element - taxid.
   */
  public static final String TAXID = "taxid";

  /**
   * Fully resolved key for nucleic acid FASTA extensions.
   */
  public static final String FASTA_NT_EXTENSION_KEY = 
    joinComponents(new String[]{ SEQUENCE, FILE, EXTENSION, FASTA, NUCLEIC });

  /**
   * Fully resolved key for amino acid FASTA extensions.
   */
  public static final String FASTA_AA_EXTENSION_KEY = 
    joinComponents(new String[]{ SEQUENCE, FILE, EXTENSION, FASTA, AMINO });

  /**
   * Fully resolved key for EMBL extensions.
   */
  public static final String EMBL_EXTENSION_KEY = 
    joinComponents(new String[]{ SEQUENCE, FILE, EXTENSION, EMBL });

  /**
   * Fully resolved key for feature table extensions.
   */
  public static final String FTABLE_EXTENSION_KEY = 
    joinComponents(new String[]{ SEQUENCE, FILE, EXTENSION, FEATURETABLE });

  /**
   * Fully resolved key for the executable input file extension.
   */
  public static final String INPUT_EXTENSION_KEY = 
    joinComponents(new String[]{ EXECUTABLE, RUN, FILE, EXTENSION, INPUT });
	
  /**
   * Fully resolved key for the executable output file extension.
   */
  public static final String OUTPUT_EXTENSION_KEY = 
    joinComponents(new String[]{ EXECUTABLE, RUN, FILE, EXTENSION, OUTPUT });

  /**
   * Fully resolved key for the executable error file extension.
   */
  public static final String ERROR_EXTENSION_KEY = 
    joinComponents(new String[]{ EXECUTABLE, RUN, FILE, EXTENSION, ERROR });

  /**
   * Fully resolved key for the executable run queue.
   */    
  public static final String EXEC_QUEUE_KEY = 
    joinComponents(new String[]{ EXECUTABLE, RUN, QUEUE });

  /**
   * Fully resolved key for the executable aliases.
   */    
  public static final String EXEC_ALIAS_KEY = 
    joinComponents(new String[]{ EXECUTABLE, ALIAS });

  /**
   * Fully resolved key for the executable IDs.
   */    
  public static final String EXEC_ID_KEY = 
    joinComponents(new String[]{ EXECUTABLE, ID });

  /**
   * Fully resolved key for the organism aliases.
   */    
  public static final String ORG_ALIAS_KEY = 
    joinComponents(new String[]{ ORGANISM, ALIAS });

  /**
   * Fully resolved key for the organism Taxonomy IDs.
   */    
  public static final String ORG_TAXID_KEY = 
    joinComponents(new String[]{ ORGANISM, TAXID });
			     
  /**
   * Filled once by the constructor and never changed afterwards; every lookup below reads these
   * four fields.
   */
  private ResourceBundle resource;
  /**
   * Built from the whitespace-separated list under "executable.alias"; a duplicate alias in that
   * list is stored once.
   */
  private Set execAliases;
  private Set organismAliases;
  /**
   * Maps each executable alias to the Integer decoded from "executable.id.<alias>"; it holds
   * exactly one entry per alias in execAliases.
   */
  private Map execIds;
  private Map taxIds;

  /**
   * Constructor, taking a <CODE>ResourceBundle</CODE> on which lookups will
   * be performed.
   *
   * @param resource <CODE>ResourceBundle</CODE> containing name/value bindings
   */
  public Configuration(ResourceBundle resource) {
    // The bundle has to be assigned before initConfiguration, because every init step reads from
    // it.
    this.resource = resource;    
    // Any missing key or any ID that does not parse escapes from here, so a Configuration is never
    // built half-filled.
    initConfiguration();
  }

  /**
   * Returns an immutable set of executable aliases, as defined in the
   * configuration.
   *
   * @return an immutable <CODE>Set</CODE> of executable aliases
   */
  public Set getExecutableAliases() {
    // Callers get a read-only view, not a copy, so the aliases cannot be changed from outside.
    return Collections.unmodifiableSet(execAliases);
  }

  /**
   * Returns an immutable set of taxonomic organism aliases, as defined in the
   * configuration.
   *
   * @return an immutable <CODE>Set</CODE> of organism aliases
   */
  public Set getOrganismAliases() {
    return Collections.unmodifiableSet(organismAliases);
  }

  /**
   * Retrieve the executable ID from its alias. If the alias supplied does
   * not exist as a known executable an <TT>IllegalArgumentException</TT> will be
   * thrown. If it should happen that an executable with the supplied alias does
   * exist, but there is no ID bound to that alias, then an 
   * <TT>IllegalArgumentException</TT> will be thrown.
   *
   * @return the  <CODE>int</CODE> ID of the executable with the supplied alias
   */
  public int getExecutableId(String execAlias) {

    // The alias check comes first so that an unknown alias and an alias without an ID give
    // different messages. Because initIdMap fails on any alias without an ID, the second check
    // cannot fail for a Configuration that was built.
    if (!execAliases.contains(execAlias))
      throw new IllegalArgumentException("Unknown alias '" + execAlias + "'");

    if (!execIds.containsKey(execAlias))
      throw new IllegalArgumentException("No ID bound to alias '" + 
					 execAlias + "'");

    // The cast holds because initIdMap only stores values from Integer.decode.
    return ((Integer)execIds.get(execAlias)).intValue();
  }

  /**
   * Retrieve an organism's taxonomy ID from its alias. If the alias supplied 
   * does not exist as a known organism an <TT>IllegalArgumentException</TT> 
   * will be thrown. If it should happen that an organism with the supplied 
   * alias does exist, but there is no taxonomy ID bound to that alias, then an 
   * <TT>IllegalArgumentException</TT> will be thrown.
   *
   * @return the  <CODE>int</CODE> taxonomy ID of the organism with alias 
   * supplied
   */
  public int getTaxonomyId(String organismAlias) {

    // The order of the checks and the cast follow the same rules as getExecutableId.
    if (!organismAliases.contains(organismAlias))
      throw new IllegalArgumentException("Unknown alias '" + 
					 organismAlias + "'");

    if (!taxIds.containsKey(organismAlias))
      throw new IllegalArgumentException("No Taxonomy ID bound to alias '" + 
					 organismAlias + "'");

    return ((Integer)taxIds.get(organismAlias)).intValue();
  }

  /**
   * Retrieve the template for a specified organism and executable.
   *
   * @param organismAlias the alias of the organism for which the template
   *   is to be retrieved
   * @param execAlias the alias of the executable for which the template
   *   is to be retrieved
   * @return the template for the organism/executable pair
   */
  public String getTemplate(String organismAlias, String execAlias) {

    // Both aliases are checked against the configured sets, so an unknown name gives an
    // IllegalArgumentException and not a MissingResourceException. A missing template for a known
    // pair still gives MissingResourceException from getString.
    if (!organismAliases.contains(organismAlias))
      throw new IllegalArgumentException("Unknown alias '" + 
					 organismAlias + "'");

    if (!execAliases.contains(execAlias))
      throw new IllegalArgumentException("Unknown alias '" + 
					 execAlias + "'");

    // The key is built as "template.<organism>.<executable>", for example "template.human.blast".
    return resource.getString(TEMPLATE + "." + organismAlias + "." + execAlias);
  }

  /**
   * Retrieve a string with the supplied key. A <CODE>MissingResourceException</CODE>
   * will be thrown if there is no string associated with the supplied key. Intended for all internal system configuration usage;
   *
   * @param key a <CODE>String</CODE> key
   * @return the <CODE>String</CODE> associated with the supplied key
   */
  public String getString(String key) {
    return resource.getString(key);
  }

  private void initConfiguration() {

    // The alias sets are built before the ID maps because initIdMap walks those sets to choose
    // which keys to read.
    execAliases = initAliases(EXECUTABLE);
    organismAliases = initAliases(ORGANISM);
    execIds = initIdMap(EXEC_ID_KEY, execAliases);
    taxIds = initIdMap(ORG_TAXID_KEY, organismAliases);
  }

  private Set initAliases(String baseKey) {

    Set aliases = new HashSet();

    // retrieve the set of known aliases
    String key = baseKey + "." + ALIAS;
    // A missing alias list gives MissingResourceException. An empty or blank value gives an empty
    // set, and then no IDs are read.
    String[] val = stringTokenize(resource.getString(key));
    for (int i = 0; i < val.length; i++) {
      aliases.add(val[i]);
    }
    return aliases;
  }

  /**
   * Looks up "<baseKey>.<alias>" for each alias. For example, with baseKey "organism.taxid" and
   * alias "human" it reads "organism.taxid.human".
   */
  private Map initIdMap(String baseKey, Set aliases) {

    Map ids = new HashMap();

    // retrieve the IDs bound to the known aliases
    for (Iterator i = aliases.iterator(); i.hasNext();) {
      String alias = (String)i.next();
      String key = baseKey + "." + alias;
      // A missing ID for any alias throws MissingResourceException and the whole configuration
      // fails.
      String val = resource.getString(key);
      // Integer.decode also takes hex such as "0x1F" (31) and octal with a leading 0, so "010"
      // decodes to 8, not 10. Text that does not parse throws NumberFormatException.
      ids.put(alias, Integer.decode(val));
    }
    return ids;
  }

  private String[] stringTokenize(String val) {

    // The default delimiters are whitespace, so "a  b\tc" gives three tokens.
    StringTokenizer st = new StringTokenizer(val);
    int count = st.countTokens();
    String[] tokens = new String[count];
    for (int i = 0; i < count; i++) {
      tokens[i] = st.nextToken();
    }
    return tokens;
  }

  /**
   * Joins the parts with '.', for example {"executable","alias"} gives "executable.alias". The
   * last character is cut off to remove the trailing dot, so an empty array would throw.
   */
  private static String joinComponents(String[] components) {

    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < components.length; i++) {
      sb.append(components[i]);
      sb.append(".");
    }

    return sb.substring(0, sb.length() - 1);
  }
}
