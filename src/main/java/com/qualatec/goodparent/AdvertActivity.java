/*
 * Runs a start-up slideshow of published pictures for the app's channel, and goes straight to
 * MainActivity when none are usable. initData reads the rows from StartPicProvider and keeps those
 * whose image file exists. loadNextImage shows one picture with its title, text and source under a
 * random 4-second zoom-out; mAnimationListener waits a second after each zoom and calls it again,
 * so the pictures cycle while the activity is shown. The count field is the shared position in
 * that cycle. The skip button and a leftward fling open MainActivity, and two back presses within
 * two seconds broadcast an exit.
 */
package com.qualatec.goodparent;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.qualatec.data.StartPicProvider;
import com.qualatec.po.StartPicColumn;
import com.qualatec.util.DeviceInfo;
import com.qualatec.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * advertLoadPage (@description)
 * 
 * @file AdvertActivity.java
 * @package com.qualatec.goodparent
 */
public class AdvertActivity extends Activity implements ViewSwitcher.ViewFactory, GestureDetector.OnGestureListener
{

    private ImageSwitcher imageSwitcher;
    private Button btnNext;
    /**
     * Grows by one per picture shown, and count modulo the list size picks the picture. initData
     * sets it to the list size so the first index is 0; e.g. with three pictures, counts 3, 4, 5,
     * 6 give indexes 0, 1, 2, 0.
     */
    private long count = 1;
    private GestureDetector detector;
    private long exitTime = 0;
    private TextView title;
    private TextView content;
    private TextView source;

    /**
     * Folder of the start images under the app's private files dir; set in initData and put in
     * front of each row's path.
     */
    private static String fileDir = "";

    private static final String LOG_TAG = "AdvertActivity";

    private List<StartPicColumn> list;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initData();
        // The list is empty when no row matched or none of the matched files exist; the layout is
        // never set in that case.
        if (list == null || list.size() == 0)
        {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        initView();
        // Shows the first picture at once and starts the animation chain; mAnimationListener
        // drives every later picture.
        loadNextImage();
        detector = new GestureDetector(this);
    }

    private void initView()
    {
        setContentView(R.layout.layout_advert);
        btnNext = (Button) findViewById(R.id.btn_go_next);
        imageSwitcher = (ImageSwitcher) findViewById(R.id.is_load);
        title = (TextView) findViewById(R.id.tv_title);
        content = (TextView) findViewById(R.id.tv_content);
        source = (TextView) findViewById(R.id.tv_from);
        imageSwitcher.setFactory(this);
        btnNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.setClass(AdvertActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    private void initData()
    {
        // 数据来源
        fileDir = getFilesDir().getPath() + "/startimg/";

        list = new ArrayList<StartPicColumn>();
        StartPicProvider sqlPro = new StartPicProvider(this);
        String where = "channel = ? AND status = ? ";
        // "02" is the status StartPicProvider.releaseStatus writes.
        String[] whereValue =
            { Integer.toString(DeviceInfo.getAppChannel(this)), "02" }; // 只取已发布的
        // The provider caps this at six rows in ascending sort order, so those rules fix the
        // slideshow's order and size.
        Cursor c = sqlPro.query(where, whereValue);
        // On an empty cursor isAfterLast is already true, so the loop body is skipped and the list
        // stays empty.
        c.moveToFirst();
        while (!c.isAfterLast()) {
        	StartPicColumn column = new StartPicColumn();
        	column.setPath(c.getString(c.getColumnIndex("path")));
        	column.setTitle(c.getString(c.getColumnIndex("title")));
        	column.setContent(c.getString(c.getColumnIndex("content")));
        	column.setSource(c.getString(c.getColumnIndex("source")));
        	// A row whose file is not yet under fileDir is dropped, so the list may be shorter
        	// than the cursor.
        	File file = new File(fileDir, column.getPath());
        	if (file.exists())
        		list.add(column);
        	c.moveToNext();
        }
        count = list.size();
    }

    private void loadNextImage()
    {
        int index = (int) (count % list.size());
        System.out.println("current index = " + index);
        StartPicColumn column = list.get(index);
        BitmapDrawable bm =
            new BitmapDrawable(fileDir + column.getPath());
        imageSwitcher.setImageDrawable(bm);
    	title.setText(column.getTitle());
    	content.setText(column.getContent());
    	source.setText("来自：" + column.getSource());
        
        AnimationSet as = new AnimationSet(true);
        Animation anim;
        // 创建Animation动画
        anim = getAnimCycle();
        // This listener schedules the next picture, so every call to this method keeps the cycle
        // going.
        anim.setAnimationListener(mAnimationListener);
        anim.setInterpolator(AnimationUtils.loadInterpolator(AdvertActivity.this,
            android.R.anim.decelerate_interpolator));

        anim.setDuration(4000);
        anim.setFillAfter(true); // 设置保持动画最后的状态
        anim.setFillBefore(false); // 不保持动画开始前的状态
        as.addAnimation(anim);
        imageSwitcher.startAnimation(as); // 启动动画
        // INVISIBLE rather than GONE keeps an empty caption's space in the layout.
        title.setVisibility(StringUtil.isEmpty(column.getTitle()) ? View.INVISIBLE : View.VISIBLE);
        content.setVisibility(StringUtil.isEmpty(column.getContent()) ? View.INVISIBLE : View.VISIBLE);
        source.setVisibility(StringUtil.isEmpty(column.getSource()) ? View.INVISIBLE : View.VISIBLE);
        // Incremented after display, so when the animation ends count already points at the next
        // picture.
        count++;
    }

    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener()
    {

        public void onAnimationEnd(Animation animation)
        {
            Log.i(LOG_TAG, "onAnimationEnd......");
            // Gives a one-second pause between the end of one zoom and the start of the next.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // Same index loadNextImage is about to use, so the next picture is set here
                    // and then set again inside that call.
                    int index = (int) (count % list.size());
                    BitmapDrawable bm =
                        new BitmapDrawable(fileDir + list.get(index).getPath());
                    imageSwitcher.setImageDrawable(bm);
                    loadNextImage();
                }
            }, 1000);
        }

        public void onAnimationRepeat(Animation animation)
        {
        }

        public void onAnimationStart(Animation animation)
        {
        }
    };

    private Animation getAnimCycle()
    {
        Animation anim = null;
        // A value from 0 to 9999 whose remainder by 4 picks one of four pivots; e.g. 5 gives case
        // 1, which zooms about the point 80% across and 70% down. No value reaches the default
        // branch.
        int type = (int) (Math.random() * 10000);
        switch (type % 4)
        {
            case 0:
                // Every case zooms from 1.08x wide and 1.15x high down to normal size and differs
                // only in pivot. The pivots are fractions of the view's own size.
                anim = new ScaleAnimation(1.08f, 1.0f, 1.15f, 1.0f, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.1f);
                /**
                 * ScaleAnimation(float fromX, float toX, float fromY, float toY,int pivotXType, float pivotXValue, int
                 * pivotYType, float pivotYValue)
                 * */
                break;
            case 1:
                anim = new ScaleAnimation(1.08f, 1.0f, 1.15f, 1.0f, Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0.7f);
                break;
            case 2:
                anim = new ScaleAnimation(1.08f, 1.0f, 1.15f, 1.0f, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.8f);
                break;
            case 3:
                anim = new ScaleAnimation(1.08f, 1.0f, 1.15f, 1.0f, Animation.RELATIVE_TO_SELF, 0.9f, Animation.RELATIVE_TO_SELF, 0.1f);
                break;
            default:
                break;
        }
        return anim;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean status = false;

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {

            // The first press, or any press more than two seconds after the last hint, only shows
            // the hint; e.g. presses 1.5 s apart exit, presses 2.5 s apart show the hint twice.
            if ((System.currentTimeMillis() - exitTime) > 2000)
            {
                Toast.makeText(getApplicationContext(), "再点击一次退出", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else
            {
                MobclickAgent.onEvent(this, "sure_exit");
                Intent intent = new Intent();
                // Sends the "ExitApp" action to any registered receivers, then finishes this
                // screen after 100 ms with its own transition.
                intent.setAction("ExitApp");
                sendBroadcast(intent);
                new Handler().postDelayed(new Runnable()
                {
                    public void run()
                    {
                        finish();
                        overridePendingTransition(R.anim.zaker_push_down_in, R.anim.zaker_no_fade);
                    }
                }, 100);
            }
            status = true;
        } else
        {
            status = super.onKeyDown(keyCode, event);
        }
        return status;
    }

    /**
     * The ImageSwitcher calls this, as the factory set in initView, to build its child views:
     * black background, image fit centred, filling the frame.
     */
    @Override
    public View makeView()
    {
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(0xFF000000);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
            FrameLayout.LayoutParams.FILL_PARENT));
        return imageView;
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // 向左滑动进入主界面
        if (e1.getX() - e2.getX() > 120)
        {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Every touch on the activity goes to the GestureDetector, which calls back onFling and
        // the other listener methods above.
        return detector.onTouchEvent(event);
    }

}
