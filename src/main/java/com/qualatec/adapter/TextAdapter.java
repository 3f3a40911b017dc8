/*
 * Lists grade or course names as a single-choice filter and highlights the tapped entry. A tap
 * records the position and writes it into the host's grade or course choice; classType says
 * whether the host is a VideoListActivity or a StudyQEditActivity. All rows are then repainted
 * through notifyDataSetChanged. Picking a grade also clears the course choice and rebuilds the
 * host's course data.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualatec.goodparent.R;
import com.qualatec.goodparent.StudyQEditActivity;
import com.qualatec.goodparent.VideoListActivity;

import java.util.List;

public class TextAdapter extends BaseAdapter{

	private List<String> list;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Position of the highlighted row; -1 highlights no row.
	 */
	private int selected = -1;
	private int type;
	/**
	 * type uses GRADE_LIST or COURSE_LIST, and classType uses the activity constants. Because they
	 * are separate parameters, COURSE_LIST and VIDEO_LIST_ACTIVITY can share the value 1 without
	 * colliding.
	 */
	public static final int GRADE_LIST = 0;
	public static final int COURSE_LIST = 1;
	public static final int VIDEO_LIST_ACTIVITY = 1;
	public static final int STUDY_Q_EDIT_ACTIVITY = 2;
	private int classType;
	private Activity activity;
	private Intent intent;
	public TextAdapter(Activity _context,List<String> _list,int  _type,int _classType){
		context = _context;
		activity = _context;
		list = _list;
		type = _type;
		classType = _classType;
	}
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ShowHolder show = null;
        if (convertView == null) {
        	convertView = LayoutInflater.from(context).inflate(R.layout.layout_video_filter_item, null);  
        	show = new ShowHolder();
        	show.content = (TextView)convertView.findViewById(R.id.video_filter_item);
        	show.layoutItem = (RelativeLayout)convertView.findViewById(R.id.videoitem_layout_main);
            convertView.setTag(show);
        }else{
        	show = (ShowHolder) convertView.getTag();
        }
		// Both branches set the color because a recycled row may have been the highlighted one.
		if(selected != position){
			show.content.setTextColor(Color.WHITE);
		}else{
			show.content.setTextColor(Color.rgb(43, 110, 238));
		}
		show.content.setText(list.get(position));
		
		show.layoutItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VideoListActivity vlActivity = null;
				StudyQEditActivity sqeActivity = null;
				// With any other classType both references stay null and neither switch matches a
				// case, so only the highlight changes.
				if(VIDEO_LIST_ACTIVITY == classType){
					vlActivity = (VideoListActivity) activity;
				}else if(STUDY_Q_EDIT_ACTIVITY == classType){
					sqeActivity = (StudyQEditActivity) activity;
				}
				System.out.println("click = "+position);
				selected = position;
				System.out.println("type = "+ type);
				// Picking a grade also rebuilds the course data and clears the course choice, while
				// a course pick only stores the index.
				if(type ==GRADE_LIST){
					switch(classType){
					case VIDEO_LIST_ACTIVITY:
						vlActivity.gradeChoice = selected;
						vlActivity.courseChoice = -1;
						vlActivity.initCourseData();
						break;
					case STUDY_Q_EDIT_ACTIVITY:
						sqeActivity.gradeChoice = selected;
						sqeActivity.courseChoice = -1;
						sqeActivity.initCourseData();
						break;
					}
				}else if(type == COURSE_LIST){
					switch(classType){
					case VIDEO_LIST_ACTIVITY:
						vlActivity.courseChoice = selected;
						break;
					case STUDY_Q_EDIT_ACTIVITY:
						sqeActivity.courseChoice = selected;
						break;
					}
				}
				// Repaints every visible row so the old highlight turns white and the new row
				// takes the highlight color.
				TextAdapter.this.notifyDataSetChanged();
			}

		});
		return convertView;
	}

	/**
	 * Only clears the index; rows change color on their next bind, for example after
	 * notifyDataSetChanged.
	 */
	public void resetSelected(){
		selected = -1;
	}

	public class ShowHolder  { 
		RelativeLayout layoutItem;
		TextView content;		
	} 
}
