/*
 * Hosts two tabs in a window with a custom title bar: "my questions" runs MyQuestionActivity and
 * "hot questions" runs HotQuestionActivity. Every indicator is restyled with a centred single-line
 * title and a fixed height. The selected tab gets white text on blue and the others black text on
 * white, and this colouring is reapplied to every tab on each change.
 */
package com.qualatec.goodparent;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

public class ExpertsAskTabhost extends TabActivity{
	private TabHost mTabHost;
	private TabWidget mTabWidget;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The feature request must come before setContentView, and setFeatureInt must come after
		// it, for the custom title layout to apply.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.experts_ask_tabhost);
		mTabHost = getTabHost();
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_title_bar);

		// Shrinks only the bottom padding, by 5 pixels.
		mTabHost.setPadding(mTabHost.getPaddingLeft(), mTabHost.getPaddingTop(), 
				mTabHost.getPaddingRight(), mTabHost.getPaddingBottom()-5);
		
		TabSpec myQuestion = mTabHost.newTabSpec("myQuestion");
		myQuestion.setIndicator("我的问题");

		Intent myQuestionIntent = new Intent();
		myQuestionIntent.setClass(ExpertsAskTabhost.this, MyQuestionActivity.class);
		myQuestion.setContent(myQuestionIntent);
		mTabHost.addTab(myQuestion);
		
		TabSpec hotQuestion = mTabHost.newTabSpec("hotQuestion");
		hotQuestion.setIndicator("热门问题");

		Intent hotQuestionIntent = new Intent();
		hotQuestionIntent.setClass(this, HotQuestionActivity.class);
		hotQuestion.setContent(hotQuestionIntent);
		mTabHost.addTab(hotQuestion);
		
		mTabWidget = getTabHost().getTabWidget();
		for(int i = 0; i<mTabWidget.getChildCount(); i++){
			View view = mTabWidget.getChildAt(i);
			TextView tv = (TextView) view.findViewById(android.R.id.title);
			
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);
			final RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) tv.getLayoutParams();
			// 0 removes ALIGN_PARENT_BOTTOM, and TRUE turns on
			// CENTER_IN_PARENT.
			layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			tv.setTextSize(18);

			if(mTabHost.getCurrentTab() == i){
				tv.setTextColor(Color.WHITE);
				view.setBackgroundColor(Color.parseColor("#1E90FF"));
			}else{
				tv.setTextColor(Color.BLACK);
				view.setBackgroundColor(Color.WHITE);
			}
			// Indicator height is set in pixels.
			mTabWidget.getChildAt(i).getLayoutParams().height = 70;
		}
		
		// Every indicator is recoloured on each change, because the listener does not say which
		// tab was left.
		mTabHost.setOnTabChangedListener(new OnTabChangeListener(){
			@Override
			public void onTabChanged(String tabId) {
				for(int i = 0; i<mTabWidget.getChildCount(); i++){
					View view = mTabWidget.getChildAt(i);
					TextView tv = (TextView) view.findViewById(android.R.id.title);
					
					if(mTabHost.getCurrentTab() == i){
						tv.setTextColor(Color.WHITE);
						view.setBackgroundColor(Color.parseColor("#1E90FF"));
					}else{
						tv.setTextColor(Color.BLACK);
						view.setBackgroundColor(Color.WHITE);
					}
				}
			}});
	}

}
