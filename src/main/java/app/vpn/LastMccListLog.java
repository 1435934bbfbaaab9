package app.vpn;

import java.util.HashMap;
import java.util.List;

/**
 * Builds the log line lazily; the text is produced only when invoke runs.
 */
public final class LastMccListLog extends zb.p_2 implements yb.a_2 {
    public final HashMap<String, List<Integer>> $lastMccList;

    public LastMccListLog(HashMap<String, List<Integer>> hashMap) {
        super(0);
        // Holds the caller's map itself, so changes made before invoke show in the text.
        this.$lastMccList = hashMap;
    }

    @Override
    public Object invoke() {
        return zb.o_2.m("last mcc list is = ", this.$lastMccList);
    }
}
