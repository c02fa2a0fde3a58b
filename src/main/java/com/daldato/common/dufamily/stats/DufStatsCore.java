/*
 * Queues report strings in a local SQLite table and uploads them in batches from one background
 * handler thread. save Base64-encodes a report and inserts it with its ls, stype and the current
 * time; IMMEDIATE timing also asks for an upload five seconds later. The handler runs MSG_SCHEDULE
 * once at construction and then hourly, and each run triggers MSG_UPLOAD. upload takes recent rows
 * that share the first row's ls and stype and posts them as one gzipped JSON array; on success it
 * deletes them and week-old rows and advances a stored sequence number. DB_LOCK keeps the caller's
 * thread and the handler thread from using the database at once.
 */
package com.daldato.common.dufamily.stats;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;

import com.daldato.common.dufamily.DuLog;
import com.daldato.common.dufamily.DuPreferences;
import com.daldato.common.dufamily.DuUtils;
import com.daldato.common.dufamily.core.helper.ParamBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.CharArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class DufStatsCore implements Handler.Callback {

    static final String TAG = "DufStatsCore";

    public static final String PRODUCT = "dufamilysdk";

    public static final String VERSION = "1.0";

    /**
     * Query parameter names that post adds to the ones built by ParamBuilder.
     */
    public static final String SIGN_KEY = "s";

    public static final String MDU_KEY = "mdu";

    public static final String TS_KEY = "ts";

    public static final String RV_KEY = "rv";

    public static final String SEQ_KEY = "seq";

    public static final String STYPE_KEY = "stype";

    /**
     * Timing values for save: IMMEDIATE schedules an upload five seconds out, and any other value
     * leaves the row for the next hourly run.
     */
    static final int IMMEDIATE = 0;

    static final int DELAYED = 1;

    /**
     * Message codes read in handleMessage; any other code falls through and returns false.
     */
    static final int MSG_UPLOAD = 3;

    static final int MSG_SCHEDULE = 4;

    /**
     * Rows older than this are skipped by upload and deleted after the next successful post.
     */
    private static final long ONE_WEEK_MS = 7L * 24 * 60 * 60 * 1000;

    /**
     * Caps the cursor rows examined per upload, not the rows sent: rows skipped for another ls or
     * stype, or for bad JSON, also use up the limit.
     */
    private static final int MAX_BATCH = 100;

    private static final long ONE_HOUR_MS = 60L * 60 * 1000;

    private static final long FIVE_SECONDS_MS = 5 * 1000;

    /**
     * Set once by init and kept for the life of the process.
     */
    private static DufStatsCore instance;

    private static final int CONNECT_TIMEOUT_MS = 20000;

    private static final String PROD_URL = "http://reports.example/orts/rp?";

    private static final String SANDBOX_URL = "http://sandbox.example:8124/orts/rp?";

    /**
     * Read by post when it builds each request URL, so a change made by setServerEnv applies from
     * the next upload.
     */
    private static String serverUrl = SANDBOX_URL;

    private static final String SEQ_FIELD = "seq";


    /**
     * Any value other than "prod", "dev" or "test", including null, leaves the current URL
     * unchanged.
     */
    public static void setServerEnv(String env) {
        if ("prod".equals(env)) {
            serverUrl = PROD_URL;
        } else if ("dev".equals(env) || "test".equals(env)) {
            serverUrl = SANDBOX_URL;
        }
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; it stores the
     * application context rather than the context passed in.
     */
    public synchronized static void init(Context context) {
        if (instance == null) {
            instance = new DufStatsCore(context.getApplicationContext());
        }
    }

    /**
     * Calls init itself, so callers don't need to call init first.
     */
    public static DufStatsCore getInstance(Context context) {
        init(context);
        return instance;
    }

    private Context context;

    private Handler handler;

    private SQLiteDatabase database;

    /**
     * Guards insert, query and delete, so save on the caller's thread and upload on the handler
     * thread never touch the database at the same moment.
     */
    private static final Object DB_LOCK = new Object();

    /**
     * Guards only lazy opening in getDatabase, so exactly one helper opens the writable database.
     */
    private static final Object DB_INIT_LOCK = new Object();

    /**
     * Opens the database on the first call; both threads then share the same handle.
     */
    private SQLiteDatabase getDatabase() {
        synchronized (DB_INIT_LOCK) {
            if (database == null) {
                database = new DufStatsDbHelper(context).getWritableDatabase();
            }
        }
        return database;
    }

    /**
     * Starts a background-priority looper thread and queues the first MSG_SCHEDULE, so an upload
     * is tried right after creation and then every hour.
     */
    private DufStatsCore(Context context) {
        this.context = context;

        HandlerThread ht = new HandlerThread("stts", Process.THREAD_PRIORITY_BACKGROUND);
        ht.start();
        handler = new Handler(ht.getLooper(), this);

        handler.sendEmptyMessage(MSG_SCHEDULE);
    }

    /**
     * Runs on the caller's thread. A null or empty ls or rp drops the report with only a debug
     * log, while stype may be null. rp is stored as unpadded, unwrapped Base64 of its
     * default-charset bytes.
     */
    void save(String ls, String stype, String rp, int timing) {
        if (TextUtils.isEmpty(ls) || TextUtils.isEmpty(rp)) {
            if (DuLog.isEnabled()) {
                DuLog.logDebug(TAG, "Discard ls=" + ls + ";rp=" + rp);
            }
            return;
        }

        if (DuLog.isEnabled()) {
            DuLog.logDebug(TAG, "rept = " + rp);
        }

        ContentValues cv = new ContentValues(3);
        cv.put(DufStatsDbHelper.RecordColumns.COL_TS, System.currentTimeMillis());
        byte[] baseRp = Base64.encode(rp.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);
        cv.put(DufStatsDbHelper.RecordColumns.COL_CONTENT, baseRp);
        cv.put(DufStatsDbHelper.RecordColumns.COL_LS, ls);
        cv.put(DufStatsDbHelper.RecordColumns.COL_STYPE, stype);

        final SQLiteDatabase db = getDatabase();

        synchronized (DB_LOCK) {
            db.insert(DufStatsDbHelper.RecordColumns.TABLE_NAME, null, cv);
        }

        // Earlier copies of this message stay queued, but handleMessage removes any pending
        // MSG_UPLOAD before it uploads. A burst of saves within five seconds therefore leads to a
        // single upload.
        if (timing == IMMEDIATE) {
            handler.sendEmptyMessageDelayed(MSG_UPLOAD, FIVE_SECONDS_MS);
        }
    }

    /**
     * Runs on the handler thread only, so two uploads never overlap.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SCHEDULE:
                // Removing first means only one hourly MSG_SCHEDULE stays pending, even if one was
                // sent again.
                handler.removeMessages(MSG_SCHEDULE);
                handler.sendEmptyMessage(MSG_UPLOAD);

                handler.sendEmptyMessageDelayed(MSG_SCHEDULE, ONE_HOUR_MS);
                break;
            case MSG_UPLOAD:
                // Pending uploads, including those queued by save, are dropped because this run
                // reads the table anyway.
                handler.removeMessages(MSG_UPLOAD);
                upload(msg);
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Sends one batch per call. For example, with rows A/x, B/x, A/x newest first, the two A/x
     * rows go and B/x waits for a later upload.
     */
    private void upload(Message msg) {
        long lastWeek = System.currentTimeMillis() - ONE_WEEK_MS;
        final String lastWeekStr = String.valueOf(lastWeek);

        final String selection = DufStatsDbHelper.RecordColumns.COL_TS + " > ?";
        String selectionArgs[] = {
            lastWeekStr
        };
        String projection[] = {
                DufStatsDbHelper.RecordColumns.COL_ID, DufStatsDbHelper.RecordColumns.COL_CONTENT,
                DufStatsDbHelper.RecordColumns.COL_LS, DufStatsDbHelper.RecordColumns.COL_STYPE
        };
        final String orderBy = DufStatsDbHelper.RecordColumns.COL_TS + " DESC";

        final SQLiteDatabase db = getDatabase();

        Cursor cursor = null;
        synchronized (DB_LOCK) {
            cursor = db.query(DufStatsDbHelper.RecordColumns.TABLE_NAME, projection, selection,
                    selectionArgs, null, null, orderBy);
        }

        // An empty table within the week ends the run without any network call.
        if (cursor.getCount() < 1) {
            cursor.close();
            return;
        }

        JSONStringer js = new JSONStringer();

        boolean error = false;
        boolean filled = false;

        StringBuilder remove = new StringBuilder();
        String ls = null;
        String stype = null;
        try {
            js.array();
            for (int i = 0; i < MAX_BATCH; i++) {
                if (!cursor.moveToNext()) {
                    break;
                }

                try {
                    long id = cursor.getLong(0);
                    byte[] base64 = cursor.getBlob(1);
                    String lsLoaded = cursor.getString(2);
                    // A row saved with a null stype is read as an empty one.
                    String stypeLoaded = cursor.isNull(3) ? "" : cursor.getString(3);

                    // The first row read fixes the ls and stype of the whole batch.
                    if (ls == null) {
                        ls = lsLoaded;
                    }

                    if (stype == null) {
                        stype = stypeLoaded;
                    }

                    // Only records matching the first record's ls and stype go into one batch
                    if (!ls.equals(lsLoaded) || !stype.equals(stypeLoaded)) {
                        continue;
                    }

                    String rep = new String(Base64.decode(base64, Base64.NO_PADDING
                            | Base64.NO_WRAP));

                    JSONObject job = new JSONObject(rep);
                    js.value(job);

                    // Sent rows are later deleted by _id, so an unsent row with the same ts stays.
                    remove.append(id);
                    remove.append(",");
                    filled = true;
                } catch (JSONException e) {
                }
            }
            js.endArray();
        } catch (JSONException e) {
            error = true;
        }

        // Returns with nothing sent when every examined row was skipped or failed to parse.
        if (!filled || error || ls == null || stype == null) {
            cursor.close();
            return;
        }

        // Drops the trailing comma, so "17,16," becomes "17,16" for the IN list.
        remove.deleteCharAt(remove.length() - 1);

        final String content = js.toString();

        // The stored value rises by one only after a successful post, so a failed batch is retried
        // with the same seq.
        long seq = DuPreferences.getLastModified(context, SEQ_FIELD);

        if (post(ls, stype, content, seq)) {
            // Drops expired records and the ones just sent
            final String deleteSelection = DufStatsDbHelper.RecordColumns.COL_TS + " <= ? ";
            String deleteSelectionArgs[] = {
                lastWeekStr
            };

            // Both deletes run in one transaction under DB_LOCK: if either throws,
            // setTransactionSuccessful is skipped and neither delete is kept.
            synchronized (DB_LOCK) {
                db.beginTransaction();
                try {
                    db.delete(DufStatsDbHelper.RecordColumns.TABLE_NAME, deleteSelection,
                            deleteSelectionArgs);
                    String deleteId = DufStatsDbHelper.RecordColumns.COL_ID;
                    db.execSQL(String.format("DELETE FROM %s WHERE %s IN(%s)",
                            DufStatsDbHelper.RecordColumns.TABLE_NAME, deleteId, remove));
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }

            DuPreferences.setLastModified(context, SEQ_FIELD, seq + 1l);
        }

        cursor.close();
    }

    /**
     * Returns true only on HTTP 200 and, when logging is enabled, a body whose
     * responseHeader.status is 200. A thrown exception, including one from checkResponse, gives
     * false. The signature is the hex MD5 of rp, then the ts string, then ls, and it uses the same
     * ts value sent as the ts parameter.
     */
    private boolean post(String ls, String stype, String rp, long seq) {
        List<NameValuePair> params = ParamBuilder.buildParams(context, ls);
        long ts = System.currentTimeMillis();
        String tsStr = String.valueOf(ts);
        params.add(new BasicNameValuePair(MDU_KEY, PRODUCT));
        params.add(new BasicNameValuePair(RV_KEY, VERSION));
        params.add(new BasicNameValuePair(TS_KEY, tsStr));
        params.add(new BasicNameValuePair(SEQ_KEY, Long.toString(seq)));
        params.add(new BasicNameValuePair(STYPE_KEY, stype));

        String sign = null;
        try {
            MessageDigest md;

            md = MessageDigest.getInstance("MD5");

            md.update(rp.getBytes());
            md.update(tsStr.getBytes());
            md.update(ls.getBytes());
            sign = DuUtils.toHexString(md.digest());

            params.add(new BasicNameValuePair(SIGN_KEY, sign));
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
        boolean ret = false;
        HttpURLConnection con = null;
        try {
            // Every parameter travels in the URL query; the body carries only the gzipped JSON
            // array, marked by the Content-Encoding header.
            String query = URLEncodedUtils.format(params, "UTF-8");
            String httpUrl = serverUrl + query;
            URL url = new URL(httpUrl);
            con = (HttpURLConnection)url.openConnection();
            con.setRequestMethod("POST");
            con.setRequestProperty("Pragma", "no-cache");
            con.setRequestProperty("Accept-Encoding", "gzip,deflate");
            con.setRequestProperty("Content-Encoding", "gzip");
            // Only a connect timeout is set; reads use the connection's default timeout.
            con.setConnectTimeout(CONNECT_TIMEOUT_MS);
            con.setDoOutput(true);

            OutputStream out = con.getOutputStream();
            byte[] encoded = DuUtils.gzipCompress(rp);
            out.write(encoded);
            out.close();

            int status = con.getResponseCode();
            DuLog.logDebug(TAG, "status code = " + status);
            if (status == HttpURLConnection.HTTP_OK) {
                if (DuLog.isEnabled()) {
                    // The body is read and checked only when debug logging is enabled; otherwise
                    // any HTTP 200 counts as success.
                    checkResponse(con);
                }
                ret = true;
            }
        } catch (Exception e) {
            ret = false;
            DuLog.logDebugWithThrowable(TAG, "post failed.", e);
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }

        return ret;
    }

    /**
     * Reads the whole body, unzipping it when Content-Encoding contains "gzip", and expects JSON
     * with responseHeader.status 200. Another status throws IOException carrying
     * responseHeader.msg, and malformed JSON throws IOException as well.
     */
    private static void checkResponse(HttpURLConnection con) throws IOException {
        InputStream in = null;
        CharArrayBuffer cab = null;
        try {
            in = con.getInputStream();

            String ce = con.getHeaderField("Content-Encoding");
            if (ce != null && ce.indexOf("gzip") != -1) {
                in = new GZIPInputStream(in);
            }

            InputStreamReader reader = new InputStreamReader(in, "UTF-8");

            cab = new CharArrayBuffer(1024);
            char[] buffer = new char[1024];
            while (true) {
                int len = reader.read(buffer);
                if (len == -1) {
                    break;
                }
                cab.append(buffer, 0, len);
            }
        } finally {
            DuUtils.closeQuietly(in);
        }

        String result = cab.toString();
        DuLog.logDebug(TAG, "result = " + result);
        try {
            JSONObject json = new JSONObject(result);
            JSONObject respHeader = json.getJSONObject("responseHeader");
            int status = respHeader.getInt("status");
            if (status != 200) {
                throw new IOException(respHeader.getString("msg"));
            }
        } catch (JSONException e) {
            throw new IOException("failed", e);
        }
    }
}
