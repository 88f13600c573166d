/*
 * Builds TransactionTracker file nodes and holds state shared between successive trackers.
 * getFileNode creates one child node from each registered FileTemplate and wraps them in a
 * tracker. A tracker's finish stores its LRU in activeLRU, so the next call to getFileNode
 * continues its open transactions. The package-private currentDay field and the public transaction
 * field are written by TransactionTracker during getTime and flushing.
 */
package pelmedor.transaction;

import pelmedor.lang.KeyFunction;
import pelmedor.lang.TimeFunction;
import pelmedor.summary.FileNode;
import pelmedor.summary.FileTemplate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class TransactionTrackerTemplate implements FileTemplate {

    private Calendar cal = new GregorianCalendar();
    private KeyFunction id;
    /**
     * Defaults to an empty array, so a tracker without setProps gives each transaction an empty
     * Prop array.
     */
    private PropTemplate[] props = new PropTemplate[0];
    private TimeFunction time;
    private int timeout;
    private int size;
    TransactionLRU activeLRU; // between grains
    int currentDay;
    private List<FileTemplate> fileTemplates = new ArrayList<FileTemplate>();
    public Transaction transaction;

    public TransactionTrackerTemplate(KeyFunction id, TimeFunction time, int timeout, int size) {

        this.id = id;
        this.time = time;
        this.timeout = timeout;
        this.size = size;
    }

    public boolean hasProp(String name) {

        for (int i = 0; i < props.length; i++) {

            // The comparison uses the template name's string form.
            if (props[i].getName().toString().equals(name)) {
                return true; // prop template name (not necessarily key function name)
            }
        }

        return false;
    }

    public int fileTemplateCount() {

        return fileTemplates.size();
    }

    public String getSelectorClass() {
        return null;
    }

    public String getName() {
        return null;
    }

    public void setProps(PropTemplate[] props) {
        this.props = props;
    }

    public FileNode getFileNode() {

        // Child nodes are rebuilt from the templates on every call, even when the LRU is carried
        // over.
        FileNode[] fileNodes = new FileNode[fileTemplates.size()];

        for (int i = 0; i < fileNodes.length; i++) {

            fileNodes[i] = fileTemplates.get(i).getFileNode();
        }

        // Null until some tracker's finish has run; after that, each new tracker shares the stored
        // LRU.
        if (activeLRU == null) {

            TransactionTracker t = new TransactionTracker(this, id, time, timeout, size);
            t.setFileNodes(fileNodes);
            t.setProps(props);

            return t;
        }
        else { // transaction in progress

            TransactionTracker t = new TransactionTracker(this, id, time, timeout, activeLRU);
            t.setFileNodes(fileNodes);
            t.setProps(props);

            return t;
        }
    }

    public List<FileTemplate> getFileTemplates() {

        return fileTemplates;
    }

    public void addFileTemplate(FileTemplate fileTemplate) {

        fileTemplates.add(fileTemplate);
    }
}
