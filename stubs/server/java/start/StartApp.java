// The start command's host program (stubs/start.sh): starts the servers, launches the app's
// Application and launcher activity under Robolectric, prints the screen's texts and saves a
// screenshot. Not a test: surefire's default patterns do not match it, it runs only when named.
package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenreren.remoteconference.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import servers.StandIns;

import static com.zenreren.remoteconference.AppTestBase.runFor;
import static com.zenreren.remoteconference.AppTestBase.texts;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class StartApp {

    /** Where the screenshot goes (relative to the project root). */
    static final File SCREENSHOT = new File("target/start-screen.png");

    @Test
    public void start() throws Exception {
        StandIns servers = StandIns.get();
        System.out.println("servers: platform " + servers.platform.baseUrl()
                + " (the login screen's server address), its data copied to " + servers.platform.runDir());

        // what a device does when the app's process starts: the manifest's Application (Robolectric
        // has created it) and content providers
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        if (info.providers != null) {
            for (ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        }
        System.out.println("application: " + app.getClass().getName() + " " + info.versionName);

        // the launcher's tap on the app's icon
        Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        System.out.println("launcher activity: " + launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        runFor(1500);

        System.out.println("---- screen: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.print(texts(activity.getWindow().getDecorView()));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("---- dialog over it:");
                System.out.print(texts(dialog.getWindow().getDecorView()));
            }
        }
        System.out.println("----");
        saveScreenshot(activity);
        System.out.println("screenshot: " + SCREENSHOT.getAbsolutePath());
        // the servers stop when the JVM exits
    }

    /** Draws the activity's window and any dialog over it (dimmed behind, centred) into a PNG. */
    private static void saveScreenshot(Activity activity) throws Exception {
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            Wireframe.save(activity, SCREENSHOT);
            return;
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) {
                continue;
            }
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb(Math.round(lp.dimAmount * 255), 0, 0, 0));
            }
            View view = window.getDecorView();
            canvas.save();
            canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        SCREENSHOT.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(SCREENSHOT)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
