/*
 * Opens the alerts database at version 1 and creates the alerts table whose columns AlertAdapter
 * reads; onCreate runs only when the database file is first created, and IF NOT EXISTS keeps it
 * harmless if the table is present.
 */
package alerts;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AlertDatabaseHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "historygk28012021enc.sqlite";

    public AlertDatabaseHelper(Context context) {
        super(context, DB_NAME, null, 1);

    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
           db.execSQL( "CREATE TABLE IF NOT EXISTS alerts (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, "+
                   "message TEXT NOT NULL, link TEXT, type TEXT, dated TEXT, status TEXT);");
        } catch (Exception e) {

        }
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int old, int newv) {

    }
}
