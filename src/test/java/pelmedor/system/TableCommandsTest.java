/*
 * Runs the table commands on a fresh sales partition with two queued days. It covers load, read,
 * archive, export, stat, delete, trunc, drop, dumps of resources and dictionaries, and a resource
 * backed by an H2 database. Of the five queued lines one has qty x, so a load gives four records
 * and one error.
 */
package pelmedor.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.junit.Before;
import org.junit.Test;

import pelmedor.Home;

public class TableCommandsTest {

	static final String DAY1 = "2024-03-01 10:00:00|Paris|5|1000|first\n"
			+ "2024-03-01 11:30:00|Lyon|7|2000|second\n";

	@Before
	public void partitionWithTwoDays() throws Exception {
		Home.fresh();
		Home.stone("-part", "sales");
		Home.write("storage/sales/load-queue/20240301.txt", DAY1 + "2024-03-01 12:00:00|Paris|x|3000|bad\n");
		// The second queued file for 2 March has .1 before .txt; its last line has an empty note.
		Home.write("storage/sales/load-queue/20240302.1.txt",
				"2024-03-02 09:15:00|Nice|3|500|third\n2024-03-02 18:00:00|Paris|9|900|\n");
	}

	@Test
	public void loadThenRead() throws Exception {
		String out = Home.stone("-load", "sales");
		assertTrue(out, out.contains("Total records loaded: 4"));
		assertTrue(out.contains("Total errors: 1"));
		assertTrue(Home.read("logs/loader.log").contains("Finished load"));

		// Archive mode without logs/archive keeps the log it could not move.
		Home.write("conf/system.ini", Home.read("conf/system.ini").replace("log-mode: 1", "log-mode: 2"));
		Home.stone("-load", "sales");
		// Each load writes Finished load once, so two loads leave two in the kept log.
		assertEquals(2, Home.read("logs/loader.log").split("Finished load").length - 1);
		// Data for 2 March sits in block folder 1 under table/2024/03/02.
		assertTrue(Home.file("storage/sales/table/2024/03/02/1/note.dat").isFile());

		// qty above 4 keeps Paris 5, Lyon 7 and Paris 9 and drops Nice 3.
		out = Home.stone("-read", "sales", "where(select($city, $qty), greaterthen($qty, 4))", "20240301", "20240302");
		assertTrue(out, out.contains("city : Paris\nqty  : 5\n"));
		assertTrue(out.contains("city : Lyon\nqty  : 7\n"));
		assertTrue(out.contains("city : Paris\nqty  : 9\n"));
		assertFalse(out.contains("Nice"));
	}

	@Test
	public void archiveThenLoadArchive() throws Exception {
		Home.stone("-archive", "sales");
		// Archive moves each queued file into a year/month/day folder and empties the queue; load
		// archive then reads the files from there.
		assertTrue(Home.file("storage/sales/load-archive/2024/03/01/20240301.txt").isFile());
		assertTrue(Home.file("storage/sales/load-archive/2024/03/02/20240302.1.txt").isFile());
		assertEquals(0, Home.file("storage/sales/load-queue").list().length);
		assertTrue(Home.stone("-load", "sales", "archive").contains("Total records loaded: 4"));
	}

	@Test
	public void exportLoadsBackIntoAClone() throws Exception {
		Home.stone("-load", "sales");
		Home.stone("-export", "sales", "select($ts, $city, $qty, $amount, $note)", "20240301", "20240302");
		// The bad line was never loaded, so the export of 1 March matches DAY1 exactly.
		assertEquals(DAY1, Home.read("storage/sales/export/20240301.1.txt"));
		assertTrue(Home.file("storage/sales/export/20240302.1.txt").isFile());

		// copy clones sales' config, so the same lines load into it and read back the same
		// amounts.
		Home.stone("-part", "copy", "sales");
		Home.write("storage/copy/load-queue/20240301.txt", DAY1);
		String out = Home.stone("-load", "copy");
		assertTrue(out, out.contains("Total records loaded: 2"));
		out = Home.stone("-read", "copy", "select($amount)", "20240301", "20240301");
		assertTrue(out, out.contains("\n1000\n2000\n"));
	}

	@Test
	public void statDeleteAndTrunc() throws Exception {
		Home.stone("-load", "sales");
		String out = Home.stone("-stat", "sales");
		// Four records sit in two blocks, one for each day.
		assertTrue(out, out.contains("Total records:4\nTotal blocks:2\n"));

		// Deleting 2 March removes its folder and its two records.
		Home.stone("-delete", "sales", "20240302", "20240302");
		assertFalse(Home.file("storage/sales/table/2024/03/02").exists());
		assertTrue(Home.stone("-stat", "sales").contains("Total records:2\n"));

		Home.stone("-trunc", "sales");
		assertEquals(0, Home.file("storage/sales/table").list().length);
	}

	@Test
	public void dropColumnThenTable() throws Exception {
		Home.stone("-load", "sales");
		// Dropping note removes only note.dat; other columns such as qty.4.dat stay.
		Home.stone("-drop", "sales", "note");
		File block = Home.file("storage/sales/table/2024/03/01/1");
		assertFalse(new File(block, "note.dat").exists());
		assertTrue(new File(block, "qty.4.dat").exists());

		// Without a column name, drop removes the whole partition folder.
		Home.stone("-drop", "sales");
		assertFalse(Home.file("storage/sales").exists());
	}

	@Test
	public void dumpResourcesAndDictionary() throws Exception {
		Home.write("resources/country.txt", "fr: France\nde: Germany\n");
		String out = Home.stone("-dump", "resource", "country");
		// Dump prints key:value, with the space after the colon gone.
		assertTrue(out, out.contains("fr:France\n"));
		assertTrue(out.contains("de:Germany\n"));
		assertTrue(Home.stone("-dump", "resource", "country", "de").contains("de:Germany\n"));
		// An unknown resource prints an error instead.
		assertTrue(Home.stone("-dump", "resource", "nosuch").contains("Error in dump command"));

		Home.stone("-load", "sales");
		out = Home.stone("-dump", "dictionary", "sales/city");
		// Ids follow first appearance in the load: Paris 1, Lyon 2, Nice 3.
		assertTrue(out, out.contains("Paris:1\n"));
		assertTrue(out.contains("Lyon:2\n"));
		assertTrue(out.contains("Nice:3\n"));
		assertTrue(Home.stone("-dump", "dictionary", "sales/city", "Lyon").contains("Lyon:2\n"));
	}

	@Test
	public void failedResourceLoadIsTriedAgain() throws Exception {
		// A folder named country.txt makes the first load fail. The file written next has its time
		// set an hour back, so it does not look newer than that try, and the next dump must still
		// read it.
		Home.file("resources/country.txt").mkdirs();
		Home.stone("-dump", "resource", "country");
		Home.file("resources/country.txt").delete();
		Home.write("resources/country.txt", "fr: France\n");
		Home.file("resources/country.txt").setLastModified(System.currentTimeMillis() - 3600000);
		String out = Home.stone("-dump", "resource", "country");
		assertTrue(out, out.contains("fr:France\n"));
	}

	@Test
	public void sqlResource() throws Exception {
		// The H2 database is kept under DIR, so fresh removes it with the rest of the home.
		String url = "jdbc:h2:" + new File(Home.DIR, "shop").getAbsolutePath();
		Connection con = DriverManager.getConnection(url, "sa", "pw");
		Statement st = con.createStatement();
		st.execute("create table city(code varchar(8), name varchar(32))");
		PreparedStatement ins = con.prepareStatement("insert into city values (?, ?)");
		ins.setString(1, "PAR");
		ins.setString(2, "Paris");
		ins.execute();
		ins.setString(1, "LYS");
		ins.setString(2, "Lyon");
		ins.execute();
		con.close();
		// The resource file names the driver, url, login and a query whose columns are called key
		// and value.
		Home.write("resources/cities.sql", "driver: org.h2.Driver\nurl: " + url + "\nusername: sa\npassword: pw\n"
				+ "query: select code as \"key\", name as \"value\" from city\n");

		String out = Home.stone("-dump", "resource", "cities");
		assertTrue(out, out.contains("PAR:Paris\n"));
		assertTrue(out.contains("LYS:Lyon\n"));
	}
}
