/*
 * Loads edge-case lines into a fresh sales partition and checks them through -read. The cases are
 * an empty last column, blocks filled or overflowed under a 300-byte block size, a last line with
 * no line break, dates across months, and lowercased load values. loadAndRead queues one file for
 * 1 March, requires a clean load and reads that day back.
 */
package pelmedor.system;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import pelmedor.Home;

public class LoadSlipsTest {

	@Before
	public void partition() throws Exception {
		Home.fresh();
		Home.stone("-part", "sales");
	}

	private String loadAndRead(String data, String select) throws Exception {
		Home.write("storage/sales/load-queue/20240301.txt", data);
		String out = Home.stone("-load", "sales");
		assertTrue(out, out.contains("Total errors: 0"));
		return Home.stone("-read", "sales", select, "20240301", "20240301");
	}

	@Test
	public void oneByteColumnBuffer() throws Exception {
		// The note column is empty, so it must load and read back as nothing.
		String out = loadAndRead("2024-03-01 10:00:00|Paris|5|1000|\n", "select($qty, $note)");
		assertTrue(out, out.contains("qty  : 5\nnote : \n"));
	}

	@Test
	public void fullFieldBufferStartsANewBlock() throws Exception {
		// Shrinks index-block-size from 1048576 to 300 bytes, so a few records fill a block.
		Home.write("conf/system.ini", Home.read("conf/system.ini").replace("index-block-size: 1048576", "index-block-size: 300"));
		StringBuilder data = new StringBuilder();
		for (int i = 0; i < 14; i++) {
			// Ten records have note a and four have a 25-byte note; all 14 must read back in
			// order.
			data.append("2024-03-01 10:00:00|Paris|" + i + "|1|" + (i < 10 ? "a" : "0123456789012345678901234") + "\n");
		}
		String out = loadAndRead(data.toString(), "select($qty)");
		assertTrue(out, out.contains("\n0\n1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n11\n12\n13\n"));
	}

	@Test
	public void blockFilledToTheLastByte() throws Exception {
		Home.write("conf/system.ini", Home.read("conf/system.ini").replace("index-block-size: 1048576", "index-block-size: 300"));
		StringBuilder data = new StringBuilder();
		// Ten records of 30 bytes make 300, exactly the block size.
		for (int i = 0; i < 10; i++) {
			// 30 bytes a record: ts 4, city 4, qty 4, amount 8, note 9, hour 1
			data.append("2024-03-01 10:00:00|Paris|" + i + "|1|abcdefgh\n");
		}
		String out = loadAndRead(data.toString(), "select($ts, $city, $qty, $amount, $note, $hour)");
		assertTrue(out, out.contains("qty    : 9\namount : 1\nnote   : abcdefgh\n"));
	}

	@Test
	public void lastLineWithoutABreak() throws Exception {
		// The first file ends without a line break; its last record must still count, giving 3
		// records in all.
		Home.write("storage/sales/load-queue/20240301.txt", "2024-03-01 10:00:00|Paris|1|1|a\n2024-03-01 11:00:00|Lyon|2|1|b");
		Home.write("storage/sales/load-queue/20240302.txt", "2024-03-02 10:00:00|Nice|3|1|c\n");
		assertTrue(Home.stone("-load", "sales").contains("Total records loaded: 3"));
		String out = Home.stone("-read", "sales", "select($city, $qty)", "20240301", "20240302");
		assertTrue(out, out.contains("city : Lyon\nqty  : 2\n"));
		assertTrue(out, out.contains("city : Nice\nqty  : 3\n"));
	}

	@Test
	public void timeOfAnotherMonthOnTheSameDayNumber() throws Exception {
		// An April line in the 1 March file must keep its month.
		String out = loadAndRead("2024-03-01 10:00:00|Paris|1|1|a\n2024-04-01 10:00:00|Paris|2|1|b\n", "select($ts)");
		assertTrue(out, out.contains("2024-03-01 10:00:00\n2024-04-01 10:00:00\n"));
	}

	@Test
	public void bytesOnlyValuesForTimeAndDictionary() throws Exception {
		String conf = "storage/sales/conf/partition.xml";
		// The time and city load values become lowercase functions, so they are built from bytes;
		// PARIS is stored as paris.
		Home.write(conf, Home.read(conf).replace("value=\"#0\"", "value=\"lowercase(#0)\"")
				.replace("value=\"#1\"", "value=\"lowercase(#1)\""));
		String out = loadAndRead("2024-03-01 10:00:00|PARIS|1|1|a\n", "select($ts, $city)");
		assertTrue(out, out.contains("ts   : 2024-03-01 10:00:00\ncity : paris\n"));
	}
}
