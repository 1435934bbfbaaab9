package standin.vpn;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import standin.api.ApiStandIn;

/**
 * Stand-in for the VPN servers, which cannot be had: Debian's shadowsocks-libev ss-server on
 * 127.0.0.1 with the port, password and method of the first server in the API stand-in's data file
 * (8388, lucky-local, chacha20-ietf-poly1305), with its UDP relay. It also puts the stand-ins of the
 * app's native programs (libvpn1.so, libvpn2.so, libff.so, libvv.so in this folder) into the app's
 * native library dir, where the service runs them from. Tests that need them and the start command
 * call startShared(context).
 */
public final class VpnServerStandIn {

    public static final String DIR = "stubs/standin/vpn";
    public static final String[] PROGRAMS = {"libvpn1.so", "libvpn2.so", "libff.so", "libvv.so"};

    private static Process server;

    private VpnServerStandIn() {}

    /** Starts ss-server unless something already answers on its port, and installs the programs. */
    public static synchronized void startShared(Context context) throws IOException, InterruptedException {
        installPrograms(context);
        JsonObject conf;
        try (FileReader reader = new FileReader(ApiStandIn.DATA_FILE, StandardCharsets.UTF_8)) {
            conf = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("serverLists")
                    .getAsJsonObject("dist").getAsJsonArray("normalServers").get(0).getAsJsonObject()
                    .getAsJsonArray("serversList").get(0).getAsJsonObject().getAsJsonObject("conf");
        }
        String host = conf.get("server").getAsString();
        int port = conf.get("server_port").getAsInt();
        if (listening(host, port)) return;
        server = new ProcessBuilder("ss-server", "-s", host, "-p", String.valueOf(port),
                "-k", conf.get("password").getAsString(), "-m", conf.get("method").getAsString(), "-u")
                .inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(VpnServerStandIn::stop));
        for (int i = 0; i < 50 && !listening(host, port); i++) Thread.sleep(100);
    }

    public static synchronized void stop() {
        if (server != null) server.destroy();
        server = null;
    }

    /**
     * Copies the native program stand-ins into the app's native library dir, executable; where the
     * app has none (under Robolectric), it gets &lt;data dir&gt;/lib as on a device.
     */
    public static void installPrograms(Context context) throws IOException {
        ApplicationInfo info = context.getApplicationInfo();
        if (info.nativeLibraryDir == null) info.nativeLibraryDir = new File(info.dataDir, "lib").getAbsolutePath();
        File dir = new File(info.nativeLibraryDir);
        dir.mkdirs();
        for (String name : PROGRAMS) {
            File target = new File(dir, name);
            Files.copy(new File(DIR, name).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            target.setExecutable(true);
        }
    }

    private static boolean listening(String host, int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
