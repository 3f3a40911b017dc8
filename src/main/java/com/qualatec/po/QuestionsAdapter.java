/*
 * Builds the question list rows and opens a question's detail page when a row is tapped. A tap
 * shows LoadDataDlg, stores the item's id in detailId and calls loadData. loadData fetches the
 * detail on a new thread through GetData and reports the outcome to mHandler. The handler then
 * dismisses the dialog and either starts ExpertsAskDetailActivity with the detail JSON as a string
 * or shows a toast. detailId and detailObj are fields shared between the UI thread and the loader
 * thread, and the static jumpFlag governs navigation for every instance at once.
 */
package com.qualatec.po;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatec.data.GetData;
import com.qualatec.goodparent.ExpertsAskDetailActivity;
import com.qualatec.goodparent.ExpertsAskListActivity;
import com.qualatec.goodparent.MyQuestionListActivity;
import com.qualatec.goodparent.R;
import com.qualatec.util.LoadDataDlg;
import com.qualatec.util.StringUtil;
import com.qualatec.util.TimeUtil;

import java.util.List;

import org.json.JSONObject;

public class QuestionsAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater mInflater;
	private List<QuestionItem> list;
	/**
	 * Passed to getQuestionItem together with the question id.
	 */
	private boolean isPublic;
	/**
	 * Static, so it is shared by all instances; when it is false, a successful load only dismisses
	 * the dialog.
	 */
	public static boolean jumpFlag = true;	
	/**
	 * Written by the loader thread and read by mHandler when LOAD_SUCCESS arrives.
	 */
	private JSONObject detailObj = null;
	private int detailId = 0;
	/**
	 * Stays null with the two-argument constructor, so the detail page then opens with a plain
	 * startActivity.
	 */
	private String className;
	private LoadDataDlg dlg = null;

	/**
	 * Message codes for mHandler: every one of them dismisses the dialog, and codes 3 to 5 also
	 * show the same network-error toast.
	 */
	private static final int LOAD_SUCCESS = 1;
	private static final int LOAD_FAILD = 2;
	private static final int LOAD_STATE_ERROR = 3;
	private static final int LOAD_SERVER_ERROR = 4;
	private static final int LOAD_SERVER_NODATA = 5;
	
	public QuestionsAdapter(Context context, boolean isPublic){
		this.context = context;
		this.isPublic = isPublic;
		mInflater = (LayoutInflater) this.context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		dlg = new LoadDataDlg(context);
	}
	
	public QuestionsAdapter(Context context, String className, boolean isPublic){
		this.context = context;
		this.isPublic = isPublic;
		this.className = className;
		mInflater = (LayoutInflater) this.context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		dlg = new LoadDataDlg(context);
	}
	
	public void setList(List<QuestionItem> _list){
		list = _list;
	}
	
	/**
	 * Appends to the list passed to setList, so it changes the caller's list and needs setList to
	 * have been called first.
	 */
	public void addMoreData(List<QuestionItem> _list){
		list.addAll(_list);
	}
	
	@Override
	public int getCount()
	{
		// With no list set this throws a NullPointerException.
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ShowHolder holder = null;
		// Only a new row is inflated; a recycled row reads its views from the holder in its tag.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.layout_experts_ask_list_content,null);
			holder = new ShowHolder();
			
			holder.rowLayout = (RelativeLayout)convertView.findViewById(R.id.ask_list_id);
			
			holder.pic = (ImageView)convertView.findViewById(R.id.icon_maked_user);
			holder.question = (TextView)convertView.findViewById(R.id.question_content);
			holder.askUser = (TextView)convertView.findViewById(R.id.question_maked_user);
			holder.putTime = (TextView)convertView.findViewById(R.id.question_maked_time);
			holder.commentCount = (TextView)convertView.findViewById(R.id.comment_count_text);
			
			convertView.setTag(holder);
		}else{
			holder = (ShowHolder) convertView.getTag();
		}
		
		final QuestionItem item = list.get(position);
		if(item != null){
			String question = item.getContent();
			// The content is cut only when StringUtil.strCount exceeds 52. It is then cut to its
			// first 25 chars plus "...", so a count of 60 gives 28 chars on screen.
			if(52 < StringUtil.strCount(question)){
				question = question.substring(0,25) + "...";
			}
			holder.question.setText(question);
			// An empty mobile shows a fixed anonymous label; otherwise StringUtil.mobileHide
			// formats the number.
			if(StringUtil.isEmpty(item.getMobile())){
				holder.askUser.setText("匿名用户");
			}else{
				holder.askUser.setText(StringUtil.mobileHide(item.getMobile()));
			}
			holder.putTime.setText(TimeUtil.timeRange(item.getAskTime()));
			// The answer count is shown with a fixed suffix.
			holder.commentCount.setText(item.getAnsCount() + "人");
			
			holder.rowLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The dialog is shown before the thread starts, and the handler dismisses it
					// in each branch.
					dlg.loading();
					// The loader thread reads detailId as a field, so it must be set before
					// loadData starts.
					detailId = item.getId();
					loadData();
				}
			});
		}
		return convertView;
	}
	
	public class ShowHolder{
		RelativeLayout rowLayout;
		ImageView pic;
		TextView question;
		TextView askUser;
		TextView putTime;
		TextView commentCount;
	}
	
	/**
	 * Each call starts its own thread and reads detailId when that thread runs. It sends
	 * LOAD_SUCCESS for a non-null result and LOAD_STATE_ERROR for null.
	 */
	private void loadData() {
		Thread t = new Thread() {
			@Override
			public void run() {
				GetData data = new GetData(context);
				detailObj = data.getQuestionItem(detailId,isPublic);

				if (detailObj != null) {
					mHandler.sendEmptyMessage(LOAD_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(LOAD_STATE_ERROR);
				}
			}
		};
		t.start();
	}
	
	/**
	 * Created with the adapter, so messages are handled on that thread's looper, where the dialog,
	 * toast and activity start take place.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_SUCCESS: {
				if (dlg != null) {
					dlg.dismiss();
				}							
				
				// The context is also cast to Activity for the transition, so it must be an
				// Activity.
				if(jumpFlag){
					Bundle extras = new Bundle();
					Intent intent = new Intent();
					intent.setClass(context, ExpertsAskDetailActivity.class);
					// The detail travels as a JSON string under the key "detail".
					extras.putString("detail",detailObj.toString());
					intent.putExtras(extras);
					// ExpertsAskListActivity starts the page for a result with its
					// REQUEST_CODE_DETAIL, and MyQuestionListActivity starts it with request code
					// 1.
					if(className != null && "ExpertsAskListActivity".equals(className)){
						((ExpertsAskListActivity)context).startActivityForResult(intent, ExpertsAskListActivity.REQUEST_CODE_DETAIL);
					}else if(className != null && "MyQuestionListActivity".equals(className)){
						((MyQuestionListActivity)context).startActivityForResult(intent, 1);
					}else{
						// Any other or null className starts the page without expecting a result.
						context.startActivity(intent);
					}
					((Activity) context).overridePendingTransition(R.anim.push_up_in, R.anim.zaker_no_fade);
				}
			}break;
			case LOAD_STATE_ERROR: {
				if (dlg != null) {
					dlg.dismiss();
				}
				Toast.makeText(context, "数据加载异常，请检查网络连接",
						Toast.LENGTH_SHORT).show();
			}break;
			case LOAD_SERVER_ERROR: {
				if (dlg != null) {
					dlg.dismiss();
				}
				Toast.makeText(context, "数据加载异常，请检查网络连接",
						Toast.LENGTH_SHORT).show();
			}break;
			case LOAD_SERVER_NODATA: {
				if (dlg != null) {
					dlg.dismiss();
				}
				Toast.makeText(context, "数据加载异常，请检查网络连接",
						Toast.LENGTH_SHORT).show();
			}break;
			// Dismisses the dialog without a toast.
			case LOAD_FAILD:{
				if (dlg != null) {
					dlg.dismiss();
				}
			}break;
			default:
				break;
			}
		};
	};

}
