/*
 * Robolectric tests for HttpClient against a MockWebServer: GET and POST with a default parameter,
 * interceptor and logging, retries, multipart upload and file download with progress, and cache
 * strategies over a map-backed store. setUp builds the client from an OkHttp engine, a fastjson
 * serializer, an in-memory KeyValueStore and a config that adds app=med to every request and
 * records each URL passed to its interceptor. Rec collects callback results, and await idles the
 * main looper until a response or failure arrives. Each test queues server answers first, since
 * MockWebServer replies in queue order.
 */
package com.syvilor.common.http;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvilor.common.http.callback.EmptyCallback;
import com.syvilor.common.http.exception.HttpException;
import com.syvilor.common.http.l.BaseRequest;
import com.syvilor.common.http.log.HttpLog;
import com.syvilor.common.http.m.HttpUtils;
import com.syvilor.common.http.okhttp.OkHttpEngine;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.util.*;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.*;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Backing map of the client's KeyValueStore; tests read cached bodies straight from it.
     */
    private final Map<String, String> store = new HashMap<>();
    private final List<String> intercepted = new ArrayList<>();
    /**
     * Synchronized, so debug lines can be added while the test thread reads the list.
     */
    private final List<String> logs = Collections.synchronizedList(new ArrayList<>());
    private HttpClient client;

    /**
     * Records every callback; its fields are volatile because callbacks write them while await
     * polls from the test thread.
     */
    static class Rec<T> extends EmptyCallback<T> {
        volatile HttpResponse<T> response, cache;
        volatile HttpException fail;
        final List<long[]> progress = Collections.synchronizedList(new ArrayList<>());

        @Override public void onResponse(BaseRequest r, HttpResponse<T> res) { response = res; }
        @Override public void onCache(BaseRequest r, HttpResponse<T> res) { cache = res; }
        @Override public void onFail(BaseRequest r, HttpException e) { fail = e; }
        @Override public void onProcess(long current, long total) { progress.add(new long[]{current, total}); }
        /**
         * Every body is allowed into the cache.
         */
        @Override public boolean shouldCache(T data) { return true; }

        /**
         * Stops at the first response or failure, or after ten seconds, then fails on any error or
         * on a missing response; cache is not awaited.
         */
        Rec<T> await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10_000;
            while (response == null && fail == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertNull(fail);
            assertNotNull(response);
            return this;
        }

        /**
         * Every pair must have current no larger than total, and the last must be complete: for a
         * 1,000-byte body the last pair is {1000, 1000}.
         */
        void assertProgress(long total) {
            assertFalse(progress.isEmpty());
            for (long[] p : progress) assertTrue(p[0] + "/" + p[1], p[0] <= p[1]);
            assertArrayEquals(new long[]{total, total}, progress.get(progress.size() - 1));
        }
    }

    @Before
    public void setUp() throws Exception {
        // Started before any url() call, since those need its port.
        server.start();
        // Debug lines are formatted into logs; error lines are dropped.
        HttpLog.init(true, new com.syvilor.common.http.log.HttpLogger() {
            @Override public void debug(String tag, String format, Object... args) { logs.add(String.format(format, args)); }
            @Override public void error(String tag, String format, Object... args) { }
        });
        client = new HttpClient.Builder()
                .setExecutor(new OkHttpEngine(new OkHttpClient()))
                .setSerializer(new Serializer() {
                    @Override public <T> T deserialize(String data, Type type) { return JSON.parseObject(data, type); }
                    @Override public String serialize(Object obj) { return JSON.toJSONString(obj); }
                })
                .setStorage(new KeyValueStore() {
                    @Override public String get(String key) { return store.get(key); }
                    @Override public boolean put(String key, String value) { store.put(key, value); return true; }
                })
                .setConfig(new HttpConfig().putParam("app", "med")
                        .setInterceptor(request -> intercepted.add(request.getUrl())))
                .build();
    }

    @After
    public void tearDown() throws Exception { server.shutdown(); HttpLog.setEnabled(false); }

    private String url(String path) { return server.url(path).toString(); }

    @Test
    public void getPostAndRetry_enqueueAndExecute_interceptedAndLogged() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"name\":\"tooth\"}"));
        Rec<JSONObject> get = new Rec<JSONObject>() {};
        // Asynchronous call; the per-request id and the config's app=med both end up in the query
        // string.
        client.get(url("/g")).addParam("id", "7").enqueue(get);
        assertEquals("tooth", get.await().response.body.getString("name"));
        RecordedRequest r = server.takeRequest();
        assertEquals("7", r.getRequestUrl().queryParameter("id"));
        assertEquals("med", r.getRequestUrl().queryParameter("app"));

        server.enqueue(new MockResponse().setBody("{\"ok\":true}"));
        // Synchronous call; on a POST the parameters go into the form body instead.
        HttpResponse<JSONObject> post = client.post(url("/p")).addParam("a", 1).execute(JSONObject.class);
        assertTrue(post.isSuccess() && post.body.getBooleanValue("ok"));
        String form = server.takeRequest().getBody().readUtf8();
        assertTrue(form, form.contains("a=1") && form.contains("app=med"));

        // The interceptor saw both requests, in order.
        assertEquals(Arrays.asList(url("/g"), url("/p")), intercepted);
        assertTrue(logs.toString(), logs.stream().anyMatch(l -> l.startsWith("onResponse- [url : " + url("/g"))));

        // retry: two failed answers, then the third call succeeds
        server.enqueue(new MockResponse().setResponseCode(500).setBody("e1"));
        server.enqueue(new MockResponse().setResponseCode(503).setBody("e2"));
        server.enqueue(new MockResponse().setBody("ok"));
        HttpResponse<String> res = client.get(url("/r")).setRetryCount(3).execute(String.class);
        assertNull(String.valueOf(res.exception), res.exception);
        assertEquals("ok", res.body);
        // Five requests: the GET, the POST, and three attempts of the retried call.
        assertEquals(5, server.getRequestCount());
    }

    @Test
    public void uploadAndDownload_reportProgressAsCurrentTotal() throws Exception {
        // A 40,000-byte file of the letter x.
        File dir = Files.createTempDirectory("http").toFile();
        File src = new File(dir, "scan.jpg");
        byte[] data = new byte[40_000];
        Arrays.fill(data, (byte) 'x');
        Files.write(src.toPath(), data);

        server.enqueue(new MockResponse().setBody("done"));
        Rec<String> up = new Rec<String>() {};
        client.upload(url("/u")).addFile("img", src, "image/jpeg").enqueue(up);
        assertEquals("done", up.await().response.body);
        RecordedRequest r = server.takeRequest();
        // The part's filename is built from the field name and the file's .jpg extension, not from
        // scan.jpg.
        assertTrue(r.getBody().readUtf8().contains("filename=\"img.jpg\""));
        // Upload progress ends at the full size of the recorded request body.
        up.assertProgress(r.getBodySize());

        // a retried upload writes the whole body again, into the new request
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("again"));
        Rec<String> retried = new Rec<String>() {};
        client.upload(url("/u")).addFile("img", src, "image/jpeg").setRetryCount(2).enqueue(retried);
        assertEquals("again", retried.await().response.body);
        // Both attempts carry the whole body, the same size as the first upload.
        assertEquals(r.getBodySize(), server.takeRequest().getBodySize());
        assertEquals(r.getBodySize(), server.takeRequest().getBodySize());

        server.enqueue(new MockResponse().setBody(new okio.Buffer().write(data)));
        Rec<File> down = new Rec<File>() {};
        // The cache key names the saved file inside the given directory.
        client.download(url("/d")).setDirectory(dir).setCacheKey("video.mp4").enqueue(down);
        assertEquals(new File(dir, "video.mp4"), down.await().response.body);
        assertArrayEquals(data, Files.readAllBytes(down.response.body.toPath()));
        // Download progress ends at the file's 40,000 bytes.
        down.assertProgress(data.length);
    }

    @Test
    public void cacheStrategies_goThroughStorage() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"v\":1}"));
        Rec<JSONObject> first = new Rec<JSONObject>() {};
        client.get(url("/c")).setCacheStrategy(CacheStrategy.CACHE_AND_NETWORK).enqueue(first);
        // Nothing is cached yet, so only the network answer comes, and its body is stored under
        // the MD5 of the URL.
        assertNull(first.await().cache);
        assertEquals("{\"v\":1}", store.get(HttpUtils.md5(url("/c"))));

        Rec<JSONObject> cached = new Rec<JSONObject>() {};
        client.get(url("/c")).setCacheStrategy(CacheStrategy.FORCE_CACHE).enqueue(cached);
        // Read without awaiting, so the cached answer is delivered before enqueue returns.
        assertEquals(1, cached.cache.body.getIntValue("v"));
        // The forced-cache request never reached the server.
        assertEquals(1, server.getRequestCount());

        server.enqueue(new MockResponse().setBody("{\"v\":2}"));
        Rec<JSONObject> both = new Rec<JSONObject>() {};
        client.get(url("/c")).setCacheStrategy(CacheStrategy.CACHE_AND_NETWORK).enqueue(both);
        assertEquals(2, both.await().response.body.getIntValue("v"));
        // Cache and network both answer: the stored v=1 and the fresh v=2.
        assertEquals(1, both.cache.body.getIntValue("v"));
    }
}
