package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.pushwoosh.GCMRegistrationService;
import com.pushwoosh.PushManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import pushwoosh.StubServer;

/**
 * Starts AppActivity against the stub server and runs the registration that it starts. The SDK
 * and the helper are process-wide singletons, so each test class runs in a fork of its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final PushwooshHelper helper = PushwooshHelper.getInstance();
    protected Application app;
    protected StubServer server;
    protected String hwid;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StubServer(app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("PushwooshUrl"));
        Robolectric.buildActivity(AppActivity.class).setup();
        for (Intent started; null != (started = shadowOf(app).getNextStartedService()); ) {
            if (started.getComponent().getClassName().equals(GCMRegistrationService.class.getName())) {
                Robolectric.buildService(GCMRegistrationService.class, started).create().startCommand(0, 1);
            }
        }
        hwid = PushManager.getPushwooshHWID(app);
        await(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(sent -> sent.getAction().endsWith(PushManager.REGISTER_BROAD_CAST_ACTION)));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Runs the main looper until done holds, for five seconds at the most. */
    protected boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /** This device's tags on the server. */
    protected JSONObject tags() {
        return server.tags(hwid);
    }

    protected boolean tagIs(String name, String json) {
        return json.equals(String.valueOf(tags().opt(name)));
    }
}
