/*
 * Reads and writes the channel, age, age_channel and channel_version tables through the BaseDao
 * query, update, insert and transaction helpers, and maps channel rows onto Channel objects. One
 * static read-write lock is shared by every instance: the queries take the read lock and the
 * transactional batch writes take the write lock. The three processXxxJSONArray methods first sort
 * incoming JSON records into new and existing ones by querying each id, then apply all inserts and
 * updates in one transaction. The num column holds each channel's position. selectMaxDeskNum,
 * getFirstChannelNum and the increment/decrement methods read or shift it.
 */
package com.qualatec.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.qualatec.db.BaseDao;
import com.qualatec.po.Channel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelDao extends BaseDao<Channel> {
	/**
	 * Log tag used when a JSON record cannot be turned into ContentValues.
	 */
	private static final String TAG = "ChannelDao";
	private Context context;

	/**
	 * Static, so every ChannelDao instance shares one lock. Many readers may hold the read lock at
	 * once, while the write lock excludes both readers and other writers.
	 */
	public static final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();

	public ChannelDao(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 查询桌面频道数据
	 */
	public List<Channel> selectDeskChannelList() {
		Cursor cursor = null;
		List<Channel> chanelList = new ArrayList<Channel>();
		try {
			readWriteLock.readLock().lock();
			// Only channels flagged is_add=1 with chanel_type=1 are returned, in ascending num
			// order, so num acts as the position on the desk.
			String sql = "select id,title,desk_icon,is_delete,is_default from channel where is_add=1 and chanel_type=1 order by num";
			cursor = rawQuery(sql, null);
		} finally {
			readWriteLock.readLock().unlock();
		}
		// Each row becomes a Channel with only id, title, deskIcon, isDelete and isDefault set. An
		// empty result gives an empty list, never null.
		while (cursor.moveToNext()) {
			Channel chanel = new Channel();
			chanel.setId(cursor.getInt(cursor.getColumnIndex("id")));
			chanel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			chanel.setDeskIcon(cursor.getString(cursor.getColumnIndex("desk_icon")));
			chanel.setIsDelete(cursor.getInt(cursor.getColumnIndex("is_delete")));
			chanel.setIsDefault(cursor.getInt(cursor.getColumnIndex("is_default")));
			chanelList.add(chanel);			
		}
		cursor.close();
		return chanelList;
	}
	
	/**
	 * 查询已添加到桌面的最大num值
	 */
	public Integer selectMaxDeskNum() {
		Cursor cursor = null;
		int num = 0;
		try {
			readWriteLock.readLock().lock();
			// The max is taken over all added channels regardless of type. Example: added channels
			// with num 1, 3 and 7 give 7.
			String sql = "select max(num) from channel where is_add=1";
			cursor = rawQuery(sql, null);
		} finally {
			readWriteLock.readLock().unlock();
		}
		// max() yields a single row, so this loop assigns at most once. If no row is read, num
		// stays 0.
		while (cursor.moveToNext()) {
			num = cursor.getInt(0);
		}
		cursor.close();

		return num;
	}
	
	/**
	 * 更新频道状态
	 */
	public boolean updateChannelState(Channel channel) {
		ContentValues contentValues = new ContentValues();
		// Only is_add and num are written. Title, icon and the other columns of the row are left
		// unchanged.
		contentValues.put("is_add", channel.getIsAdd());
		contentValues.put("num", channel.getNum());
		int changedRows = 0;
		try {
			readWriteLock.writeLock().lock();
			changedRows = update("channel", contentValues, "id=?", new String[] { channel.getId().toString() });
		} finally {
			readWriteLock.writeLock().unlock();
		}
		// True when at least one row had this id. An id that matches no row gives 0 changed rows
		// and false.
		if (changedRows > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 更新频道状态
	 */
	public void updateChannelListState(List<Channel> channelList) {
		try {
			readWriteLock.writeLock().lock();
			// All updates share one transaction, so the list is applied entirely or, if any update
			// throws, rolled back entirely. The exception is caught here and not passed to the
			// caller.
			this.beginTransaction();
			for (Channel channel : channelList) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("is_add", channel.getIsAdd());
				contentValues.put("num", channel.getNum());
				update("channel", contentValues, "id=?", new String[] { channel.getId().toString() });
			}
			this.commit();
		} catch (Exception e) {
			this.rollback();
		} finally {
			readWriteLock.writeLock().unlock();
		}
	}

	/**
	 * 根据pid查询频道数据
	 */
	public List<Channel> selectChannelListByParentId(Integer parentId) {
		Cursor cursor = null;
		List<Channel> chanelList = new ArrayList<Channel>();
		try {
			// Returns the visible (is_delete=1) children of parentId in sort order. The row with
			// id 0 is excluded even when its pid matches.
			String sql = "select id,title,icon,is_new,is_default,chanel_type,is_add from channel where pid=? and id!=0 and is_delete=1 order by sort";
			readWriteLock.readLock().lock();
			cursor = rawQuery(sql, new String[] { parentId.toString() });
		} finally {
			readWriteLock.readLock().unlock();
		}
		while (cursor.moveToNext()) {
			Channel chanel = new Channel();
			chanel.setId(cursor.getInt(cursor.getColumnIndex("id")));
			chanel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			chanel.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			chanel.setIsNew(cursor.getString(cursor.getColumnIndex("is_new")));
			chanel.setIsDefault(cursor.getInt(cursor.getColumnIndex("is_default")));
			chanel.setChanelType(cursor.getInt(cursor.getColumnIndex("chanel_type")));
			chanel.setIsAdd(cursor.getInt(cursor.getColumnIndex("is_add")));
			chanelList.add(chanel);
		}
		cursor.close();
		return chanelList;
	}
	
	/**
	 * 根据pid,并按孩子年龄排序查询频道数据
	 */
	public List<Channel> selectChannelListByParentIdOrderByAge(Integer parentId, String ageChar, boolean isBirth) {
		System.out.println("ageChar :" + ageChar + " isBirth:" + isBirth);
		Cursor cursor = null;
		List<Channel> chanelList = new ArrayList<Channel>();
		try {
			// The subquery counts, per channel, the age_channel links whose age row has node_value
			// equal to ageChar and the chosen stage. Sorting by that count descending puts linked
			// channels first and keeps sort order among ties. Example: X with sort 1 and no link,
			// Y with sort 2 and one link gives Y, X.
			String sql = "select c.id,c.title,c.icon,c.is_new,c.is_default,c.chanel_type,c.is_add,(select count(ac.id) from age_channel ac left join age a on ac.age_id=a.id where ac.channel_id=c.id and a.node_value=? and a.stage=?) as order_index from channel c where c.pid=? and c.id!=0 and c.is_delete=1 order by order_index desc,sort";
			readWriteLock.readLock().lock();
			// Bind order matches the placeholders: ageChar, then the stage, which is "02" when
			// isBirth is true and "01" otherwise, then the parent id.
			cursor = rawQuery(sql, new String[] { ageChar, isBirth ? "02" : "01", parentId.toString() });
		} finally {
			readWriteLock.readLock().unlock();
		}
		while (cursor.moveToNext()) {
			Channel chanel = new Channel();
			chanel.setId(cursor.getInt(cursor.getColumnIndex("id")));
			chanel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			chanel.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			chanel.setIsNew(cursor.getString(cursor.getColumnIndex("is_new")));
			chanel.setIsDefault(cursor.getInt(cursor.getColumnIndex("is_default")));
			chanel.setChanelType(cursor.getInt(cursor.getColumnIndex("chanel_type")));
			chanel.setIsAdd(cursor.getInt(cursor.getColumnIndex("is_add")));
			chanelList.add(chanel);
		}
		cursor.close();
		return chanelList;
	}

	/**
	 * 根据keyValue查询频道
	 */
	public List<Channel> selectChannelListByKeyValue(String keyValue) {
		Cursor pidCursor = null;
		List<Channel> chanelList = new ArrayList<Channel>();
		try {
			// Finds the parents of every visible channel whose title contains keyValue. Grouping
			// by pid yields each parent once, however many of its children match.
			String sql = "select id,title,icon,is_new,is_default,chanel_type,pid from channel where id in (select pid from channel where is_delete=1 and title like ? group by pid) order by sort";
			readWriteLock.readLock().lock();
			// The keyword is wrapped in % wildcards, so "ab" matches any title containing "ab".
			// The % and _ characters inside keyValue keep their LIKE meaning.
			pidCursor = rawQuery(sql, new String[] { "%" + keyValue + "%" });
		} finally {
			readWriteLock.readLock().unlock();
		}
		while (pidCursor.moveToNext()) {
			Channel chanel = new Channel();
			chanel.setId(pidCursor.getInt(pidCursor.getColumnIndex("id")));
			chanel.setTitle(pidCursor.getString(pidCursor.getColumnIndex("title")));
			chanel.setIcon(pidCursor.getString(pidCursor.getColumnIndex("icon")));
			chanel.setIsNew(pidCursor.getString(pidCursor.getColumnIndex("is_new")));
			chanel.setIsDefault(pidCursor.getInt(pidCursor.getColumnIndex("is_default")));
			chanel.setChanelType(pidCursor.getInt(pidCursor.getColumnIndex("chanel_type")));

			chanel.setPid(pidCursor.getInt(pidCursor.getColumnIndex("pid")));
			// Parent rows are flagged as group headers. Unlike the child rows, they carry pid but
			// not isAdd.
			chanel.setGroup(true);
			chanelList.add(chanel);

			// Each header is followed directly by its matching children, so the list reads header
			// A, A's matches, header B, B's matches, in the parents' sort order.
			chanelList.addAll(selectChannelListByKeyValueAndPid(keyValue, chanel.getId()));
		}
		pidCursor.close();
		return chanelList;
	}

	/**
	 * 根据keyValue和pid查询频道
	 */
	public List<Channel> selectChannelListByKeyValueAndPid(String keyValue, int pid) {
		Cursor chanelCursor = null;
		List<Channel> chanelList = new ArrayList<Channel>();
		try {
			// Returns the visible children of pid whose title contains keyValue. It is called once
			// per parent by selectChannelListByKeyValue but can also be used alone.
			String sql = "select id,title,icon,is_new,is_default,chanel_type,is_add from channel where pid=? and title like ? and is_delete=1 order by sort";
			readWriteLock.readLock().lock();
			chanelCursor = rawQuery(sql, new String[] { "" + pid, "%" + keyValue + "%" });
		} finally {
			readWriteLock.readLock().unlock();
		}

		while (chanelCursor.moveToNext()) {
			Channel chanel = new Channel();
			chanel.setId(chanelCursor.getInt(chanelCursor.getColumnIndex("id")));
			chanel.setTitle(chanelCursor.getString(chanelCursor.getColumnIndex("title")));
			chanel.setIcon(chanelCursor.getString(chanelCursor.getColumnIndex("icon")));
			chanel.setIsNew(chanelCursor.getString(chanelCursor.getColumnIndex("is_new")));
			chanel.setIsDefault(chanelCursor.getInt(chanelCursor.getColumnIndex("is_default")));
			chanel.setChanelType(chanelCursor.getInt(chanelCursor.getColumnIndex("chanel_type")));
			chanel.setIsAdd(chanelCursor.getInt(chanelCursor.getColumnIndex("is_add")));
			chanelList.add(chanel);
		}
		chanelCursor.close();

		return chanelList;
	}

	/**
	 * 更新频道信息
	 */
	public boolean updateChannelInfo(Channel channel) {
		ContentValues contentValues = new ContentValues();
		// Copies the descriptive columns and pid. is_add and num, which updateChannelState
		// handles, are not touched.
		contentValues.put("title", channel.getTitle());
		contentValues.put("icon", channel.getIcon());
		contentValues.put("desk_icon", channel.getDeskIcon());
		contentValues.put("is_new", channel.getIsNew());
		contentValues.put("pid", channel.getPid());
		int changedRows = 0;
		try {
			readWriteLock.writeLock().lock();
			changedRows = update("channel", contentValues, "id=?", new String[] { channel.getId().toString() });
		} finally {
			readWriteLock.writeLock().unlock();
		}
		// True only when a row with the channel's id exists and was updated.
		if (changedRows > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 更新频道信息
	 */
	public void updateChannelListInfo(List<Channel> channelList) {
		try {
			readWriteLock.writeLock().lock();
			// Same all-or-nothing transaction as updateChannelListState. A failure on any channel
			// undoes the updates already made for earlier ones in the list.
			this.beginTransaction();
			for (Channel channel : channelList) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("title", channel.getTitle());
				contentValues.put("icon", channel.getIcon());
				contentValues.put("desk_icon", channel.getDeskIcon());
				contentValues.put("is_new", channel.getIsNew());
				contentValues.put("pid", channel.getPid());
				update("channel", contentValues, "id=?", new String[] { channel.getId().toString() });
			}
			this.commit();
		} catch (Exception e) {
			this.rollback();
		} finally {
			readWriteLock.writeLock().unlock();
		}
	}

	/**
	 * Builds a full row for a channel seen for the first time. num is -1, is_add 0 and is_default
	 * 0, so the channel starts off the desk, and is_delete is 1, the value the list queries select
	 * on.
	 */
	public ContentValues processInsertJSONObject(JSONObject channelObj){
		ContentValues contentValues = new ContentValues();
        
		try {
			contentValues.put("id", channelObj.getInt("id"));
	        contentValues.put("num", -1);//默认-1
	        contentValues.put("title", channelObj.getString("title"));
	        contentValues.put("icon", channelObj.getString("chIcon"));
	        // The JSON text may keep escaped slashes, so "a\/b.png" is stored as "a/b.png".
	        contentValues.put("desk_icon", channelObj.getString("deskIcon").replace("\\/", "/"));
	        contentValues.put("is_new", channelObj.getString("isNew"));
	        contentValues.put("is_add", 0);
	        contentValues.put("is_delete", 1);
	        contentValues.put("is_default", 0);
	        contentValues.put("chanel_type", channelObj.getString("type"));
	        contentValues.put("pid", channelObj.getInt("pid"));
	        contentValues.put("sort", channelObj.getInt("sort"));
		} catch (Exception e) {
			// On a missing or mistyped key, the values put before that key are still returned, so
			// the caller receives a partial row rather than an exception.
			Log.e(TAG, "处理插入JSON数据异常：" + e.getMessage());
		}
        
		return contentValues;
	}
	
	/**
	 * Unlike the insert variant, this leaves id, num, is_add and is_delete alone, so a channel's
	 * desk position and added state survive a refresh. is_default is still reset to 0.
	 */
	public ContentValues processUpdateJSONObject(JSONObject channelObj){
		ContentValues contentValues = new ContentValues();
        
		try {
	        contentValues.put("title", channelObj.getString("title"));
	        contentValues.put("icon", channelObj.getString("chIcon"));
	        contentValues.put("desk_icon", channelObj.getString("deskIcon").replace("\\/", "/"));
	        contentValues.put("is_new", channelObj.getString("isNew"));
	        contentValues.put("chanel_type", channelObj.getString("type"));
	        contentValues.put("pid", channelObj.getInt("pid"));
	        contentValues.put("is_default", 0);
	        contentValues.put("sort", channelObj.getInt("sort"));
		} catch (Exception e) {
			Log.e(TAG, "处理更新JSON数据异常：" + e.getMessage());
		}
        
		return contentValues;
	}
	
	/**
	 * 处理频道数据JSONArray
	 * 
	 * @param channelArr
	 */
	public void processChannelJSONArray(JSONArray channelArr){		
		// Phase one classifies each record by whether its id already exists. Phase two writes them
		// all under the write lock in one transaction.
		String exsitsSql = "select count(id) from channel where id=?";
		int length = channelArr.length();
		
		List<JSONObject> insertList = new ArrayList<JSONObject>();
		List<JSONObject> updateList = new ArrayList<JSONObject>();
		
		// 读取出错时停止检查，只处理已检查的数据
		for (int i = 0; i < length; i++){
			try {
				JSONObject channelObj = channelArr.getJSONObject(i);
				// These lookups run before the write lock is taken and before the transaction
				// starts.
				Cursor cursor = rawQuery(exsitsSql, new String[]{channelObj.getString("id")});
				cursor.moveToFirst();
				long rowCount = cursor.getLong(0);
				cursor.close();
				// A count of 0 means the id is new and the record will be inserted. Any other
				// count sends it to the update list.
				if(rowCount == 0){
					insertList.add(channelObj);
				}else{
					updateList.add(channelObj);
				}
			} catch (Exception e) {
				// The first unreadable record ends classification. Records after it are dropped
				// even if they are valid. Example: if element 3 of 5 fails, only elements 0 to 2
				// are written.
				break;
			}
		}			
		
		try {
			readWriteLock.writeLock().lock();
			// Inserts run before updates. Any exception in either loop rolls back the whole batch,
			// including rows already inserted.
			this.beginTransaction();
			
			for(JSONObject channelObj : insertList){
				insert("channel", processInsertJSONObject(channelObj));
			}
			
			for(JSONObject channelObj : updateList){
				// The update matches on the record's own id, the same value used for the existence
				// check.
				update("channel", processUpdateJSONObject(channelObj), "id=?", new String[]{channelObj.getString("id")});
			}
			
			this.commit();
		} catch (Exception e) {
			this.rollback();
		} finally{
			readWriteLock.writeLock().unlock();
		}
	}
	
	/**
	 * 处理年龄数据JSONArray
	 * 
	 * @param ageArr
	 */
	public void processAgeJSONArray(JSONArray ageArr){		
		// Follows the same two-phase pattern as processChannelJSONArray, applied to the age table.
		String exsitsSql = "select count(id) from age where id=?";
		int length = ageArr.length();
		
		List<JSONObject> insertList = new ArrayList<JSONObject>();
		List<JSONObject> updateList = new ArrayList<JSONObject>();
		
		for (int i = 0; i < length; i++){
			try {
				JSONObject ageObj = ageArr.getJSONObject(i);
				Cursor cursor = rawQuery(exsitsSql, new String[]{ageObj.getString("id")});
				cursor.moveToFirst();
				long rowCount = cursor.getLong(0);
				cursor.close();
				if(rowCount == 0){
					insertList.add(ageObj);
				}else{
					updateList.add(ageObj);
				}
			} catch (Exception e) {
				break;
			}
		}			
		
		try {
			readWriteLock.writeLock().lock();
			this.beginTransaction();
			
			for(JSONObject ageObj : insertList){
				ContentValues contentValues = new ContentValues();
				contentValues.put("id", ageObj.getInt("id"));
		        contentValues.put("name", ageObj.getString("name"));
		        contentValues.put("stage", ageObj.getString("stage"));
		        // The JSON field value is stored in node_value, the column that
		        // selectChannelListByParentIdOrderByAge compares against ageChar.
		        contentValues.put("node_value", ageObj.getString("value"));
		        insert("age", contentValues);
			}
			
			for(JSONObject ageObj : updateList){
				ContentValues contentValues = new ContentValues();
		        contentValues.put("name", ageObj.getString("name"));
		        contentValues.put("stage", ageObj.getString("stage"));
		        contentValues.put("node_value", ageObj.getString("value"));
				update("age", contentValues, "id=?", new String[]{ageObj.getString("id")});
			}
			
			this.commit();
		} catch (Exception e) {
			this.rollback();
		} finally{
			readWriteLock.writeLock().unlock();
		}
	}

	/**
	 * 处理年龄频道关联数据JSONArray
	 * 
	 * @param ageChannelArr
	 */
	public void processAgeChannelJSONArray(JSONArray ageChannelArr){		
		// A link is identified by its (age_id, channel_id) pair, not by an id from the JSON.
		String exsitsSql = "select count(id) from age_channel where age_id=? and channel_id=?";
		int length = ageChannelArr.length();
		
		List<JSONObject> insertList = new ArrayList<JSONObject>();
		
		for (int i = 0; i < length; i++){
			try {
				JSONObject ageChannelObj = ageChannelArr.getJSONObject(i);
				Cursor cursor = rawQuery(exsitsSql, new String[]{ageChannelObj.getString("ageId"), ageChannelObj.getString("channelId")});
				cursor.moveToFirst();
				long rowCount = cursor.getLong(0);
				cursor.close();
				// Existing pairs are skipped, not updated, so links are only ever added. The check
				// runs before any insert, so a pair repeated within one array passes twice and is
				// queued twice.
				if(rowCount == 0){
					insertList.add(ageChannelObj);
				}
			} catch (Exception e) {
				break;
			}
		}			
		
		try {
			readWriteLock.writeLock().lock();
			this.beginTransaction();
			
			for(JSONObject ageChannelObj : insertList){
				ContentValues contentValues = new ContentValues();
				contentValues.put("age_id", ageChannelObj.getInt("ageId"));
		        contentValues.put("channel_id", ageChannelObj.getInt("channelId"));
		        insert("age_channel", contentValues);
			}
			
			this.commit();
		} catch (Exception e) {
			this.rollback();
		} finally{
			readWriteLock.writeLock().unlock();
		}
	}

	/**
	 * 查询频道图片信息列表
	 */
	public List<Channel> selectImgInfoList() {
		Cursor cursor = null;
		List<Channel> channelList = new ArrayList<Channel>();
		// Only channels with is_default=0 are listed, and only icon and deskIcon are set on each
		// Channel. The other fields keep their Channel defaults.
		String sql = "select icon,desk_icon from channel where is_default=0";
		try {
			readWriteLock.readLock().lock();
			cursor = rawQuery(sql, null);
		} finally {
			readWriteLock.readLock().unlock();
		}
		while (cursor.moveToNext()) {
			Channel channel = new Channel();
			channel.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			channel.setDeskIcon(cursor.getString(cursor.getColumnIndex("desk_icon")));
			channelList.add(channel);
		}
		cursor.close();
		return channelList;
	}
	
	/**
	 * 查询当前版本
	 */
	public Integer selectMaxChannelVersion() {
		Cursor cursor = null;
		int version = 0;
		try {
			readWriteLock.readLock().lock();
			String sql = "select max(version) from channel_version";
			cursor = rawQuery(sql, null);
		} finally {
			readWriteLock.readLock().unlock();
		}
		// Returns the highest version stored, or 0 when no row is read.
		while (cursor.moveToNext()) {
			version = cursor.getInt(0);
		}
		cursor.close();

		return version;
	}
	
	/**
	 * 插入频道版本信息
	 */
	public void insertChannelVersion(int version){
		ContentValues contentValues = new ContentValues();
        
		try {
	        contentValues.put("version", version);
		} catch (Exception e) {
			Log.e(TAG, "处理插入频道版本信息：" + e.getMessage());
		}
        
		// Each call appends a new row rather than replacing one, and selectMaxChannelVersion reads
		// back the largest value.
		insert("channel_version", contentValues);
	}
	
	/**
	 * 设置频道num
	 */
	public void incrementAllChannelNum() {
		try {
			readWriteLock.readLock().lock();
			// Shifts every visible channel except id 0 down one position. Example: nums 1, 2, 3
			// become 2, 3, 4, freeing position 1.
			String sql = "update channel set num = num+1 where is_delete = 1 AND id <> 0";
			execute(sql);
		} finally {
			readWriteLock.readLock().unlock();
		}
	}
	
	/**
	 * 设置频道num
	 */
	public void decrementAllChannelNum() {
		try {
			readWriteLock.readLock().lock();
			// The inverse of incrementAllChannelNum: nums 2, 3, 4 become 1, 2, 3.
			String sql = "update channel set num = num-1 where is_delete = 1 AND id <> 0";
			execute(sql);
		} finally {
			readWriteLock.readLock().unlock();
		}
	}
	
	/**
	 * 查询is_delete为0的频道最大num值加1
	 */
	public int getFirstChannelNum() {
		Cursor cursor = null;
		int num = 0;
		try {
			readWriteLock.readLock().lock();
			// Looks only at rows with is_delete=0 and returns their largest num plus one. Example:
			// a maximum of 5 returns 6. With no value read, the result is 1.
			String sql = "select max(num) from channel where is_delete = 0 AND id <> 0";
			cursor = rawQuery(sql, null);
		} finally {
			readWriteLock.readLock().unlock();
		}
		while (cursor.moveToNext()) {
			num = cursor.getInt(0);
		}
		cursor.close();

		return num + 1;
	}
	
	/**
	 * 是否存在本地频道
	 * 
	 */
	public boolean hasLocalChannel() {
		Cursor cursor = null;
		int num = 0;
		try {
			readWriteLock.readLock().lock();
			// The row with id 4 is the one addLocalChannel inserts.
			String sql = "select num from channel where id = 4";
			cursor = rawQuery(sql, null);
		} finally {
			readWriteLock.readLock().unlock();
		}
		while (cursor.moveToNext()) {
			num = cursor.getInt(0);
		}
		cursor.close();
		// False both when no row with id 4 exists and when that row has num 0.
		if(num != 0)
			return true;
		else
			return false;
	}
	
	/**
	 * 添加本地频道
	 * 
	 */
	public void addLocalChannel(int num) {
		try {
			readWriteLock.readLock().lock();
			// num is an int, so only digits are spliced into the SQL. The row gets id 4, is_add,
			// is_delete and is_default all set to 1, and pid 0.
			String sql = "insert into channel(id,num,title,icon,desk_icon,is_new,is_add,is_delete,is_default,chanel_type,pid) values(4," + num + 
					",'本地频道','chicon_bdpd','deskicon_bdpd','1',1,1,1,1,0)";
			execute(sql);
		} finally {
			readWriteLock.readLock().unlock();
		}
	}
	
	/**
	 * 删除本地频道
	 * 
	 */
	public void delLocalChannel() {
		try {
			readWriteLock.readLock().lock();
			// Removes the same id 4 row that addLocalChannel creates. Other rows' num values are
			// not shifted.
			String sql = "delete from channel where id = 4";
			execute(sql);
		} finally {
			readWriteLock.readLock().unlock();
		}
	}
}
