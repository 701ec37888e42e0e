package uk.ac.dorlaza.jcon.servlets;

import junit.framework.TestCase;

/**
 * Table holds the rows and cells a page template renders.
 */
public class TableTest extends TestCase {

  public void testRowsAndCellsInOrder() {
    Table table = new Table();
    assertEquals("", table.toString());
    Table.Row row = table.new Row(3);
    row.addCell(table.new Cell(new Integer(1)));
    row.addCell(table.new Cell("ls"));
    row.setMetaData("odd");
    table.addRow(row);
    table.addRow(table.new Row(0));
    assertEquals("1\tls\n\n", table.toString());
    assertEquals("ls", table.getRowAt(0).getCellAt(1).getData());
    try { table.getRowList().add(row); fail("the row list is read-only"); }
    catch (UnsupportedOperationException expected) {}
  }
}
