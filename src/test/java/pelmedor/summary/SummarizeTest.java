/*
 * Runs summarize, rollup and merge on loaded partitions and compares the cube files they write.
 * CONFIG declares daily cubes, a transaction keyed by city, an hourly aggregator and a weekly one.
 * Before each test, a fresh home gets it as cfg.xml and the sales partition loads two days. Each
 * load line reads time|city|qty|amount|note.
 */
package pelmedor.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import pelmedor.Home;

public class SummarizeTest {

	static final String CONFIG = "<?xml version=\"1.0\"?>\n"
			+ "<!DOCTYPE aggregators SYSTEM \"aggregators.dtd\">\n"
			+ "<aggregators>\n"
			+ " <aggregator grain=\"activeyearmonthday()\">\n"
			+ "  <cube name=\"bycity\" maxSize=\"100\" aggregate=\"sum($qty, $amount)\" groupby=\"$city\"/>\n"
			+ "  <cube name=\"count\" maxSize=\"100\" aggregate=\"count()\" where=\"greaterthen($qty, 2)\" groupby=\"dimensions($city, $note)\"/>\n"
			+ "  <cube name=\"offset\" maxSize=\"100\" aggregate=\"count()\" groupby=\"add($qty, -10)\"/>\n"
			+ "  <transaction key=\"$city\" time=\"$ts\" timeout=\"3600\" size=\"100\">\n"
			+ "   <properties><property name=\"total\" value=\"counterprop($qty, true)\"/></properties>\n"
			+ "   <cube name=\"totals\" maxSize=\"100\" aggregate=\"count()\" groupby=\"@total\"/>\n"
			+ "   <cube name=\"durations\" maxSize=\"100\" aggregate=\"count()\" groupby=\"add(duration(transactionfunction()), 0)\"/>\n"
			+ "  </transaction>\n"
			+ " </aggregator>\n"
			+ " <aggregator grain=\"fuse(activeyearmonthday(), $hour)\">\n"
			+ "  <cube name=\"hourly\" maxSize=\"100\" aggregate=\"sum($qty, $amount)\" groupby=\"$city\"/>\n"
			+ " </aggregator>\n"
			+ " <aggregator grain=\"activeyearweekday()\">\n"
			+ "  <cube name=\"weekly\" maxSize=\"100\" aggregate=\"count()\" groupby=\"$city\"/>\n"
			+ " </aggregator>\n"
			+ "</aggregators>\n";

	static final String DAY1 = "2024-03-01 10:00:00|Paris|5|1000|a\n"
			+ "2024-03-01 10:20:00|Paris|2|100|b\n"
			+ "2024-03-01 11:00:00|Lyon|7|2000|c\n";

	@Before
	public void loadedPartition() throws Exception {
		Home.fresh();
		Home.write("aggregates/conf/cfg.xml", CONFIG);
		load("sales", "20240301.txt", DAY1, "20240302.txt", "2024-03-02 09:15:00|Nice|3|500|d\n");
	}

	/**
	 * files holds name and content pairs; all are queued before a single load, which must report
	 * no errors.
	 */
	private void load(String index, String... files) throws Exception {
		Home.stone("-part", index);
		for (int i = 0; i < files.length; i += 2) {
			Home.write("storage/" + index + "/load-queue/" + files[i], files[i + 1]);
		}
		assertTrue(Home.stone("-load", index).contains("Total errors: 0"));
	}

	private String cube(String path) throws Exception {
		return Home.read("aggregates/cubes/" + path);
	}

	@Test
	public void summarize() throws Exception {
		Home.stone("-summarize", "sales", "cfg.xml", "20240301", "20240302");
		// Paris sums 5 + 2 = 7 and 1000 + 100 = 1100; Lyon has its one line.
		assertEquals("2024::1::03::01::Paris\t7\t1100\n2024::1::03::01::Lyon\t7\t2000\n",
				cube("20240301/bycity.sales.null.tsv"));
		// Paris line b has qty 2, which fails greaterthen($qty, 2), so only a and c are counted.
		assertEquals("2024::1::03::01::Paris::a\t1\n2024::1::03::01::Lyon::c\t1\n",
				cube("20240301/count.sales.null.tsv"));
		// Each city's transaction total is 7: Paris 5 + 2 and Lyon 7, so total 7 is counted twice.
		assertEquals("2024::1::03::01::7\t2\n", cube("20240301/totals.sales.null.tsv"));
		assertEquals("2024::1::03::02::Nice\t3\t500\n", cube("20240302/bycity.sales.null.tsv"));
		// Only Lyon has a line in hour 11.
		assertEquals("2024::1::03::01::11::Lyon\t7\t2000\n", cube("20240301/11/hourly.sales.null.tsv"));
	}

	@Test
	public void rollupKeepsEveryValue() throws Exception {
		Home.stone("-summarize", "sales", "cfg.xml", "20240301", "20240302");
		Home.stone("-rollup");
		// Rollup files carry the hour: Paris's 10:00 and 10:20 lines give .10, and Nice's 09:15
		// line gives .9.
		assertEquals("2024::1::03::01::Paris\t7\t1100\n", cube("20240301/hourly.sales.null.10.tsv"));
		assertEquals("2024::1::03::02::Nice\t3\t500\n", cube("20240302/hourly.sales.null.9.tsv"));
	}

	@Test
	public void mergeSumsTwoPartitions() throws Exception {
		load("north", "20240301.txt", "2024-03-01 08:00:00|Paris|1|10|e\n");
		Home.stone("-summarize", "sales", "cfg.xml", "20240301", "20240302");
		Home.stone("-summarize", "north", "cfg.xml", "20240301", "20240302");
		Home.stone("-merge");
		// Merge adds north's Paris line to sales' values, 7 + 1 = 8 and 1100 + 10 = 1110, with
		// tabs between the key parts.
		assertEquals("2024\t1\t03\t01\tParis\t8\t1110\n2024\t1\t03\t01\tLyon\t7\t2000\n",
				Home.read("aggregates/merged/20240301/bycity.tsv"));
	}

	@Test
	public void readErrorStillEnds() throws Exception {
		// The extra -3 argument must make the command print its error and still end, since stone
		// fails after 60 seconds.
		String out = Home.stone("-summarize", "sales", "cfg.xml", "20240301", "20240302", "-3");
		assertTrue(out, out.contains("Index -2 out of bounds"));
	}

	@Test
	public void negativeKeys() throws Exception {
		Home.stone("-summarize", "sales", "cfg.xml", "20240301", "20240301");
		// add($qty, -10) gives 2 - 10 = -8, 5 - 10 = -5 and 7 - 10 = -3, each counted once.
		assertEquals("2024::1::03::01::-8\t1\n2024::1::03::01::-5\t1\n2024::1::03::01::-3\t1\n",
				cube("20240301/offset.sales.null.tsv"));
	}

	@Test
	public void transactionDuration() throws Exception {
		Home.stone("-summarize", "sales", "cfg.xml", "20240301", "20240301");
		// Paris's transaction spans 10:00 to 10:20, which is 1200 seconds; Lyon's single line
		// lasts 0.
		assertEquals("2024::1::03::01::1200\t1\n2024::1::03::01::0\t1\n", cube("20240301/durations.sales.null.tsv"));
	}

	@Test
	public void lateDecemberWeekBelongsToTheNextYear() throws Exception {
		load("weeks", "20240101.txt", "2024-01-01 10:00:00|Paris|1|1|a\n",
				"20241230.txt", "2024-12-30 10:00:00|Paris|1|1|a\n");
		// 1 January 2024 is in week 1 of 2024, but 30 December 2024 is in week 1 of 2025, so the
		// two lines land in different years.
		Home.stone("-summarize", "weeks", "cfg.xml", "20240101", "20241231");
		assertEquals("2024::01::2::Paris\t1\n", cube("2024012/weekly.weeks.null.tsv"));
		assertEquals("2025::01::2::Paris\t1\n", cube("2025012/weekly.weeks.null.tsv"));
	}
}
