package com.synovo.lb;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synovo.backend.BackendServer;
import com.synovo.lb.testutil.StandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start of the program (README): the backend stand-in comes up, the app is pointed at it
 * through its own settings, and the manifest's launcher activity opens. What the screen shows is
 * written to target/start/screen.png (with a dialog the launcher shows on top) and its visible texts
 * to target/start/screen.txt.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws IOException, ClassNotFoundException {
        BackendServer server = StandIn.server();
        System.out.println("[start] backend stand-in on " + server.getBaseUrl());

        Application app = RuntimeEnvironment.getApplication();
        // The package manager answers with the intent of the activity marked as launcher in the
        // manifest, so the test follows the manifest rather than naming a class.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume. The idle after it runs the
        // work those steps posted to the main looper, such as layout and a dialog's show.
        Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
        ShadowLooper.idleMainLooper();

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. With the w360dp-h640dp-xhdpi qualifiers
        // (2 pixels per dp) that is 720 by 1280 pixels, and a size of zero would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // The activity's class name is the first line of the text file, so each screenshot can be
        // matched to the screen it came from.
        StringBuilder texts = new StringBuilder(screen.getName()).append('\n');
        collectTexts(root, texts);
        // a dialog the launcher shows (the privacy terms on a first start) is drawn over it, dimmed behind
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            // Alpha 0x99 is 153 of 255, about 60 percent black, laid over everything drawn so far
            // to dim the screen behind the dialog.
            canvas.drawColor(0x99000000);
            // Centres the dialog on the screen. For example, a 600-pixel-wide dialog over the
            // 720-pixel screen moves right by (720 - 600) / 2 = 60 pixels.
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
            collectTexts(top, texts);
        }
        File dir = new File("target/start");
        // mkdirs creates the folder on the first run and does nothing when it already exists.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Files.write(new File(dir, "screen.txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
        System.out.println("[start] " + texts + "[start] written: " + new File(dir, "screen.png").getAbsolutePath());
    }

    /**
     * Walks the view tree depth first, in child order, and appends one line per TextView that
     * shows something. A view that is not VISIBLE is skipped together with its whole subtree.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, so an empty input field is listed by the hint
            // it shows.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                texts.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
