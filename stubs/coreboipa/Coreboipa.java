// Stand-in for the vendor's network card-terminal Forms bean, which no registry serves. It opens no
// connection: the terminal lives in memory, starts uninitialized and keeps a batch of transactions.
package coreboipa;

import java.util.HashMap;
import java.util.Map;
import oracle.forms.properties.ID;

public class Coreboipa {
    public static final ID SETIP = new ID("SETIP");
    public static final ID SETPORT = new ID("SETPORT");
    public static final ID SETTIMEOUT = new ID("SETTIMEOUT");
    public static final ID SETCASHREGNO = new ID("SETCASHREGNO");
    public static final ID SETAMOUNT = new ID("SETAMOUNT");
    public static final ID SETSALEFLAG = new ID("SETSALEFLAG");
    public static final ID TXNREQUEST = new ID("TXNREQUEST");
    public static final ID INITIALIZETERMINAL = new ID("INITIALIZETERMINAL");
    public static final ID GETTERMINALSTATUS = new ID("GETTERMINALSTATUS");
    public static final ID CLOSEBATCH = new ID("CLOSEBATCH");
    public static final ID CLOSECONNECTION = new ID("CLOSECONNECTION");

    private final Map<ID, Object> values = new HashMap<>();
    private boolean initialized;
    private int batch;

    public boolean setProperty(ID id, Object value) {
        values.put(id, value);
        return true;
    }

    public Object getProperty(ID id) {
        if (id == TXNREQUEST) {
            if (!initialized) {
                return "UNINITIALIZED";
            }
            batch++;
            return "SUCCESS amount=" + values.get(SETAMOUNT) + " cashRegNo=" + values.get(SETCASHREGNO)
                    + " sale=" + values.get(SETSALEFLAG);
        } else if (id == INITIALIZETERMINAL) {
            initialized = true;
            return "Terminal initialized";
        } else if (id == GETTERMINALSTATUS) {
            return initialized ? "STATUS_READY" : "STATUS_UNINITIALIZED";
        } else if (id == CLOSEBATCH) {
            int closed = batch;
            batch = 0;
            return "Batch closed with " + closed + " transactions";
        } else if (id == CLOSECONNECTION) {
            return "Connection to " + values.get(SETIP) + ":" + values.get(SETPORT) + " closed";
        }
        return values.get(id);
    }
}
