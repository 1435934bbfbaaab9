package standin.vpn;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the tun device, which Robolectric cannot create: a shadow of VpnService.Builder whose
 * establish() returns a real descriptor (an open temporary file) in place of the tun interface; with
 * failing set it returns null, as the system does when the VPN cannot be set up. The tunnel's
 * addresses, routes and DNS servers are taken as given (the framework parses them with an
 * Android-only InetAddress method). The start command
 * and the tests that run the VPN service install it (@Config(shadows = ShadowVpnServiceBuilder.class)).
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {

    public static volatile boolean failing;

    @RealObject
    private VpnService.Builder builder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        return builder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        if (failing) return null;
        File tun = File.createTempFile("tun", null);
        tun.deleteOnExit();
        return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
    }
}
