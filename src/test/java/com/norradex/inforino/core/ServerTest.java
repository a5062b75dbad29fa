package com.norradex.inforino.core;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stoserver.StoServer;

/**
 * Runs the app's code under Robolectric against the server stand-in, started in-process on the
 * port of the app's base URL setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected final ByteArrayOutputStream mConsole = new ByteArrayOutputStream();
    private StoServer mServer;

    @Before
    public void startServer() throws Exception {
        final int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).getPort();
        mServer = new StoServer(port, Path.of("stubs/sto-server-data.json"), new PrintStream(mConsole, true, "UTF-8"));
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    protected String console() {
        return mConsole.toString();
    }

    /** The code of the last SMS the server printed. */
    protected String lastCode() {
        final Matcher matcher = Pattern.compile("code (\\d{6})").matcher(console());
        String code = null;
        while (matcher.find()) code = matcher.group(1);
        return code;
    }

    /** Runs the main looper until the condition holds, while server answers arrive. */
    protected static void await(BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 80_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the action while the server holds its answers back (the stand-in answers under its own
     * lock), then lets them arrive for a second.
     */
    protected void whileServerWaits(Runnable action) {
        synchronized (mServer) {
            action.run();
        }
        final long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
    }

    /** Confirms +7 912 345-67-89 in SmsConfirmationActivity started with the intent; its result. */
    protected Intent confirmPhone(Intent intent) {
        final SmsConfirmationActivity activity = Robolectric.buildActivity(SmsConfirmationActivity.class, intent)
                .setup().get();
        ((EditText) activity.findViewById(R.id.sms_confirm_phone)).setText("9123456789");
        activity.findViewById(R.id.sms_check_number).performClick();
        await(() -> activity.findViewById(R.id.sms_confirm_code) != null);
        ((EditText) activity.findViewById(R.id.sms_confirm_code)).setText(lastCode());
        activity.findViewById(R.id.sms_check_code).performClick();
        await(activity::isFinishing);
        return shadowOf(activity).getResultIntent();
    }
}
