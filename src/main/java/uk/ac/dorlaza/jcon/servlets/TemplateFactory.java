/*
 * Contract for filling a Velocity context and returning its template.
 */
package uk.ac.dorlaza.jcon.servlets;

import org.apache.velocity.Template;
import org.apache.velocity.context.Context;

interface TemplateFactory {

	public Template createTemplate(Context context) throws Exception;

	
}
