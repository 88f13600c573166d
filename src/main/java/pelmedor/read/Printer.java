package pelmedor.read;

/**
    Printer interface defines how a Record object is 
    printed to the command line print or file Export.
**/
public interface Printer {
    /**
     * Called once before any print. Reader calls print for each record and then close.
     */
    public void open() throws Exception;
    public void print(Record record) throws Exception;
    public void close() throws Exception;
}
