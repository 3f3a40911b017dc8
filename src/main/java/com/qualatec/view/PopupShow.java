/*
 * Builds and shows the pop-up menus for several screens of one host activity. Each init method
 * casts the stored activity to the screen type it expects, inflates a layout, connects its
 * controls to listeners owned by that activity, and shows a new PopupWindow. The fields
 * popupWindow and popupWindowSub keep a reference to the last window built, so callers can reach
 * and dismiss it. The filter methods share selector, txtGrade and txtCourse, and only
 * initPopupWindowMoreSetting sets textSizeLabel, which changeTextView reads. setTitle has to run
 * before initPopupWindowShareSelector, because that method builds the share text from the title.
 */
package com.qualatec.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatec.goodparent.ArticleDetailActivity;
import com.qualatec.goodparent.MainActivity;
import com.qualatec.goodparent.R;
import com.qualatec.goodparent.StudyQEditActivity;
import com.qualatec.goodparent.VideoListActivity;
import com.qualatec.po.ProfesserAdapter;
import com.qualatec.util.AppGlobalClass;

/**
 * One instance is bound to one activity, and each init method works only for one activity type.
 * Calling the wrong method for the current screen fails at its cast with a ClassCastException.
 */
public class PopupShow {
    /**
     * Holds the window from the professor list, the two grade/course filters and the main "more"
     * menu. Each call replaces it with a new window.
     */
    public PopupWindow popupWindow;
    /**
     * Holds the window from the font-size bar or the share selector, whichever was built last.
     */
    public PopupWindow popupWindowSub;

    private Button shareSina;
    private Button shareTencent;
    private Button shareSms;
    private Button shareMm;
    private Button shareMmSomeone;

    private String title;
    private String contentWeibo;

    private TextView textSizeLabel;
    private ListView selector;
    private TextView txtGrade;
    private TextView txtCourse;

    private SharedPreferences preferences;

    private boolean curArticleFavorited = false;

    private Activity activity;

    public PopupShow(Activity _activity) {
        activity = _activity;
    }

    /**
     * Maps a stored font size to its label. 24, 28 and 32 give small, medium and large, and any
     * other value, including 0 or a negative one, falls back to small. For example, 28 gives
     * "字体大小：中".
     */
    public String intToString(int size) {
        String str;
        switch (size) {
            case 24 :
                str = "小";
                break;
            case 28 :
                str = "中";
                break;
            case 32 :
                str = "大";
                break;
            default :
                str = "小";
                break;
        }
        return "字体大小：" + str;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Only valid after initPopupWindowMoreSetting has assigned textSizeLabel. Before that it is null.
     */
    public void changeTextView(int size) {
        textSizeLabel.setText(intToString(size));
    }

    /**
     * Requires the activity to be an ArticleDetailActivity. Both the enlarge and reduce buttons
     * get the activity's single fontSettingListener, so that listener has to tell them apart by
     * the view clicked.
     */
    public void initPopupWindowMoreSetting(Context context) {
        ArticleDetailActivity adActivity = (ArticleDetailActivity) activity;
        View popupWindowViewSub = activity.getLayoutInflater()
                .inflate(R.layout.layout_menu_style1_1, null);

        textSizeLabel = (TextView) popupWindowViewSub
                .findViewById(R.id.textFontSize);

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The default of 24 matches the smallest label, so a size that was never saved shows as
        // small.
        int size = preferences.getInt("text_size", 24);
        textSizeLabel.setText(intToString(size));

        Button enlarge = (Button) popupWindowViewSub
                .findViewById(R.id.enlarge_style1_1);
        Button reduce = (Button) popupWindowViewSub
                .findViewById(R.id.reduce_style1_1);

        enlarge.setOnClickListener(adActivity.fontSettingListener);
        reduce.setOnClickListener(adActivity.fontSettingListener);
        // The bar fills the width and is a fixed 60 px tall. The focusable flag lets it take key
        // and touch focus while it is open.
        popupWindowSub = new PopupWindow(popupWindowViewSub,
                android.view.ViewGroup.LayoutParams.FILL_PARENT, 60, true);
        ColorDrawable dw = new ColorDrawable(Color.BLACK);
        popupWindowSub.setAnimationStyle(R.style.AnimationFade);
        popupWindowSub.setBackgroundDrawable(dw);
        popupWindowSub.update();
        // With BOTTOM gravity the y offset counts up from the bottom edge, so the bar sits 60 px
        // above the bottom of the screen.
        popupWindowSub.showAtLocation(popupWindowViewSub,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 60);
    }

    /**
     * Requires an ArticleDetailActivity. All five share buttons go to the same mOnClickListener,
     * which has to branch on the clicked view.
     */
    public void initPopupWindowShareSelector(Context context) {
        ArticleDetailActivity adActivity = (ArticleDetailActivity) activity;
        View popupWindowViewSub = activity.getLayoutInflater()
                .inflate(R.layout.layout_menu_share_selector, null);
        shareSina = (Button) popupWindowViewSub
                .findViewById(R.id.release_sinaweibo);
        shareTencent = (Button) popupWindowViewSub
                .findViewById(R.id.release_tencentweibo);
        shareSms = (Button) popupWindowViewSub.findViewById(R.id.release_sms);
        shareMm = (Button) popupWindowViewSub.findViewById(R.id.release_mm);
        shareMmSomeone = (Button) popupWindowViewSub.
                findViewById(R.id.release_mm_someone);
        shareSina.setOnClickListener(adActivity.mOnClickListener);
        shareSms.setOnClickListener(adActivity.mOnClickListener);
        // The download path ends with the app's current version name, so a version name of 1.2
        // gives a path ending in "1.2.apk".
        String softUrl = "http://download.example/app/"
                + AppGlobalClass.getCurrentVersionName(context) + ".apk";
        // Uses the title from setTitle. If setTitle was never called, Java string concatenation
        // puts the text "null" in its place.
        contentWeibo = "我在#好爸妈#中看到了【" + title + "】" + ",大家猛击下载客户端吧："
                + softUrl;
        shareTencent.setOnClickListener(adActivity.mOnClickListener);
        shareMm.setOnClickListener(adActivity.mOnClickListener);
        shareMmSomeone.setOnClickListener(adActivity.mOnClickListener);
        popupWindowSub = new PopupWindow(popupWindowViewSub,
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindowSub.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        popupWindowSub.update();
        popupWindowSub.setAnimationStyle(R.style.AnimationFade);
        popupWindowSub.showAtLocation(popupWindowViewSub,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 60);
    }

    /**
     * The professor list slides in as a panel 340 px wide and full height, fixed to the right edge
     * and centred vertically.
     */
    public void initPopupWindowProfesser(ProfesserAdapter pAdapter) {
        View popupWindowView = activity.getLayoutInflater().inflate(
                R.layout.layout_professer_list, null);
        ListView proList = (ListView) popupWindowView
                .findViewById(R.id.professer_list);
        popupWindow = new PopupWindow(popupWindowView, 340,
                android.view.ViewGroup.LayoutParams.FILL_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        popupWindow.update();
        popupWindow.setAnimationStyle(R.style.AnimationFadeRight);
        popupWindow.showAtLocation(popupWindowView,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
        // The adapter is attached after the window is shown, and the list fills in when it is set.
        proList.setAdapter(pAdapter);
    }

    /**
     * 一视频界面筛选 ，显示可选择年纪、科目列表
     */
    public void initPopupWindowVideoFilter() {
        // Requires a VideoListActivity. The activity must expose gradeAdapter, courseAdapter,
        // gradeChoice and mOnClickListener.
        final VideoListActivity act = (VideoListActivity) activity;
        // 填充菜单layout
        View popupWindowView = activity.getLayoutInflater().inflate(
                R.layout.layout_video_filter, null);
        RelativeLayout grade = (RelativeLayout) popupWindowView
                .findViewById(R.id.layout_grade);
        RelativeLayout course = (RelativeLayout) popupWindowView
                .findViewById(R.id.layout_course);
        txtGrade = (TextView) popupWindowView.findViewById(R.id.txt_grade);
        txtCourse = (TextView) popupWindowView.findViewById(R.id.txt_course);

        selector = (ListView) popupWindowView
                .findViewById(R.id.listview_video_filter);

        ImageView cancel = (ImageView) popupWindowView
                .findViewById(R.id.filter_cancel);
        ImageView submit = (ImageView) popupWindowView
                .findViewById(R.id.filter_submit);
        // 初始化菜单，包括宽度，高度，是否获得焦点
        act.gradeAdapter.resetSelected();
        // Both adapters are reset each time this filter opens, so every opening starts from their
        // reset state and not from the last choice.
        act.courseAdapter.resetSelected();
        // The list always opens on grades, because the course tab refuses to switch until a grade
        // has been chosen.
        selector.setAdapter(act.gradeAdapter);
        popupWindow = new PopupWindow(popupWindowView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        // 透过点击将PopupWindow 隐藏，加此项，PopupWindow里面的控件才能获得焦点。
        popupWindow.setFocusable(true);
        // 不设置将无法隐藏。
        popupWindow.setOutsideTouchable(true);

        // menu菜单获得焦点，须加以下两句：
        /**
         * This method (setBackgroundDrawable) is necessary in making the
         * PopupWindow dismiss as responding to the BACK key. Never change this.
         */
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Without list focus, the items inside the focusable popup would not receive focus or
        // clicks.
        selector.setFocusable(true);
        selector.setItemsCanFocus(true);
        selector.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                System.out.println("selector click! ");
            }
        });
        course.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A negative gradeChoice means no grade is picked yet. The user gets a prompt and
                // the list stays on the grade adapter.
                if (act.gradeChoice < 0) {
                    Toast.makeText(activity, "请先选择年级！", 500)
                            .show();
                } else {
                    selector.setAdapter(act.courseAdapter);
                    // The active tab's label turns blue (43, 110, 238) and the other turns white.
                    // The grade handler below mirrors this.
                    txtGrade.setTextColor(Color.rgb(255, 255, 255));
                    txtCourse.setTextColor(Color.rgb(43, 110, 238));
                }
            }
        });
        grade.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selector.setAdapter(act.gradeAdapter);
                txtCourse.setTextColor(Color.rgb(255, 255, 255));
                txtGrade.setTextColor(Color.rgb(43, 110, 238));
            }
        });

        // Cancel and submit share one listener from the activity, which must branch on the view
        // id.
        cancel.setOnClickListener(act.mOnClickListener);
        submit.setOnClickListener(act.mOnClickListener);
        // Drops the filter down below the activity's filter button. If the layout changes, that
        // button id must stay in the activity's view tree.
        popupWindow.showAsDropDown(activity.findViewById(R.id.bt_video_filter));
    }

    /**
     * 学习小组发问显示 年纪、科目列表菜单
     */
    public void initPopupWindowStudyFilter() {
        // Requires a StudyQEditActivity. It reuses the video filter layout but does not reset the
        // adapters, so earlier grade and course choices stay in place between openings.
        final StudyQEditActivity act = (StudyQEditActivity) activity;
        // 填充菜单layout
        View popupWindowView = activity.getLayoutInflater().inflate(
                R.layout.layout_video_filter, null);
        RelativeLayout grade = (RelativeLayout) popupWindowView
                .findViewById(R.id.layout_grade);
        RelativeLayout course = (RelativeLayout) popupWindowView
                .findViewById(R.id.layout_course);
        txtGrade = (TextView) popupWindowView.findViewById(R.id.txt_grade);
        txtCourse = (TextView) popupWindowView.findViewById(R.id.txt_course);

        selector = (ListView) popupWindowView
                .findViewById(R.id.listview_video_filter);

        ImageView cancel = (ImageView) popupWindowView
                .findViewById(R.id.filter_cancel);
        ImageView submit = (ImageView) popupWindowView
                .findViewById(R.id.filter_submit);
        // 初始化菜单，包括宽度，高度，是否获得焦点
        selector.setAdapter(act.gradeAdapter);
        popupWindow = new PopupWindow(popupWindowView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether from an outside touch, the back key or a
                // dismiss call. The activity can therefore restore its state however the menu
                // closed.
                act.retractFilter();
            }
        });
        // 透过点击将PopupWindow 隐藏，加此项，PopupWindow里面的控件才能获得焦点。
        popupWindow.setFocusable(true);
        // 不设置将无法隐藏。
        popupWindow.setOutsideTouchable(true);

        // menu菜单获得焦点，须加以下两句：
        /**
         * This method (setBackgroundDrawable) is necessary in making the
         * PopupWindow dismiss as responding to the BACK key. Never change this.
         */
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        selector.setFocusable(true);
        selector.setItemsCanFocus(true);
        selector.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                System.out.println("selector click! ");
            }
        });
        course.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same rule as the video filter: courses can only be shown once gradeChoice is
                // zero or higher.
                if (act.gradeChoice < 0) {
                    Toast.makeText(activity, "请先选择年级！", 500)
                            .show();
                } else {
                    selector.setAdapter(act.courseAdapter);
                    txtGrade.setTextColor(Color.rgb(255, 255, 255));
                    txtCourse.setTextColor(Color.rgb(43, 110, 238));
                }
            }
        });
        grade.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selector.setAdapter(act.gradeAdapter);
                txtCourse.setTextColor(Color.rgb(255, 255, 255));
                txtGrade.setTextColor(Color.rgb(43, 110, 238));
                // Only this handler makes the course label clickable. The course tab's own click
                // is handled on its enclosing layout.
                txtCourse.setClickable(true);
            }
        });

        // These buttons go to the activity's filterOnClickListener and not to mOnClickListener.
        cancel.setOnClickListener(act.filterOnClickListener);
        submit.setOnClickListener(act.filterOnClickListener);
        // 设置菜单显示的位置
        popupWindow.showAsDropDown(activity.findViewById(R.id.bt_video_filter_put_study_q));
    }

    /**
     * 主界面，下方tab的“更多”按钮
     */
    public void initPopupWindowMore() {
        // Requires a MainActivity whose ivMore icon is the tab button that opens this menu.
        final MainActivity act = (MainActivity) activity;
        // The window is placed from this icon's screen position. Its right edge sits 5 px past the
        // icon's right edge and its bottom sits at the icon's top. For example, an icon at x=600
        // and y=1200 with width 80 gives 600+80+5-179 = 506 for x and 1200-322 = 878 for y.
        View v = activity.findViewById(R.id.iv_more);
        //获取顶端坐标
        int[] location = new int[2];
        // The icon must already be laid out for its screen coordinates and width to be real
        // values.
        v.getLocationOnScreen(location);
        // 填充菜单layout
        View popupWindowView = activity.getLayoutInflater().inflate(
                R.layout.layout_more, null);
        RelativeLayout rlBD = (RelativeLayout) popupWindowView
                .findViewById(R.id.rl_more_item_bd);// 周边入口视图
        RelativeLayout rlZJWD = (RelativeLayout) popupWindowView
                .findViewById(R.id.rl_more_item_qus);//在线问答
        RelativeLayout rlXXDY = (RelativeLayout) popupWindowView
                .findViewById(R.id.rl_more_item_study);//学习订阅
        RelativeLayout rlSZ = (RelativeLayout) popupWindowView
                .findViewById(R.id.rl_more_item_setting);//设置
        // 初始化菜单，包括宽度，高度，是否获得焦点
        popupWindow = new PopupWindow(popupWindowView,
                179, 322, true);
        // Closing the menu plays a rotate-back animation on the tab icon. The idle image is
        // swapped in only when that animation ends, so the icon does not jump mid-rotation.
        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // When the rotation back ends, the icon is reset to its idle image.
                Animation anim2 = AnimationUtils
                        .loadAnimation(act, R.anim.rotate_back_45_drawable);
                anim2.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        System.out.println("start");
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        act.ivMore.setImageResource(R.drawable.img_more_style_1);

                    }
                });
                // The animation is started on the icon itself. The listener above then restores
                // its image when it ends.
                act.ivMore.startAnimation(anim2);
            }
        });

        popupWindow.setAnimationStyle(R.style.AnimationFade);
        // 透过点击将PopupWindow 隐藏，加此项，PopupWindow里面的控件才能获得焦点。
        popupWindow.setFocusable(true);
        // 不设置将无法隐藏。
        popupWindow.setOutsideTouchable(true);
        // menu菜单获得焦点，须加以下两句：
        /**
         * This method (setBackgroundDrawable) is necessary in making the
         * PopupWindow dismiss as responding to the BACK key. Never change this.
         */
        popupWindow.setBackgroundDrawable(new BitmapDrawable());


        // All five menu rows share the activity's mOnClickListener, which branches on the row id.
        rlBD.setOnClickListener(act.mOnClickListener);
        rlZJWD.setOnClickListener(act.mOnClickListener);
        rlXXDY.setOnClickListener(act.mOnClickListener);
        rlSZ.setOnClickListener(act.mOnClickListener);
        // The fifth row is looked up inline and gets the same listener as the other four.
        popupWindowView.findViewById(R.id.rl_more_item_class).setOnClickListener(act.mOnClickListener);

        popupWindow.update();

        // 设置菜单显示的位置
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() + 5 - popupWindow.getWidth()
                , location[1] - popupWindow.getHeight());
    }
}
