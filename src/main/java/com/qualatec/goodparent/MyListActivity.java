/*
 * Builds a small list of Info entries, hands it to the MyLinearLayout in layout_list and renders
 * it, printing values to standard output along the way.
 */
package com.qualatec.goodparent;

import android.os.Bundle;
import android.view.View;

import com.qualatec.po.Info;
import com.qualatec.view.MyLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MyListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_list);
		MyLinearLayout myLinearLayout = (MyLinearLayout)this.findViewById(R.id.feature_content);
		System.out.println(str);
		// Five entries with ids 1 to 5 reach the layout, and only the first one has a photo.
		List<Info> infoList = new ArrayList<>();
		Info info = new Info();
		info.setId("1");
		info.setPhoto("test");
		
		Info info2 = new Info();
		info2.setId("2");
		
		Info info3 = new Info();
		info3.setId("3");
		
		Info info4 = new Info();
		info4.setId("4");
		
		Info info5 = new Info();
		info5.setId("5");
		
		Info info6 = new Info();
		info6.setId("6");
		
		infoList.add(info);
		infoList.add(info2);
		infoList.add(info3);
		infoList.add(info4);
		infoList.add(info5);
		// Rendering shows the source of every entry and takes "" for none.
		for (Info item : infoList) {
			item.setSourceDesc("");
		}
		// A test screen: its items get no touch handling, but rendering needs a delegate.
		myLinearLayout.delegate = new MyLinearLayout.viewListener() {
			public void addListener(View view) {
			}
		};
		myLinearLayout.setList(infoList);
		myLinearLayout.rendering();
		// getDimension returns the value already converted to pixels for the current display.
		System.out.println(getResources().getDimension(R.dimen.feature_column_one_news_6));
	}
	String str;

}
