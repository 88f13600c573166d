/*
 * Groups incoming records into transactions keyed by an id and passes idle ones on to child file
 * nodes. Each update() reads the key and time from the configured functions, then either creates a
 * Transaction in the LRU or touches the existing one. Transactions idle longer than the timeout
 * are removed and published through the template's transaction field, after which every file
 * node's update() runs. finish() flushes up to the end of the grain and then hands the LRU back to
 * the template, so open transactions carry into the next tracker. setFileNodes must be called
 * before update, output or finish.
 */
package pelmedor.transaction;

import pelmedor.data.Key;
import pelmedor.lang.FunctionException;
import pelmedor.lang.KeyFunction;
import pelmedor.lang.TimeFunction;
import pelmedor.summary.ActiveYearMonthDay;
import pelmedor.summary.FileNode;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TransactionTracker implements FileNode {

    private TransactionTrackerTemplate transactionTrackerTemplate;
    private KeyFunction idFunc;
    private TimeFunction timeFunc;
    private int size;
    private int timeout;
    private TransactionLRU lru;
    private FileNode[] fileNodes;
    private PropTemplate[] props;
    /**
     * Reused by getTime, which clears it before each use.
     */
    private Calendar cal = new GregorianCalendar();

    public TransactionTracker(TransactionTrackerTemplate transactionTrackerTemplate, KeyFunction idFunc, TimeFunction timeFunc, int timeout, int size) {

        this.transactionTrackerTemplate = transactionTrackerTemplate;
        this.idFunc = idFunc;
        this.timeout = timeout;
        this.timeFunc = timeFunc;
        this.size = size;
        // size is only used here to size a fresh LRU; the other constructor reuses one left by a
        // previous tracker.
        lru = new TransactionLRU(size);
    }

    public TransactionTracker(TransactionTrackerTemplate transactionTrackerTemplate, KeyFunction idFunc, TimeFunction timeFunc, int timeout, TransactionLRU activeLRU) {

        this.transactionTrackerTemplate = transactionTrackerTemplate;
        this.idFunc = idFunc;
        this.timeout = timeout;
        this.timeFunc = timeFunc;
        lru = activeLRU;
    }

    public void setFileNodes(FileNode[] fileNodes) {

        this.fileNodes = fileNodes;
    }

    public FileNode[] getFileNodes() {
        return fileNodes;
    }

    public void setProps(PropTemplate[] props) {
        this.props = props;
    }

    public void output() throws Exception {

        for (int i = 0; i < fileNodes.length; i++) {

            fileNodes[i].output();
        }
    }

    public String getName() {
        return null;
    }

    public void update() throws FunctionException {

        Key id = idFunc.getKey();

        int currentTime = timeFunc.getTime();

        Transaction t = lru.get(id);

        // Only a new transaction triggers a flush, so a stream of hits on existing keys ages
        // nothing out.
        if (t == null) { // new transaction

            // The stored key is a copy made with cloneKey.
            t = new Transaction(id.cloneKey(), currentTime);

            t.setProps(getProps(this.props));

            t.update(currentTime);

            // Flushing before put keeps the new transaction out of the age check.
            flushTransactions(currentTime);

            lru.put(t);
        }

        else { // update existing transaction

            t.update(currentTime);
        }
    }

    public void finish(long grain) throws FunctionException {

        // flush any outstanding transactions

        flushTransactions(getTime(grain));

        for (int i = 0; i < fileNodes.length; i++) {

            fileNodes[i].finish(grain);
        }

        // getFileNode on the template passes this LRU to the next tracker instead of a fresh one.
        transactionTrackerTemplate.activeLRU = lru;
    }

    private int getTime(long grain) {

        // ACTIVE_KEY is read as year*10000 + month*100 + day, and the three parts are split back
        // out below.
        int dayGrain = ActiveYearMonthDay.ACTIVE_KEY.intValue();

        if (grain > Integer.MAX_VALUE) { // grain in hours

            int hourGrain = (int) grain;

            int YYYY = dayGrain / 10000;
            int MM = (dayGrain % (YYYY * 10000)) / 100;
            // Taking the remainder after subtracting the year and month parts leaves the day.
            int DD = dayGrain % ((YYYY * 10000) + (MM * 100));

            cal.clear();

            // Calendar months are zero-based, hence MM - 1.
            cal.set(YYYY, MM - 1, DD, 0, 0, 0);

            // The hour offset is added only on the first call (currentDay still 0) or while the
            // day is unchanged; when the day has moved on, the time stays at midnight of the new
            // day.
            if (transactionTrackerTemplate.currentDay == dayGrain || transactionTrackerTemplate.currentDay == 0) {

                cal.add(Calendar.HOUR, hourGrain + 1);
            }

            transactionTrackerTemplate.currentDay = dayGrain;
        }
        else { // grain in days

            int YYYY = dayGrain / 10000;
            int MM = (dayGrain % (YYYY * 10000)) / 100;
            int DD = dayGrain % ((YYYY * 10000) + (MM * 100));

            cal.clear();

            cal.set(YYYY, MM - 1, DD, 0, 0, 0);
        }

        // Returns seconds since the epoch, the unit compared against lastTouched in
        // flushTransactions.
        return (int) (cal.getTimeInMillis() / 1000);
    }

    private void flushTransactions(int currentTime) throws FunctionException {

        while (true) {

            Transaction oldTransaction = lru.peekLRU();

            // The loop stops at the first transaction still inside the timeout, so only entries at
            // the least-recently-used end are examined.
            if ((oldTransaction != null) && (currentTime - oldTransaction.lastTouched) > timeout) { // age out keys not hit within timeout period - flush to file nodes

                lru.remove(oldTransaction);

                // Published on the template before each file node update so that the whole flush
                // loop works on one transaction at a time.
                transactionTrackerTemplate.transaction = oldTransaction;

                for (int i = 0; i < fileNodes.length; i++) {

                    fileNodes[i].update();
                }
            }
            else {

                break;
            }
        }
    }

    /**
     * Builds a fresh Prop from each template, one per transaction.
     */
    private Prop[] getProps(PropTemplate[] ps) throws FunctionException {

        Prop[] newProps = new Prop[ps.length];

        for (int i = 0; i < ps.length; i++) {

            newProps[i] = ps[i].getProp();
        }

        return newProps;
    }
}
