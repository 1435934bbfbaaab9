/*
 * Lazy log text for a sampling decision, built from the log type and the outcome. For example,
 * type "apiCall" with true gives "type=apiCall log was sendable"; with false it ends in "forbid".
 */
package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LogStatusMessage extends Lambda implements Function0 {
    public final String type;
    public final boolean sendable;

    @Override
    public Object invoke() {
        return Intrinsics.stringPlus("type=", this.type) + " log was " + (this.sendable ? "sendable" : "forbid");
    }

    public LogStatusMessage(String type, boolean sendable) {
        super(0);
        this.type = type;
        this.sendable = sendable;
    }
}
