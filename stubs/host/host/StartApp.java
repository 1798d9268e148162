// The start: runs the app under Robolectric, the host, doing only what the OS and the servers would.
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravovik.RemoteforFetchTV.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app through AppHost, then prints the first screen's texts and list items and saves
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        S3Server s3 = AppHost.startServers();
        try {
            MainActivity activity = AppHost.startMainActivity().get();
            Fragment shown = AppHost.shownFragment(activity);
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
