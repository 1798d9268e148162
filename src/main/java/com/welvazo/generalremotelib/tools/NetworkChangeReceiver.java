package com.welvazo.generalremotelib.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.loading.LoadingDialog;
import com.welvazo.generalremotelib.tools.sharedprefs.SharedPrefs;

/**
 * Calls hasInternet() at most once per instance. Once initiated is set, later broadcasts do
 * nothing.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private boolean initiated, noInternetCalled;
    private final NetworkChangeReceiverCallback networkChangeReceiverCallback;

    public NetworkChangeReceiver(NetworkChangeReceiverCallback networkChangeReceiverCallback) {
        this.networkChangeReceiverCallback = networkChangeReceiverCallback;
    }

    public interface NetworkChangeReceiverCallback {
        LoadingDialog getLoadingDialog();

        void hasInternet();
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (!initiated) {
            //remotes were already downloaded once, so no connection is needed
            if (SharedPrefs.getInstance().getDownloadRemotesOnceCompleted()) {
                initiated = true;
                networkChangeReceiverCallback.hasInternet();
            } else if (hasInternet(context)) {
                initiated = true;
                // The dialog text goes back to "downloading" only if the no-network message was
                // shown earlier.
                if (noInternetCalled) {
                    if (networkChangeReceiverCallback.getLoadingDialog() != null) {
                        networkChangeReceiverCallback.getLoadingDialog().getText().setText(R.string.downloading);
                    }
                }
                networkChangeReceiverCallback.hasInternet();
            } else {
                // initiated stays false, so the next connectivity broadcast repeats the check.
                noInternetCalled = true;
                alertNoInternet();
            }
        }
    }

    //shows on the loading dialog that no network is available
    public void alertNoInternet() {
        //if the dialog exists show him that no internet is available
        if (networkChangeReceiverCallback.getLoadingDialog() == null) {
            return;
        }
        networkChangeReceiverCallback.getLoadingDialog().getText().setText(R.string.no_network);
    }

    //builds the filter for connectivity and wifi state broadcasts
    public static IntentFilter networkIntentFilterMaker() {
        IntentFilter networkIntentFilter = new IntentFilter();
        networkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        networkIntentFilter.setPriority(100);
        return networkIntentFilter;
    }

    //this simple check takes the info on network connection from NetworkUtil
    //and returns if there is any network connection
    private boolean hasInternet(Context context) {
        int status = NetworkUtil.getConnectivityStatus(context);
        // Any status other than TYPE_NOT_CONNECTED counts as connected.
        return status != NetworkUtil.TYPE_NOT_CONNECTED;
    }
}
