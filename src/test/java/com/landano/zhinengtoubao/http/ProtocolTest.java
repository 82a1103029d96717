/*
 * Sends real requests through HttpTool to the backend and records which BaseCallBack hook
 * answered, covering a signed-in user's own messages, a request with no token and a refused one.
 * post waits until some hook has written to answer, so each assertion reads a finished reply;
 * since answer only appends, it must be cleared between posts in one test.
 */
package com.landano.zhinengtoubao.http;

import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.http.callback.BaseCallBack;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The request protocol and sign-in, through HttpTool, the callbacks and LoginActivity. */
@RunWith(HttpClientRunner.class)
public class ProtocolTest {

    /** What reached the callback: "success:...", "error:...", "login" or "failure". */
    private final StringBuilder answer = new StringBuilder();

    @Before
    public void setUp() {
        // Sign-in is left to each test.
        Backend.start();
    }

    @Test
    public void signInStoresTheUserAndSendsItsToken() {
        // Signing in sets the static MyApp.isLogin and the login info read below.
        Backend.signIn("张三");
        assertTrue(MyApp.isLogin);
        assertEquals("张三", MyApp.getLoginInfo().getName());

        // the tgc in the encrypted head names the user: the stand-in answers this user's messages
        post(MyApp.getLoginInfo().getUserId());
        assertTrue(answer.toString(), answer.toString().startsWith("success:") && answer.toString().contains("您的名片已更新"));
    }

    @Test
    public void missingTokenReachesOnAutoLoginAndRefusalReachesOnResultError() {
        // Sent before any sign-in, the request reaches onAutoLogin rather than onResultError.
        post(-1);
        assertEquals("login", answer.toString());

        Backend.signIn("张三");
        // Clears the first answer, since the builder only appends and waitFor stops as soon as it
        // is non-empty.
        answer.setLength(0);
        // Asking for user id 2 is refused, and the backend's message reaches onResultError after
        // the error: prefix.
        post(2);
        assertEquals("error:无权查看该用户的消息", answer.toString());
    }

    private void post(int userId) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("userId", userId);
        // Each hook appends its own marker, so the text shows which path the response took.
        HttpTool.getInstance().post(HttpUrlUtils.MyUrl.MY_MESSAGE, body, new BaseCallBack<String>() {
            @Override
            public void onResultSuccess(ResponseInfo<String> responseInfo) {
                answer.append("success:").append(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                answer.append("failure");
            }

            @Override
            public void onResultError(String error) {
                answer.append("error:").append(error);
            }

            @Override
            public void onAutoLogin() {
                answer.append("login");
            }
        });
        // Waits because the reply arrives asynchronously; a hook firing after this check would
        // append after the assertion.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer.length() > 0;
            }
        });
    }
}
