/*
 * Tests a cache built from a memory layer and an encrypted disk layer in a temporary directory.
 * The first test expects memory to return the very object stored, the disk file to sit under the
 * MD5 of the key and never to hold the plain text, and a fresh cache over the same directory to
 * read and decrypt it; remove and clear must reach the disk too. The second test checks that
 * asynchronous put and get deliver their callbacks once the main looper is idled.
 */
package com.renvonia.common.cache;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvonia.common.cache.encrypt.Encryptor;
import com.renvonia.common.cache.serializer.FastJsonSerializer;
import com.renvonia.common.cache.storage.DiskStorage;
import com.renvonia.common.cache.storage.MemoryStorage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    /**
     * Each test gets its own root, deleted afterwards, so files written by one test are never read
     * by another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    public static class Bean {
        public String name;
    }

    /** Flips every byte, so the file never holds the plain text. */
    private static final Encryptor FLIP = new Encryptor() {
        @Override
        public byte[] encrypt(byte[] bytes) {
            byte[] out = new byte[bytes.length];
            for (int i = 0; i < bytes.length; i++) out[i] = (byte) ~bytes[i];
            return out;
        }

        @Override
        public byte[] decrypt(byte[] bytes) {
            // The complement applied twice gives the byte back, e.g. 0x41 to 0xBE and back to
            // 0x41, so decryption is the same operation.
            return encrypt(bytes);
        }
    };

    /**
     * Each call builds a separate cache over the same "user" subdirectory with a new
     * MemoryStorage, so a second instance can only find earlier values on disk.
     */
    private Cache newCache() {
        return new AbstractCache.Builder()
                .setDirectory(tmp.getRoot().getPath()).setSubDirectory("user")
                .setMemoryEnabled(true).setMemoryStorage(new MemoryStorage(16))
                .setDiskEnabled(true).setDiskStorage(new DiskStorage())
                .setSerializer(new FastJsonSerializer())
                .setEncrypt(true).setEncryptor(FLIP)
                .build();
    }

    @Test
    public void memoryAndEncryptedDisk() throws Exception {
        Cache cache = newCache();
        Bean bean = new Bean();
        bean.name = "Li";
        assertTrue(cache.put("token", "secret-token"));
        assertTrue(cache.put("bean", bean));
        // assertSame holds only because memory hands back the stored instance, not a deserialized
        // copy.
        assertSame(bean, cache.get("bean", Bean.class)); // from memory

        File file = new File(new File(tmp.getRoot(), "user"), CacheUtils.md5("token"));
        String onDisk = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Passes because FLIP inverted every byte before it was written.
        assertFalse(onDisk.contains("secret-token"));

        // A new cache over the same directory reads the disk and decrypts.
        Cache again = newCache();
        assertEquals("secret-token", again.get("token"));
        assertEquals("Li", again.get("bean", Bean.class).name);

        assertTrue(again.remove("token"));
        // A fresh cache finds nothing, so remove deleted the disk file as well as the memory
        // entry.
        assertNull(newCache().get("token"));
        assertTrue(again.clear());
        assertNull(newCache().get("bean", Bean.class));
        // clear also deletes the subdirectory itself.
        assertFalse(file.getParentFile().exists());
    }

    @Test
    public void asyncCallsAnswerOnMainThread() throws Exception {
        AbstractCache.initWithDefaults();
        Cache cache = newCache();
        AtomicReference<Boolean> put = new AtomicReference<>();
        AtomicReference<String> got = new AtomicReference<>();
        // The get is issued right after the put, and the test expects it to see "v".
        cache.putAsync("k", "v", put::set);
        cache.<String>getAsync("k", String.class, got::set);
        long end = System.currentTimeMillis() + 5000;
        // Callbacks arrive through the main looper, so it is idled every 10 ms until the get
        // answers or 5 s pass.
        while (got.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked after the loop, so the put callback must have run by the time the get callback
        // did.
        assertEquals(Boolean.TRUE, put.get());
        assertEquals("v", got.get());
    }
}
