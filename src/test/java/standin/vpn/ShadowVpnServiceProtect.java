package standin.vpn;

import android.net.VpnService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVpnService;

import java.net.DatagramSocket;

/**
 * Robolectric's VpnService shadow with protect(DatagramSocket) too, which the framework does with an
 * Android-only DatagramSocket method: the socket is taken as protected, as Robolectric takes a Socket.
 */
@Implements(VpnService.class)
public class ShadowVpnServiceProtect extends ShadowVpnService {

    @Implementation
    protected boolean protect(DatagramSocket socket) {
        return true;
    }
}
