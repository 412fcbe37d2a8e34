/*
 * Stores saved login accounts in one SQLite table and reads them back, newest login first. The
 * class gives AbstractDatabaseHelper its name, version and table SQL, and works through the
 * inherited mDb handle. Rows are keyed by username, which compares without regard to case, so
 * insertOrUpdateUser keeps one row per name and refreshes its login time on every save.
 * dropDBTables rebuilds the table for a schema change and keeps only the basic account columns.
 * The two readers turn rows into LoginUserInfo objects, one with the third-party login fields and
 * one without.
 */
package com.tordalia.app.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

public class LoginUserDBHelper extends AbstractDatabaseHelper {

    @Override
    protected String getTag() {
        return "loginuserDbtag";
    }

    @Override
    protected String getDataBaseName() {
        return "loginuserdb";
    }

    @Override
    protected int getDatabaseVersion() {
        return 201;
    }

    public static final String TABNAME = "loginusertable";
    public static final String ROW_ID = "_id";
    public static final String ROW_USERNAME = "username";
    public static final String ROW_PASSWORD = "password";
    public static final String ROW_LOGINTIME = "logintime";
    public static final String ROW_ACTIVEUSER = "activeuser";
    public static final String ROW_TOKEN = "token";
    public static final String ROW_THIRD_PLATFORM = "third_platform";
    public static final String ROW_OPENID = "token_openid";
    public static final String ROW_ACCESS_TOKEN = "access_token";

    @Override
    protected String[] createDBTables() {
        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists ");
        sb.append(TABNAME);
        sb.append(" (");
        sb.append(ROW_ID);
        sb.append(" Integer primary key AUTOINCREMENT, ");
        sb.append(ROW_USERNAME);
        // NOCASE makes every username=? match in this class case-insensitive, so saving "Bob"
        // after "bob" updates the existing row instead of adding a second one.
        sb.append(" varchar COLLATE NOCASE,");
        sb.append(ROW_PASSWORD);
        sb.append(" varchar,");
        sb.append(ROW_LOGINTIME);
        // insertOrUpdateUser stores System.currentTimeMillis() here as a number, so sorting this
        // column in descending order puts the most recent login first.
        sb.append(" date,");
        sb.append(ROW_ACTIVEUSER);// 判断是否为激活用户
        sb.append(" Integer,");
        sb.append(ROW_TOKEN);// 第三方登录的token
        sb.append(" varchar,");
        sb.append(ROW_THIRD_PLATFORM);// 第三方登录缓存第三方平台
        sb.append(" varchar,");
        sb.append(ROW_OPENID);// 第三方登录缓存openid
        sb.append(" varchar,");
        sb.append(ROW_ACCESS_TOKEN);// 第三方登录缓存第三方的accesstoken
        sb.append(" varchar");
        sb.append(")");
        return new String[] { sb.toString() };
    }

    @Override
    protected String[] dropDBTables() {
        // 数据库升级处理
        String tempName = "tem_" + TABNAME;
        StringBuilder tempTableString = new StringBuilder();
        tempTableString.append("ALTER TABLE ");
        tempTableString.append(TABNAME);
        tempTableString.append(" RENAME TO ");
        tempTableString.append(tempName);
        // Renaming first keeps the old rows reachable as tem_loginusertable while createDBTables
        // builds a fresh table with the current columns.
        executeBatch(new String[] { tempTableString.toString() }, mDb);
        executeBatch(createDBTables(), mDb);

        StringBuilder insertString = new StringBuilder();
        insertString.append("INSERT INTO ");
        insertString.append(TABNAME);
        insertString.append(" (");
        // Only these four columns are copied. token, third_platform, token_openid and access_token
        // are null in every migrated row, and _id is assigned anew by AUTOINCREMENT.
        insertString.append(ROW_USERNAME + "," + ROW_PASSWORD + "," + ROW_LOGINTIME + "," + ROW_ACTIVEUSER);
        insertString.append(")  SELECT ");
        insertString.append(ROW_USERNAME + "," + ROW_PASSWORD + "," + ROW_LOGINTIME + "," + ROW_ACTIVEUSER);
        insertString.append(" FROM ");
        insertString.append(tempName);
        executeBatch(new String[] { insertString.toString() }, mDb);
        StringBuilder deleteString = new StringBuilder();
        deleteString.append("Drop table if exists ");
        deleteString.append(tempName);

        // The drop of the temporary table is returned to the caller rather than passed to
        // executeBatch like the rename, recreate and copy above.
        return new String[] { deleteString.toString() };
    }

    /*
     * 通过登录时间降序排列查找用户信息
     */
    public ArrayList<LoginUserInfo> getAllUsers() {
        // Any exception in the query or the loop is printed and swallowed, so the caller gets an
        // empty or partly filled list, never null.
        ArrayList<LoginUserInfo> usersList = new ArrayList<LoginUserInfo>();
        Cursor cursor = null;
        try {
            cursor = mDb.query(TABNAME, new String[] { ROW_USERNAME, ROW_PASSWORD, ROW_TOKEN, ROW_THIRD_PLATFORM, ROW_OPENID, ROW_ACCESS_TOKEN }, null, null, null, null, ROW_LOGINTIME + " desc");
            while (cursor.moveToNext()) {
                String username = cursor.getString(cursor.getColumnIndex(ROW_USERNAME));
                String password = cursor.getString(cursor.getColumnIndex(ROW_PASSWORD));
                String token = cursor.getString(cursor.getColumnIndex(ROW_TOKEN));
                String thirdPlatform = cursor.getString(cursor.getColumnIndex(ROW_THIRD_PLATFORM));
                String openid = cursor.getString(cursor.getColumnIndex(ROW_OPENID));
                String accessToken = cursor.getString(cursor.getColumnIndex(ROW_ACCESS_TOKEN));
                LoginUserInfo info = new LoginUserInfo(username, password, token, thirdPlatform, openid, accessToken);
                usersList.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return usersList;
    }

    /**
     * Reads only username and password, newest login first, and fills the four third-party fields
     * with empty strings; a failure yields the rows read so far.
     */
    public ArrayList<LoginUserInfo> getOldAllUsers() {
        ArrayList<LoginUserInfo> usersList = new ArrayList<LoginUserInfo>();
        Cursor cursor = null;
        try {
            cursor = mDb.query(TABNAME, new String[] { ROW_USERNAME, ROW_PASSWORD }, null, null, null, null, ROW_LOGINTIME + " desc");
            while (cursor.moveToNext()) {
                String username = cursor.getString(cursor.getColumnIndex(ROW_USERNAME));
                String password = cursor.getString(cursor.getColumnIndex(ROW_PASSWORD));
                LoginUserInfo info = new LoginUserInfo(username, password, "", "", "", "");
                usersList.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return usersList;
    }

    public void deleteUser(String username) {
        // A closed database makes this a silent no-op.
        if (!mDb.isOpen()) {
            return;
        }
        try {
            mDb.beginTransaction();
            // Removes every row whose username matches, ignoring case; a name with no row changes
            // nothing.
            mDb.delete(TABNAME, " " + ROW_USERNAME + "=?", new String[] { username });
            mDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If delete threw, setTransactionSuccessful was skipped, so ending the transaction rolls
        // the delete back.
        mDb.endTransaction();
    }

    public void insertOrUpdateUser(LoginUserInfo info) {
        // A null info is ignored before any transaction begins.
        if (info == null) {
            return;
        }
        mDb.beginTransaction();
        Cursor cursor = null;
        try {
            // 表中一旦有username的记录，则update;
            cursor = mDb.query(TABNAME, new String[] { ROW_ID }, " " + ROW_USERNAME + "=?", new String[] { info.getUsername() }, null, null, null);
            ContentValues values = new ContentValues();
            values.put(ROW_USERNAME, info.getUsername());
            values.put(ROW_PASSWORD, info.getPassword());
            values.put(ROW_LOGINTIME, System.currentTimeMillis());
            // Every save sets activeuser to 0 and stamps the current time, which moves the saved
            // account to the front of getAllUsers.
            values.put(ROW_ACTIVEUSER, 0);
            values.put(ROW_TOKEN, info.getLogintoken());
            values.put(ROW_THIRD_PLATFORM, info.getThirdPlatform());
            values.put(ROW_OPENID, info.getOpenId());
            values.put(ROW_ACCESS_TOKEN, info.getAccessToken());
            // Only the existence of a matching row matters; the _id is never read. Example: the
            // first save of "alice" finds no row and inserts, and a later save finds it and
            // overwrites all eight value columns.
            if (cursor.moveToFirst()) {
                mDb.update(TABNAME, values, " " + ROW_USERNAME + "=?", new String[] { info.getUsername() });
            } else {
                mDb.insert(TABNAME, null, values);
            }
            mDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // An exception before setTransactionSuccessful leaves the transaction unmarked, so ending
        // it rolls back the insert or update.
        mDb.endTransaction();
    }

}
