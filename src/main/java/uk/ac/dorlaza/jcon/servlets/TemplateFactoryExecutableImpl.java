/*
 * Builds the executables page by reading every executable through a DAO over the servlet's JNDI
 * data source and turning each one into a table row. The table is put into the Velocity context as
 * execTable, and then executables.vm is loaded. Template lookup and parse errors are printed and
 * rethrown. Any other exception reaches the servlet's handleRequest, which prints it and returns
 * no template.
 */
package uk.ac.dorlaza.jcon.servlets;

import java.util.Collection;
import java.util.Iterator;

import javax.sql.DataSource;

import org.apache.log4j.Category;
import org.apache.velocity.Template;
import org.apache.velocity.context.Context;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;

import uk.ac.dorlaza.jcon.dao.ExecutableDAO;
import uk.ac.dorlaza.jcon.dao.ExecutableSQLDAO;
import uk.ac.dorlaza.jcon.job.Executable;

class TemplateFactoryExecutableImpl implements TemplateFactory {

	static Category cat = Category.getInstance(TemplateFactoryExecutableImpl.class.getName());

	/**
	 * The owning servlet, used both for the data source lookup and for loading the template.
	 */
	private JobControlServlet servlet;
	
	
	TemplateFactoryExecutableImpl(JobControlServlet servlet) {
		super();
		this.servlet = servlet;
	}

	
	public Template createTemplate(Context context) throws Exception {

		Template template = null;

		try {
			// create a Table of Executable data for use by template
			DataSource datasource = servlet.getDataSource();
			ExecutableDAO executableDAO = new ExecutableSQLDAO(datasource);
			Collection executables = executableDAO.readAllExecutables();
			Table execTable = new Table();
			
			Iterator ei = executables.iterator();
			while (ei.hasNext()) {
				Executable e = (Executable)ei.next();
				int id = e.getId();
				
				// Each row holds four cells: id, name, version and description. The constructor
				// argument only sets the starting size of the list.
				Table.Row row = execTable.new Row(4);
				
				Table.Cell cell = execTable.new Cell(Integer.toString(id));
				cell.setMetaData(ServletConstants.CSS_ALIGN_R);
				row.addCell(cell);	
				
				row.addCell(execTable.new Cell(e.getName()));
				row.addCell(execTable.new Cell(e.getVersion()));
				row.addCell(execTable.new Cell(e.getDescription()));
				// Row shading follows id parity, not row position: id 4 gets dark_bg and id 7 gets
				// pale_bg, so two rows in sequence with odd ids share a shade.
				if ((id%2)==0) row.setMetaData(ServletConstants.CSS_DARK_BG);
				else row.setMetaData(ServletConstants.CSS_PALE_BG);
			
				execTable.addRow(row);
			}
			
			cat.debug("Result table is:\n" + execTable);

			// commit changes to context
			context.put("execTable", execTable);

			// name of template to use is based 'action' part of request			
			template = servlet.getTemplate("executables.vm");
		 
		} catch (ResourceNotFoundException rnfe) {
			System.err.println("JobControlServlet: template not found"); throw rnfe;
		} catch (ParseErrorException pee) {
			System.err.println("JobControlServlet: parse error for template"); throw pee;
		}
		
		return template;
	}

}
