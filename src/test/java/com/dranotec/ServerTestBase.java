package com.dranotec;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dranotec.models.Account.Account;
import com.dranotec.models.Account.AccountResponseHandler;
import com.dranotec.models.User.User;
import com.dranotec.stub.server.ApiServer;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts a fresh server stand-in for each test and points the app's base URL at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = ApiServer.start(port);
        System.setProperty("dranotec.url", "http://localhost:" + port + "/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs in through Account, as the login screen does, and waits for its answer. */
    protected static void signIn(String email, String password) throws Exception {
        boolean[] done = {false};
        Account.Instance().signIn(email, password, new AccountResponseHandler() {
            @Override
            public void onSuccess(int code, User user) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }

    /** Runs the main looper until the condition holds (API answers arrive on it), for at most ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
