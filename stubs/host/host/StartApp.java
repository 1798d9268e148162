// The start: runs the app under Robolectric, the host, doing only what the OS and the servers would.
package host;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravovik.RemoteforFetchTV.MainActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the S3 stand-in over the sample bundle, points the app's settings at it and at the sample
 * remote config values, starts MainActivity, sends the connectivity broadcast the system sends when
 * the network is up, waits for the first screen, prints its texts and saves target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        S3Server s3 = S3Server.start(new File("stubs/bundle"));
        System.setProperty(S3Server.ENDPOINT_PROPERTY, s3.endpoint());
        System.setProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY, new File("stubs/remote-config.json").getAbsolutePath());
        IrEmitter.install();
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity activity = controller.get();
            activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            Fragment shown = waitForFirstScreen(activity, 60000);
            System.out.println("S3 stand-in at " + s3.endpoint() + " served " + s3.requestCount() + " requests");
            System.out.println("First screen: " + (shown == null ? "none (timed out)" : shown.getTag()));
            View root = activity.getWindow().getDecorView();
            print(root, "");
            File png = new File("target/start-screen.png");
            save(root, png);
            System.out.println("Screen saved to " + png.getAbsolutePath());
        } finally {
            s3.stop();
        }
    }

    private static Fragment waitForFirstScreen(MainActivity activity, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment.isResumed() && fragment.getView() != null && fragment.getView().getWidth() > 0) {
                    return fragment;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void save(View root, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
