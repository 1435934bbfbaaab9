/*
 * Log-message supplier that formats a captured map of string keys to integer lists through the
 * map's own toString, only when invoke is called; a null map prints as "null".
 */
package app.vpn;

import java.util.HashMap;
import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LastMccListLog extends Lambda implements Function0 {
    public final HashMap<String, List<Integer>> $lastMccList;

    public LastMccListLog(HashMap<String, List<Integer>> hashMap) {
        super(0);
        this.$lastMccList = hashMap;
    }

    @Override
    public Object invoke() {
        return Intrinsics.stringPlus("last mcc list is = ", this.$lastMccList);
    }
}
