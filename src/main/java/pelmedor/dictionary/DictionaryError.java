package pelmedor.dictionary;

/**
 * Runtime version of a Dictionary exception.
 *
 */
public class DictionaryError extends Error
{
	/**
	 * Wraps a checked exception so it can be thrown where Exception is not declared; message and
	 * trace come from the wrapped exception.
	 */
	private Exception e;
	public DictionaryError(Exception e)
	{
		this.e = e;
	}
	public String getMessage()
	{
		return e.getMessage();
	}
	/* (non-Javadoc)
	 * @see java.lang.Throwable#printStackTrace()
	 */
	public void printStackTrace()
	{
		e.printStackTrace();
	}
}
