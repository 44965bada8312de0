/*
 * Prepares the app's LitePal database by copying a prebuilt asset database into the path LitePal
 * will open, and builds SQL helpers for it. setupInitDB gets that path from getDBAbsolutePath and
 * compares the version from getDBVersion with the version saved in preferences. It copies only
 * when the file is absent or the configured version is newer. The other static methods turn entity
 * lists into id arrays, id sets or "or"-joined where clauses, convert between boxed and primitive
 * long arrays, and escape LIKE patterns for use with escape '/'.
 */
package com.evlanix.memo.db;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evlanix.android.preference.PreferenceUtil;
import com.evlanix.android.utils.FileUtils;
import com.evlanix.memo.utils.L;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.litepal.LitePalApplication;
import org.litepal.parser.LitePalAttr;
import org.litepal.tablemanager.Connector;
import org.litepal.util.BaseUtility;

/**
 * 词典库工具
 */
public class DictDBUtils {

    private static final String TAG = DictDBUtils.class.getCanonicalName();
    /**
     * Preference key holding, as a long, the database version last copied from assets. When it is
     * absent the read gives -1, so the first run copies for any configured version of 0 or more.
     */
    private static final String DB_VER_CODE_KEY = "DictDBUtils_db_ver";

    /**
     * 将提前创建好的词典数据库'memo_db.db'拷贝到正确位置
     *
     * @param context     上下文环境变量
     * @return 结果:初始化成功(可以查询数据库, 或者已经成功初始化过数据库 均为true), 失败为false
     */
    public static boolean setupInitDB(Context context) {
        boolean result;
        try {
            final String dbFullPath = getDBAbsolutePath(context);
            if (TextUtils.isEmpty(dbFullPath)) {
                throw new RuntimeException("dbFullPath is empty!");
            }

            // Read from LitePal's configuration. It is 0 when the configuration cannot be read,
            // which still exceeds the -1 default.
            final int dbVersionInAssert = getDBVersion();
            int localDbVersion = (int) PreferenceUtil.getLongByKey(DB_VER_CODE_KEY, -1L);

            L.d(TAG, "dbVersionInAssert: " + dbVersionInAssert  + ", localDbVersion: " + localDbVersion);
            // Example: stored 2 with configured 3 makes the asset overwrite the existing file,
            // while stored 3 with configured 3 and the file present copies nothing.
            if (!FileUtils.isFileExist(dbFullPath) || dbVersionInAssert > localDbVersion) {
                FileUtils.writeFile(dbFullPath, context.getAssets().open("memo_db.db"));

                //触发DB的第一次请求，让litepal创建出表结构
                Connector.getDatabase();

                // The version is saved only after both the copy and the first open have succeeded.
                // If either throws, the preference keeps its old value and the next call copies
                // again.
                PreferenceUtil.putLong(DB_VER_CODE_KEY, dbVersionInAssert);
                L.d(TAG, "setupInitDB successful! ver:" + dbVersionInAssert);
            }else{
                L.d(TAG, "setupInitDB has been done!");
            }
            // True both after a fresh copy and when the existing copy is already current.
            result = true;

        } catch (Exception e) {
            // Any failure ends here, including the empty-path case thrown above, an unreadable
            // asset or a failed write; the caller gets false after a long toast.
            L.d(TAG, "setupInitDB failed due to:" + e.getMessage());
            e.printStackTrace();
            com.evlanix.android.utils.T.showLong("初始化数据库失败, 请确认存储卡是否插入!");
            result = false;
        }
        return result;
    }

    /**
     * Builds the file path LitePal uses from its configured storage and database name. It returns
     * "" on any exception, which setupInitDB treats as failure.
     */
    static String getDBAbsolutePath(Context context){
        String dbFullPath = "";
        try {
            final LitePalAttr litePalAttr =  LitePalAttr.getInstance();

            final String dbName = litePalAttr.getDbName();
            if ("external".equalsIgnoreCase(litePalAttr.getStorage())) {
                // External storage uses the app-specific external files root plus "/databases/",
                // and ".db" is appended to the configured name.
                String path = LitePalApplication.getContext().getExternalFilesDir("") + "/databases/";
                dbFullPath = path + dbName + ".db";
            } else {
                // Internal storage uses the platform's database path for the configured name; no
                // suffix is added in this branch.
                dbFullPath = context.getDatabasePath(dbName).getAbsolutePath();
            }
        } catch (Exception e) {
            L.d(TAG, "getDBFullPath failed! reason:" + e.getMessage());
            e.printStackTrace();
            dbFullPath = "";
        }
        return dbFullPath;
    }

    @SuppressWarnings("WeakerAccess")
    static int getDBVersion(){
        int ver = 0;
        try {
            final LitePalAttr litePalAttr = LitePalAttr.getInstance();
            ver = litePalAttr.getVersion();
        } catch (Exception e) {
            L.d(TAG, "getDBVersion failed! reason:" + e.getMessage());
            e.printStackTrace();
            ver = 0;
        }
        return ver;
    }

    /**
     * 生成根据Long之集合指定的Id的where表达(采用or)
     *
     * @param idFieldName ID的字段名
     * @param ids         Id集合
     * @return 返回id的查询串
     */
    public static String getWhereOfIdsWithOr(String idFieldName, long... ids) {
        if (ids == null || ids.length == 0) {
            // A null or empty id array becomes a single -1, so the clause is never empty.
            ids = new long[]{-1L};
        }
        if (TextUtils.isEmpty(idFieldName)) {
            // A null or empty field name falls back to "id".
            idFieldName = "id";
        }
        final StringBuilder whereBuilder = new StringBuilder();
        // The flag is set after the first term so " or " goes only between terms. Example: field
        // "id" with ids 12, 55, 78 gives "id = 12 or id = 55 or id = 78".
        boolean or = false;
        for (long id : ids) {
            if (or) {
                whereBuilder.append(" or ");
            }

            or = true;
            whereBuilder.append(idFieldName)
                    .append(" = ")
                    .append(id);
        }

        // LitePal's changeCase may change the letter case of the whole clause according to
        // LitePal's configured case setting.
        return BaseUtility.changeCase(whereBuilder.toString());
    }

    /**
     * 用于从实体中获取ID的接口
     *
     * @param <T> 类型
     */
    @SuppressWarnings("UnnecessaryInterfaceModifier")
    public static interface IListItemToId<T> {
        /**
         * Maps one item to its id. The helpers below call it once per element, in list order.
         */
        public long getIdOf(T t);
    }

    /**
     * 生成根据集合中的内容指定的Id的where表达(采用or)<br/>
     * <p/>
     * 比如,用户收藏单词列表为 apple banana car 三个单词, 将返回where id = 12 or id = 55 or id = 78, 假设12 55 78分别为三个单词的id
     *
     * @param idFiledName  id对应的字段
     * @param list         列表
     * @param itemToIdFunc 从列表项中提取id的函数
     * @param <T>          列表项
     * @return 返回where语句串
     */
    public static <T> String getWhereOfIdsWithOr(String idFiledName, List<T> list, @NonNull IListItemToId<? super T> itemToIdFunc) {
        // A null or empty list yields an empty array, which the array overload turns into a single
        // match on -1.
        return getWhereOfIdsWithOr(idFiledName, getIdsOfList(list, itemToIdFunc));
    }

    /**
     * 从集合中查询其ID并返回一个id的数组
     *
     * @param list         单词列表
     * @param itemToIdFunc 从列表项中提取id的函数
     * @param <T>          列表项类型
     * @return 根据输入集合返回的id数组
     */
    public static <T> long[] getIdsOfList(List<T> list, @NonNull IListItemToId<? super T> itemToIdFunc) {

        final long[] ids;
        if (list == null || list.size() == 0) {
            ids = new long[]{};
        } else {
            final int COUNT = list.size();
            ids = new long[COUNT];
            for (int i = 0; i < COUNT; i++) {
                // Ids keep list order, and duplicate ids are kept.
                ids[i] = itemToIdFunc.getIdOf(list.get(i));
            }
        }

        return ids;
    }

    /**
     * 从集合中查询其ID并返回一个id的集合
     *
     * @param list         单词列表
     * @param itemToIdFunc 从列表项中提取id的函数
     * @param <T>          列表项类型
     * @return 更具输入集合返回的id集合(不包含重复)
     */
    public static <T> Set<Long> getIdsSetOfList(List<T> list, @NonNull IListItemToId<? super T> itemToIdFunc) {

        Set<Long> resultWordIdsSet;
        if (list == null || list.size() == 0) {
            resultWordIdsSet = new LinkedHashSet<>();
        } else {
            // LinkedHashSet drops repeats and keeps the order in which ids were first seen: ids
            // 12, 55, 12 give {12, 55}. Both branches start from the same empty set.
            resultWordIdsSet = new LinkedHashSet<>();
            final int COUNT = list.size();
            for (int i = 0; i < COUNT; i++) {
                resultWordIdsSet.add(itemToIdFunc.getIdOf(list.get(i)));
            }
        }
        return resultWordIdsSet;
    }

    public static Long[] longToLong(long[] longArr) {
        // Null input gives null, and an empty array gives an empty array.
        Long[] bigLongArr = null;

        if (longArr != null) {
            final int COUNT = longArr.length;
            bigLongArr = new Long[COUNT];

            for (int i = 0; i < COUNT; i++) {
                bigLongArr[i] = longArr[i];
            }
        }
        return bigLongArr;
    }

    /**
     * Unboxes each element into a new primitive array. Null input gives null.
     */
    public static long[] LongTolong(Long[] longArr) {
        long[] bigLongArr = null;

        if (longArr != null) {
            final int COUNT = longArr.length;
            bigLongArr = new long[COUNT];

            for (int i = 0; i < COUNT; i++) {
                bigLongArr[i] = longArr[i];
            }
        }
        return bigLongArr;
    }

    /**
     * 将DB模糊查询字符串中的特殊字符转化成可以正确匹配的字符<br/>
     * 用法: 在使用模糊查询时请配合 escape '/' 使用<br/>
     *
     * @param keyWord 需要查询的子串
     */
    public static String sqliteEscape(String keyWord) {
        if (!TextUtils.isEmpty(keyWord)) {
            // Slashes are doubled first so that the slashes added by the later replacements are
            // not doubled again. For example, "a_b/c" becomes "a/_b//c".
            keyWord = keyWord.replace("/", "//");
            // Single quotes are doubled in SQL-literal form rather than prefixed with '/', so they
            // stay valid inside a quoted pattern.
            keyWord = keyWord.replace("'", "''");
            keyWord = keyWord.replace("[", "/[");
            keyWord = keyWord.replace("]", "/]");
            keyWord = keyWord.replace("%", "/%");
            keyWord = keyWord.replace("&", "/&");
            keyWord = keyWord.replace("_", "/_");
            keyWord = keyWord.replace("(", "/(");
            keyWord = keyWord.replace(")", "/)");
        }

        // Null and "" are returned unchanged.
        return keyWord;
    }
}
