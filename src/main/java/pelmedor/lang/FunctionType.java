/*
 * Enumerates the kinds of value or role a language function's parameter may take, each tied to the
 * fully qualified name of the Java type that stands for it. Functions list their allowed argument
 * sequences as arrays of these constants in strict(). The names are plain strings, so the compiler
 * does not notice a renamed or moved class.
 */
package pelmedor.lang;

public enum FunctionType {
	NULLABLE ("pelmedor.lang.Nullable"),
	INT_FUNCTION ("pelmedor.lang.IntFunction"),
	DATE_FUNCTION("pelmedor.lang.DateFunction"),
	TIME_FUNCTION("pelmedor.lang.TimeFunction"), 
	LONG_FUNCTION("pelmedor.lang.LongFunction"), 
	VOID_FUNCTION("pelmedor.lang.VoidFunction"),
	/**
	 * SELECTOR names a type in the read package rather than lang.
	 */
	SELECTOR("pelmedor.read.Selector"), 
	BYTES_FUNCTION("pelmedor.lang.BytesFunction"), 
	REPORT_FUNCTION("pelmedor.lang.ReportFunction"),
	CHART_FUNCTION("pelmedor.lang.ChartFunction"),
	DIRS_FUNCTION("pelmedor.lang.DirsFunction"),
	DICTIONARY_FUNCTION("pelmedor.lang.DictionaryFunction"),
	RESOURCE_FUNCTION("pelmedor.lang.ResourceFunction"),
	BOOLEAN_FUNCTION("pelmedor.lang.BooleanFunction"),
	VALVE_FUNCTION("pelmedor.lang.ValveFunction"), 
	KEY_FUNCTION("pelmedor.lang.KeyFunction"), 
	DIMENSION("pelmedor.lang.Dimension"),  
	TRANSACTION_FUNCTION("pelmedor.lang.TransactionFunction"), 
	STRING_LITERAL("pelmedor.lang.StringLiteral"), 
	NUMBER_LITERAL("pelmedor.lang.NumberLiteral"),
	BOOLEAN_LITERAL("pelmedor.lang.BooleanLiteral"),
	/**
	 * This is the only tag outside the pelmedor packages; it names the standard library
	 * Comparator interface.
	 */
	COMPARATOR("java.util.Comparator"),
	/**
	 * Constants from here to YEAR name types in the time package; all the constants after YEAR
	 * name types in the report package.
	 */
	TIME_SERIES("pelmedor.time.TimeSeries"), 
	INCREMENT("pelmedor.time.Increment"),  
	DAY("pelmedor.time.Day"),
	WEEK("pelmedor.time.Week"), 
	MONTH("pelmedor.time.Month"), 
	QUARTER("pelmedor.time.Quarter"), 
	YEAR("pelmedor.time.Year"), 
	LINK("pelmedor.report.Link"),
	CONDITION("pelmedor.report.Condition"),
	ROWS_FUNCTION("pelmedor.report.RowsFunction"), 
	ROW_FUNCTION("pelmedor.report.RowFunction"),
	COLUMNS_FUNCTION("pelmedor.report.ColumnsFunction"), 
	COLUMN_FUNCTION("pelmedor.report.ColumnFunction"), 
	CELLS_FUNCTION("pelmedor.report.CellsFunction"), 
	SORT_DIRECTION("pelmedor.report.SortDirection"), 
	COMPARE_KEY("pelmedor.report.CompareKey"), 
	FORMATTER("pelmedor.report.Formatter"),  
	CELL_FUNCTION("pelmedor.report.CellFunction"), 
	ACTIVE_COLUMN("pelmedor.report.ActiveColumn"), 
	ACTIVE_ROW("pelmedor.report.ActiveRow"), 
	ACTIVE_KEY("pelmedor.report.ActiveKey");

	/**
	 * Set once per constant from its declaration and never changed.
	 */
	private final String className;
	
	FunctionType(String className) {
		this.className = className;
	}

	/**
	 * Returns the name exactly as declared, for example "pelmedor.lang.IntFunction" for
	 * INT_FUNCTION.
	 */
	public String getClassName() {
		return className;
	}
}
