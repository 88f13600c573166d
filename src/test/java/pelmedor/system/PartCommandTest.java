/*
 * Checks command usage and the -part command. It covers the folders made for a new partition, an
 * existing one left untouched, a clone copying its config, and -stat on an empty partition.
 */
package pelmedor.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import pelmedor.Home;

public class PartCommandTest {

	@Before
	public void fresh() throws Exception {
		Home.fresh();
	}

	@Test
	public void usageForNoOrUnknownCommand() throws Exception {
		// No command and an unknown one both print the usage; -part without a name prints its own
		// usage line.
		assertTrue(Home.stone().contains("Usage:"));
		assertTrue(Home.stone("-nothing").contains("Usage:"));
		assertTrue(Home.stone("-part").contains("part [name] <clone>"));
	}

	@Test
	public void partCreatesItsFoldersOnceAndClones() throws Exception {
		Home.stone("-part", "sales");
		String[] dirs = {"conf", "table", "load-queue", "load-archive", "dictionaries", "export"};
		for (String d : dirs) {
			assertTrue(d, Home.file("storage/sales/" + d).isDirectory());
		}
		assertTrue(Home.file("storage/sales/conf/partition.xml").isFile());
		assertTrue(Home.file("storage/sales/conf/partition.dtd").isFile());

		Home.write("storage/sales/conf/partition.xml", "changed");
		// A second -part for sales must not rewrite its changed partition.xml.
		assertTrue(Home.stone("-part", "sales").contains("Partition exists"));
		assertEquals("changed", Home.read("storage/sales/conf/partition.xml"));

		// The clone takes sales' current partition.xml.
		Home.stone("-part", "sales2", "sales");
		assertEquals("changed", Home.read("storage/sales2/conf/partition.xml"));
	}

	@Test
	public void statOfNewPartition() throws Exception {
		Home.stone("-part", "sales");
		assertTrue(Home.stone("-stat", "sales").contains("Total records:0"));
	}
}
