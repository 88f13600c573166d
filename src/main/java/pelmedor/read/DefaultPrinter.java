/*
 * Prints a record to standard output. A record with one field prints just its value. A record with
 * several fields starts with a blank line, then prints each name padded to the longest name, then
 * " : " and the value.
 */
package pelmedor.read;

import pelmedor.lang.Col;

public class DefaultPrinter implements Printer {
    
    public void open() { }
    public void close() { }
    
    public DefaultPrinter() { }
    
    public void print(Record record) throws Exception {
        Col[] fields = record.getFields();
        if (fields.length > 1) {
            System.out.println("");
        }
        int width = getMaxWidth(fields);
        for (int i = 0; i < fields.length; i++) {
            Col field = fields[i];
            String name = field.getName();
            String value = field.toString();
            if (fields.length > 1) {
                System.out.print(pad(name, width) + " : ");
            }
            System.out.println(value);
        }
    }
    
    private String pad(String s, int width) {
        // Appends spaces until s reaches width; a name already that long is returned unchanged.
        for ( ; s.length() < width; s += " ");
        return s;
    }
    
    /**
     * Returns 0 for an empty array, so an empty record prints nothing.
     */
    private int getMaxWidth(Col[] reads) {
        int width = 0;
        for (int i = 0; i < reads.length; i++) {
            Col read = reads[i];
            String name = read.getName();
            if (name.length() > width) {
                width = name.length();
            }
        }
        return width;
    }
}
