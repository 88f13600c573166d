/*
 * Holds the fields of one selected row together with the Selector that produced it. The export
 * name stays null until setExport is called. getFields returns the stored array itself, so changes
 * made through it show in this record.
 */
package pelmedor.read;

import pelmedor.lang.Col;

public class Record {
    
    private Selector selector;
    private Col[] fields;
    private String export;
    
    public Record(Selector selector, Col[] fields) {
        this.selector = selector;
        this.fields = fields;
    }
    
    public void setExport(String export) {
        this.export = export;
    }
    
    public String getExport() {
        return export;
    }
    
    public Selector getSelector() {
        return selector;
    }
    
    public Col[] getFields() {
        return fields;
    }
}
