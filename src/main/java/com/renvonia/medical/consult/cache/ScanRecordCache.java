package com.renvonia.medical.consult.cache;

import com.renvonia.medical.consult.family.db.FamilyAlbumDatabase;
import com.renvonia.medical.consult.scan.data.db.entity.MediaStoreEntity;
import com.renvonia.medical.consult.scan.data.model.MouthImageResult;

import java.util.List;

/**
 * Static wrapper over the FamilyAlbumDatabase repository; every call fetches the instance again,
 * so this class holds no state.
 */
public class ScanRecordCache {

    public static void insert(MediaStoreEntity model) {

        FamilyAlbumDatabase.getInstance().getRepository().insert(model);
    }

    public static void delete(MediaStoreEntity model) {

        FamilyAlbumDatabase.getInstance().getRepository().delete(model);
    }

    public static void update(MediaStoreEntity model) {

        FamilyAlbumDatabase.getInstance().getRepository().update(model);
    }

    public static List<MediaStoreEntity> findByKey(String key) {

        return FamilyAlbumDatabase.getInstance().getRepository().queryByKey(key);
    }

    public static List<MediaStoreEntity> findByNo(String no) {

        return FamilyAlbumDatabase.getInstance().getRepository().queryByNo(no);
    }

    public static void insertAll(List<MediaStoreEntity> list) {

        FamilyAlbumDatabase.getInstance().getRepository().insertAll(list);
    }


    public static MediaStoreEntity findFirstByNo(String no) {

        List<MediaStoreEntity> list = FamilyAlbumDatabase.getInstance().getRepository().queryRecordByNo(no);
        // Gives null when the query returns null or an empty list; only the first row is used and
        // any others are ignored.
        return list == null || list.size() <= 0 ? null : list.get(0);
    }


    public static long getIdByNo(String no) {
        List<MediaStoreEntity> list = FamilyAlbumDatabase.getInstance().getRepository().queryIdByNo(no);
        // Gives 0 when nothing matches, so callers cannot tell a missing record from one whose
        // stored id is 0.
        return list == null || list.size() <= 0 ? 0 : list.get(0).getId();
    }

    public static List<MouthImageResult> findPage(String userId, int offset, int size) {
        // offset and size are passed to queryPage unchanged.
        return FamilyAlbumDatabase.getInstance().getRepository().queryPage(userId,offset, size);
    }

    public static MediaStoreEntity findFirst(String userId) {
        List<MediaStoreEntity> list = FamilyAlbumDatabase.getInstance().getRepository().queryByUserId(userId);
        // Same rule as findFirstByNo, keyed on userId: null when empty, otherwise the first row.
        return list == null || list.size() <= 0 ? null : list.get(0);
    }

}
