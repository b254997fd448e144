/*
 * Tests that WebDispatcherImpl finds an action by module and action name in a list of ActionBean
 * entries, turns the parameter string into the declared parameter type through the resolver it was
 * given, runs the named handler, and writes the answer to the page as a call of the given callback
 * name. Page records each script passed to callJs, so the assertions read the newest one. The
 * second test checks that an async action dispatched from a background thread reaches the page
 * only once the main looper is idled.
 */
package app.web;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.bridge.WebContext;
import app.web.callback.Callback2;
import app.web.dispatch.impl.WebDispatcherImpl;
import app.web.handler.BaseWebHandler;
import app.web.params.impl.JsonParamResolver;
import app.web.params.impl.UrlEncodedParamResolver;

import com.syvilor.common.web.dispatch.bean.ActionBean;
import com.syvilor.common.web.dispatch.bean.JsCall;
import com.syvilor.common.web.dispatch.bean.WebRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebDispatcherTest {

    /**
     * The parameter type is named in the ActionBean by class name; the resolver fills name from
     * the JSON key or form field "name".
     */
    public static class NameParam {
        public String name;
    }

    public static class GreetHandler extends BaseWebHandler<NameParam> {
        @Override
        public Callback2 doExecute(WebContext context, Callback2 callback, NameParam data) {
            // A missing name, as with the empty parameter string sent with "cb3", answers through
            // fail_arg_error, which the test expects to produce code 1.
            if (data.name == null) {
                return fail_arg_error(callback);
            }
            return success(callback, "hi " + data.name);
        }
    }

    static class Page implements WebContext {
        final List<String> scripts = new ArrayList<>();

        @Override public boolean callJs(JsCall call) { return scripts.add(call.toScript()); }
        @Override public FragmentActivity getActivity() { return null; }
        @Override public Context getContext() { return null; }
        @Override public void startActivity(Intent intent) { }
        @Override public void startActivityForResult(Intent intent, int requestCode) { }

        /**
         * Throws IndexOutOfBoundsException if no script has been recorded yet.
         */
        String last() { return scripts.get(scripts.size() - 1); }
    }

    /**
     * One action, demo/greet, bound to GreetHandler and NameParam; async decides whether the
     * dispatcher hands the work to the main thread, as the second test shows.
     */
    private static List<ActionBean> actions(boolean async) {
        ActionBean bean = new ActionBean();
        bean.setModule("demo");
        bean.setAction("greet");
        bean.setHandler(GreetHandler.class.getName());
        bean.setParamType(NameParam.class.getName());
        bean.setAsync(async);
        return Collections.singletonList(bean);
    }

    @Test
    public void dispatchesToHandlerAndAnswersThroughPage() throws Exception {
        Page page = new Page();
        WebDispatcherImpl dispatcher = new WebDispatcherImpl(page, JsonParamResolver.getInstance(), actions(false));

        dispatcher.dispatch(new WebRequest("demo", "greet", "{\"name\":\"Ann\"}"), "cb1");
        assertEquals("cb1({\"code\":0,\"data\":\"hi Ann\"})", page.last());
        // An unknown action name answers code 2 without any handler running.
        dispatcher.dispatch(new WebRequest("demo", "nope", "{}"), "cb2");
        assertEquals("cb2({\"code\":2})", page.last());
        dispatcher.dispatch(new WebRequest("demo", "greet", ""), "cb3");
        assertEquals("cb3({\"code\":1})", page.last());

        // Same action through the URL-encoded resolver: %20 decodes to a space, so name becomes
        // "Bo Li".
        new WebDispatcherImpl(page, UrlEncodedParamResolver.getInstance(), actions(false))
                .dispatch(new WebRequest("demo", "greet", "name=Bo%20Li"), "cb4");
        assertEquals("cb4({\"code\":0,\"data\":\"hi Bo Li\"})", page.last());
    }

    @Test
    public void asyncActionCalledOffMainThreadRunsOnMain() throws Exception {
        Page page = new Page();
        final WebDispatcherImpl dispatcher = new WebDispatcherImpl(page, JsonParamResolver.getInstance(), actions(true));
        Thread bridge = new Thread(() -> dispatcher.dispatch(new WebRequest("demo", "greet", "{\"name\":\"Cy\"}"), "cb5"));
        bridge.start();
        // Waits up to 5 s for the bridge thread to finish its dispatch call.
        bridge.join(5000);
        // Still empty after the thread has finished, so the async work was queued on the main
        // looper rather than run on the bridge thread.
        assertTrue(page.scripts.isEmpty());
        // Idling runs the queued work, which then calls the page.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cb5({\"code\":0,\"data\":\"hi Cy\"})", page.last());
    }
}
