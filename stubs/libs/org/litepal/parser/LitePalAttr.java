// Replacement for LitePal (org.litepal): settings read from assets/litepal.xml (dbname, version, storage, mapping list).
package org.litepal.parser;

import android.content.Context;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * litepal.xml:
 * <pre>
 * &lt;litepal&gt;
 *     &lt;dbname value="memo_db" /&gt;
 *     &lt;version value="1" /&gt;
 *     &lt;list&gt;
 *         &lt;mapping class="com.example.Model" /&gt;
 *     &lt;/list&gt;
 *     &lt;storage value="internal" /&gt;   (optional: "internal" or "external")
 * &lt;/litepal&gt;
 * </pre>
 */
public class LitePalAttr {

    private static LitePalAttr sInstance;

    private String dbName;
    private int version;
    private String storage = "internal";
    private final List<String> classNames = new ArrayList<>();

    public static synchronized LitePalAttr getInstance() {
        if (sInstance == null) {
            LitePalAttr attr = new LitePalAttr();
            attr.parse(LitePalApplication.getContext());
            sInstance = attr;
        }
        return sInstance;
    }

    public static synchronized void clearInstance() {
        sInstance = null;
    }

    /**
     * The database file name: dbname with ".db" added when it has no such ending, so "memo_db"
     * gives "memo_db.db". Connector opens exactly this name.
     */
    public String getDbName() {
        return dbName;
    }

    public int getVersion() {
        return version;
    }

    public String getStorage() {
        return storage;
    }

    /** Class names listed under &lt;list&gt;&lt;mapping class="..."/&gt;. */
    public List<String> getClassNames() {
        return Collections.unmodifiableList(classNames);
    }

    private void parse(Context context) {
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                String value = parser.getAttributeValue(null, "value");
                // A cases tag is skipped here, unlike LitePal, which reads it to choose the letter
                // case of table and column names.
                if ("dbname".equalsIgnoreCase(tag)) {
                    dbName = value == null ? null : value.trim();
                } else if ("version".equalsIgnoreCase(tag)) {
                    version = Integer.parseInt(value.trim());
                } else if ("storage".equalsIgnoreCase(tag)) {
                    if (value != null && value.trim().length() > 0) {
                        storage = value.trim();
                    }
                } else if ("mapping".equalsIgnoreCase(tag)) {
                    String className = parser.getAttributeValue(null, "class");
                    if (className != null && className.trim().length() > 0) {
                        classNames.add(className.trim());
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read assets/litepal.xml: " + e.getMessage(), e);
        }
        if (dbName == null || dbName.length() == 0) {
            throw new IllegalStateException("assets/litepal.xml: dbname is empty");
        }
        if (!dbName.toLowerCase(Locale.ENGLISH).endsWith(".db")) {
            dbName = dbName + ".db";
        }
    }
}
