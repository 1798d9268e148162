/*
 * Loads a remote package's configuration, puts its background image and button list into an
 * attached RemoteInteractiveView, and registers itself as that view's buttons listener. Press and
 * release events from the view become Button objects carrying a name and hex key, which go to the
 * Listener. The package, configuration and view are shared state. The view is filled only once
 * both a package and a view are set, so useRemotePackage and setView may be called in either
 * order.
 */
package com.valderen.remotemanager.ui;

import android.graphics.Bitmap;

import com.valderen.android.bitmap.BitmapLoader;
import com.valderen.remotemanager.configuration.RemoteConfiguration;
import com.valderen.remotemanager.data.RemotePackage;
import com.valderen.remotemanager.key.RemoteKeys;

import java.io.ByteArrayInputStream;

public class RemoteInteractiveController implements RemoteInteractiveView.ButtonsListener {

    private static final String TAG = RemoteInteractiveController.class.getSimpleName();

    private static final String CONFIG_XML = "config.xml";
    private static final String THUMBNAIL_IMAGE_NAME = "background.jpg";

    /**
     * Null-object default, so key lookups need no separate missing-keys case; setRemoteKeys keeps
     * this by swapping null for Null.instance.
     */
    private RemoteKeys remoteKeys = RemoteKeys.Null.instance;
    private RemoteInteractiveView view;
    private RemotePackage remotePackage;
    private RemoteConfiguration configuration;
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * A null package is ignored, so the previous package and configuration stay in use; otherwise
     * the configuration is parsed from the package's config.xml bytes.
     */
    public void useRemotePackage(RemotePackage remotePackage) {
        if (remotePackage != null) {
            this.remotePackage = remotePackage;
            configuration = new RemoteConfiguration(new ByteArrayInputStream(remotePackage.getContent(CONFIG_XML)));
            updateView();
        }
    }

    public void setRemoteKeys(RemoteKeys remoteKeys) {
        this.remoteKeys = remoteKeys != null ? remoteKeys : RemoteKeys.Null.instance;
    }

    /**
     * The old view is released first, so it drops its buttons and stops reporting to this
     * controller; passing null only detaches.
     */
    public void setView(RemoteInteractiveView view) {
        releaseView();
        this.view = view;
        if (view != null) {
            view.setShowButtons(true);
        }
        updateView();
    }

    public void releaseView() {
        if (view != null) {
            view.clearButtons();
            view.setButtonsListener(null);
            view = null;
        }
    }

    /**
     * The listener is registered last, after the image and buttons are installed.
     */
    private void updateView() {
        if (remotePackage != null && view != null) {
            view.setImageBitmap(backgroundBitmap());
            view.setButtons(configuration.getButtons());
            view.setButtonsListener(this);
        }
    }

    public String getBackgroundImageName() {
        return configuration != null ? configuration.getBackgroundImageName() : null;
    }

    public String getThumbnailImageName() {
        return THUMBNAIL_IMAGE_NAME;
    }

    /**
     * Decodes synchronously through immediateFetch, using the image name the configuration gives.
     */
    public Bitmap backgroundBitmap() {
        return BitmapLoader.fromBytes(remotePackage.getContent(getBackgroundImageName())).immediateFetch();
    }

    @Override
    public void remoteButtonPressed(RemoteInteractiveView view, RemoteInteractiveView.Button button) {
        if (listener != null) {
            listener.remoteButton(true, buttonFromRemoteButton(button));
        }
    }

    @Override
    public void remoteButtonReleased(RemoteInteractiveView view, RemoteInteractiveView.Button button) {
        if (listener != null) {
            listener.remoteButton(false, buttonFromRemoteButton(button));
        }
    }

    /**
     * The hex key is looked up again on every press and release, so it reflects the current
     * configuration and remote keys.
     */
    private Button buttonFromRemoteButton(RemoteInteractiveView.Button button) {
        String buttonName = button.getName();
        return new Button(buttonName, buttonHex(buttonName));
    }

    // The configuration's mapping wins; the remote keys are the fallback.
    public String buttonHex(String buttonName) {
        String hexKey = null;
        if (configuration != null) {
            hexKey = configuration.hexForButton(buttonName);
        }
        if (hexKey == null && remoteKeys != null) {
            hexKey = remoteKeys.hexForKey(buttonName);
        }
        // Null when neither source knows the name; the resulting Button then carries a null
        // hexKey.
        return hexKey;
    }

    public interface Listener {
        void remoteButton(boolean pressed, Button button);
    }

    /**
     * Immutable name/hex pair; its constructor is package-private, so only code in this package
     * creates instances.
     */
    public static class Button {
        public final String name;
        public final String hexKey;

        Button(String name, String hexKey) {
            this.name = name;
            this.hexKey = hexKey;
        }
    }
}
