/*
 * Builds the owners page by reading every owner through a DAO over the servlet's JNDI data source
 * and turning each one into a five-cell row. The table is put into the Velocity context as
 * ownerTable before owners.vm is loaded. Every context entry is then logged at debug level.
 * Template lookup and parse errors are printed and rethrown, and other exceptions reach the
 * servlet's handleRequest.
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

import uk.ac.dorlaza.jcon.dao.OwnerDAO;
import uk.ac.dorlaza.jcon.dao.OwnerSQLDAO;
import uk.ac.dorlaza.jcon.job.Owner;

class TemplateFactoryOwnerImpl implements TemplateFactory {

	static Category cat = Category.getInstance(TemplateFactoryOwnerImpl.class.getName());
	
	private JobControlServlet servlet;

	
	TemplateFactoryOwnerImpl(JobControlServlet servlet) {
		super();
		this.servlet = servlet;
	}


	public Template createTemplate(Context context) throws Exception {

		Template template = null;

		try {
			// create a Table of Owner data for use by template
			DataSource datasource = servlet.getDataSource();
			OwnerDAO ownerDAO = new OwnerSQLDAO(datasource);
			Collection owners = ownerDAO.readAllOwners();
			Table ownerTable = new Table();
			
			Iterator oi = owners.iterator();
			while (oi.hasNext()) {
				Owner o = (Owner)oi.next();
				int id = o.getId();
				
				Table.Row row = ownerTable.new Row(5);
				
				Table.Cell cell = ownerTable.new Cell(Integer.toString(id));
				cell.setMetaData(ServletConstants.CSS_ALIGN_R);
				row.addCell(cell);	
				
				// Joins the first and last name with one space; a null part appears as the text
				// null, so first Ann with last null gives Ann null.
				row.addCell(ownerTable.new Cell(
					    o.getFirstName() + " " + o.getLastName()));
				row.addCell(ownerTable.new Cell(o.getUserName()));
				row.addCell(ownerTable.new Cell(o.getEMail()));
				row.addCell(ownerTable.new Cell(o.getTelephone()));
				// Shading comes from id parity, so id 10 is dark_bg and id 3 is pale_bg whatever
				// the row's position.
				if ((id%2)==0) row.setMetaData(ServletConstants.CSS_DARK_BG);
				else row.setMetaData(ServletConstants.CSS_PALE_BG);
			
				ownerTable.addRow(row);
			}
			
			cat.debug("Result table is:\n" + ownerTable);

			// commit changes to context
			context.put("ownerTable", ownerTable);

			// name of template to use is based 'action' part of request			
			template = servlet.getTemplate("owners.vm");

				// Logs each key the context holds, ownerTable included, with the string form of
				// its value; for the table that is its tab- and newline-separated text.
				Object[] keys = context.getKeys();
				for (int i=0; i<keys.length; i++) {
					cat.debug("Factory: key: " + keys[i] + " value: " + context.get((String)keys[i]));
			}

		 
		} catch (ResourceNotFoundException rnfe) {
			System.err.println("TemplateFactory: template not found"); throw rnfe;
		} catch (ParseErrorException pee) {
			System.err.println("TemplateFactory: parse error for template"); throw pee;
		}
		
		return template;
	}

}
