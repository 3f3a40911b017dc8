/*
 * Builds a vertical column of news rows from a list of Info items. rendering picks row heights
 * from a table keyed by the item count and has toPageItems group the items into typed PageItem
 * rows. It then inflates one layout per row, hands each row or row half to delegate, and fills it
 * through addViewData. toPageItems sets imageFlag and randomNum, and they are read later in the
 * same pass; addViewData sets imageFlag on the first one_news row, so only that row is drawn as
 * the large lead. Photos load through NetImageTask and reach the views via mHandler, and
 * noticeChange clears and rebuilds everything.
 */
package com.qualatec.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualatec.goodparent.R;
import com.qualatec.po.Info;
import com.qualatec.po.PageItem;
import com.qualatec.util.NetImageTask;
import com.qualatec.util.StringUtil;
import com.qualatec.util.TimeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class MyLinearLayout extends LinearLayout {
	/**
	 * toPageItems sets this true when a photo row leads the list, and addViewData sets it true
	 * once the first one_news row is drawn as the lead. While it is false, the next one_news row
	 * gets the lead height, background and text sizes.
	 */
	private boolean imageFlag;
	/**
	 * Drawn from 0 to 9 on each toPageItems call; its parity picks one of two background colours
	 * for the lead row.
	 */
	private int randomNum;
	/**
	 * Maps each row type to its layout resource; only the two-argument constructor fills it, and
	 * rendering relies on it.
	 */
	private Map<String, Integer> layoutOfType = new HashMap<String, Integer>();
	/**
	 * Maps a row count from 3 to 6 to a map from row type to the dimension resource for that row's
	 * height.
	 */
	private Map<Integer, Map<String, Integer>> columnParamters = new HashMap<Integer, Map<String, Integer>>();
	Random rnd = new Random();
	private Context mContext;
	/**
	 * 数据集合
	 */
	private List<Info> list;

	public interface viewListener {
		/**
		 * 监听接口
		 * 
		 * @param view
		 */
		void addListener(View view);
	}

	/**
	 * Receives each inflated row, or both halves of a two_news row, during rendering; it must be
	 * set before rendering runs.
	 */
	public viewListener delegate;

	public MyLinearLayout(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * Registers the three row layouts and, for each row count from 3 to 6, the height dimension of
	 * each row type.
	 */
	public MyLinearLayout(Context context  , AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		layoutOfType.put("img", R.layout.layout_img);
		layoutOfType.put("one_news", R.layout.layout_one_news);
		layoutOfType.put("two_news", R.layout.layout_two_news);
		// 6栏参数准备
		Map<String, Integer> sixtypeMap = new HashMap<String, Integer>();
		sixtypeMap.put("img", R.dimen.feature_column_img_6);
		sixtypeMap.put("one_news", R.dimen.feature_column_one_news_6);
		sixtypeMap.put("two_news", R.dimen.feature_column_two_news_6);
		// 5栏参数准备
		Map<String, Integer> fivetypeMap = new HashMap<String, Integer>();
		fivetypeMap.put("img", R.dimen.feature_column_img_5);
		fivetypeMap.put("one_news", R.dimen.feature_column_one_news_5);
		fivetypeMap.put("two_news", R.dimen.feature_column_two_news_5);
		// 4栏参数准备
		Map<String, Integer> fourtypeMap = new HashMap<String, Integer>();
		fourtypeMap.put("img", R.dimen.feature_column_img_4);
		fourtypeMap.put("one_news", R.dimen.feature_column_one_news_4);
		fourtypeMap.put("two_news", R.dimen.feature_column_two_news_4);
		// 3栏参数准备
		Map<String, Integer> threetypeMap = new HashMap<String, Integer>();
		threetypeMap.put("img", R.dimen.feature_column_img_3);
		threetypeMap.put("one_news", R.dimen.feature_column_one_news_3);
		threetypeMap.put("two_news", R.dimen.feature_column_two_news_3);
		//分别存入
		columnParamters.put(3, threetypeMap);
		columnParamters.put(4, fourtypeMap);
		columnParamters.put(5, fivetypeMap);
		columnParamters.put(6, sixtypeMap);
	}

	/**
	 * Carries an image view, its title view and the decoded bitmap from the download callback to
	 * mHandler.
	 */
	private class ImageViewEntity {
		private ImageView img;
		private Bitmap bit;

		public ImageView getImg() {
			return img;
		}

		public void setImg(ImageView img) {
			this.img = img;
		}

		public Bitmap getBit() {
			return bit;
		}

		public void setBit(Bitmap bit) {
			this.bit = bit;
		}

		public TextView getText() {
			return text;
		}

		public void setText(TextView text) {
			this.text = text;
		}

		private TextView text;
	}

	/**
	 * Handler() binds to the looper of the thread that constructs this view; a message with what 0
	 * carries an ImageViewEntity and ends in setImage on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 图片专题类
			case 0:
				if (msg.obj instanceof ImageViewEntity) {
					ImageViewEntity ive = (ImageViewEntity) msg.obj;
					setImage(ive);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Once a photo has loaded, stretches the image to the parent's width with its height following
	 * the bitmap, turns the title white and shows the bitmap.
	 */
	private void setImage(ImageViewEntity ive) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		ive.getImg().setLayoutParams(params);
		ive.getText().setTextColor(getResources().getColor(R.color.white));
		ive.getImg().setImageBitmap(ive.getBit());
	}

	public List<Info> getList() {
		return list;
	}

	/**
	 * Stores the list as given; nothing is drawn until rendering or noticeChange is called.
	 */
	public void setList(List<Info> list) {
		this.list = list;
	}

	public void rendering() {
		if (list == null || list.size() == 0) {
			return;
		}
		Map<String, Integer> layoutParams = null;
		// 取得对应数据布局参数
		int size = 0;
		// Lists of fewer than 3 items reuse the 3-row heights, and lists of more than 6 the 6-row
		// heights: only keys 3 to 6 exist. The key is the count before toPageItems takes out the
		// image item.
		if (list.size() < 3) {
			size = 3;
		} else if (list.size() > 6) {
			size = 6;
		} else {
			size = list.size();
		}
		// For example, 2 items read key 3 and 8 items read key 6.
		layoutParams = columnParamters.get(size);
		Resources resources = getResources();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// 求得要显示的布局集合 (from a copy: toPageItems takes the image item out of the list it gets)
		Set<PageItem> columns = toPageItems(new ArrayList<Info>(list));
		for (PageItem item : columns) {
			// Inflated without a parent; addView below gives each row full width and a height from
			// the dimension table.
			View layoutView = inflater.inflate(layoutOfType.get(item.getType()), null);
			// 判断1栏显示新闻的情况
			if (imageFlag || !"one_news".equals(item.getType())) {
				addView(layoutView, LayoutParams.FILL_PARENT,
						(int) resources.getDimension(layoutParams.get(item.getType())));

			} else {
				// 判断新闻背景颜色
				if (randomNum % 2 == 0) {
					layoutView.setBackgroundColor(getResources().getColor(
							R.color.today_share_imgbg));
				} else {
					layoutView.setBackgroundColor(getResources().getColor(
							R.color.today_share_imgbg2));
				}
				addView(layoutView, LayoutParams.FILL_PARENT,
						(int) resources.getDimension(layoutParams.get("img")));
			}
			// A two_news row has two tappable halves, linear_clumns_one and linear_clumns_two, and
			// addViewData tags each one separately.
			if ("two_news".equals(item.getType())) {
				delegate.addListener(layoutView
						.findViewById(R.id.linear_clumns_one));
				delegate.addListener(layoutView
						.findViewById(R.id.linear_clumns_two));
			} else {
				delegate.addListener(layoutView);
			}
			// 取得数据，显示
			try {
				addViewData(layoutView, item);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * rendering only appends rows, so the old rows are removed first; the call also redraws
	 * randomNum, so the lead colour may change.
	 */
	public void noticeChange() {
		removeAllViews();
		rendering();
	}

	/**
	 * 对数据进行处理显示
	 * 
	 * @param infoList
	 * @return
	 */
	private Set<PageItem> toPageItems(List<Info> infoList) {
		// 取得随机1栏背景数
		randomNum = rnd.nextInt(10);
		// Each rendering starts with no image row and no lead row yet.
		imageFlag = false;
		int size = 0;
		// flagCount is 4 without a photo row and 3 with one. The remaining count is compared with
		// flagCount + 2, flagCount + 1 and flagCount to decide how many two_news pairs to form.
		int flagCount = 4;
		// 定义返回值（保持插入顺序）
		Set<PageItem> views = new LinkedHashSet<PageItem>();
		// 两栏标识(六栏的时候只有两栏)
		int twoNewsForSix = 0;
		// 两栏标识(除六栏)
		int twoNewsForFourOrFive = 0;
		// rendering never passes an empty list here, but a null or empty one returns null.
		if (infoList == null || infoList.size() == 0) {
			return null;
		}
		size = infoList.size();
		// 取第一条有图片的，放在最前面
		for (Info info : infoList) {
			// Only the first Info with a non-empty photo becomes the img row; the loop then stops,
			// so later photos appear as text rows.
			if (StringUtil.isEmpty(info.getPhoto())) {
				continue;
			} else {
				PageItem item = new PageItem();
				// 设置类型
				item.setType("img");
				// 设置数据
				List<Info> tempList = new ArrayList<Info>();
				tempList.add(info);
				item.setInfoList(tempList);
				views.add(item);
				// 删除已处理的
				infoList.remove(info);
				// 重新得到列表信息
				size = infoList.size();
				// With one item fewer left, every threshold drops by one: 5 remaining items now
				// get two pairs, as 6 items did without a photo.
				flagCount--;
				imageFlag = true;
				break;
			}
		}

		// 分栏处理
		for (int i = 0; i < size; i++) {
			// 判断是否超出现有布局
			if (size == flagCount + 2) {
				// 6的时候特殊处理，有两个栏目的情况
				if (twoNewsForSix < 2) {

					// Up to two two_news pairs come first, then one_news rows. For example, 6
					// items without a photo become pairs (0,1) and (2,3), then single rows 4 and
					// 5.
					if ((i + 1) < size) {
						PageItem item = new PageItem();
						// 设置类型
						item.setType("two_news");
						// 设置数据
						List<Info> tempList = new ArrayList<Info>();
						tempList.add(infoList.get(i));
						tempList.add(infoList.get(i + 1));
						item.setInfoList(tempList);
						views.add(item);
						twoNewsForSix++;
						// 加i1
						i++;

					} else {
						PageItem item = new PageItem();
						// 设置类型
						item.setType("one_news");
						// 设置数据
						List<Info> tempList = new ArrayList<Info>();
						tempList.add(infoList.get(i));
						item.setInfoList(tempList);
						views.add(item);
					}
				} else {
					PageItem item = new PageItem();
					// 设置类型
					item.setType("one_news");
					// 设置数据
					List<Info> tempList = new ArrayList<Info>();
					tempList.add(infoList.get(i));
					item.setInfoList(tempList);
					views.add(item);
				}
				// 其他都是一栏
			} else if (size == flagCount + 1 || size == flagCount) {
				// 特殊处理，有一个栏目的情况
				if (twoNewsForFourOrFive == 0) {
					// With 4 or 5 items left and no photo, or 3 or 4 after a photo, only the first
					// two items form a pair; 5 items give one pair and three single rows.
					PageItem item = new PageItem();
					// 设置类型
					item.setType("two_news");
					// 设置数据
					List<Info> tempList = new ArrayList<Info>();
					tempList.add(infoList.get(i));
					tempList.add(infoList.get(i + 1));
					item.setInfoList(tempList);
					views.add(item);
					twoNewsForFourOrFive++;
					// 加i1
					i++;
				} else {
					PageItem item = new PageItem();
					// 设置类型
					item.setType("one_news");
					// 设置数据
					List<Info> tempList = new ArrayList<Info>();
					tempList.add(infoList.get(i));
					item.setInfoList(tempList);
					views.add(item);
				}
			} else {
				// Any other count gives only single rows; for example, 3 items with a photo leave
				// 2, which become two one_news rows.
				PageItem item = new PageItem();
				// 设置类型
				item.setType("one_news");
				// 设置数据
				List<Info> tempList = new ArrayList<Info>();
				tempList.add(infoList.get(i));
				item.setInfoList(tempList);
				views.add(item);
			}
		}
		// Iteration follows insertion order: the img row, then the pairs, then the single rows in
		// list order.
		return views;
	}

	/**
	 * 预处理要显示的各栏信息
	 * 
	 * @throws IOException
	 */
	private void addViewData(View layoutView, PageItem item)
			throws IOException {
		String type = item.getType();
		List<Info> list = item.getInfoList();
		// Each branch reads as many Info items as its type holds: one for img and one_news, two
		// for two_news.
		if ("img".equals(type)) {
			// 显示专题图片
			layoutView.setTag(R.id.view_type, "img");
			// The view_type and view_guid tags record the row kind and the item id on the same
			// view that rendering hands to delegate.
			layoutView.setTag(R.id.view_guid, list.get(0).getId());
			// 专题图片控件
			ImageView imageView = (ImageView) layoutView
					.findViewById(R.id.feature_column_special_img);

			final NetImageTask nit = new NetImageTask(mContext, list.get(0)
					.getPhoto());
			TextView textView = (TextView) layoutView
					.findViewById(R.id.feature_column_special_txt);
			textView.setText(list.get(0).getTitle());
			
			// The result string is not used. onComplete decodes the file at imagePath plus
			// imageName and posts it with what 0, so setImage changes the views through mHandler.
			// onException and onError do nothing, so the row keeps just its title.
			nit.downImage(nit.uri, nit.imageName,
					new NetImageTask.RequestListener() {
						
						@Override
						public void onException(Exception e) {
						}
						
						@Override
						public void onError(Exception e) {
						}
						
						@Override
						public void onComplete(String result) {
							 Message msg = new Message();
                             msg.what = 0;
                             ImageViewEntity ive = new ImageViewEntity();
                             ive.setText(textView);
                             ive.setImg(imageView);
                             ive.setBit( BitmapFactory
   									.decodeFile(nit.imagePath + nit.imageName));
                             msg.obj = ive;
                             mHandler.sendMessage(msg);
						}
					});
			
		} else if ("one_news".equals(type)) {
			
			TextView textView = (TextView) layoutView
					.findViewById(R.id.column_title);
			
			textView.setText(list.get(0).getTitle());
			
			TextView timeText = (TextView) layoutView
					.findViewById(R.id.column_date);
			

			String sourceString = "";
			// An empty source description falls back to a fixed default label; otherwise the
			// trimmed description comes before the formatted publish date.
			if ("".equals(list.get(0).getSourceDesc())) {
				sourceString ="好爸妈";
			} else {
				sourceString =list.get(0).getSourceDesc().trim();
			}
			timeText.setText(sourceString + " "
					+ TimeUtil.channelTimeFormat(list.get(0).getPubDate()));
			// setTextView runs before imageFlag is set below, so the lead row gets the lead sizes
			// and colours.
			setTextView(textView, type, timeText);
			layoutView.setTag(R.id.view_guid, list.get(0).getId());
			// The first one_news row drawn without an earlier photo row is tagged one_news_blue
			// and loses its divider line. Setting imageFlag here makes every later one_news row
			// ordinary.
			if (!imageFlag) {
				layoutView.setTag(R.id.view_type, "one_news_blue");
				layoutView.findViewById(R.id.column_h_line).setVisibility(
						View.GONE);
				imageFlag = true;

			} else {
				layoutView.setTag(R.id.view_type, "one_news");
			}
		} else if ("two_news".equals(type)) {
			
			// Each half of the pair is tagged with its own item's id, matching the two views that
			// rendering hands to delegate.
			LinearLayout layoutView01 = (LinearLayout) layoutView
					.findViewById(R.id.linear_clumns_one);
			layoutView01.setTag(R.id.view_type, "two_news");
			layoutView01.setTag(R.id.view_guid, list.get(0).getId());

			LinearLayout layoutView02 = (LinearLayout) layoutView
					.findViewById(R.id.linear_clumns_two);
			layoutView02.setTag(R.id.view_type, "two_news");
			layoutView02.setTag(R.id.view_guid, list.get(1).getId());

			
			TextView textView01 = (TextView) layoutView
					.findViewById(R.id.one_column_title);
			textView01.setText(list.get(0).getTitle());
			TextView timeText01 = (TextView) layoutView
					.findViewById(R.id.one_column_date);
			String sourceString01 = "";
			if ("".equals(list.get(0).getSourceDesc())) {
				sourceString01 = "好爸妈";
			} else {
				sourceString01 = list.get(0).getSourceDesc().trim();
			}
			timeText01.setText(sourceString01 + " "
					+ TimeUtil.channelTimeFormat(list.get(0).getPubDate()));
			setTextView(textView01, type, timeText01);

			TextView textView02 = (TextView) layoutView
					.findViewById(R.id.two_column_title);
			textView02.setText(list.get(1).getTitle());
			TextView timeText02 = (TextView) layoutView
					.findViewById(R.id.two_column_date);
			String sourceString02 = "";
			if ("".equals(list.get(1).getSourceDesc())) {
				sourceString02 = "好爸妈";
			} else {
				sourceString02 = list.get(1).getSourceDesc().trim();
			}
			timeText02.setText(sourceString02 + " "
					+ TimeUtil.channelTimeFormat(list.get(1).getPubDate()));
			setTextView(textView02, type, timeText02);
		}

	}

	/**
	 * Picks a text size, in scaled pixels, from the trimmed title length and the row type, and
	 * cuts long titles; the img type changes nothing.
	 */
	private void setTextView(TextView textView, String type, TextView timeText) {
		// 设置字体大小
		int textLength = ((String) textView.getText()).trim().length();
		if ("img".equals(type)) {

		} else if ("one_news".equals(type)) {
			// Lead row: both texts take today_share_textbg. Titles of up to 10 characters get 35
			// and 11 to 20 get 30; longer ones are cut to 21 characters at 25, so a 25-character
			// title keeps its first 21.
			if (!imageFlag) {
				textView.setTextColor(getResources().getColor(
						R.color.today_share_textbg));
				timeText.setTextColor(getResources().getColor(
						R.color.today_share_textbg));
				if (textLength <= 10) {
					textView.setTextSize(35);

				} else if (textLength > 10 && textLength < 21) {
					textView.setTextSize(30);
				} else {
					String text = ((String) textView.getText()).trim()
							.substring(0, 21);
					textView.setText(text);
					textView.setTextSize(25);
				}
			} else {
				// Other one_news rows: up to 9 characters get 30 and 10 to 15 get 20; 16 or more
				// get 16, and only titles past 36 characters are cut to 36.
				if (textLength <= 9) {
					textView.setTextSize(30);

				} else if (textLength > 9 && textLength < 16) {
					textView.setTextSize(20);
				} else {
					if (textLength > 36) {
						String text = ((String) textView.getText()).trim()
								.substring(0, 36);
						textView.setText(text);
					}
					textView.setTextSize(16);
				}
			}
		} else if ("two_news".equals(type)) {
			// Each half of a pair: up to 5 characters get 30, 6 to 7 get 20, 8 to 13 get 18 and 14
			// to 17 get 16; 18 or more are cut to 18 characters at 16.
			if (textLength <= 5) {
				textView.setTextSize(30);
			} else if (textLength > 5 && textLength <= 7) {
				textView.setTextSize(20);
			} else if (textLength >= 8 && textLength < 14) {
				textView.setTextSize(18);
			} else if (textLength >= 14 && textLength < 18) {
				textView.setTextSize(16);
			} else if (textLength >= 18) {
				String text = ((String) textView.getText()).trim().substring(0,
						18);
				textView.setText(text);
				textView.setTextSize(16);
			}
		}
	}
}
