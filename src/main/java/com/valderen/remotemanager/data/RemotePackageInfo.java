/*
 * Pairs a remote's identity and metadata with the package holding its files, and parses that
 * package's config.xml into a configuration on first use. The background image name comes from
 * that configuration, so the image lookups trigger the parse if it has not happened yet.
 */
package com.valderen.remotemanager.data;

import com.valderen.android.bitmap.BitmapLoader;
import com.valderen.remotemanager.configuration.RemoteConfiguration;
import com.valderen.remotemanager.configuration.RemoteInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Set;

public class RemotePackageInfo {

    private static final String CONFIG_XML = "config.xml";

    public final String id;
    public final String name;
    public final RemotePackage remotePackage;

    private RemoteConfiguration cachedConfiguration;

    public final String country;
    public final String manufacture;
    public final Set<String> categories;

    public RemotePackageInfo(String id, String name, RemotePackage remotePackage, RemoteInfo remoteInfo) {
        this.id = id;
        this.name = name;
        this.remotePackage = remotePackage;
        this.country = remoteInfo.country;
        this.manufacture = remoteInfo.manufacture;
        this.categories = remoteInfo.categories;
    }

    /**
     * Synchronized so that concurrent first calls parse config.xml only once, and later calls
     * return the cached object. If the package has no config.xml, getContent yields null, the
     * ByteArrayInputStream constructor throws a NullPointerException and the cache stays empty.
     */
    public synchronized RemoteConfiguration configuration() {
        if (cachedConfiguration == null) {
            cachedConfiguration = new RemoteConfiguration(new ByteArrayInputStream(remotePackage.getContent(CONFIG_XML)));
        }
        return cachedConfiguration;
    }

    public String backgroundImageName() {
        return configuration().getBackgroundImageName();
    }

    public InputStream getImageStream() {
        return remotePackage.getStream(backgroundImageName());
    }

    /**
     * Gives null when the package has no file under the configured background image name;
     * otherwise the whole file is read into memory for the loader, unlike getImageStream, which
     * streams it.
     */
    public BitmapLoader.Request getImage() {
        byte[] content = remotePackage.getContent(backgroundImageName());
        return content != null ? BitmapLoader.fromBytes(content) : null;
    }
}
