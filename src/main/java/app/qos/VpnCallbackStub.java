package app.qos;

import android.os.RemoteException;

import java.util.List;

import app.traffic.TrafficStats;
import app.traffic.NetworkStats;
import app.traffic.ProxyServer;
import app.traffic.RealTimeTrafficLog;

/**
 * Gives all six VpnServiceCallback methods an empty body, so a client can subclass it and override
 * only the events it needs. As a Stub it is a Binder the service can call across processes. Any
 * event left unoverridden is answered with a no-exception reply and has no effect.
 */
public class VpnCallbackStub extends VpnServiceCallback.Stub {

    @Override
    public void onConnectionStarted(TrafficStats status, ProxyServer config, long timeMillis) throws RemoteException {

    }

    @Override
    public void onConnectionFinished(TrafficStats status, ProxyServer config, int result, long timeMillis) throws RemoteException {
    }

    @Override
    public void onStatusChanged(TrafficStats status, RealTimeTrafficLog log, long timeMillis, int what) throws RemoteException {
    }

    @Override
    public void onErrorCode(int code) throws RemoteException {

    }

    @Override
    public void onLogHost(String host) throws RemoteException {
    }

    @Override
    public void onQosReceived(String process, List<NetworkStats> nets) throws RemoteException {

    }
}
