/*
 * Runs NetWork against a JDK HttpServer on the loopback address. Before each test the
 * NGAME_SERVER_URL meta-data is pointed at the server's /sdk/ context. The handler records each
 * request's path, content type and body, and it answers with whatever the status and answer fields
 * hold at that moment. The callback fields record what NetCallBack received, so each test can
 * compare the request that was sent with the result that came back.
 */
package com.weldavel.game321sdk.net;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.weldavel.game321sdk.tools.NGameDefinition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * NetWork against an SDK server on the loopback address, which the manifest setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public class NetWorkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String url;
    /**
     * The handler reads status and answer at request time, so a test changes them between calls to
     * shape the next response.
     */
    private int status = 200;
    private String answer = "{\"ret\":0,\"msg\":\"ok\"}";
    private String receivedPath;
    private String receivedType;
    private String receivedBody;

    /**
     * called is reset before each asynchronous call, so a callback that never arrives shows as
     * false rather than as a leftover true.
     */
    private boolean called;
    private int ret;
    private String msg;
    private String raw;
    private final NetCallBack callBack = new NetCallBack() {
        @Override
        public void onResult(int r, String m, String result) {
            called = true;
            ret = r;
            msg = m;
            raw = result;
        }
    };

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; the address built from that port is the one
        // written into the meta-data.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sdk/", exchange -> {
            receivedPath = exchange.getRequestURI().getPath();
            receivedType = exchange.getRequestHeaders().getFirst("Content-Type");
            // The body is read in full before the reply is sent, and the recorded text is compared
            // with the form-encoded parameters.
            receivedBody = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            byte[] body = answer.getBytes(UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The trailing slash matters because getMethodUrl appends the method name directly, so the
        // method token is requested at /sdk/token.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/sdk/";
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(NGameDefinition.KEY_SERVER_URL, url);
        // The background step runs at once; the answer still reaches the callback on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void checkAsync() {
        called = false;
        NetWork.checkAsyToken(app, "t1", callBack);
        // Idling delivers the posted result to callBack; without it, ret, msg and raw would still
        // hold the previous call's values.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertResult(int expectedRet, String expectedMsg, String expectedRaw) {
        assertEquals(expectedRet, ret);
        assertEquals(expectedMsg, msg);
        assertEquals(expectedRaw, raw);
    }

    @Test
    public void checkTokenPostsTheFormEncodedTokenAndReturnsTheBody() {
        answer = "valid";
        // Encoding example: the space becomes +, + becomes %2B, / becomes %2F, and é becomes its
        // two UTF-8 bytes %C3%A9.
        assertEquals("valid", NetWork.checkToken(app, "a b+c/\u00e9"));
        assertEquals("/sdk/token", receivedPath);
        assertEquals("application/x-www-form-urlencoded", receivedType);
        assertEquals("token=a+b%2Bc%2F%C3%A9", receivedBody);
    }

    @Test
    public void checkTokenGivesNullOnAnErrorStatusOrWithoutServer() {
        // The 500 status and then the refused connection after server.stop must each give null
        // rather than throw.
        status = 500;
        assertNull(NetWork.checkToken(app, "t1"));
        server.stop(0);
        assertNull(NetWork.checkToken(app, "t1"));
    }

    @Test
    public void asynchronousAnswersReachTheCallbackByTheirRules() {
        checkAsync();
        assertResult(NetWork.REQUEST_RESULT_OK, "ok", answer);
        assertEquals("token=t1", receivedBody);

        answer = "not json";
        checkAsync();
        // A body that is not JSON still reaches the callback, with ret 1, no message and the raw
        // text.
        assertResult(1, null, "not json");

        status = 500;
        checkAsync();
        // An error status gives REQUEST_FAULT with neither a message nor a raw body.
        assertResult(NetWork.REQUEST_FAULT, null, null);

        NetWork net = new NetWork();
        net.setNetCallBack(callBack);
        ret = 0;
        // An empty address here, and an empty body next, must each end in REQUEST_FAULT. ret is
        // reset to 0 first, so a REQUEST_FAULT left over from the 500 case cannot pass the check.
        net.asyncHttp("", "token=t1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NetWork.REQUEST_FAULT, ret);
        ret = 0;
        net.asyncHttp(url + "token", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NetWork.REQUEST_FAULT, ret);
    }

    @Test
    public void afterCancelHttpTheCallbackIsNotCalled() {
        NetWork net = new NetWork();
        net.setNetCallBack(callBack);
        net.asyncHttp(url + "token", "token=t1");
        // The background step has already run through the inline executor, so cancelling must drop
        // the result still waiting for the main looper.
        net.cancelHttp();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(called);
    }
}
