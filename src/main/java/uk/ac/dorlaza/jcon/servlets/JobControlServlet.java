package uk.ac.dorlaza.jcon.servlets;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.log4j.Category;
import org.apache.velocity.Template;
import org.apache.velocity.context.Context;
import org.apache.velocity.servlet.VelocityServlet;

/**
 * Servlet for the job control server.
 */
public class JobControlServlet extends VelocityServlet {

	static Category cat = Category.getInstance(JobControlServlet.class.getName());

	/**
	 * Maps String template names to instances of TemplateFactory.
	 */
	private Map factories;

	
	public JobControlServlet() {
		super();
		// Three actions are served; any other value of the 'action' parameter finds no factory.
		factories = new HashMap(3);
		factories.put("owners", new TemplateFactoryOwnerImpl(this));
		factories.put("executables", new TemplateFactoryExecutableImpl(this));
		factories.put("taskstate", new TemplateFactoryTaskStateImpl(this));
	}

	
	/**
	 * Sets up the context and looks for the specified template in
	 * the servlet request.
	 *
	 * @param request
	 * @param response
	 * @param context
	 * @return template
	 */
	public Template handleRequest(HttpServletRequest request, 
		HttpServletResponse response, Context context) {
		
		Template template = null;

		// action parameter from request is use to determine the template
		// and is used as index key to retrieve the correct TemplateFactory
		String action = request.getParameter("action");
		cat.info("Recieved request for template '" + action + "'");
		
		// determine cause of the action and add data to context
		try {
			// An unknown or missing action gives a null factory, so the call throws; that and any
			// factory failure is only printed, and null is returned to Velocity.
			template = ((TemplateFactory)factories.get(action)).createTemplate(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return template;
	}


	/**
	 * Obtain the Velocity properties.
	 *
	 * @param the object holding servlet configuration variables
	 * @return the properties used by the servlet
	 */
	protected Properties loadConfiguration(ServletConfig config) 
	    throws FileNotFoundException, IOException {
	
		String propsFile = config.getInitParameter("properties");	
		Properties p = new Properties();
		if (propsFile != null) {
			// A context-relative name is turned into a file path; when the container cannot map it
			// (for example an unpacked WAR is absent), the name is used as given.
			String realPath = getServletContext().getRealPath(propsFile);
			if (realPath != null) {
				propsFile = realPath;
			}
			// With no 'properties' init parameter the properties stay empty and Velocity defaults
			// apply.
			FileInputStream in = new FileInputStream(propsFile);
			try {
				p.load(in);
			} finally {
				in.close();
			}
		}
	
		String log = p.getProperty("runtime.log");
		if (log != null) {
			// Log and template paths in the file are relative to the web application and are
			// rewritten as real paths so Velocity can open them.
			log = getServletContext().getRealPath(log);
			if (log != null) {
				p.setProperty("runtime.log", log);
			}
		}
		String path = p.getProperty("file.resource.loader.path");
		if (path != null) {
			path = getServletContext().getRealPath(path);
			if (path != null) {
				p.setProperty("file.resource.loader.path", path);
			}
		}
		return p;
	}


	/**
	 * Helper method to obtain the application specific DataSource.
	 */
	protected DataSource getDataSource() throws NamingException {
		
		javax.naming.Context initContext = new InitialContext();
		// Resources are looked up in the component environment, so the deployment must bind
		// jdbc/JobControl there.
		javax.naming.Context servContext = (javax.naming.Context)initContext.lookup("java:comp/env");
		return (DataSource)servContext.lookup("jdbc/JobControl");
	}
	
}
