/*
 * Shows saved drafts and handles two kinds of tap. A row tap opens the draft in
 * StudyQEditActivity. A delete tap stores the draft's ID in operId and opens a confirmation
 * dialog. The dialog's positive button deletes that ID through DraftProvider and, if a row was
 * removed, asks the host StudyQListActivity to drop the row by position. The list passed to the
 * constructor is used as given, and the Activity must be a StudyQListActivity for deletion to
 * work.
 */
package com.qualatec.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualatec.data.DraftProvider;
import com.qualatec.goodparent.R;
import com.qualatec.goodparent.StudyQEditActivity;
import com.qualatec.goodparent.StudyQListActivity;
import com.qualatec.po.DraftColumn;
import com.qualatec.util.StringUtil;
import com.qualatec.util.TimeUtil;

import java.util.List;

/**
 * 草稿列表
 */
public class StudyDraftAdapter extends BaseAdapter {
	
	private Context context;
	private Activity activity;
	private List<DraftColumn> list;
	private Intent intent;
	private DraftProvider mDraftProvider;
	private Dialog deleteDialog;
	/**
	 * Holds the ID of the draft whose delete button was tapped last; the dialog's positive button
	 * reads it when pressed.
	 */
	private int operId;
	public StudyDraftAdapter(Activity _context,List<DraftColumn> _list){
		context = _context;
		activity = _context;
		mDraftProvider = new DraftProvider(_context);
		list = _list;
		intent = new Intent();
	}
	@Override
	public int getCount() {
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
        if (convertView == null) {
        	convertView = LayoutInflater.from(context).inflate(R.layout.layout_study_draft_item, null);  
        	show = new ShowHolder();
        	show.layoutItem = (RelativeLayout)convertView.findViewById(R.id.layout_item);
        	show.question = (TextView)convertView.findViewById(R.id.study_draft_content);
        	show.grade = (TextView)convertView.findViewById(R.id.grade);
        	show.course = (TextView)convertView.findViewById(R.id.course);
        	show.time = (TextView)convertView.findViewById(R.id.time);
        	show.delete = (ImageView)convertView.findViewById(R.id.bt_delete);
            convertView.setTag(show);
        }else{
        	show = (ShowHolder) convertView.getTag();
        }
		
        final DraftColumn item = list.get(position);
		if (item!=null) {
			String question = item.getQuestion();
			// Null and empty questions both show as empty text. Otherwise, when
			// StringUtil.strCount gives more than 52, only the first 25 characters plus "..." are
			// shown; for example, a count of 70 shows 25 characters and the ellipsis.
			if(question == null || "".equals(question)){
				question = "";
			}else{
				if (52 < StringUtil.strCount(question)) {
					question = question.substring(0, 25) + "...";
				}
			}
			show.question.setText(question);
			show.grade.setText(item.getGrade());
			show.course.setText(item.getCourse());
			// The collect time goes through formatDatetime before timeRange, so the row shows a
			// relative form of the stored time.
			show.time.setText(TimeUtil.timeRange(TimeUtil.formatDatetime(item.getCollectTime())));
			show.layoutItem.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// One Intent is reused across taps, and its "draft" extra is replaced each
					// time. putExtra needs DraftColumn to be Serializable or Parcelable.
					if(intent == null){
						intent = new Intent();
					}
					intent.setClass(context, StudyQEditActivity.class);
					intent.putExtra("draft", item);
					// Request code 0 sends the editor's result back to the hosting activity's
					// onActivityResult.
					activity.startActivityForResult(intent, 0);
					activity.overridePendingTransition(R.anim.push_up_in, R.anim.zaker_no_fade); 
				}
				
			});
			show.delete.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					operId = item.getId();
					showDeleteDialog(position);
				}
				
			});
		}

		return convertView; 
	}
	
	
	private void showDeleteDialog(final int location)
	{	    
		// The cast runs when the dialog is built, so a host that is not a StudyQListActivity fails
		// with ClassCastException on the delete tap.
		final StudyQListActivity act = (StudyQListActivity)activity;
		final String msgStr = "确定删除本条草稿吗？";
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("通知!");
		builder.setMessage(msgStr);		
		builder.setOnKeyListener(new DialogInterface.OnKeyListener()  
		{    
		        public boolean onKey (DialogInterface dialog,int keyCode ,KeyEvent event )
		        {
		        	// Returning false leaves default back handling in place.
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
						// delete takes the ID as a string. Only a positive count of removed rows
						// updates the list, so a failed delete leaves the row shown.
						if(mDraftProvider.delete(String.valueOf(operId)) > 0){
							act.delDraft(location);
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

	public class ShowHolder {
		RelativeLayout layoutItem;
		TextView question ;
		TextView grade ;
		TextView course ;
		TextView time ;
		ImageView delete;
	}
}
