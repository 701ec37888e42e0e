/*
 * Builds the task state page by reading submitted tasks and, separately, their job counts per
 * status, then joining the two by task id. One row per matched task goes into the Velocity context
 * as taskTable before taskstate.vm is loaded. The five Status objects are read once, before the
 * loop, and passed to getJobCount for every task. A task with no matching statistics entry is
 * logged and left out. Template lookup and parse errors are printed and rethrown, and other
 * exceptions reach the servlet's handleRequest.
 */
package uk.ac.dorlaza.jcon.servlets;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Category;
import org.apache.velocity.Template;
import org.apache.velocity.context.Context;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;

import uk.ac.dorlaza.jcon.dao.StatusDAO;
import uk.ac.dorlaza.jcon.dao.StatusSQLDAO;
import uk.ac.dorlaza.jcon.dao.TaskDAO;
import uk.ac.dorlaza.jcon.dao.TaskSQLDAO;
import uk.ac.dorlaza.jcon.dao.TaskStatisticDAO;
import uk.ac.dorlaza.jcon.dao.TaskStatisticSQLDAO;
import uk.ac.dorlaza.jcon.job.Status;
import uk.ac.dorlaza.jcon.job.Task;
import uk.ac.dorlaza.jcon.job.TaskState;

class TemplateFactoryTaskStateImpl implements TemplateFactory {

	static Category cat = Category.getInstance(TemplateFactoryTaskStateImpl.class.getName());
	
	private JobControlServlet servlet;

	
	TemplateFactoryTaskStateImpl(JobControlServlet servlet) {
		super();
		this.servlet = servlet;
	}


	public Template createTemplate(Context context) throws Exception {

		Template template = null;

		try {
			// create a Table of task state data for use by template
			DataSource datasource = servlet.getDataSource();
			TaskDAO taskDAO = new TaskSQLDAO(datasource);
			StatusDAO statusDAO = new StatusSQLDAO(datasource);
			TaskStatisticDAO taskStatDAO = new TaskStatisticSQLDAO(datasource);
			
			// Fetched once per request rather than once per task; getJobCount below receives these
			// same objects for every row.
			Status waiting = statusDAO.readStatusById(Status.WAITING);
			Status ready = statusDAO.readStatusById(Status.READY);
			Status started = statusDAO.readStatusById(Status.STARTED);
			Status completed = statusDAO.readStatusById(Status.COMPLETED);
			Status failed = statusDAO.readStatusById(Status.FAILED);
		
			Collection tasks = taskDAO.readSubmittedTasks(TaskDAO.EXCLUDE_JOB_TREE);
			Collection tStats = taskStatDAO.readSubmittedTaskState();
			// Indexes the statistics by task id, so each task finds its counts with one map lookup
			// instead of a scan of tStats.
			Map statMap = createTaskStatMap(tStats);
			
			Table taskTable = new Table();
			
			Iterator ti = tasks.iterator();
			while (ti.hasNext()) {
				Task t = (Task)ti.next();
				// Boxed so the lookup matches the Integer keys built by createTaskStatMap, since
				// Integer keys compare by value.
				Integer id = new Integer(t.getId());
				TaskState tStat = (TaskState)statMap.get(id);
				if (tStat == null) {
					// completed before getting stats
					cat.warn("Task [" + id + "] completed before stats could be read");
					continue;
				} 
				
				int waitCount = tStat.getJobCount(waiting);
				int readyCount = tStat.getJobCount(ready);
				int startCount = tStat.getJobCount(started);
				int compCount = tStat.getJobCount(completed);
				int failCount = tStat.getJobCount(failed);
				int totalCount = tStat.getTotalJobCount();
				
				// Eleven cells follow: id, name, owner user name, description, then seven
				// right-aligned numbers. The constructor argument only sets the starting size, and
				// the list grows as needed.
				Table.Row row = taskTable.new Row(5);
				
				Table.Cell cell = taskTable.new Cell(id.toString());
				cell.setMetaData(ServletConstants.CSS_ALIGN_R);
				row.addCell(cell);	
				
				row.addCell(taskTable.new Cell(t.getName()));
				row.addCell(taskTable.new Cell(t.getOwner().getUserName()));
				row.addCell(taskTable.new Cell(t.getDescription()));
				// Array order sets the column order: priority, waiting, ready, started, completed,
				// failed, total. For example, priority 2 with counts 3, 1, 0, 6, 0 and total 10
				// renders as 2 3 1 0 6 0 10.
				String[] vals = new String[] {Integer.toString(t.getPriority()),
					Integer.toString(waitCount), Integer.toString(readyCount), Integer.toString(startCount),
					Integer.toString(compCount), Integer.toString(failCount), Integer.toString(totalCount) };
				for (int i=0; i<vals.length; i++) {
					cell = taskTable.new Cell(vals[i]);
					cell.setMetaData(ServletConstants.CSS_ALIGN_R);
					row.addCell(cell);
				}
				if ((id.intValue()%2)==0) row.setMetaData(ServletConstants.CSS_DARK_BG);
				else row.setMetaData(ServletConstants.CSS_PALE_BG);
			
				taskTable.addRow(row);
			}
			
			cat.debug("Result table is:\n" + taskTable);

			// commit changes to context
			context.put("taskTable", taskTable);

			// name of template to use is based 'action' part of request			
			template = servlet.getTemplate("taskstate.vm");
		 
		} catch (ResourceNotFoundException rnfe) {
			System.err.println("JobControlServlet: template not found"); throw rnfe;
		} catch (ParseErrorException pee) {
			System.err.println("JobControlServlet: parse error for template"); throw pee;
		}
	
		return template;
	}


	/**
	 * Keys each TaskState by its task id. An empty collection gives an empty map, so every task is
	 * skipped, and a repeated task id keeps only the last entry.
	 */
	private Map createTaskStatMap(Collection tStats) {
		Map statMap = new HashMap();
		Iterator i = tStats.iterator();
		while (i.hasNext()) {
			TaskState tStat = (TaskState)i.next();
			statMap.put(new Integer(tStat.getTaskId()), tStat);
		}
		return statMap;
	}

}
