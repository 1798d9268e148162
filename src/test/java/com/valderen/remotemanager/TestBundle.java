/*
 * Builds in memory the bundle that RemoteManagerTest stores: an XML index plus the remote zips, TV
 * key sets, strings and category pictures it refers to. The constants are the hex keys the tests
 * expect for each button. Map keys are the fetch keys RemoteManager asks the store for; remote
 * zips carry a {r1} prefix taken from the storage attribute of <remotes>.
 */
package com.valderen.remotemanager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * A small remote bundle: its index and the six files it lists, by fetch key.
 */
public class TestBundle {
    public static final String INDEX = "app.xml";
    public static final String POWER = "0 6D 1 0 10 20";
    public static final String SONY_VOL = "0 6D 1 0 1 2";
    public static final String LG_VOL = "0 6D 1 0 3 4";

    public static Map<String, byte[]> files() throws IOException {
        Map<String, byte[]> files = new HashMap<>();
        // The bundle attributes set manufacture Acme and categories tv, cable; alpha overrides the
        // manufacture with Sony.
        files.put(INDEX, ("<bundle>"
                + "<remotes path='remotes' storage='r1' manufacture='Acme' category='tv, cable'>"
                + "<remote name='zeta'/><remote name='alpha' manufacture='Sony'/></remotes>"
                + "<tvs path='tvs'><tv name='sets'/></tvs>"
                + "<values path='values'><value name='strings_en' locale='en'/></values>"
                + "<assets path='cat'><asset name='tv.png'/><asset name='cable.png'/></assets>"
                + "</bundle>").getBytes());
        // The remote's layout image is 100x50, and its two rects match the coordinates that
        // RemoteManagerTest touches.
        byte[] remote = zip("config.xml", ("<remote><layout image='bg.png'>"
                + "<rect name='power' x='20' y='10' width='20' height='10'/>"
                + "<rect name='vol_up' x='0' y='0' width='10' height='10'/></layout>"
                + "<keys><key name='power'>" + POWER + "</key></keys></remote>").getBytes(), "bg.png", png(100, 50));
        files.put("{r1}remotes/alpha.zip", remote);
        // alpha and zeta share the same zip bytes.
        files.put("{r1}remotes/zeta.zip", remote);
        // Sony and LG each map vol_up to a different key, so the selected TV decides the result.
        files.put("tvs/sets.xml", ("<tvs><keys name='Sony'><key name='vol_up'>" + SONY_VOL + "</key></keys>"
                + "<keys name='LG'><key name='vol_up'>" + LG_VOL + "</key></keys></tvs>").getBytes());
        files.put("values/strings_en.xml", "<resources><string name='alpha'>Alpha Remote</string></resources>".getBytes());
        files.put("cat/tv.png", png(8, 8));
        files.put("cat/cable.png", png(8, 8));
        return files;
    }

    static byte[] zip(String name1, byte[] content1, String name2, byte[] content2) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry(name1));
        zip.write(content1);
        zip.putNextEntry(new ZipEntry(name2));
        zip.write(content2);
        // close() finishes the archive; without it the bytes would lack the zip's closing records.
        zip.close();
        return bytes.toByteArray();
    }

    static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A new TYPE_INT_RGB image is blank, so only its size matters to the tests.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", bytes);
        return bytes.toByteArray();
    }
}
