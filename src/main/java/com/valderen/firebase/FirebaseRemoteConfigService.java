package com.valderen.firebase;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.valderen.android.services.ConfigService;
import com.valderen.core.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Settings from Firebase Remote Config. After each successful fetch the values are activated and
 * the subscribers told, on the main thread.
 */
public class FirebaseRemoteConfigService implements ConfigService {
    private static final long CACHE_EXPIRATION_SECONDS = 3600;

    private final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void fetchRemoteConfiguration() {
        long cacheExpiration = remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled() ? 0 : CACHE_EXPIRATION_SECONDS;
        remoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // Another reader of the same config may have activated these values already,
                    // so the subscribers are told either way.
                    remoteConfig.activateFetched();
                    for (Listener listener : listeners) {
                        listener.onConfigChanged(FirebaseRemoteConfigService.this);
                    }
                } else {
                    Logger.e("Remote config fetch failed: %s", task.getException());
                }
            }
        });
    }

    @Override
    public String getString(String key) {
        return remoteConfig.getString(key);
    }

    @Override
    public void subscribe(Listener listener) {
        listeners.add(listener);
    }
}
