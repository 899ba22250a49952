/*
 * Robolectric run that starts the app the way Android would and captures what appears. start
 * resolves the activity with launchIntent, then uses TestEnv to switch the network on, feed a GPS
 * fix and let threads and the main looper run. printTexts then prints the activity's texts,
 * followed by those of the latest dialog if it is showing. The decor view, with that dialog drawn
 * centred on top, is saved as a PNG named after the activity class.
 */
package com.sz.china.typhoon;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does (the manifest's launcher, or -Dstart.activity=Name), with a GPS
 * fix at -Dstart.lat/-Dstart.lon (default Shenzhen), prints the texts on screen and writes
 * target/screens/&lt;Activity&gt;.png. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = launchIntent(app, System.getProperty("start.activity", ""));
        // Permission and network are set before the activity is built, so its first create and
        // resume already see them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestEnv.network(true);

        // The class is loaded from the resolved intent's component, so buildActivity creates the
        // same activity that the intent names.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume. The fix is fed afterwards,
        // and locate keeps feeding fixes until AMapLocateManager holds one.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        TestEnv.locate(Double.parseDouble(System.getProperty("start.lat", "22.54")),
                Double.parseDouble(System.getProperty("start.lon", "114.06")));
        // Two seconds of looper and real time let replies arrive and dialogs appear before
        // anything is printed.
        TestEnv.settle(2000);

        System.out.println("=== " + cls.getSimpleName() + " ===");
        printTexts(activity.getWindow().getDecorView());
        // Only the most recent dialog is looked at. An older dialog still on screen is neither
        // printed nor drawn.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("--- dialog ---");
            printTexts(dialog.getWindow().getDecorView());
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // Centres the dialog window over the activity. For example, a 300×200 window on a
            // 720×1280 root is offset by 210 and 540.
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, cls.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * An empty name returns the manifest's launcher intent. Otherwise the first declared activity
     * whose class name ends in "." plus the name is used, so the name must be the whole simple
     * class name, not just its tail.
     */
    public static Intent launchIntent(Application app, String name) throws Exception {
        if (name.isEmpty()) {
            return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.endsWith("." + name)) {
                return new Intent().setComponent(new ComponentName(app, info.name));
            }
        }
        // An unknown name fails at once instead of starting another activity.
        throw new IllegalArgumentException("no declared activity " + name);
    }

    /**
     * Depth-first walk that stops at any view that is not VISIBLE, so texts inside hidden or gone
     * containers are skipped. Empty texts are not printed.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
