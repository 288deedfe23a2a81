package app.stream;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Default-network callback registered once at start-up. Every change of network type (wifi, datos,
 * cable, otra) and every loss of the network goes to the black-box log; lastNetwork holds the last
 * type seen, so repeated callbacks for the same type log nothing.
 */
public final class NetworkWatcher extends ConnectivityManager.NetworkCallback {
    public String lastNetwork = "";

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        String type;
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            type = "wifi";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            type = "datos";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            type = "cable";
        } else {
            type = "otra";
        }
        if (type.equals(this.lastNetwork)) {
            return;
        }
        this.lastNetwork = type;
        NetProbeKt.broadcastLog("RED ahora por " + type);
    }

    @Override
    public final void onLost(Network network) {
        this.lastNetwork = "";
        NetProbeKt.broadcastLog("RED perdida");
    }
}
