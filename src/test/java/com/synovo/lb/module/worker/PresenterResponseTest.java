/*
 * Runs WorkerPresenter.getBindWorkerList against a loopback HttpServer and checks which
 * RecordingView callback each kind of reply produces. Each test sets replyStatus and replyBody,
 * and attachView points the api clients at the server and attaches a fresh view and presenter.
 * request() then waits on the main looper until the view has an answer. The last test instead
 * points the clients at a port with no listener.
 */
package com.synovo.lb.module.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.synovo.lb.bean.WorkerMerchantModel;
import com.synovo.lb.config.Config;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.testutil.ApiTestSupport;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The four outcomes that every presenter tells its view apart, and that the screens rest on, taken
 * once through WorkerPresenter.getBindWorkerList against a local server: HTTP 200 with
 * Config.SuccessCode, 200 with another code, another HTTP status, and a call that fails.
 */
@RunWith(RobolectricTestRunner.class)
public class PresenterResponseTest {

    /**
     * The server has a context only for this path, so the presenter's request must use it to reach
     * the handler.
     */
    private static final String PATH = "/v1/user/worker/bind/merchant/listWorker";

    private static HttpServer server;
    /**
     * Volatile because the handler reads these on the server's thread while the test thread writes
     * them; replyBody must be set before a request reaches the handler, which calls getBytes on
     * it.
     */
    private static volatile int replyStatus;
    private static volatile String replyBody;

    /** Records what the presenter reports. */
    static class RecordingView implements MainView<Object> {
        /**
         * Boxed fields stay null until their callback runs; answered() and the assertNull checks
         * rely on that.
         */
        Object successBody;
        Integer successCode;
        String failureMessage;
        String failureResponse;
        Integer failureCode;

        @Override
        public void requestLoading() {
        }

        @Override
        public void resultSuccess(Object o, int result) {
            successBody = o;
            successCode = result;
        }

        @Override
        public void resultFailure(String msg, String response, int result) {
            failureMessage = msg;
            failureResponse = response;
            failureCode = result;
        }

        boolean answered() {
            return successCode != null || failureCode != null;
        }
    }

    private RecordingView view;
    private WorkerPresenter presenter;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system pick a free loopback port, and attachView reads it back with
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, exchange -> {
            byte[] body = replyBody.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The declared length matches the UTF-8 byte count, not the character count, so the
            // Chinese names in the JSON arrive whole.
            exchange.sendResponseHeaders(replyStatus, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void attachView() {
        // the application has just set its own hosts (MerchantApplication.onCreate)
        ApiTestSupport.pointApiAt("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // A new view for each test, so a callback recorded in one test cannot satisfy answered()
        // in the next.
        view = new RecordingView();
        presenter = new WorkerPresenter();
        presenter.onAttachMvpView(view);
    }

    private void request() {
        presenter.getBindWorkerList();
        // Retrofit delivers callbacks on the main looper, so awaitMain idles it until either
        // callback has run, or fails after 20 seconds.
        ApiTestSupport.awaitMain(view::answered);
    }

    @Test
    public void successCodeIsASuccessUnderThePresentersCode() {
        replyStatus = 200;
        replyBody = "{\"code\":\"" + Config.SuccessCode + "\",\"message\":\"ok\",\"context\":"
                + "[{\"workerUserId\":7,\"workerRealName\":\"王师傅\",\"workerPhone\":\"13800000007\"}]}";
        request();

        assertNull(view.failureCode);
        // The success code is the presenter's request code, not the HTTP status.
        assertEquals(WorkerPresenter.CODE_WORKER_LIST, (int) view.successCode);
        WorkerMerchantModel model = (WorkerMerchantModel) view.successBody;
        assertEquals(1, model.getContext().size());
        assertEquals("王师傅", model.getContext().get(0).getWorkerRealName());
    }

    @Test
    public void otherCodeIsAFailureWithTheServersMessage() {
        replyStatus = 200;
        replyBody = "{\"code\":\"20101\",\"message\":\"没有绑定的员工\",\"context\":null}";
        request();

        assertNull(view.successCode);
        assertEquals("没有绑定的员工", view.failureMessage);
        // The server's own code string comes back as the response argument.
        assertEquals("20101", view.failureResponse);
        assertEquals(WorkerPresenter.CODE_WORKER_LIST, (int) view.failureCode);
    }

    @Test
    public void otherHttpStatusIsAServiceFailure() {
        replyStatus = 500;
        replyBody = "{\"error\":\"internal\"}";
        request();

        assertNull(view.successCode);
        // A non-200 status yields FailMessage2 plus the status, e.g. "…500", under FailServiceCode
        // instead of the presenter's code.
        assertEquals(Config.FailMessage2 + "500", view.failureMessage);
        assertEquals(Config.FailCode, view.failureResponse);
        assertEquals(Config.FailServiceCode, (int) view.failureCode);
    }

    @Test
    public void failedCallIsANetworkFailureUnderThePresentersCode() throws IOException {
        int closedPort;
        // Binding port 0 and closing the socket leaves a port with nothing listening, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // Replaces the address attachView set, so this request goes to the closed port.
        ApiTestSupport.pointApiAt("http://127.0.0.1:" + closedPort + "/");
        request();

        assertNull(view.successCode);
        assertEquals(Config.FailMessage, view.failureMessage);
        assertEquals(Config.FailCode, view.failureResponse);
        assertEquals(WorkerPresenter.CODE_WORKER_LIST, (int) view.failureCode);
    }
}
