/*
 * Static helpers that forward every read and write of MediaStoreEntity scan records to the
 * repository of FamilyAlbumDatabase's singleton, fetching that repository again on each call. The
 * class keeps no state of its own. Most methods return the repository's result as is, while
 * findFirstByKey, findFirst and getSyncTimeByUser reduce a list result to one row or value.
 */
package com.renvonia.medical.consult.cache;

import com.renvonia.medical.consult.family.db.FamilyAlbumDatabase;
import com.renvonia.medical.consult.scan.data.db.entity.MediaStoreEntity;
import com.renvonia.medical.consult.scan.data.model.MouthImageResult;

import java.util.List;

public class ScanRecordCache {

    public static void insert(MediaStoreEntity model) {

        FamilyAlbumDatabase.getInstance().getRepository().save(model);
    }

    public static void delete(MediaStoreEntity model) {

        FamilyAlbumDatabase.getInstance().getRepository().deleteMedia(model);
    }

    public static void update(MediaStoreEntity model) {

        FamilyAlbumDatabase.getInstance().getRepository().update(model);
    }

    public static List<MediaStoreEntity> findByKey(String key) {

        return FamilyAlbumDatabase.getInstance().getRepository().findByImageKey(key);
    }

    public static List<MediaStoreEntity> findByStatus(String status) {

        return FamilyAlbumDatabase.getInstance().getRepository().findByStatus(status);
    }

    /**
     * Saves rows one at a time through save. An empty list does nothing, and a null list throws
     * NullPointerException when the loop starts.
     */
    public static void insertAll(List<MediaStoreEntity> list) {

        for (MediaStoreEntity model : list)
            FamilyAlbumDatabase.getInstance().getRepository().save(model);
    }


    public static MediaStoreEntity findFirstByKey(String key) {

        List<MediaStoreEntity> list = FamilyAlbumDatabase.getInstance().getRepository().findByImageKey(key);
        // Returns null for a null or empty result, otherwise the first row in whatever order
        // findByImageKey returns.
        return list == null || list.size() <= 0 ? null : list.get(0);
    }


    public static long getSyncTimeByUser(String userId) {
        // Takes the sync time from the first row that findLatestSyncedByUser returns.
        List<MediaStoreEntity> list = FamilyAlbumDatabase.getInstance().getRepository().findLatestSyncedByUser(userId);
        // Gives 0 when the user has no SYNC record yet, so the first sync asks for everything.
        return list == null || list.size() <= 0 ? 0 : list.get(0).getSyncTime();
    }

    public static List<MouthImageResult> findPage(String userId, int offset, int size) {
        // offset and size are passed to queryImageResults unchanged.
        return FamilyAlbumDatabase.getInstance().getRepository().queryImageResults(userId,offset, size);
    }

    public static MediaStoreEntity findFirst(String userId) {
        List<MediaStoreEntity> list = FamilyAlbumDatabase.getInstance().getRepository().findLocalByUser(userId);
        // Same rule as findFirstByKey, keyed on userId (LOCAL rows): null when empty, otherwise the first row.
        return list == null || list.size() <= 0 ? null : list.get(0);
    }

    /**
     * Returns the whole list that findFirst reduces to its first row.
     */
    public static List<MediaStoreEntity> findLocalByUser(String userId) {
        return FamilyAlbumDatabase.getInstance().getRepository().findLocalByUser(userId);
    }

}
