/*
 * Supplies the traffic layer's network endpoints and working files through a singleton that keeps
 * its state in static fields. The static initializer picks three random loopback ports once per
 * process and wraps them, with fixed interface addresses, in a NetworkConfig that getLocalPort
 * reads. getDataDirs fills and returns the directory list shared with DomainResolver. getFdPath,
 * getProtectFile and getAnalyseFile each build one file in the resolver's work directory on first
 * call, create its parent directory and cache the file. ensureParentDir turns a failure to create
 * that directory into an exception thrown unchecked.
 */
package app.traffic;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;
import domain.DomainResolver;
import storage.StorageContext;

public final class LocalSockets {
    /**
     * Cached by getAnalyseFile and null until its first successful call; protectFile and sockFile
     * follow the same rule.
     */
    public static File analyseFile;
    public static NetworkConfig config;
    public static InetSocketAddress domainSocket;
    public static final LocalSockets INSTANCE = new LocalSockets();
    public static File protectFile;
    public static InetSocketAddress localSocket;
    public static File sockFile;
    public static File tmpFile;
    public static InetSocketAddress usaSocket;

    static {
        // Each local service listens on a random port inside its own range
        int portRange = 700;
        // nextInt(700) returns 0 to 699, so this port falls in 1300 to 1999, domainSocket in 5300
        // to 5999 and usaSocket in 1893 to 2592.
        localSocket = new InetSocketAddress("127.0.0.1", Random.Default.nextInt(portRange) + 1300);
        domainSocket = new InetSocketAddress("127.0.0.1", Random.Default.nextInt(portRange) + 5300);
        usaSocket = new InetSocketAddress("127.0.0.1", Random.Default.nextInt(portRange) + 1893);
        String localHost = LocalSockets.localSocket.getHostString();
        Intrinsics.checkNotNullExpressionValue(localHost, "localSocket.hostString");
        int localPort = LocalSockets.localSocket.getPort();
        String domainHost = LocalSockets.domainSocket.getHostString();
        Intrinsics.checkNotNullExpressionValue(domainHost, "domainSocket.hostString");
        int domainPort = LocalSockets.domainSocket.getPort();
        String usaHost = LocalSockets.usaSocket.getHostString();
        Intrinsics.checkNotNullExpressionValue(usaHost, "usaSocket.hostString");
        // Arguments follow NetworkConfig's constructor order: SOCKS5 host and port, DNS host and
        // port, the three fixed addresses for tun, VPN normal and VPN DNS, then the US SOCKS5 host
        // and port.
        config = new NetworkConfig(localHost, localPort, domainHost, domainPort, "172.19.0.2", "172.19.0.1", "10.20.211.1", usaHost, LocalSockets.usaSocket.getPort());
    }

    /**
     * Returns the list held in DomainResolver.dataDirs and fills it only on a call that finds it
     * empty, so later calls get the same shared list back.
     */
    public final List<File> getDataDirs(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        DomainResolver domainResolver = DomainResolver.INSTANCE;
        Intrinsics.checkNotNullParameter(context, "context");
        if (((DomainResolver.dataDirs == null || DomainResolver.dataDirs.isEmpty()) ? 1 : 0) != 0) {
            File userNoBackupDir = new File("/data/user/" + domainResolver.getUserId(context) + '/' + ((Object) context.getPackageName()) + "/no_backup");
            File userDataDir = new File("/data/user/" + domainResolver.getUserId(context) + '/' + ((Object) context.getPackageName()));
            File noBackupFilesDir = context.getNoBackupFilesDir();
            File defaultNoBackupDir = new File("/data/user/0/" + ((Object) context.getPackageName()) + "/no_backup");
            File defaultDataDir = new File(Intrinsics.stringPlus("/data/user/0/", context.getPackageName()));
            File legacyNoBackupDir = new File("/data/data/" + ((Object) context.getPackageName()) + "/no_backup");
            File filesDir = context.getFilesDir();
            new StorageContext(context);
            Intrinsics.checkNotNullExpressionValue(noBackupFilesDir, "file3");
            Intrinsics.checkNotNullExpressionValue(filesDir, "file7");
            // Order is priority: if getUserId returns 0, defaultNoBackupDir has the same absolute
            // path as userNoBackupDir and defaultDataDir the same as userDataDir, so the loop
            // below drops both later copies.
            Iterable candidates = CollectionsKt.listOf(new File[]{userNoBackupDir, userDataDir, noBackupFilesDir, defaultNoBackupDir, defaultDataDir, legacyNoBackupDir, filesDir});
            // Keep only the first directory for each absolute path
            HashSet seenPaths = new HashSet();
            Collection distinctDirs = new ArrayList();
            Iterator it = candidates.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                if (seenPaths.add(((File) next).getAbsolutePath())) {
                    distinctDirs.add(next);
                }
            }
            // Appends to the shared list rather than replacing it, so a caller already holding
            // that list sees the new entries.
            DomainResolver.dataDirs.addAll((List) distinctDirs);
        }
        return DomainResolver.dataDirs;
    }

    public final int getLocalPort() {
        return config.localSocks5Port;
    }

    public final String getFdPath(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (sockFile == null) {
            synchronized (LocalSockets.class) {
                // The second check, made under the lock, stops a thread that waited here from
                // building the file again after another thread has set it.
                if (sockFile == null) {
                    File file = new File(DomainResolver.INSTANCE.getWorkDir(context), "sock_path");
                    // The parent directory is made before the field is set, so if this throws,
                    // sockFile stays null and the next call tries again.
                    INSTANCE.ensureParentDir(file);
                    sockFile = file;
                    Unit unit = Unit.INSTANCE;
                }
            }
        }
        File file = sockFile;
        Intrinsics.checkNotNull(file);
        String absolutePath = file.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "getFdFile(context).absolutePath");
        return absolutePath;
    }

    /**
     * Same locked, lazy creation as getFdPath, but for protect_path, and it returns the File
     * rather than its path.
     */
    public final File getProtectFile(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (protectFile == null) {
            synchronized (LocalSockets.class) {
                if (protectFile == null) {
                    File file = new File(DomainResolver.INSTANCE.getWorkDir(context), "protect_path");
                    INSTANCE.ensureParentDir(file);
                    protectFile = file;
                    Unit unit = Unit.INSTANCE;
                }
            }
        }
        File file = protectFile;
        Intrinsics.checkNotNull(file);
        return file;
    }

    public final File getAnalyseFile(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (analyseFile == null) {
            synchronized (LocalSockets.class) {
                if (analyseFile == null) {
                    File file = new File(DomainResolver.INSTANCE.getWorkDir(context), "analyse");
                    INSTANCE.ensureParentDir(file);
                    analyseFile = file;
                    Unit unit = Unit.INSTANCE;
                }
            }
        }
        File file = analyseFile;
        Intrinsics.checkNotNull(file);
        return file;
    }

    /**
     * Makes sure the directory that holds file exists, creating any missing ancestors with mkdirs,
     * and throws if it cannot.
     */
    public final void ensureParentDir(File file) {
        boolean mkdirs;
        try {
            File parentFile = file.getParentFile();
            boolean skip = true;
            if (parentFile != null && parentFile.exists()) {
                return;
            }
            File parentFile2 = file.getParentFile();
            // Reaching here means the parent is null or missing; a null parent leaves skip true
            // and returns, since there is nothing to create.
            if (parentFile2 != null && !parentFile2.exists()) {
                skip = false;
            }
            if (skip) {
                return;
            }
            File parentFile3 = file.getParentFile();
            if (parentFile3 != null) {
                mkdirs = parentFile3.mkdirs();
            } else {
                mkdirs = false;
            }
            // mkdirs returns true only when it created the directory; any false result falls
            // through to the IOException.
            if (mkdirs) {
                return;
            }
            throw new IOException(Intrinsics.stringPlus("Can't crate file in ", file.getAbsolutePath()));
        } catch (Throwable throwable) {
            // The catch also takes the IOException thrown above and passes it on unchanged through
            // rethrowUnchecked, so the method needs no throws clause.
            throw rethrowUnchecked(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so this cast is unchecked and the
        // original throwable leaves as it is, checked or not; the return type only lets callers
        // write throw in front of the call.
        throw (T) thrown;
    }
}
