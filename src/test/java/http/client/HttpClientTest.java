package http.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import bean.ResponseBean;
import bean.SendDataBean;
import standin.ApiRoutes;
import standin.StandInServer;

/**
 * The request client of the network disk and the e-circle: a form or JSON request sent to the server (the stand-in)
 * and its answer handed to the callback; an unauthorized answer is reported a second time as the request's error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientTest {
    private final List<ResponseBean> answers = new ArrayList<>();
    private final List<String> bodies = new ArrayList<>();

    private HttpClient client() {
        return new HttpClient(new ResultCallback() {
            @Override
            public void deliver(SendDataBean request, ResponseBean response) {
                answers.add(response);
                try {
                    if (response.rpsStream != null) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        InputStream in = response.rpsStream;
                        byte[] buf = new byte[1024];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                        bodies.add(out.toString("UTF-8"));
                    }
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
    }

    @Test
    public void aFormRequestIsSentAndItsAnswerDelivered() {
        StandInServer server = StandInServer.start();
        ApiRoutes.get();
        SendDataBean request = new SendDataBean();
        request.url = server.baseUrl() + "mgw/";
        request.version = 1;
        request.formatstr = "{\"api\":\"mobile.common.login\",\"reqData\":\"[{\\\"loginName\\\":\\\"ann\\\",\\\"passwd\\\":\\\"pw\\\"}]\"}";
        client().send(request);

        assertEquals(1, answers.size());
        assertEquals(200, answers.get(0).httpErrorCode);
        assertTrue(bodies.get(0), bodies.get(0).contains("\"msession\""));
        assertEquals("mobile.common.login", server.received.get(server.received.size() - 1).form().get("api"));
    }

    @Test
    public void anUnauthorizedAnswerIsReportedAsTheRequestsError() {
        StandInServer server = StandInServer.start();
        ApiRoutes.get();
        SendDataBean request = new SendDataBean();
        request.url = server.baseUrl() + "ecircle/feed.json";
        request.version = 2;
        request.formatstr = "{}";
        client().send(request);

        assertEquals(2, answers.size());
        assertEquals(401, answers.get(0).httpErrorCode);
        assertEquals(401, answers.get(1).error);
    }
}
