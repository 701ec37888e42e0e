package uk.ac.dorlaza.jcon.servlets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Meta-Data Table for abstract use in generating a HTML table.
 */
public class Table {

	/**
	 * Holds Row objects in insertion order.
	 */
	private List rows;

	/**
	 * Create an empty Table.
	 */
	public Table() {
		// Ten is only an initial capacity; the table grows as rows are added.
		this(10);
	}

	/**
	 * Create an empty Table.
	 */
	public Table(int rowCount) {
		rows = new ArrayList(rowCount);
	}


	/**
	 * Add a Row to this Table.
	 */
	public void addRow(Row row) {
		rows.add(row);
	}

	/**
	 * Returns how many Rows this Table has.
	 */
	public int getRowCount() {
		return rows.size();
	}


	/**
	 * Returns the Row in this Table at a specified row index.
	 */
	public Row getRowAt(int rowIndex) {
		return (Row)rows.get(rowIndex);
	}


	public List getRowList() {
		// A read-only view: templates can read rows but not change the table.
		return Collections.unmodifiableList(rows);
	}


	/**
	 * Returns an iterator of the Row objects within this Table.
	 */
	public Iterator rowIterator() {
		// This iterator is backed by the live list, so remove() changes the table.
		return rows.iterator();
	}


	public String toString() {
		StringBuffer sb = new StringBuffer();
		Iterator ri = rowIterator();
		while (ri.hasNext()) {
			sb.append(((Row)ri.next()).toString());
			sb.append("\n");
		}
		// Each row ends with a newline, so an empty table gives an empty string.
		return sb.substring(0);
	}


	/**
	 * Rows and cells are inner classes and must be created through a table, as table.new Row(n).
	 */
	public class Row {
	
		private List cells;
		/**
		 * Metadata is opaque here; the factories store a CSS class name in it.
		 */
		private Object meta;
		
		public Row(int cellCount) {
			cells = new ArrayList(cellCount);
		}
	
	
		/**
		 * Add a Cell to this Row.
		 */
		public void addCell(Cell cell) {
			cells.add(cell);
		}
	
		/**
		 * Returns how many Cells this Row has.
		 */
		public int getCellCount() {
			return cells.size();
		}
	
	
		/**
		 * Returns the Cell in this Row at a specified cell index.
		 */
		public Cell getCellAt(int cellIndex) {
			return (Cell)cells.get(cellIndex);
		}
	
	
		public List getCellList() {
			return Collections.unmodifiableList(cells);
		}
	
	
		/**
		 * Returns an iterator of the Cell objects within this Row.
		 */
		public Iterator cellIterator() {
			return cells.iterator();
		}


		public Object getMetaData() { return meta; }
		
		public void setMetaData(Object meta) { this.meta = meta; }
	
	
		public String toString() {
			StringBuffer sb = new StringBuffer();
			Iterator ci = cellIterator();
			while (ci.hasNext()) {
				sb.append(((Cell)ci.next()).toString());
				sb.append("\t");
			}
			// drop the trailing tab, if any
			if (sb.length() == 0) return "";
			// Cells are joined by tabs, e.g. "1\tls\t2" for three cells.
			return sb.substring(0, sb.length()-1);
		}
	}	
	
	
	public class Cell {
	
		private Object data;
		private Object meta;
			
		public Cell(Object data) { 
			this.data = data;
		}
		

		public Object getData() { return this.data; }
	
		public Object getMetaData() { return meta; }
	
		public void setMetaData(Object meta) { this.meta = meta; }
	
	
		public String toString() {
			// A null data value (an executable with no version, say) is written as "null".
			return String.valueOf(data);
		}
	
	}
	
}
