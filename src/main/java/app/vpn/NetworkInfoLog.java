/*
 * Builds a one-line diagnostic string giving the network operator, SIM operator, phone type and a
 * country-and-language value, computed only when invoke is called. The operator and country values
 * are captured at construction. The SIM operator and phone type are read at invoke time from the
 * TelephonyManager held by the Memory singleton, which is created on demand with double-checked
 * locking.
 */
package app.vpn;

import android.telephony.TelephonyManager;

import app.stats.Memory;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NetworkInfoLog extends Lambda implements Function0 {
    public final String $networkOperator;
    public final String $countryAndLanguage;

    public NetworkInfoLog(String str, String str2) {
        super(0);
        this.$networkOperator = str;
        this.$countryAndLanguage = str2;
    }

    @Override
    public Object invoke() {
        StringBuilder append = new StringBuilder().append("networkOperator is=").append(this.$networkOperator).append(" simOperator is=");
        Integer valueOf = null;
        Object result;
        try {
            // Any throwable while reading the SIM operator, including one from creating Memory, is
            // swallowed and treated as a missing value.
            if (Memory.instance == null) {
                synchronized (Memory.class) {
                    if (Memory.instance == null) {
                        Memory.instance = new Memory();
                    }
                }
            }
            Memory pref = Memory.instance;
            Intrinsics.checkNotNull(pref);
            TelephonyManager telephonyManager = pref.getTelephonyManager();
            result = telephonyManager == null ? null : telephonyManager.getSimOperator();
        } catch (Throwable e) {
            result = null;
        }
        String str = (String) result;
        // A null SIM operator, whether from a missing TelephonyManager or a caught error, is
        // written as the placeholder 100000.
        StringBuilder append2 = append.append(str == null ? "100000" : str).append(" phoneType=");
        // This second lookup sits outside any try, so an exception here propagates to the caller
        // of invoke.
        if (Memory.instance == null) {
            synchronized (Memory.class) {
                if (Memory.instance == null) {
                    Memory.instance = new Memory();
                }
            }
        }
        Memory pref2 = Memory.instance;
        Intrinsics.checkNotNull(pref2);
        TelephonyManager telephonyManager2 = pref2.getTelephonyManager();
        if (telephonyManager2 != null) {
            valueOf = Integer.valueOf(telephonyManager2.getPhoneType());
        }
        // Codes map 0 to none, 1 to gsm, 2 to cdma and 3 to sip; a missing TelephonyManager or any
        // other code prints unknown, so a phone reporting 2 yields phoneType=cdma.
        return append2.append((valueOf != null && valueOf.intValue() == 3) ? "sip"
                : (valueOf != null && valueOf.intValue() == 0) ? "none"
                : (valueOf != null && valueOf.intValue() == 2) ? "cdma"
                : (valueOf != null && valueOf.intValue() == 1) ? "gsm" : "unknown")
                .append(" countryAndLanguage is=").append(this.$countryAndLanguage).append(' ').toString();
    }
}
