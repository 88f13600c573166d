/*
 * Compiles expressions with the language.ini shipped in home/conf and checks the function each one
 * yields and its value. Before each test, Col and DataColumn get a record with an Int4 qty and a
 * Bytes name, so $qty and $name read those fields. Two tests run the whole program through Home: a
 * macro used as a load value, and a switch over a resource file.
 */
package pelmedor.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;

import pelmedor.Home;
import pelmedor.data.DataRecord;
import pelmedor.data.Field;
import pelmedor.data.IntKey;
import pelmedor.data.fields.Bytes;
import pelmedor.data.fields.Int4;
import pelmedor.load.DelimitedRecord;
import pelmedor.resources.DiskResource;
import pelmedor.resources.ResourceFactory;
import pelmedor.time.DaySeries;
import pelmedor.time.Month;
import pelmedor.time.QuarterSeries;
import pelmedor.time.TimeSeries;
import pelmedor.time.WeekSeries;
import pelmedor.time.YearSeries;
import pelmedor.transaction.SetProp;

public class LanguageTest {

	private Compiler compiler = new Compiler();
	private Int4 qty = new Int4(0, "qty", 1, null);

	@Before
	public void shippedLanguage() throws Exception {
		Properties lang = new Properties();
		lang.load(new FileReader("home/conf/language.ini"));
		compiler.setLang(lang);
		List<Field> fields = new ArrayList<Field>();
		fields.add(qty);
		fields.add(new Bytes(2, "name", 2, 10, 1, false, null));
		// Col and DataColumn hold this context statically, so it is set again before every test.
		Col.setDataRecord(new DataRecord(fields));
		Col.setActiveFields(new TreeSet());
		Col.inContext = true;
		DataColumn.setDelimitedRecord(new DelimitedRecord(100, 10));
		DataColumn.setActiveDelimitedFields(new TreeSet());
	}

	@Test
	public void macroInALoadValue() throws Exception {
		Home.fresh();
		// total adds fields #2 and #3 of a load line; in 2024-03-01 10:00:00|Paris|5|1000|a those
		// are 5 and 1000, so qty reads back as 1005.
		Home.write("conf/macros.ini", "total: add(#2, #3)\n");
		Home.stone("-part", "sales");
		String conf = "storage/sales/conf/partition.xml";
		// The qty column's load value #2 is swapped for the macro, so the sum is what gets stored.
		Home.write(conf, Home.read(conf).replace("value=\"#2\"", "value=\"macropointer('total')\""));
		Home.write("storage/sales/load-queue/20240301.txt", "2024-03-01 10:00:00|Paris|5|1000|a\n");
		assertTrue(Home.stone("-load", "sales").contains("Total errors: 0"));
		assertTrue(Home.stone("-read", "sales", "select($qty)", "20240301", "20240301").contains("\n1005\n"));
	}

	@Test
	public void ifWithOneLongValue() throws Exception {
		// With no else value, a false test yields 0.
		assertEquals(0L, ((LongFunction) compiler.compile("if(false, 5)")).getLong());
		assertEquals(5L, ((LongFunction) compiler.compile("if(true, 5)")).getLong());
	}

	@Test
	public void ifElseOfAnotherType() throws Exception {
		IntFunction f = (IntFunction) compiler.compile("if(greaterthen($qty, 5), $qty, 0)");
		// f reads qty's current value on each call: 7 passes greaterthen 5 and is returned, while
		// 3 fails and gives the else value 0.
		qty.setIntValue(7);
		assertEquals(7, f.getInt());
		qty.setIntValue(3);
		assertEquals(0, f.getInt());
		assertEquals(0, ((IntFunction) compiler.compile("if(false, #1, 0)")).getInt());
		assertEquals("x", ((BytesFunction) compiler.compile("if(false, $name, 'x')")).getBytes().toString());
	}

	@Test
	public void numberKeys() throws Exception {
		// 3000000000 is above the int maximum 2147483647, so its key must hold a long and differ
		// from 5000000000's; 7 and -7 fit an int and give IntKey.
		Function big = (Function) compiler.compile("3000000000");
		Function bigger = (Function) compiler.compile("5000000000");
		assertFalse(((KeyFunction) big).getKey().equalsKey(((KeyFunction) bigger).getKey()));
		assertEquals(3000000000L, ((KeyFunction) big).getKey().longValue());
		assertTrue(((KeyFunction) compiler.compile("7")).getKey() instanceof IntKey);
		assertTrue(((KeyFunction) compiler.compile("-7")).getKey() instanceof IntKey);
	}

	@Test
	public void lowerCaseLeavesItsArgument() throws Exception {
		// lowercase must return a new value and leave the literal 'ABC' as it was.
		assertEquals("abc", ((BytesFunction) compiler.compile("lowercase('ABC')")).getBytes().toString());
		assertEquals("ABC", ((BytesFunction) compiler.compile("'ABC'")).getBytes().toString());
	}

	@Test
	public void setPropWithAFilter() throws Exception {
		assertTrue(compiler.compile("setprop($name, 5, true, equals($qty, 42))") instanceof SetProp);
	}

	@Test
	public void timeTemplateWithoutYear() throws Exception {
		try {
			// A time template without YYYY is refused when built.
			new DeflateTime("hh:mm:ss");
			fail();
		} catch (ParameterException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Function template does not contain 'YYYY'"));
		}
	}

	@Test
	public void scalerPadsALong() throws Exception {
		// '15' scaled by 10 becomes 15 followed by ten zeros, 150000000000, which only a long can
		// hold.
		assertEquals(150000000000L, ((LongFunction) compiler.compile("scaler('15', 10)")).getLong());
	}

	@Test
	public void switchKeepsNumbersThatShareAValue() throws Exception {
		Home.fresh();
		// 5 and 7 both map to high, so switch must keep two number keys that share one value.
		Home.write("resources/levels.txt", "5: high\n7: high\n2: low\n");
		DiskResource levels = new DiskResource(Home.file("resources").getPath(), "levels");
		levels.load();
		Map resources = new HashMap();
		resources.put("levels", levels);
		ResourceFactory.setResources(resources);
		assertEquals("high", ((KeyFunction) compiler.compile("switch(5, resourcefactory('levels', 10))")).getKey().toString());
		assertEquals("high", ((KeyFunction) compiler.compile("switch(7, resourcefactory('levels', 10))")).getKey().toString());
	}

	@Test
	public void notOfANot() throws Exception {
		assertTrue(((BooleanFunction) compiler.compile("not(not(true))")).getBoolean());
	}

	@Test
	public void timeSeries() throws Exception {
		compiler.compile("quarterseries(quarter(0), quarter(1))");
		// GregorianCalendar months start at 0, so 6 is July: quarter 20233 maps to 15 July 2023 at
		// 15:00, in seconds.
		assertEquals(new GregorianCalendar(2023, 6, 15, 15, 0, 0).getTimeInMillis() / 1000, new QuarterSeries().getTime(20233));
		int year = new YearSeries().getTime(2024);
		// The year's time must lie strictly between its own first second and the next year's.
		assertTrue(year > new GregorianCalendar(2024, 0, 1).getTimeInMillis() / 1000);
		assertTrue(year < new GregorianCalendar(2025, 0, 1).getTimeInMillis() / 1000);
		// In week 1 of 2025 from 29 December 2024
		assertEquals(202501, new DaySeries().convertToWeeks(20241230));
		assertEquals(202501, new WeekSeries().convertYYYYMMDD(20241230));
		// 28 December stays in week 52 of 2024, while 31 December is already week 1 of 2025.
		assertEquals("[202452, 202501]", Arrays.toString(new WeekSeries().getCols(20241228, 20241231)));
		// Weeks and months before the tenth are bounds a series reads back
		compiler.compile("weekseries(week('2023-07'), week('2023-08'))");
		compiler.compile("monthseries(month('2024-03'), month('2024-04'))");
		// Months print as MM-YYYY.
		assertEquals("03-2024", new Month().output(202403));
		// Week 2 of 2024 lies in January.
		assertEquals(202401, new WeekSeries().convertToMonths(202402));
		// 2024 is a leap year, so a series ending in February ends on the 29th.
		assertEquals(20240229, ((TimeSeries) compiler.compile("monthseries('2024-01', '2024-02')")).getMaxYYYYMMDD());
	}
}
