/*
 * Checked exception for field loading errors; both constructors prefix the given name or message
 * with a fixed label.
 */
package pelmedor.data;

import pelmedor.system.SystemException;

public class FieldException extends SystemException {

    public FieldException(String fieldName, Exception e) {
        super("Exception loading field:" + fieldName, e);
    }

    public FieldException(int recordNumber, String message) {
        super("Exception loading field:" + message);
    }
}
