/*
 * SocketFactory whose sockets are all ProtectedSocket instances, served as a lazily created
 * process-wide singleton through SingletonHolder or getInstance. Creating the singleton launches a
 * coroutine on the main dispatcher that subscribes, without ever unsubscribing, to the network
 * LiveData of NetworkRepository and passes each emitted Network to onNetworkChanged. The
 * unconnected createSocket() yields a socket that protects only listed endpoints,
 * getProtectedSocketC one that protects every connect, and the four connecting overloads return
 * sockets already connected by the Socket constructors.
 */
package app.network2;

import android.net.Network;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.network.NetworkRepository;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;

import kotlinx.coroutines.BuildersKt;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ProtectedSocketFactory extends SocketFactory {
    public static final SingletonHolder SINGLETON_HOLDER = new SingletonHolder();
    /**
     * Written under the lock in SingletonHolder.get and read there first without it.
     */
    public static ProtectedSocketFactory instance;

    public static final class SingletonHolder {
        /**
         * Double-checked creation on ProtectedSocketFactory.class, so concurrent first calls build
         * one factory and launch the network observer once.
         */
        public final ProtectedSocketFactory get() {
            if (ProtectedSocketFactory.instance == null) {
                synchronized (ProtectedSocketFactory.class) {
                    if (ProtectedSocketFactory.instance == null) {
                        ProtectedSocketFactory.instance = new ProtectedSocketFactory();
                    }
                    Unit unit = Unit.INSTANCE;
                }
            }
            ProtectedSocketFactory protectedSocketFactory = ProtectedSocketFactory.instance;
            Intrinsics.checkNotNull(protectedSocketFactory);
            return protectedSocketFactory;
        }
    }

    public ProtectedSocketFactory() {
        // Runs on the main dispatcher because LiveData.observeForever must be called on the main
        // thread; the constructor returns without waiting for it.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ObserveNetworkCoroutine(null));
    }

    public static ProtectedSocketFactory getInstance() {
        return SINGLETON_HOLDER.get();
    }

    /**
     * An unconnected socket that is protected on every connect.
     */
    public Socket getProtectedSocketC() {
        return new ProtectedSocket(false);
    }

    @Override
    public Socket createSocket() {
        return new ProtectedSocket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        // The host null check runs here, before the Socket constructor connects.
        Intrinsics.checkNotNullParameter(host, "host");
        CreateSocketHostPortLog createSocketHostPortLog = new CreateSocketHostPortLog(host, port);
        return new ProtectedSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress clientAddress, int localPort) throws IOException {
        Intrinsics.checkNotNullParameter(host, "host");
        Intrinsics.checkNotNullParameter(clientAddress, "clientAddress");
        CreateSocketHostLog createSocketHostLog = new CreateSocketHostLog(host, port);
        return new ProtectedSocket(host, port, clientAddress, localPort);
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        Intrinsics.checkNotNullParameter(address, "address");
        CreateSocketAddressLog createSocketAddressLog = new CreateSocketAddressLog(address, port);
        return new ProtectedSocket(address, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress clientAddress, int localPort) throws IOException {
        Intrinsics.checkNotNullParameter(address, "address");
        Intrinsics.checkNotNullParameter(clientAddress, "clientAddress");
        CreateSocketAddressPortLog createSocketAddressPortLog = new CreateSocketAddressPortLog(address, port);
        return new ProtectedSocket(address, port, clientAddress, localPort);
    }

    @DebugMetadata(c = "com.c.ao.nima.net.okhttp.ProtectedSocketFactory$1", f = "ProtectedSocketFactory.kt", l = {}, m = "invokeSuspend")
    final class ObserveNetworkCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

        ObserveNetworkCoroutine(Continuation continuation) {
            super(2, continuation);
        }

        // Runs on the main thread for each value the LiveData emits; the network is captured by
        // the local message class.
        public final void onNetworkChanged(ProtectedSocketFactory factory, Network network) {
            final class NetworkLogLambda extends Lambda<String> implements Function0<String> {
                NetworkLogLambda() {
                    super(0);
                }

                @Override
                public final String invoke() {
                    return "network is " + network;
                }
            }
            new NetworkLogLambda();
        }

        @Override
        public final Continuation create(Object obj, Continuation continuation) {
            // Each start gets a fresh instance bound to the given continuation.
            return new ObserveNetworkCoroutine(continuation);
        }

        @Override
        public final Object invoke(CoroutineScope coroutineScope, Continuation continuation) {
            return ((ObserveNetworkCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(Object obj) {
            IntrinsicsKt.getCOROUTINE_SUSPENDED();
            // Rethrows a failure passed in as the resume value before any work is done.
            ResultKt.throwOnFailure(obj);
            LiveData networkLive = NetworkRepository.Companion.getInstance().networkLive;
            ProtectedSocketFactory factory = ProtectedSocketFactory.this;
            // The observer is never removed, so it and the factory it captures stay reachable as
            // long as the LiveData does.
            networkLive.observeForever((Observer<Network>) network -> onNetworkChanged(factory, network));
            return Unit.INSTANCE;
        }
    }
}
