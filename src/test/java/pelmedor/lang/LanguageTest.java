package pelmedor.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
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
		Col.setDataRecord(new DataRecord(fields));
		Col.setActiveFields(new TreeSet());
		Col.inContext = true;
		DataColumn.setDelimitedRecord(new DelimitedRecord(100, 10));
		DataColumn.setActiveDelimitedFields(new TreeSet());
	}

	@Test
	public void macroInALoadValue() throws Exception {
		Home.fresh();
		Home.write("conf/macros.ini", "total: add(#2, #3)\n");
		Home.stone("-part", "sales");
		String conf = "storage/sales/conf/partition.xml";
		Home.write(conf, Home.read(conf).replace("value=\"#2\"", "value=\"macropointer('total')\""));
		Home.write("storage/sales/load-queue/20240301.txt", "2024-03-01 10:00:00|Paris|5|1000|a\n");
		assertTrue(Home.stone("-load", "sales").contains("Total errors: 0"));
		assertTrue(Home.stone("-read", "sales", "select($qty)", "20240301", "20240301").contains("\n1005\n"));
	}

	@Test
	public void ifWithOneLongValue() throws Exception {
		assertEquals(0L, ((LongFunction) compiler.compile("if(false, 5)")).getLong());
		assertEquals(5L, ((LongFunction) compiler.compile("if(true, 5)")).getLong());
	}

	@Test
	public void ifElseOfAnotherType() throws Exception {
		IntFunction f = (IntFunction) compiler.compile("if(greaterthen($qty, 5), $qty, 0)");
		qty.setIntValue(7);
		assertEquals(7, f.getInt());
		qty.setIntValue(3);
		assertEquals(0, f.getInt());
		assertEquals(0, ((IntFunction) compiler.compile("if(false, #1, 0)")).getInt());
		assertEquals("x", ((BytesFunction) compiler.compile("if(false, $name, 'x')")).getBytes().toString());
	}

	@Test
	public void numberKeys() throws Exception {
		Function big = (Function) compiler.compile("3000000000");
		Function bigger = (Function) compiler.compile("5000000000");
		assertFalse(((KeyFunction) big).getKey().equalsKey(((KeyFunction) bigger).getKey()));
		assertEquals(3000000000L, ((KeyFunction) big).getKey().longValue());
		assertTrue(((KeyFunction) compiler.compile("7")).getKey() instanceof IntKey);
		assertTrue(((KeyFunction) compiler.compile("-7")).getKey() instanceof IntKey);
	}

	@Test
	public void lowerCaseLeavesItsArgument() throws Exception {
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
			new DeflateTime("hh:mm:ss");
			fail();
		} catch (ParameterException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Function template does not contain 'YYYY'"));
		}
	}
}
