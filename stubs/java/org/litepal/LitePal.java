// Stand-in for LitePal (org.litepal.LitePal): keeps the Context and opens the one SQLite database that
// assets/litepal.xml names (dbname, version, mapping classes), creating a table for each model.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.DataSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LitePal {
    private static Context context;
    private static SQLiteDatabase database;

    public static void initialize(Context context) {
        LitePal.context = context;
        database = null; // a new Application (a new test under Robolectric) opens its own database
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            String dbName = null;
            int version = 1;
            final List<String> classes = new ArrayList<>();
            try {
                InputStream in = context.getAssets().open("litepal.xml");
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG) continue;
                    if (parser.getName().equals("dbname")) dbName = parser.getAttributeValue(null, "value");
                    if (parser.getName().equals("version")) version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                    if (parser.getName().equals("mapping")) classes.add(parser.getAttributeValue(null, "class"));
                }
                in.close();
            } catch (Exception e) {
                throw new RuntimeException("litepal.xml", e);
            }
            // With no dbname in the file this opens "null.db"; the library rejects a missing or
            // empty dbname with an exception.
            database = new SQLiteOpenHelper(context, dbName + ".db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (String name : classes) {
                        try {
                            db.execSQL(DataSupport.createTableSql(Class.forName(name)));
                        } catch (ClassNotFoundException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }

                // Only creates missing tables; existing tables keep their columns, while the
                // library's upgrade alters them to match the models.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    onCreate(db);
                }
            }.getWritableDatabase();
        }
        return database;
    }
}
