/*
 * Builds random host names from random alphanumeric runs around a middle part that the caller
 * supplies. A shared singleton also holds a fixed set of library file names.
 */
package app.qos;

import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;

public final class RandomHostBuilder {
    public static final RandomHostBuilder INSTANCE = new RandomHostBuilder();
    public static final Set<String> vpnLibraryNames = SetsKt.setOf(new String[]{"libvpn1.so", "libvpn2.so", "libff.so", "libvv.so"});

    /**
     * Draws i characters, each chosen separately and uniformly from the 62 letters and digits. If
     * i is zero or negative, the result is the empty string.
     */
    public final String randomString(int i) {
        StringBuffer stringBuffer = new StringBuffer();
        if (i > 0) {
            int i2 = 0;
            do {
                i2++;
                stringBuffer.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(Random.Default.nextInt(62)));
            } while (i2 < i);
        }
        String randomText = stringBuffer.toString();
        Intrinsics.checkNotNullExpressionValue(randomText, "sb.toString()");
        return randomText;
    }

    /**
     * The result is three random characters, a dot, the middle text, four more random characters,
     * and ".com". No separator comes after the middle, so "x" can give "aB3.xQ9z1.com".
     */
    public final String randomHost(String str) {
        Intrinsics.checkNotNullParameter(str, "middle");
        StringBuilder sb = new StringBuilder();
        sb.append(randomString(3));
        sb.append('.');
        sb.append(str);
        sb.append(randomString(4));
        sb.append(".com");
        return sb.toString();
    }
}
