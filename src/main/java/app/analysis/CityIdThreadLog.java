/*
 * Lazy log supplier giving "cityId analysis thread id=" plus the id of the calling thread, for
 * example "cityId analysis thread id=5".
 */
package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CityIdThreadLog extends Lambda implements Function0 {
    public static final CityIdThreadLog INSTANCE = new CityIdThreadLog();

    @Override
    public Object invoke() {
        return Intrinsics.stringPlus("cityId analysis thread id=", String.valueOf(Thread.currentThread().getId()));
    }

    public CityIdThreadLog() {
        super(0);
    }
}
