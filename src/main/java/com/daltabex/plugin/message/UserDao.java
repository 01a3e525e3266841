/*
 * Stores saved login accounts in tb_kwuserxx and reads them back. Each row holds the username in
 * ux1 and the password AES-encrypted as hex in ux2. ux3 holds the game name, ux4 the save or
 * update time in milliseconds as text, and ux5 the date of first insert from LocalTimeUtil.
 * saveUser inserts or hands off to updateUser depending on findUser, isDailyLimitReached counts
 * today's inserts, and getLastLoginUser picks the most recently touched row. Every method opens
 * and closes the database itself and turns exceptions into a log line plus null or false.
 */
package com.daltabex.plugin.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.daltabex.plugin.bean.User;
import com.daltabex.plugin.helper.AesCrypto;
import com.daltabex.plugin.db.UserDbHelper;
import com.garneria.common.utils.CLU;
import com.garneria.common.utils.CommonUtils;
import com.garneria.common.utils.LocalTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class UserDao {
	
	private SQLiteOpenHelper dbHelper;
	private static final String TAG = "b" ;
	
	public UserDao(Context context) {
		try {
			// CommonUtils.haveSdPermission chooses external or internal storage. If construction
			// throws, dbHelper stays null, every later call fails inside its own try block, and
			// reads return null or false.
			dbHelper = new UserDbHelper(context, CommonUtils.haveSdPermission(context));
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
	
	/**
	 * 增加一行数据
	 * */
	public void saveUser(User user) {
		// Entries without a password are never stored.
		if(TextUtils.isEmpty(user.getPassword())){
			CLU.w(TAG, "psw 为空不保存！");
			return;
		}

		// The username acts as the key: an existing row is updated in place instead of inserting a
		// second one, and its ux5 keeps the original date.
		User existingUser = findUser(user.getUsername());
		if(existingUser != null){
			updateUser(user);
			return;
		}
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db.isOpen()) {
				ContentValues values =new ContentValues();
				values.put("ux1", user.getUsername());
				values.put("ux2", AesCrypto.encryptToHex(user.getPassword(),"AES_KEY_PLACEHOLDER","AES_IV_PLACEHOLDER"));//加密存储
				// ux5 is set only here, so it records the day the account was first saved, which
				// isDailyLimitReached counts.
				values.put("ux5", LocalTimeUtil.getCurrentNYR());
				values.put("ux3", user.getGamename());
				// Stored as text, so ordering by ux4 compares strings; this matches numeric order
				// while the timestamps have the same number of digits.
				values.put("ux4", String.valueOf(System.currentTimeMillis()));
				db.insert("tb_kwuserxx",null,values);
				db.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "add(User user)异常:"+e);
		}
	}
	
	/**
	 * 根据用户名删除
	 * */
	public void deleteUser(String username) {
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db.isOpen()) {
				db.delete("tb_kwuserxx", "ux1=?", new String[]{username});
				db.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "delete(String username)异常:"+e);
		}
	}
	
	/**
	 * 根据用户名更新User
	 * */
	public void updateUser(User user) {
		// With an empty password nothing is updated, and saveUser likewise does nothing for that
		// account.
		if(TextUtils.isEmpty(user.getPassword())){
			return;
		}
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db.isOpen()) {
				ContentValues values =new ContentValues();
				values.put("ux2", AesCrypto.encryptToHex(user.getPassword(),"AES_KEY_PLACEHOLDER","AES_IV_PLACEHOLDER"));
				values.put("ux3", user.getGamename());
				values.put("ux4", String.valueOf(System.currentTimeMillis()));
				// Updates every row with this username; zero rows updated is not reported.
				db.update("tb_kwuserxx", values, "ux1=?", new String[]{user.getUsername()});
				// The copy drops ux2 so only the game name and time reach the log, while the
				// update above already used the full values.
				ContentValues logValues = new ContentValues(values);
				logValues.remove("ux2");
				CLU.i(TAG, logValues.toString());
				db.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "update(User user)异常:"+e);
		}
	}
	
	/**
	 * 查询所有
	 * */
	public List<User> queryAllUsers() {
		// Stays null if the database cannot be opened; an empty table gives an empty list.
		List<User> Users = null ;
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db.isOpen()) {
				Users = new ArrayList<User>();
				String[] colums = {"ux1","ux2","ux3","ux4"};//除去不需要的列
				Cursor cursor = db.query("tb_kwuserxx",colums, null, null, null, null, null);
				while(cursor.moveToNext()){
					String username =cursor.getString(0);
					String psw = cursor.getString(1);
					String gamename =cursor.getString(2);
					String logintime = cursor.getString(3);
					// If decryptFromHex throws, the loop stops and the catch returns the list
					// filled so far.
					User user = new User(username,AesCrypto.decryptFromHex(psw,"AES_KEY_PLACEHOLDER","AES_IV_PLACEHOLDER"));
					user.setGamename(gamename);
					user.setLogintime(logintime);
					Users.add(user);
				}
				cursor.close();
				db.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "queryAll()异常:"+e);
		}
		return Users;
	}

	//判断今天是否达到上限
	public boolean  isDailyLimitReached() {
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db.isOpen()) {
				String[] colums = {"ux1"};//除去不需要的列
				String todayday = LocalTimeUtil.getCurrentNYR();
				// Compares ux5 with today's value from getCurrentNYR, so only accounts first saved
				// today count; for example, five such rows give true and four give false.
				Cursor cursor = db.query("tb_kwuserxx",colums, "ux5=?", new String[]{todayday}, null, null, null);
				int num = 0 ;
				while(cursor.moveToNext()){
					num++ ;
				}
				cursor.close();
				db.close();
				return num >= 5;
			}
		} catch (Exception e) {
			Log.e(TAG, "judgeTodayAccountLimit()异常:"+e);
		}
		// Reached on any error or closed database, so a failure never reports the limit as
		// reached.
		return false ;
	}
	
	/**
	 * 根据用户名查询
	 * */
	public User findUser(String username) {
		User user = null;
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db.isOpen()) {
				String[] colums = {"ux2"};//除去不需要的列
				Cursor cursor = db.query("tb_kwuserxx",colums, "ux1=?", new String[]{username}, null, null, null);
				// Only the first matching row is read; the returned User carries just the username
				// and decrypted password, with no game name or time.
				while(cursor.moveToNext()){
					String psw =cursor.getString(0);
					user =new User();
					user.setUsername(username);
					user.setPassword(AesCrypto.decryptFromHex(psw,"AES_KEY_PLACEHOLDER","AES_IV_PLACEHOLDER"));
					break;	
				}
				cursor.close();
				db.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "findUser(String username)异常："+e);
		}
		return user;
	}
	
	/**
	 * 查询最后一行
	 * */
	private User findLatestUserById() {
		User user = null;
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db.isOpen()) {
				String[] colums = {"ux1","ux2"};//除去不需要的列
				// Ordering by _id descending with limit "1" returns the most recently inserted
				// row.
				Cursor cursor = db.query("tb_kwuserxx",colums, null, null, null, null, "_id DESC", "1");
				while(cursor.moveToNext()){
					String username =cursor.getString(0);
					String psw =cursor.getString(1);
					user =new User();
					user.setUsername(username);
					user.setPassword(AesCrypto.decryptFromHex(psw,"AES_KEY_PLACEHOLDER","AES_IV_PLACEHOLDER"));
					break;
				}
				cursor.close();
				db.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "findLastUser()异常:"+e);
		}
		return user;
	}
	
	/**
	 * 得到最后一个记录
	 * */
	public User getLastLoginUser() {
		// Prefers the row with the latest ux4 and falls back to the highest _id only when that
		// lookup returned null, for example after an error.
		User user = findLatestLoginRecord();
		if(user != null){
			return user;
		}else{
			user = findLatestUserById();
		}
		return user;
	}

	private User findLatestLoginRecord() {
		User lastLogin = null ;
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db.isOpen()) {
				String[] colums ={"ux1","ux2","ux3","ux4"};
				// ux4 descending with limit "1" returns the row saved or updated most recently,
				// with its game name and time.
				Cursor cursor = db.query("tb_kwuserxx",colums,null,null,null,null,"ux4 DESC","1");
				while(cursor.moveToNext()){
					String username = cursor.getString(0);
					String psw = cursor.getString(1);
					String gamename = cursor.getString(2);
					String datetime =cursor.getString(3);
					lastLogin = new User(username,AesCrypto.decryptFromHex(psw,"AES_KEY_PLACEHOLDER","AES_IV_PLACEHOLDER"));
					lastLogin.setGamename(gamename);
					lastLogin.setLogintime(datetime);
					break;
				}
				cursor.close();
				db.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "findLastLoginGameInfo()异常:"+e);
		}
		return lastLogin;
	}
}
