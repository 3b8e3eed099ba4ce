package com.dorvevo.musicstrip;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The start (README's start command): Robolectric is the host here. This does the host's part only:
 * it opens the manifest's launcher activity through the real MusicStrip application, lets the
 * splash hand over, answers the permission and Bluetooth requests as a user would, and writes a
 * PNG of each screen it opens to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(load(launch, Activity.class), launch).setup().get();
        screen(splash, "splash");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(load(next, Activity.class), next).setup().get();
        answerAsUser(main);
        runStartedServices(app);
        screen(main, "main");
    }

    private static <T> Class<? extends T> load(Intent intent, Class<T> type) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(type);
    }

    /**
     * Robolectric only records service starts (a bind among them): the host creates each service
     * once, as Android keeps one instance per service, and serves its binder.
     */
    private static void runStartedServices(Application app) throws Exception {
        Map<String, Service> running = new HashMap<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Service service = running.get(intent.getComponent().getClassName());
            if (service == null) {
                service = Robolectric.buildService(load(intent, Service.class), intent).create().get();
                running.put(intent.getComponent().getClassName(), service);
            }
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
            service.onStartCommand(intent, 0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Grants what the screen asked for and says yes to switching Bluetooth on. */
    private static void answerAsUser(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null) {
            shadowOf((Application) activity.getApplicationContext()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        if (forResult != null && BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(forResult.intent.getAction())) {
            BluetoothAdapter.getDefaultAdapter().enable();
            shadow.receiveResult(forResult.intent, Activity.RESULT_OK, null);
        }
    }

    private static void screen(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        View title = activity.findViewById(R.id.title_tv);
        System.out.println("screen " + name + ": " + file.getAbsolutePath()
                + (title instanceof TextView ? "  title: " + ((TextView) title).getText() : ""));
    }
}
