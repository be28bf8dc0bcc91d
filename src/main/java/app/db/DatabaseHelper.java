/*
 * Keeps a prebuilt SQLite database from the app's assets on disk and opens it. The constructor
 * stores the file name and databases directory in static fields that every instance shares.
 * createDatabase then copies the asset there only when no file exists yet, and getReadableDatabase
 * opens it through the helper. openDatabase opens the same path directly and keeps the handle that
 * close releases.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Static, so building a second helper with another name changes the path that every instance
     * uses.
     */
    public static String DATABASE_NAME;
    public static String DATABASE_PATH;
    public final Context context;
    public SQLiteDatabase database;

    public DatabaseHelper(Context context, String name) {
        super(context, name, null, 1);
        // From API 17 the data directory comes from ApplicationInfo; older releases build it from
        // the package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DATABASE_PATH = context.getApplicationInfo().dataDir + "/databases/";
        } else {
            DATABASE_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        }
        this.context = context;
        DATABASE_NAME = name;
        createDatabase();
        getReadableDatabase();
    }

    public final boolean checkDatabase() {
        return new File(DATABASE_PATH + DATABASE_NAME).exists();
    }

    @Override
    public synchronized void close() {
        if (database != null) {
            database.close();
        }
        super.close();
    }

    public final void copyDatabase() throws IOException {
        OutputStream output;
        InputStream input = context.getAssets().open(DATABASE_NAME);
        output = new FileOutputStream(DATABASE_PATH + DATABASE_NAME);
        byte[] buffer = new byte[1024];
        // Reads until read returns -1 at end of stream, writing each chunk of up to 1024 bytes
        // with its actual length.
        int length = input.read(buffer);
        while (true) {
            if (length <= 0) {
                break;
            }
            output.write(buffer, 0, length);
            length = input.read(buffer);
        }
        output.flush();
        output.close();
        input.close();
    }

    public final void createDatabase() {
        if (!checkDatabase()) {
            // Opening and closing through the helper first creates the databases directory and
            // file, so FileOutputStream can open the path and the copy then overwrites it.
            getReadableDatabase();
            close();
            try {
                copyDatabase();
            } catch (IOException e) {
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }

    public SQLiteDatabase openDatabase() {
        database = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
