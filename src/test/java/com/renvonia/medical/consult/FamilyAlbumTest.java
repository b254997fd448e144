/*
 * Robolectric tests of the family album: rows saved through ScanRecordCache into the album
 * database, the Wi-Fi-triggered upload of local captures, the sync that merges the backend's album
 * rows, and the three album screens that list them. Each test logs a fresh phone number into the
 * shared test backend and clears FamilyAlbumDatabase's static instance, so the store is reopened.
 * row() inserts an entity directly, open() routes from a blank launch activity and builds whatever
 * activity the router started, and shown() reads the data behind a screen's quick adapter. Tests
 * drive the scan state listener or the views, then poll with waitFor until background work lands
 * in the store.
 */
package com.renvonia.medical.consult;

import static backend.TestBackend.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvonia.common.mis.MisManager;
import com.renvonia.common.router.Router;
import com.renvonia.medical.consult.cache.ScanRecordCache;
import com.renvonia.medical.consult.family.db.FamilyAlbumDatabase;
import com.renvonia.medical.consult.listener.ScanStateListener;
import com.renvonia.medical.consult.scan.data.db.entity.MediaStoreEntity;
import com.renvonia.medical.consult.scan.data.model.MouthImageResult;
import com.renvonia.medical.consult.scan.ui.*;
import com.renvonia.medical.home.tab.upload.*;
import com.zallara.ff.base.initial.*;
import com.zallara.ff.base.router.RouteUrl;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;

/** The family album store, its sync and upload, the album screens. */
@RunWith(RobolectricTestRunner.class)
public class FamilyAlbumTest {
    /**
     * One backend for the whole class; tests keep their data apart by logging in a new phone
     * number each time.
     */
    static final backend.BackendServer server = backend.TestBackend.get();
    /**
     * Day stamps use the yyyy年MM月dd日 shape that the store's dataDt and the page's shootDateStr
     * carry. TODAY comes from the clock, so the album screen labels it as today.
     */
    static final String TODAY = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date());
    /**
     * March 1 of the previous year, so it is always a different day from TODAY and sorts after it
     * on a newest-first page.
     */
    static final String LAST_YEAR = (Calendar.getInstance().get(Calendar.YEAR) - 1) + "年03月01日";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Blank activity from which routes are executed; its shadow records the next activity the
     * router starts.
     */
    Activity launch;
    String userId, token;

    @Before
    public void setUp() throws Exception {
        // Initializes the test backend for this application with the space-separated module list
        // these tests route through and look up.
        backend.TestBackend.init(app, "service.user.export.Mis consult.scan.export.Router consult.scan.export.Mis");
        // Drops the database singleton so each test opens the store afresh instead of reusing the
        // previous test's handle.
        ReflectionHelpers.setStaticField(FamilyAlbumDatabase.class, "instance", null);
        // SMS login, stored as the login screen stores it
        String cell = "139" + (10000000 + System.currentTimeMillis() % 90000000);
        com.alibaba.fastjson.JSONObject login = backend.TestBackend.login(server, cell);
        token = login.getString("token");
        userId = login.getString("userId");
        launch = Robolectric.setupActivity(androidx.fragment.app.FragmentActivity.class);
    }

    /**
     * Wraps the items in a JSON array and URL-encodes it as the last query value, so call must end
     * with its parameter name and '='. For example, 'deleteImage?imageKeyList=' with items
     * '"k1","k2"' sends the encoded array ["k1","k2"].
     */
    void post(String call, String items) throws Exception {
        backend.TestBackend.call(server, token, "user/familyalbum/" + call + java.net.URLEncoder.encode("[" + items + "]", "UTF-8"), null);
    }

    /** A row as TakePhotoActivity or the sync saves it. */
    static MediaStoreEntity row(String user, String status, String key, String dataDt, long time) {
        MediaStoreEntity e = new MediaStoreEntity();
        e.setUserId(user);
        // A null key stands for a capture not yet uploaded, named IMG_<time>.jpg. Otherwise the
        // name is the key's last path segment: album/u/a gives a.
        e.setImageName(key == null ? "IMG_" + time + ".jpg" : key.substring(key.lastIndexOf('/') + 1));
        e.setImageKey(key);
        e.setMediaStatus(status);
        e.setDataDt(dataDt);
        e.setTimestamp(time);
        e.setImageType("PICTURE");
        e.setSyncTime(time);
        // netUrl is the backend's upload URL, a '/', then the key; it stays null for a capture
        // without a key.
        e.setNetUrl(key == null ? null : backend.ConsultRoutes.uploadUrl(server) + "/" + key);
        // The local path is the files dir plus the image name; the upload test writes bytes to
        // exactly this path.
        e.setLocal(new File(RuntimeEnvironment.getApplication().getFilesDir(), e.getImageName()).getPath());
        // Inserted before returning, so callers receive a row that is already in the store.
        ScanRecordCache.insert(e);
        return e;
    }

    <T extends Activity> T open(RouteUrl.UrlBuilder route, Class<T> type) {
        // The router only records the start on launch. The recorded intent is built here, and
        // setup takes it to resumed, giving the screen the user would see.
        Router.execute(launch, route.toString());
        return Robolectric.buildActivity(type, shadowOf(launch).getNextStartedActivity()).setup().get();
    }

    static List<?> shown(Activity page, int list) {
        // Works only for lists backed by a BaseQuickAdapter; it returns that adapter's current
        // data.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) page.findViewById(list)).getAdapter()).getData();
    }

    @Test
    public void albumStoreKeepsCapturesInMedicalDb() {
        // A LOCAL row with no key, as a capture before upload.
        MediaStoreEntity shot = row(userId, "LOCAL", null, TODAY, 100);
        // after a restart the rows are read back from medical.db
        ReflectionHelpers.setStaticField(FamilyAlbumDatabase.class, "instance", null);
        assertEquals(shot.getImageName(), ScanRecordCache.findFirst(userId).getImageName());
    }

    @Test
    public void wifiChangeUploadsLocalCapturesAndSyncMergesServerRows() throws Exception {
        // Storage permissions granted, as for a user who allowed them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only this capture gets a file; its three bytes are compared with the uploaded content
        // later.
        File file = new File(row(userId, "LOCAL", null, TODAY, 1).getLocal());
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        row(userId, "LOCAL", null, TODAY, 5);   // no file: dropped, and the report does not wait for it

        // the home screen's receiver: one upload 6 s after a burst of Wi-Fi changes
        WifiStateReceiver receiver = new WifiStateReceiver();
        receiver.onReceive(app, new Intent("android.net.wifi.STATE_CHANGE"));
        receiver.onReceive(app, new Intent("android.net.wifi.STATE_CHANGE"));
        // Moving the main looper 6 s makes the delayed start due; two broadcasts must yield one
        // started service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UploadIntentService.class.getName(), start.getComponent().getClassName());
        // A second queued service start would mean the burst was not collapsed into one upload.
        assertNull(shadowOf(app).getNextStartedService());
        // The service is run by hand: create, then one startCommand with start id 1.
        Robolectric.buildIntentService(UploadIntentService.class, start).create().startCommand(0, 1);
        // Exactly one row reaches UPLOAD: the capture that had a file.
        waitFor(() -> ScanRecordCache.findByStatus("UPLOAD").size() == 1);
        // The upload key is album/<userId>/ plus the image name without its extension: IMG_1.jpg
        // becomes IMG_1.
        String key = "album/" + userId + "/IMG_1";
        assertEquals(key, ScanRecordCache.findByStatus("UPLOAD").get(0).getImageKey());

        // another phone's upload; the device page's sync brings it and turns ours into SYNC
        String other = backend.TestBackend.upload(server, token, "OTHER", new byte[]{4, 5});
        // Registers the second image on the backend for the same user, so only the sync can bring
        // it into this store.
        post("uploadImage?imageInfoList=", "{\"imageKey\":\"" + other + "\",\"imageType\":\"PICTURE\"}");
        // The scan state service reported as connected; here it runs the album sync.
        MisManager.getService(ScanStateListener.class).onStateChanged(true);
        // Two SYNC rows: the other phone's image, and ours moved from UPLOAD to SYNC by the merge.
        waitFor(() -> ScanRecordCache.findByStatus("SYNC").size() == 2);
        assertEquals("OTHER", ScanRecordCache.findFirstByKey(other).getImageName());
        // each shows the file uploaded under its key
        assertArrayEquals(new byte[]{1, 2, 3}, backend.TestBackend.bytes(ScanRecordCache.findFirstByKey(key).getNetUrl()));
        assertArrayEquals(new byte[]{4, 5}, backend.TestBackend.bytes(ScanRecordCache.findFirstByKey(other).getNetUrl()));
        // After the upload the local file is removed, so the album shows this picture through its
        // netUrl.
        assertFalse(file.exists());
    }

    @Test
    public void albumScreensShowTheStoreByDay() throws Exception {
        // Two synced pictures today, a local capture last year, and another user's row that must
        // not appear.
        row(userId, "SYNC", "album/" + userId + "/a", TODAY, 10);
        row(userId, "SYNC", "album/" + userId + "/b", TODAY, 20);
        row(userId, "LOCAL", null, LAST_YEAR, 5);
        row("someone-else", "LOCAL", null, TODAY, 30);

        MouthImageActivity album = open(RouteUrl.builderForRoute("patients/mouthImage"), MouthImageActivity.class);
        List<?> days = shown(album, R.id.rv_mouth_image);
        // Two day groups for this user, today and last year; the other user's row is left out.
        assertEquals(2, days.size());
        // Today's group comes first as the newest day and holds both synced pictures.
        assertEquals(2, ((MouthImageResult) days.get(0)).getImageList().size());
        View today = ((RecyclerView) album.findViewById(R.id.rv_mouth_image)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("今天", ((TextView) today.findViewById(R.id.tv_mouth_image_date)).getText().toString());
        RecyclerView grid = today.findViewById(R.id.rv_mouth_image_list);
        // tap a picture: the big picture screen
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(com.renvonia.medical.mine.set.BigImageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // long-press, confirm: deleted on the server and in the store
        grid.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(com.renvonia.medical.base.R.id.dialog_btn_right).performClick();
        // The list refreshes asynchronously, so the deletion is awaited as today's group shrinking
        // to one.
        waitFor(() -> ((MouthImageResult) shown(album, R.id.rv_mouth_image).get(0)).getImageList().size() == 1);
        // The deleted picture is b, because within a day pictures run newest first: timestamp 20
        // comes before 10.
        assertNull(ScanRecordCache.findFirstByKey("album/" + userId + "/b"));

        LocalPhotoActivity local = open(RouteUrl.builderForRoute("patients/localPhone").putString("userId", userId), LocalPhotoActivity.class);
        // Only this user's single LOCAL row is listed; SYNC rows and the other user's capture are
        // excluded.
        assertEquals(1, shown(local, R.id.rv_local_photo).size());

        // The selection screen is asked to return a result, with at most 9 items and pictures
        // only.
        AlbumSelectActivity select = open(RouteUrl.builderForRoute("patients/albumSelect").putString("videoState", "notAllowVideo")
                .putInt("maxSelect", 9).putBoolean("resultCode", true), AlbumSelectActivity.class);
        ((RecyclerView) select.findViewById(R.id.rv_album_select)).findViewHolderForAdapterPosition(0).itemView.performClick();
        select.findViewById(R.id.tv_album_select_confirm).performClick();
        // The result is a JSON array string in the data extra; only its first element is checked.
        JSONObject picked = JSON.parseArray(shadowOf(select).getResultIntent().getStringExtra("data")).getJSONObject(0);
        assertEquals(backend.ConsultRoutes.uploadUrl(server) + "/album/" + userId + "/a", picked.getString("url"));
        assertEquals("album/" + userId + "/a", picked.getString("fileKey"));   // already on the server: the consult sends its key
    }

    @Test
    public void rulesReadTheRightColumnsGroupByDayAndMergeServerRows() throws Exception {
        String x = "album/" + userId + "/x", gone = "album/" + userId + "/gone";
        // Sync times 1000 and 3000 for this user, plus 9000 for another user; the 9000 must not
        // count toward this user's stamp.
        row(userId, "SYNC", x, LAST_YEAR, 1000);
        row(userId, "SYNC", "album/" + userId + "/y", LAST_YEAR, 3000);
        row("other", "SYNC", "album/other/z", LAST_YEAR, 9000);
        // The last day of the year before LAST_YEAR, so it forms a second, older day.
        String older = (Calendar.getInstance().get(Calendar.YEAR) - 2) + "年12月31日";
        row(userId, "LOCAL", null, older, 1);
        // the sync stamp is the newest SYNC row's syncTime (not its id); keys find image keys (not user ids)
        assertEquals(3000, ScanRecordCache.getSyncTimeByUser(userId));
        assertEquals(1000L, (long) ScanRecordCache.findFirstByKey(x).getTimestamp());
        assertNull(ScanRecordCache.findFirstByKey(userId));
        // a page holds days, newest first; a day's pictures newest first
        List<MouthImageResult> first = ScanRecordCache.findPage(userId, 0, 1), second = ScanRecordCache.findPage(userId, 1, 1);
        assertEquals(LAST_YEAR, first.get(0).getShootDateStr());
        // Inside the day, timestamp 3000 is listed before 1000.
        assertEquals(3000L, (long) first.get(0).getImageList().get(0).getTimestamp());
        assertEquals(older, second.get(0).getShootDateStr());
        // merge: a row deleted on the server goes; a deleted key never seen here is not added
        for (String name : new String[]{"x", "gone"}) backend.TestBackend.upload(server, token, name, new byte[]{1});
        // Both keys are listed on the server and then deleted there; x is also in the local store,
        // and gone never was.
        post("uploadImage?imageInfoList=", "{\"imageKey\":\"" + x + "\"},{\"imageKey\":\"" + gone + "\"}");
        post("deleteImage?imageKeyList=", "\"" + x + "\",\"" + gone + "\"");
        MisManager.getService(ScanStateListener.class).onStateChanged(true);
        // x leaving the store shows the merge has run; gone is then checked as never inserted.
        waitFor(() -> ScanRecordCache.findFirstByKey(x) == null);
        assertNull(ScanRecordCache.findFirstByKey(gone));
        // Only y remains as this user's SYNC row; the filter keeps the other user's row out of the
        // count.
        assertEquals(1, ScanRecordCache.findByStatus("SYNC").stream().filter(e -> userId.equals(e.getUserId())).count());
    }
}
