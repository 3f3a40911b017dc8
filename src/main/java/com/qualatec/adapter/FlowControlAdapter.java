/*
 * Lists flow-control options, each showing a title and summary with a checkbox ticked only on the
 * option whose title equals the current selection held in curFlow.
 */
package com.qualatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qualatec.goodparent.R;
import com.qualatec.po.FlowControl;

import java.util.List;

public class FlowControlAdapter extends BaseAdapter  {
	private Context context;
	private List<FlowControl> flowControls;
	private String curFlow;
	/**
	 * Leaves the option list null, so this instance cannot be shown until a list is supplied.
	 */
	public FlowControlAdapter(Context _context){
		this.context = _context;
	}
	
	public FlowControlAdapter(Context _context,List<FlowControl> _flowControls){
		this.context = _context;
		flowControls = _flowControls;
	}
	

	public void setCurFlow(String curFlow) {
		this.curFlow = curFlow;
	}

	@Override
	public int getCount() {
		return flowControls.size();
	}

	@Override
	public Object getItem(int location) {
		return flowControls.get(location);
	}

	@Override
	public long getItemId(int location) {
		// Every row reports the id 1, so callers cannot tell rows apart by id.
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FlowControl flowControl = flowControls.get(position);
		View view = LayoutInflater.from(context).inflate(R.layout.layout_flow_list_item, null);
		TextView title = (TextView) view.findViewById(R.id.flow_title);
		title.setText(flowControl.getTitle());
		TextView summary = (TextView) view.findViewById(R.id.flow_summary);
		summary.setText(flowControl.getSummary());
		
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.flow_checkbox);
		// The match is an exact string comparison with the displayed title; while curFlow is null
		// no box is ticked.
		checkBox.setChecked(title.getText().toString().equals(curFlow));
		return view;
	}
}
