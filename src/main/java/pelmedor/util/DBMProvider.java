/*
 * Supplies jdbm with BaseRecordManager instances, using the options to decide whether journalling
 * stays on.
 */
package pelmedor.util;

import java.io.IOException;
import java.util.Properties;

import jdbm.RecordManager;
import jdbm.RecordManagerProvider;
import jdbm.recman.BaseRecordManager;

/**
 * Creates jdbm db. Supports disabling of transaction.
 *
 */
public final class DBMProvider implements RecordManagerProvider {

    public RecordManager createRecordManager(String name, Properties options) throws IOException {

        BaseRecordManager manager = new BaseRecordManager(name);

        // A missing option defaults to "false".
        String value = options.getProperty("jdbm.disableTransactions", "false");

        // Only a case-insensitive "true" disables transactions; any other value leaves them on.
        if (value.equalsIgnoreCase("TRUE")) {

            manager.disableTransactions();
        }

        return manager;
    }
}
