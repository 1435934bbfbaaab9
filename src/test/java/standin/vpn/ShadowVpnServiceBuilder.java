package standin.vpn;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/**
 * Stand-in for the tun device, which Robolectric cannot create: a shadow of VpnService.Builder whose
 * establish() returns a real descriptor (one end of a pipe) in place of the tun interface; with
 * failing set it returns null, as the system does when the VPN cannot be set up. The start command
 * and the tests that run the VPN service install it (@Config(shadows = ShadowVpnServiceBuilder.class)).
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {

    public static volatile boolean failing;

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        if (failing) return null;
        return ParcelFileDescriptor.createPipe()[0];
    }
}
