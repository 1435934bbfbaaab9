package standin.vpn;

import android.net.LocalSocketAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.SocketChannel;

/**
 * Part of the tun device's stand-in: Robolectric has no unix sockets, so the client side of
 * android.net.LocalSocket (connect to a filesystem path, read, write, close) runs on the JVM's
 * unix-domain channels. The JVM cannot attach descriptors to a message: the service's hand-over of
 * the tun descriptor to libvpn2.so on sock_path arrives as its one byte without the descriptor.
 * Installed with ShadowVpnServiceBuilder.
 */
@Implements(className = "android.net.LocalSocketImpl", isInAndroidSdk = false)
public class ShadowLocalSocketImpl {

    private SocketChannel channel;

    @Implementation
    protected void create(int sockType) throws IOException {
        if (channel == null) channel = SocketChannel.open(StandardProtocolFamily.UNIX);
    }

    @Implementation
    protected void connect(LocalSocketAddress address, int timeout) throws IOException {
        create(0);
        Path path = Paths.get(address.getName());
        // a unix socket's path holds at most 108 bytes, and Robolectric's per-test data dirs can be
        // longer: connect through a short link
        if (path.toString().length() > 100) {
            Path link = Files.createTempDirectory("ls").resolve("s");
            path = Files.createSymbolicLink(link, path);
        }
        channel.connect(UnixDomainSocketAddress.of(path));
    }

    @Implementation
    protected InputStream getInputStream() {
        return Channels.newInputStream(channel);
    }

    @Implementation
    protected OutputStream getOutputStream() {
        return Channels.newOutputStream(channel);
    }

    @Implementation
    protected void close() throws IOException {
        if (channel != null) channel.close();
    }
}
