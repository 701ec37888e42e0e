package uk.ac.dorlaza.jcon.servlets;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.PropertyConfigurator;

/**
* Configures log4j from the properties file named by the
* 'log4j-properties-file' init parameter.
*/
public class Log4jInitServlet  extends HttpServlet {

   public
   void init() {
     // get the absolute path for the context
     String path = getServletContext().getRealPath("/");
     // The file name is appended to the context root, so it must be given relative to the web
     // application.
     String fileName = getInitParameter("log4j-properties-file");
     if(fileName == null) {
       System.err.println(
             "WARNING: servlet init parameter 'log4j-properties-file' was not set");
     }
     else {
       // Without the parameter log4j is left unconfigured; only a warning is printed.
       PropertyConfigurator.configure(path + fileName);
     }
  }

   public
   void doGet(HttpServletRequest request, HttpServletResponse response) {
	  // placeholder method
  }

}
