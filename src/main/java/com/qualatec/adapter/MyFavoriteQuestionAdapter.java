/*
 * Lists favorited questions and handles two kinds of tap. A row tap records the question ID and
 * row, shows the loading dialog and starts loadData. loadData's worker thread fetches the detail
 * through GetData and posts the result to mHandler, which closes the dialog and, when jumpFlag is
 * set, opens ExpertsAskDetailActivity for a result. A delete tap stores the row's item and opens a
 * confirmation dialog. That dialog's positive button removes the favorite through
 * QuestionsProvider and then asks the hosting MyFavoriteActivity to drop the row.
 */
package com.qualatec.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatec.data.GetData;
import com.qualatec.data.QuestionsProvider;
import com.qualatec.goodparent.ExpertsAskDetailActivity;
import com.qualatec.goodparent.MyFavoriteActivity;
import com.qualatec.goodparent.R;
import com.qualatec.po.QuestionsColumn;
import com.qualatec.util.LoadDataDlg;
import com.qualatec.util.StringUtil;
import com.qualatec.util.TimeUtil;

import java.util.List;

import org.json.JSONObject;

public class MyFavoriteQuestionAdapter extends BaseAdapter {
	
	private Context context;
	private List<QuestionsColumn> list;
	private LayoutInflater mInflater;
	private Intent intent;
	private QuestionsProvider questionsProvider;
	private LoadDataDlg dlg;
	/**
	 * Checked only on LOAD_SUCCESS: when it is false, the fetched detail is discarded after the
	 * loading dialog closes. It is static, so one value covers every instance of this adapter.
	 */
	public static boolean jumpFlag = true;
	/**
	 * detailId, operItem and operLocation hold only the most recent tap. A second tap before the
	 * dialog ends replaces the first one's values; each load takes its own copy when it starts.
	 */
	private int detailId;
	private QuestionsColumn operItem;
	private Dialog deleteDialog;
	private MyFavoriteActivity act;
	private int operLocation;
	
	/**
	 * These are the what-codes for mHandler. Every case dismisses dlg; the last three codes also
	 * show the same network toast, while LOAD_FAILD only closes the dialog.
	 */
	private static final int LOAD_SUCCESS = 1;
	private static final int LOAD_FAILD = 2;
	private static final int LOAD_STATE_ERROR =3;
	private static final int LOAD_SERVER_ERROR =4;
	private static final int LOAD_SERVER_NODATA =5;

	public MyFavoriteQuestionAdapter(Context _context){
		context = _context;
		intent = new Intent();
		// The context must be a MyFavoriteActivity; otherwise construction fails here with
		// ClassCastException.
		act = (MyFavoriteActivity)context;
		questionsProvider = new QuestionsProvider(context);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dlg = new LoadDataDlg(context);
	}
	public void setList(List<QuestionsColumn>_list){
		list = _list;
	}
	@Override
	public int getCount() {
		// list is null until setList runs, so the list view must not ask for counts or rows before
		// then.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ShowHolder show = null;
		// Child views are inflated and looked up only for a new row; a recycled row gets its
		// holder back from the tag. Listeners are set again on every bind so they point at the
		// item now shown.
		if (convertView == null){
			
			convertView = mInflater.inflate(
					R.layout.layout_favorite_question_item, null);
			show = new ShowHolder();

			show.layoutItem = (RelativeLayout)convertView.findViewById(R.id.layout_question_main);
			show.question = (TextView)convertView.findViewById(R.id.favorite_question_item_content);
			show.askUser = (TextView)convertView.findViewById(R.id.favorite_question_item_user);
			show.askTime = (TextView)convertView.findViewById(R.id.favorite_question_item_time);
			show.btDel = (ImageView)convertView.findViewById(R.id.favorite_question_delete);
			show.icon = (ImageView)convertView.findViewById(R.id.favorite_question_item_icon);
			
			
				convertView.setTag(show);
		} else {
		
				show = (ShowHolder) convertView.getTag();
			}

			final QuestionsColumn item = list.get(position);
			final int location = position;
			if (item != null) {
				String question = item.getQuestion();
				// When StringUtil.strCount gives more than 48, only the first 23 characters plus
				// "..." are shown; for example, a count of 60 still shows just 23 characters and
				// the ellipsis.
				if(48 < StringUtil.strCount(question)){
					question = question.substring(0, 23)+"...";
				}
				show.question.setText(question);
				show.askUser.setText(StringUtil.mobileHide(item.getAskUser()));
				show.askTime.setText(TimeUtil.timeRange(item.getAskTime()));

				show.layoutItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.loading();
						// The question ID must be a decimal integer string; otherwise parseInt
						// throws NumberFormatException after the loading dialog is already
						// showing.
						detailId = Integer.parseInt(item.getQuestionID());
						operLocation = location;
						loadData();
					}
				});

				show.btDel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The positive button reads operItem when it is pressed, so the item is
						// stored before the dialog opens; the row index travels as the dialog's
						// own final parameter.
						operItem = item;
						showDeleteDialog(location);
					}
				});
			}
		return convertView;
	}

	public class ShowHolder {
		RelativeLayout layoutItem;
		TextView question;
		TextView askUser;
		TextView askTime;
		ImageView btDel;
		ImageView icon;
	}
	private void showDeleteDialog(final int location)
	{
		final String msgStr = "取消收藏吗？";
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("收藏");
		builder.setMessage(msgStr);
		
		builder.setOnKeyListener(new DialogInterface.OnKeyListener()  
		{    
		        public boolean onKey (DialogInterface dialog,int keyCode ,KeyEvent event )
		        {
		        	// Returning false leaves the event unconsumed, so
		        	// default handling still runs.
		        	if(KeyEvent.KEYCODE_BACK==keyCode)
		        	{
		        		dialog.dismiss();
		        	}	        	
		        	return false ;    
		    }    
		});   
		builder.setPositiveButton("立刻！",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Only when delFavorited reports at least one affected row does the
						// activity drop the row at location, so a failed delete leaves the list
						// unchanged.
						if (questionsProvider.delFavorited(operItem
								.getQuestionID(), operItem.getUserID()) > 0) {
							act.delQuestionItem(location);
						}

					}
				});
		builder.setNegativeButton("我再想想！",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		deleteDialog = builder.create();
		deleteDialog.show();
	}
	private void loadData(){
		final int id = detailId, location = operLocation;
		Thread t = new Thread(){
			public void run(){
				GetData getData = new GetData(context);
				// The detail and its row go with the message, so the handler opens this load's
				// question.
				JSONObject detailObj = getData.getQuestionItem(id,false);
				if(detailObj != null){
					// arg1 carries the row index and obj carries the detail JSON. A null result
					// from getQuestionItem is reported as LOAD_STATE_ERROR and shows the network
					// toast.
					mHandler.obtainMessage(LOAD_SUCCESS, location, 0, detailObj).sendToTarget();
				}else{
					mHandler.sendEmptyMessage(LOAD_STATE_ERROR);
				}
			}
		};
		t.start();
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the adapter, so
	 * the worker posts here instead of touching the dialog or starting activities itself.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_SUCCESS:
				if(dlg != null){
					dlg.dismiss();
				}
				if(jumpFlag){
					Bundle extras = new Bundle();
					Intent intent = new Intent();
					intent.setClass(context, ExpertsAskDetailActivity.class);
					// The detail is sent as JSON text and the row index as an int extra. The
					// request code lets MyFavoriteActivity match the result in onActivityResult.
					extras.putString("detail",msg.obj.toString());
					intent.putExtra("questionObjLocation", msg.arg1);
					intent.putExtras(extras);
					act.startActivityForResult(intent, MyFavoriteActivity.REQUEST_CODE_REVIEW_QUESTION);
					act.overridePendingTransition(R.anim.push_up_in, R.anim.zaker_no_fade); 
				}
				break;
			case LOAD_FAILD:
				if(dlg != null){
					dlg.dismiss();
				}
				break;
			case LOAD_STATE_ERROR:
				if(dlg != null){
					dlg.dismiss();
				}
				Toast.makeText(context, "数据加载异常，请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			case LOAD_SERVER_ERROR:
				if(dlg != null){
					dlg.dismiss();
				}
				Toast.makeText(context, "数据加载异常，请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			case LOAD_SERVER_NODATA:
				if(dlg != null){
					dlg.dismiss();
				}
				Toast.makeText(context, "数据加载异常，请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
