/*
 * Feeds Configuration and UserConfiguration with bundles parsed from strings, and checks what they
 * read and what they refuse. Configuration maps executable and organism aliases to numeric ids and
 * looks up templates by organism and executable. UserConfiguration reads a protocol name, a
 * description, and job lines made of executable, retry count and optional arguments.
 */
package uk.ac.dorlaza.jcon.util;

import java.io.StringReader;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import junit.framework.TestCase;

import uk.ac.dorlaza.jcon.JobControlException;

/**
 * Configuration and UserConfiguration parse their bundles.
 */
public class ConfigurationTest extends TestCase {

  private static ResourceBundle bundle(String text) throws Exception {
    // Builds a bundle straight from properties text, so no file is needed.
    return new PropertyResourceBundle(new StringReader(text));
  }

  public void testConfigurationReadsAliasesIdsAndTemplates() throws Exception {
    // Aliases are split on whitespace, even two spaces, and ids may be hexadecimal: 0x0D reads as
    // 13.
    Configuration c = new Configuration(bundle(
      "executable.alias = blastn  blastx\n" +
      "executable.id.blastn = 12\nexecutable.id.blastx = 0x0D\n" +
      "organism.alias = dicty\norganism.taxid.dicty = 44689\n" +
      "template.dicty.blastn = $executable -d dicty\n"));
    assertEquals(2, c.getExecutableAliases().size());
    assertEquals(13, c.getExecutableId("blastx"));
    assertEquals(44689, c.getTaxonomyId("dicty"));
    assertEquals("$executable -d dicty", c.getTemplate("dicty", "blastn"));
    // An unknown alias gives IllegalArgumentException, and a missing template gives
    // MissingResourceException.
    try { c.getExecutableId("tblastx"); fail(); }
    catch (IllegalArgumentException expected) {}
    try { c.getTemplate("dicty", "blastx"); fail(); }
    catch (MissingResourceException expected) {}
  }

  public void testConfigurationNeedsAnIdForEveryAlias() throws Exception {
    try {
      // Alias b has no id, so construction fails.
      new Configuration(bundle("executable.alias = a b\nexecutable.id.a = 1\norganism.alias =\n"));
      fail();
    } catch (MissingResourceException expected) {}
  }

  public void testUserConfigurationParsesJobDefinitions() throws Exception {
    // Each job.N value is executable id, retry count and optional arguments, split on colons, with
    // spaces around them allowed.
    UserConfiguration u = new UserConfiguration(bundle(
      "protocol.name = my-blast_1\nprotocol.description = Blast it\n" +
      "job.10 = 3 : 2 : -v $input_name\njob.2 = 4:0\n"));
    assertEquals("my-blast_1", u.getProtocolName());
    // Job numbers are sorted as numbers, so 2 comes before 10.
    assertEquals("[2, 10]", u.getJobPrecedenceList().toString());
    assertEquals(3, u.getExecutableId(10));
    assertEquals(2, u.getMaxRetryCount(10));
    // The arguments follow $executable after one space; with none, the template is $executable
    // alone.
    assertEquals("$executable -v $input_name", u.getTemplate(10));
    assertEquals("$executable", u.getTemplate(2));
    try { u.getTemplate(3); fail(); }
    catch (IllegalArgumentException expected) {}
  }

  public void testUserConfigurationRefusesBadEntries() throws Exception {
    // Refused: a single field, four fields, a non-numeric job number, and a key with no number.
    String[] bad = { "job.1 = 3\n", "job.1 = 3:1:a:b\n", "job.x = 3:1\n", "job = 3:1\n" };
    for (int i = 0; i < bad.length; i++) {
      try { new UserConfiguration(bundle(bad[i])); fail(bad[i]); }
      catch (JobControlException expected) {}
    }
    // A name with a space and a missing description are refused only when read, not at
    // construction.
    UserConfiguration u = new UserConfiguration(bundle("protocol.name = a b\n"));
    try { u.getProtocolName(); fail("a space was accepted"); }
    catch (JobControlException expected) {}
    try { u.getProtocolDescription(); fail("a missing description was accepted"); }
    catch (JobControlException expected) {}
  }
}
