// Stand-in for the vendor's USB card-terminal Forms bean, which no registry serves. No terminal is
// attached: SALEREQUEST approves the sale and returns it with the receipt header that was set.
package com.core.javanet;

import java.util.HashMap;
import java.util.Map;
import oracle.forms.properties.ID;

public class SagePayUSB {
    public static final ID SETSALEAMOUNT = new ID("SETSALEAMOUNT");
    public static final ID SETSALETRANSACTION = new ID("SETSALETRANSACTION");
    public static final ID SETCOMPANYNAME = new ID("SETCOMPANYNAME");
    public static final ID SETCOMPANYADDRESS1 = new ID("SETCOMPANYADDRESS1");
    public static final ID SETCOMPANYADDRESS2 = new ID("SETCOMPANYADDRESS2");
    public static final ID SETCOMPANYADDRESS3 = new ID("SETCOMPANYADDRESS3");
    public static final ID SETCOMPANYADDRESS4 = new ID("SETCOMPANYADDRESS4");
    public static final ID SALEREQUEST = new ID("SALEREQUEST");
    public static final ID RECEIPT = new ID("RECEIPT");

    private final Map<ID, Object> values = new HashMap<>();

    public boolean setProperty(ID id, Object value) {
        values.put(id, value);
        return true;
    }

    public Object getProperty(ID id) {
        if (id != SALEREQUEST) {
            return values.get(id);
        }
        StringBuilder result = new StringBuilder("APPROVED transaction=" + values.get(SETSALETRANSACTION)
                + " amount=" + values.get(SETSALEAMOUNT) + " receipt:");
        for (ID line : new ID[] {SETCOMPANYNAME, SETCOMPANYADDRESS1, SETCOMPANYADDRESS2, SETCOMPANYADDRESS3, SETCOMPANYADDRESS4}) {
            if (values.containsKey(line)) {
                result.append(' ').append(values.get(line));
            }
        }
        return result.toString();
    }
}
