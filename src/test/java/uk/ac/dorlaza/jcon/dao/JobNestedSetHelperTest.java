/*
 * Builds a five-job tree by hand, numbers it from 10, and checks the visiting order and each job's
 * low and high values.
 */
package uk.ac.dorlaza.jcon.dao;

import java.util.List;

import junit.framework.TestCase;

import uk.ac.dorlaza.jcon.job.ExecutableDefaultImpl;
import uk.ac.dorlaza.jcon.job.Job;
import uk.ac.dorlaza.jcon.job.JobDefaultImpl;

/**
 * JobNestedSetHelper numbers a Job tree for nested-set storage.
 */
public class JobNestedSetHelperTest extends TestCase {

  public void testNumbersTreeInPreorder() {
    Job[] j = new Job[5];
    for (int i = 0; i < j.length; i++)
      j[i] = new JobDefaultImpl(new ExecutableDefaultImpl("e" + i, null, "e"));
    // 0 ( 1 ( 2 3 ) 4 )
    j[0].add(j[1]);
    j[1].add(j[2]);
    j[1].add(j[3]);
    j[0].add(j[4]);

    List visited = new JobNestedSetHelper().calculateNestedSets(j[0], 10);

    // Each job takes the next number when it is entered and again when it is left: 0 gets 10, 1
    // gets 11, leaves 2 and 3 get 12–13 and 14–15, 1 closes at 16, 4 gets 17–18, and 0 closes at
    // 19.
    int[][] expected = { {10, 19}, {11, 16}, {12, 13}, {14, 15}, {17, 18} };
    for (int i = 0; i < j.length; i++) {
      assertSame(j[i], visited.get(i));
      assertEquals("low of " + i, expected[i][0], j[i].getLow());
      assertEquals("high of " + i, expected[i][1], j[i].getHigh());
    }
  }
}
