/*
 * Shows the user's own study questions with grade, course, relative ask time, a photo icon and an
 * answered or unanswered status. Tapping a row opens StudyQDetailActivity with that question.
 * setList must be called before the list view asks for counts, since list starts null. Views are
 * recycled through the ShowHolder tag, so each bind sets every color, visibility and text again.
 */
package com.qualatec.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.goodparent.R;
import com.qualatec.goodparent.StudyQDetailActivity;
import com.qualatec.po.StudyQuestionBean;
import com.qualatec.util.LoadDataDlg;
import com.qualatec.util.StringUtil;
import com.qualatec.util.TimeUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的提问列表
 */
public class StudyQuestionAdapter extends BaseAdapter {
	
	private Context context;
	private Activity activity;
	private List<StudyQuestionBean> list;
	private Intent intent;
	private LoadDataDlg dlg;
	public static boolean jumpFlag = true;
	private JSONObject detailObj;
	
	private static final int LOAD_SUCCESS = 1;
	private static final int LOAD_FAILD = 2;
	private static final int LOAD_STATE_ERROR =3;
	private static final int LOAD_SERVER_ERROR =4;
	private static final int LOAD_SERVER_NODATA =5;
	
	public StudyQuestionAdapter(Activity _context){
		context = _context;
		activity = _context;
		intent = new Intent();
	}
	public void setList(List<StudyQuestionBean>_list){
		list = _list;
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
        	convertView = LayoutInflater.from(context).inflate(R.layout.layout_study_q_item, null);  
        	show = new ShowHolder();
        	show.layoutItem = (LinearLayout)convertView.findViewById(R.id.layout_item);
        	show.question = (TextView)convertView.findViewById(R.id.study_q_content);
        	show.grade = (TextView)convertView.findViewById(R.id.grade);
        	show.course = (TextView)convertView.findViewById(R.id.course);
        	show.time = (TextView)convertView.findViewById(R.id.time);
        	show.status = (TextView)convertView.findViewById(R.id.status);
        	show.icon = (ImageView)convertView.findViewById(R.id.icon);
            convertView.setTag(show);
        }else{
        	show = (ShowHolder) convertView.getTag();
        }
		
        final StudyQuestionBean item = list.get(position);
		if (item!=null) {
			String question = item.getQuestion();
			// A null or empty question shows a gray placeholder. Otherwise, a strCount over 68
			// cuts the text to 33 characters plus "..."; for example, a count of 80 shows 33
			// characters and the ellipsis. Both branches set the color so a recycled row never
			// keeps the gray.
			if(question == null || "".equals(question)){
				question = "呃……貌似你没有输入文字...";
				show.question.setTextColor(Color.rgb(172,172,172));
			}else{
				if (68 < StringUtil.strCount(question)) {
					question = question.substring(0, 33) + "...";
				}
				show.question.setTextColor(Color.rgb(34, 34, 34));
			}
			show.question.setText(question);
			show.grade.setText(item.getGrade());
			show.course.setText(item.getCourse());
			show.time.setText(TimeUtil.timeRange(TimeUtil.formatDatetime(item.getAskTime())));
			// GONE rather than INVISIBLE removes the icon's space from rows without a photo.
			if(item.isHasPhoto()){
				show.icon.setVisibility(View.VISIBLE);
			}else{
				show.icon.setVisibility(View.GONE);
			}
			// Answered questions show their status in blue and unanswered ones in red.
			if(item.isAnswerFlag()){
				show.status.setTextColor(Color.BLUE);
				show.status.setText("已解答");
			}else{
				show.status.setTextColor(Color.RED);
				show.status.setText("未解答");
			}
			show.layoutItem.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
					// The shared Intent is reused, and its "studyQ" extra is replaced on each tap;
					// this needs StudyQuestionBean to be Serializable or Parcelable. startActivity
					// is used, so no result comes back.
					intent.putExtra("studyQ", item);
					intent.setClass(context, StudyQDetailActivity.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.push_up_in, R.anim.zaker_no_fade); 
				}
				
			});
		}

		return convertView; 
	}

	public class ShowHolder {
		LinearLayout layoutItem;
		TextView question ;
		TextView grade ;
		TextView course ;
		TextView time ;
		TextView status;
		ImageView icon;
		
	}
}
