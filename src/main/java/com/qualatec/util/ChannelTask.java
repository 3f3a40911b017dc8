package com.qualatec.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.qualatec.dao.ChannelDao;
import com.qualatec.data.GetData;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelTask{
	
	private Context mContext;
	private ChannelDao dao;
	/** 表Age名**/
	public static final String TARGET_TABLE_AGE = "ResAge";
	/** 表Channel名 **/
	public static final String TARGET_TABLE_CHANNEL = "ResChannel";
	/** 更新类型：新增 **/
	public static final int TASK_TYPE_INSERT = 1;
	/** 更新类型：修改 **/
	public static final int TASK_TYPE_UPDATE = 2;
	/** 更新类型：删除 **/
	public static final int TASK_TYPE_DELETE = 3;
	
	private static ChannelTask mInstance = null;

	/** 存储路径 **/
	private String filePath = "/data/data/";
	/** 执行结果 **/
	private boolean taskResult = true;
	
	/**
	 * Leaves dao and mContext null; the task methods need the Context constructor.
	 */
	public ChannelTask() {
	}
	
	public ChannelTask(Context _context) {
		this.mContext = _context;
		filePath += mContext.getPackageName();
		dao = new ChannelDao(_context);
	}
	
	/**
	 * The first Context passed is kept; later calls ignore their argument. Each call starts an
	 * update run, so the result starts again from success.
	 */
	public static synchronized ChannelTask getInstance(Context context) {
        if (mInstance == null) {
        	mInstance = new ChannelTask(context);
        }
        mInstance.taskResult = true;
        return mInstance;
    }
	
	/**
	 * 任务执行结果<br/>
	 * (成功true、失败false)
	 */
	public boolean isTaskResult() {
		// Background download threads can set this false later. It stays false for the rest of
		// the run, until getInstance starts the next one.
		return taskResult;
	}
	
	/**
	 * 执行新增Channel任务：下载图标后写入数据库
	 * 
	 * @param operID
	 * @param operData
	 */
	public void insertChannel(int operID, String operData){
		if(!"".equals(operData)){
			try {
				JSONObject obj = new JSONObject(operData);
				// Only status "01" is handled. Other statuses do nothing and leave taskResult
				// unchanged.
				if("01".equals(obj.getString("status"))){
					String chIconStr = obj.getString("chIcon");
					String deskIconStr = obj.getString("deskIcon");
					if(chIconStr != null && !"".equals(chIconStr) && 
							deskIconStr != null && !"".equals(deskIconStr)){
						// Split at the last slash: "a/b/c.png" gives subPath "a/b/" and name
						// "c.png". With no slash, subPath is empty and the whole string is the
						// name.
						String subPath = chIconStr.substring(0, chIconStr.lastIndexOf("/") + 1);
						String localFilename = chIconStr.substring(chIconStr.lastIndexOf("/") + 1);
						String subPathDesk = deskIconStr.substring(0, deskIconStr.lastIndexOf("/") + 1);
						String localFilenameDesk = deskIconStr.substring(deskIconStr.lastIndexOf("/") + 1);
						// Both icon targets must resolve inside filePath once ".." segments and
						// links are resolved. Otherwise nothing is downloaded and taskResult
						// becomes false.
						if (isUnderFilePath(subPath, localFilename)
								&& isUnderFilePath(subPathDesk, localFilenameDesk)) {
							downloadChIcon("http://res.example/res/" + chIconStr, filePath + "/" + subPath, localFilename,
									"http://res.example/res/" + deskIconStr, filePath + "/" + subPathDesk, localFilenameDesk, obj);
						} else {
							taskResult = false;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 判断图标存储位置是否位于存储路径之下
	 */
	private boolean isUnderFilePath(String subPath, String name) {
		try {
			String base = new File(filePath).getCanonicalPath();
			String target = new File(new File(filePath, subPath), name).getCanonicalPath();
			// The appended separator keeps a sibling such as "/data/data/pkgX" from passing as
			// under "/data/data/pkg", and it rejects the base directory itself.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * 执行更新Channel任务
	 */
	public void updateChannel(int operID, String operData){
		// The row is kept as it is until both icon downloads finish on background threads; then
		// the insert path updates it in place. A failed download or another status leaves it.
		insertChannel(operID, operData);
	}
	/**
	 * 删除Channel
	 */
	public void deleteChannel(int operID){
		long rows = dao.delete("channel", "id = ?",
		        new String[] { String.valueOf(operID) });
		System.out.println("delete channel id = " + operID + "  rows affected = " + rows);
	}
	/**
	 * 执行新增 Age 任务
	 * 
	 * @param operID
	 * @param operData
	 */
	public void insertAge(int operID, String operData){
		if(!"".equals(operData)){
			// Lets finally release the write lock only when lock() was reached, not when a JSON
			// field is missing.
			boolean locked = false;
			try {
				JSONObject obj = new JSONObject(operData);
				ContentValues contentValues = new ContentValues();
				contentValues.put("id", obj.getInt("id"));
				contentValues.put("name", obj.getString("name"));
				contentValues.put("stage", obj.getString("stage"));
				contentValues.put("node_value", obj.getString("value"));
				ChannelDao.readWriteLock.writeLock().lock();
				locked = true;
				dao.insert("age", contentValues);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// 只释放已获取的写锁
				if (locked) {
					ChannelDao.readWriteLock.writeLock().unlock();
				}
			}
		}
	}
	/**
	 * 执行更新Age任务
	 */
	public void updateAge(int operID, String operData){
		deleteAge(operID);
		insertAge(operID, operData);
	}
	/**
	 * 删除Age
	 */
	public void deleteAge(int operID){
		long rows = dao.delete("age", "id = ?",
		        new String[] { String.valueOf(operID) });
		System.out.println("delete age id = " + operID + "  rows affected = " + rows);
	}
	
	/**
	 * 执行更新 AgeChannel 任务
	 * @param ageId
	 */
	public void updateAgeChannel(int ageId) {
		// Runs on a new thread, so the method returns before the delete and inserts, and failures
		// do not touch taskResult.
		Thread t = new Thread() {

			public void run() {
				GetData mGetData = new GetData(ChannelTask.this.mContext);
				// 获取新的Channel信息
				JSONArray result = mGetData.getAgeChannelByAgeIdJSONArry(ageId);
				// Existing rows are deleted only once a non-empty replacement list is in hand.
				if(result == null || result.length() <= 0){
					return;
				}
				// 先删除
				deleteAgeChannel(ageId);
				// 逐条插入
				for (int i = 0; i < result.length(); i++) {
					ContentValues contentValues = new ContentValues();
					boolean locked = false;
					try {
						contentValues.put("age_id",
								result.getJSONObject(i).getString("ageId"));
						contentValues.put("channel_id",
								result.getJSONObject(i).getString("channelId"));

						// Locked per row, so a bad element is skipped while the others are still
						// inserted.
						ChannelDao.readWriteLock.writeLock().lock();
						locked = true;
						dao.insert("age_channel", contentValues);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (locked) {
							ChannelDao.readWriteLock.writeLock().unlock();
						}
					}
				}
			}
		};
		t.start();
	}
	/**
	 * 删除AgeChannel
	 */
	public void deleteAgeChannel(int ageId){
		long rows = dao.delete("age_channel", "age_id = ?",
		        new String[] {String.valueOf(ageId)});
		System.out.println("delete age_channel age_id = " + ageId + "  rows affected = " + rows);
	}
	/**
	 * 下载并更新图标
	 */
	private void downloadChIcon(final String url, final String localPath, 
			final String filename, final String urlDesk, final String localPathDesk, 
			final String filenameDesk, final JSONObject obj){
		// The desk icon download starts only after the channel icon returns "ok", and the database
		// insert only after both.
		downloadFile(url, localPath, filename, new HttpListener() {

			@Override
			public void onFailed(String response) {
				// No icon was stored and no row is written, so the task failed, whether or not the
				// target directory already exists.
				System.out.println("ChIcon download onFailed!  " + url);
				taskResult = false;
			}

			@Override
			public void onError(Exception e) {
				System.out.println("ChIcon download onError!  " + url);
				taskResult = false;
			}

			@Override
			public void onComplete(String response) {
				if("ok".equals(response)){
					System.out.println("ChIcon download ok!  " + url);
					//下载Desk图标
					downloadDeskIcon(urlDesk, localPathDesk, filenameDesk, obj);
				}
			}
		});
	}
	/**
	 * 下载并更新图标
	 */
	private void downloadDeskIcon(final String url, final String localPath, 
			final String filename, final JSONObject obj){
		downloadFile(url, localPath, filename, new HttpListener() {

			@Override
			public void onFailed(String response) {
				System.out.println("DeskIcon download onFailed!  " + url);
				taskResult = false;
			}

			@Override
			public void onError(Exception e) {
				System.out.println("DeskIcon download onError!  " + url);
				taskResult = false;
			}

			@Override
			public void onComplete(String response) {
				if("ok".equals(response)){
					System.out.println("DeskIcon download ok!  " + url);
					//更新数据库
					boolean locked = false;
					try {
						Cursor c = dao.query("channel", null, "id = ?",
								new String[] { obj.getString("id") });
						boolean exists = c != null && c.getCount() > 0;
						if (c != null) {
							c.close();
						}
						// Inserts when no row with this id exists; an existing row, as an update task
						// finds it, takes the new data in place and keeps its desk place.
						ChannelDao.readWriteLock.writeLock().lock();
						locked = true;
						if(!exists){
							System.out.println("insert id = " + obj.getString("id"));
							dao.insert("channel", dao.processInsertJSONObject(obj));
						} else {
							System.out.println(obj.getString("id") + " is exist");
							dao.update("channel", dao.processUpdateJSONObject(obj), "id = ?",
									new String[] { obj.getString("id") });
						}
					} catch (Exception e) {
						e.printStackTrace();
						taskResult = false;
					} finally {
						if (locked) {
							ChannelDao.readWriteLock.writeLock().unlock();
						}
					}
				}
			}
		});
	}
	
	/**
	 * 下载文件
	 * @param url 下载链接
	 * @param localPath 存储路径
	 * @param filename 存储名称
	 * @param listener HttpListener
	 */
	private static void downloadFile(final String url, final String localPath, 
			final String filename, final HttpListener listener){
		new Thread(){
			public void run() {
				try {
					boolean result = HttpUtil.downFile(url, localPath, filename);
					if(result){
						listener.onComplete("ok");
					}else{
						listener.onFailed("failed");
					}
				} catch (Exception e) {
					listener.onError(e);
				}
			};
		}.start();
	}
}
