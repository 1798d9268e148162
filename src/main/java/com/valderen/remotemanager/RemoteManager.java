/*
 * Combines a storage service and an interactive controller for remote layouts. start() asks the
 * injected creator for the storage service asynchronously and registers this manager as that
 * service's listener once it arrives. Until then, most queries return null or empty lists, while
 * getRemotePackage, getRemotePackageInfo by id and textForStringId call the service directly and
 * so expect it to be set. On a configuration update the manager caches the TV selector, passes it
 * to the controller, keeps a sorted copy of remote names for index lookups, and forwards the event
 * to its own listener. It forwards the controller's button events to that listener as well.
 */
package com.valderen.remotemanager;

import com.valderen.android.events.ProgressEventSource;
import com.valderen.core.Logger;
import com.valderen.core.Promise;
import com.valderen.remotemanager.configuration.RemoteInfo;
import com.valderen.remotemanager.data.RemotePackage;
import com.valderen.remotemanager.data.RemotePackageInfo;
import com.valderen.remotemanager.key.SelectableRemoteKeys;
import com.valderen.remotemanager.service.RemoteStorageManager;
import com.valderen.remotemanager.ui.RemoteInteractiveController;
import com.valderen.remotemanager.ui.RemoteInteractiveView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RemoteManager implements RemoteStorageManager.Listener, RemoteInteractiveController.Listener {
  public interface StorageServiceCreator {
    Promise<RemoteStorageManager> createStorageService();
  }

  public interface Listener extends RemoteStorageManager.Listener, RemoteInteractiveController.Listener { }

  private final StorageServiceCreator serviceCreator;
  private String locale;
  private RemoteInteractiveController manager = new RemoteInteractiveController();
  private RemoteStorageManager service;
  private SelectableRemoteKeys tvSelector;
  /**
   * Held weakly, so the caller must keep its own reference for callbacks to keep arriving; it
   * starts empty so get() returns null rather than throwing.
   */
  private WeakReference<Listener> listener = new WeakReference<>(null);
  private List<String> remoteNames = Collections.emptyList();
  /**
   * Blocks a second creation request while the first promise is pending.
   */
  private boolean starting = false;

  public RemoteManager(StorageServiceCreator serviceCreator) {
    this.serviceCreator = serviceCreator;
  }

  public void start() {
    // Does nothing once the service exists or a request is already in flight.
    if (service == null && !starting) {
      starting = true;
      serviceCreator.createStorageService()
        .then(new Promise.Handler<RemoteStorageManager>() {
          @Override
          public void trigger(Promise.Triggered<RemoteStorageManager> triggered) throws Exception {
            service = triggered.getResult();
            service.setListener(RemoteManager.this);
          }
        })
        .any(new Promise.Handler<RemoteStorageManager>() {
          @Override
          public void trigger(Promise.Triggered<RemoteStorageManager> triggered) throws Exception {
            // Cleared in the any handler, so start() can issue a new request after this runs.
            RemoteManager.this.starting = false;
          }
        });
    }
  }

  public ProgressEventSource refreshConfiguration(boolean full) {
    Logger.d("Refreshing configuration");
    return (service != null) ? service.refresh(full) : null;
  }

  public ProgressEventSource getConfigurationEventSource() {
    return (service != null) ? service.getEventSource() : null;
  }

  public void setLocale(String locale) {
    this.locale = locale;
  }

  public void setView(RemoteInteractiveView view) {
    manager.setView(view);
    // Registers this manager as the controller's listener so button events reach remoteButton and
    // then the outside listener; releaseView undoes both.
    manager.setListener(this);
  }

  public void releaseView() {
    manager.releaseView();
    manager.setListener(null);
  }

  public List<String> allLocales() {
    // Returns a new list, so a caller's changes stay out of the service's collection.
    return (service != null) ? new ArrayList<String>(service.allLocales()) : Collections.<String>emptyList();
  }

  public List<String> allAssets() {
    return (service != null) ? new ArrayList<String>(service.listOfAssets()) : Collections.<String>emptyList();
  }

  public String pathOfAsset(String name) {
    return (service != null) ? service.pathOfAsset(name) : null;
  }

  public InputStream streamOfAsset(String name) {
    return (service != null) ? service.streamOfAsset(name) : null;
  }

  public List<String> allRemotes() {
    return new ArrayList<String>(remoteNames);
  }

  public List<String> allTVs() {
    return (tvSelector != null) ? tvSelector.listOfOptions() : Collections.<String>emptyList();
  }

  public void setListener(Listener listener) {
    this.listener = new WeakReference<>(listener);
  }

  public String tvFromIndex(int index) {
    return (tvSelector != null) ? tvSelector.nameAtIndex(index) : null;
  }

  public void selectTV(String name) {
    if (tvSelector != null) tvSelector.select(name);
  }

  public void useRemotePackage(RemotePackage remotePackage) {
    manager.useRemotePackage(remotePackage);
  }

  public String remoteFromIndex(int index) {
    // Indexes the sorted name list: with names [a, b], index 1 gives b and index 2 gives null.
    return (index < remoteNames.size()) ? remoteNames.get(index) : null;
  }

  public RemotePackage getRemotePackage(String remoteName) {
    return service.getRemotePackage(remoteName, false);
  }

  public int numberOfRemotes() {
    return remoteNames.size();
  }

  public RemotePackageInfo getRemotePackageInfo(int index) {
    // Bounds-checked in both directions, then resolves the id in the current locale.
    return (index >= 0 && index < remoteNames.size()) ? getRemotePackageInfo(remoteNames.get(index)) : null;
  }

  public RemotePackageInfo getRemotePackageInfo(String id) {
    return getRemotePackageInfo(id, locale);
  }

  public RemotePackageInfo getRemotePackageInfo(String id, String locale) {
    // Loads the package with the second argument true and returns null if none is found; the
    // display name is the string-table text keyed by the remote id in the given locale.
    final RemotePackage remotePackage = service.getRemotePackage(id, true);
    final RemoteInfo remoteInfo = this.service.getRemoteInfo(id);
    return (remotePackage != null) ? new RemotePackageInfo(id, textForStringId(id, locale), remotePackage, remoteInfo) : null;
  }

  public String textForStringId(String id) {
    return textForStringId(id, locale);
  }

  public String textForStringId(String id, String locale) {
    return service.textForStringId(id, locale);
  }

  public String hexForButton(String buttonName) {
    return manager.buttonHex(buttonName);
  }

  @Override
  public void remoteConfigurationUpdated(RemoteStorageManager service) {
    // The selector is replaced on each update, so TV lists, lookups and selection follow the
    // latest configuration.
    this.tvSelector = service.tvSelector();
    manager.setRemoteKeys(this.tvSelector);
    // A sorted copy keeps index-based lookups alphabetical and independent of the service's own
    // ordering.
    remoteNames = new ArrayList<>(service.allSupportedRemotes());
    Collections.sort(remoteNames);
    Listener listener = this.listener.get();
    if (listener != null) {
      listener.remoteConfigurationUpdated(service);
    }
  }

  @Override
  public void remoteButton(boolean pressed, RemoteInteractiveController.Button button) {
    Listener listener = this.listener.get();
    if (listener != null) {
      listener.remoteButton(pressed, button);
    }
  }
}
