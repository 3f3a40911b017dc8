/*
 * Shows one question the user asked, with its grade and course, ask time and attached pictures,
 * plus the teacher's reply and its pictures once it has been answered. onCreate reads a serialized
 * question from the intent extras under "studyQ", fills the text views, then passes each picture
 * path list to addQuestionImages or addAnswerImages. Those look for a file with the same name in
 * the local scale folder. A cached file is decoded and shown at once; a missing one is downloaded
 * on a background thread whose result comes back through mHandler to addImages. Closing goes
 * through finishActivity so the same exit animation is used.
 */
package com.qualatec.goodparent;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.po.StudyQuestionBean;
import com.qualatec.util.ImageService;
import com.qualatec.util.TimeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class StudyQDetailActivity extends SetTitleBarActivity implements SetTitleBarActivity.AddTitleBarClick {
    // 问题描述
    private TextView question;
    // 年级课程
    private TextView gradeCourse;
    // 提问时间
    private TextView askTime;
    // 问题图片展示
    private LinearLayout layoutImage;
    // 老师回答
    private TextView answer;
    // 回答老师
    private TextView teacher;
    // 回答时间
    private TextView answerTime;
    //老师回答展示布局(默认隐藏，只有老师回答才显示)
    private LinearLayout layoutAnswer;
    //老师图片展示
    private LinearLayout layoutAnswerImage;
    //问题图片
    private String[] questionImg;
    //问题图片数量
    private int questionImgCount;
    //答案图片
    private String[] answerImg;
    //答案图片数量
    private int answerImgCount;
    // 其他变量
    private Bitmap photo;
    /**
     * Cache folder shared by question and answer pictures; files are keyed only by the last
     * segment of the image path.
     */
    private String localImageDir = Environment.getExternalStorageDirectory()
            + "/goodparent/DICM/scale/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.initContent(R.layout.layout_study_q_detail);
        super.onCreate(savedInstanceState);
        this.initTitleBar(false, "我的提问", 0);
        this.setClick(this);
        initView();

        // With no extras, or no bean under "studyQ", the screen closes at once; the return keeps
        // the rest of onCreate from reading a null bean.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            StudyQuestionBean sqBean = (StudyQuestionBean) getIntent()
                    .getExtras().getSerializable("studyQ");
            if (sqBean == null) {
                this.finishActivity();
                return;
            }
            System.out.println("question = " + sqBean.getQuestion());
            System.out.println("image = " + sqBean.getQuestionImg());
            System.out.println("gradeCourse = " + sqBean.getGrade() + " - "
                    + sqBean.getCourse());
            System.out.println("askTime = "
                    + TimeUtil.formatDatetime(sqBean.getAskTime()));
            System.out.println("answer = " + sqBean.getContent());
            System.out.println("teacher =  无");
            System.out.println("answerTime = " + sqBean.getUpTime());
            question.setText(sqBean.getQuestion());
            // Joins grade and course with " - ", e.g. grade "三年级" and course "数学" give "三年级 - 数学";
            // a null grade shows as "null".
            gradeCourse.setText(new StringBuilder(String.valueOf(sqBean
                    .getGrade())).append(" - ").append(sqBean.getCourse())
                    .toString());
            askTime.setText(TimeUtil.timeRange(TimeUtil.formatDatetime(sqBean
                    .getAskTime())));
            // Pictures are loaded only when the bean says it has a photo; the path array length is
            // kept in questionImgCount.
            if (sqBean.isHasPhoto()) {
                //拿到图片数据begin
                questionImg = sqBean.getQuestionImg();
                questionImgCount = questionImg.length;
                //拿到图片数据end
                addQuestionImages(questionImg);
            }

            // The answer block stays hidden from initView unless the answer flag is set; the
            // teacher name gets "老师" appended.
            if (sqBean.isAnswerFlag()) {
                answer.setText(sqBean.getContent());
                teacher.setText(new StringBuilder(String.valueOf(
                        sqBean.getName())).append("老师").toString());
                answerTime
                        .setText(TimeUtil.timeRange(TimeUtil
                                .formatDatetime(sqBean.getUpTime())));
                layoutAnswer.setVisibility(LinearLayout.VISIBLE);
                //老师的回答图片begin
                if(sqBean.isHasImage()){
                    answerImg = sqBean.getAnswerImg();
                    answerImgCount = answerImg.length;
                    addAnswerImages(answerImg);
                }
              //老师的回答图片end
            }
        } else {
            this.finishActivity();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = false;
        // The back key is consumed (true) so the default finish is skipped and finishActivity's
        // animation runs instead; other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finishActivity();
            returnValue = true;
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

    @Override
    public void leftListener() {
        this.finishActivity();
    }

    /**
     * The title bar's right button has no action on this screen.
     */
    @Override
    public void rightListener() {

    }

    private void finishActivity() {
        this.finish();
        // Called right after finish so the exit uses these two animations instead of the system
        // default.
        overridePendingTransition(R.anim.zaker_no_fade, R.anim.up_out);
    }


    /**
     * 加载组件
     */
    private void initView() {
        layoutImage = (LinearLayout) findViewById(R.id.layout_images);
        layoutAnswerImage = (LinearLayout) findViewById(R.id.layout_answer_images);
        layoutAnswer = (LinearLayout) findViewById(R.id.layout_answer);
        // Hidden here so it only appears when onCreate finds a teacher answer.
        layoutAnswer.setVisibility(LinearLayout.GONE);
        question = (TextView) findViewById(R.id.question);
        gradeCourse = (TextView) findViewById(R.id.grade_course);
        askTime = (TextView) findViewById(R.id.ask_time);
        answer = (TextView) findViewById(R.id.answer);
        teacher = (TextView) findViewById(R.id.teacher_name);
        answerTime = (TextView) findViewById(R.id.answer_time);
    }
    /**
     * 加载问题图片
     * 
     * @param imagePath
     */
    private void addQuestionImages(String[] imagePath) {

        if (null != layoutImage) {

            // Each path is cut to the text after the last "/", e.g. "img/q/a.jpg" gives "a.jpg"; a
            // path with no "/" is used whole. The loop index becomes the view tag, so tags follow
            // the array order even when downloads finish out of order.
            for (int i = 0; i < imagePath.length; i++) {
                String imageName = imagePath[i].substring(imagePath[i]
                        .lastIndexOf("/") + 1);
                final File file = new File(localImageDir + imageName);
                if (file.exists()) {
                    // 如果本地缓存中，存在该图片
                    Bitmap bm = BitmapFactory
                            .decodeFile(localImageDir + imageName);
                    // 向界面添加图片
                    addImages(imageName, bm, i, 1);
                } else {
                    // 如果本地缓存中不存在该图片
                    // 从网络获取图片
                    loadImageFromNet(imagePath[i], i, 1);
                }
            }
        }
    }
    /**
     * 加载回答图片
     * 
     * @param imagePath
     */
    private void addAnswerImages(String[] imagePath) {

        // Same cache-or-download flow as the question pictures, but with type 2 so results land in
        // the answer strip.
        if (null != layoutAnswerImage) {

            for (int i = 0; i < imagePath.length; i++) {
                String imageName = imagePath[i].substring(imagePath[i]
                        .lastIndexOf("/") + 1);
                final File file = new File(localImageDir + imageName);
                if (file.exists()) {
                    // 如果本地缓存中，存在该图片
                    Bitmap bm = BitmapFactory
                            .decodeFile(localImageDir + imageName);
                    // 向界面添加图片
                    addImages(imageName, bm, i, 2);
                } else {
                    // 如果本地缓存中不存在该图片
                    // 从网络获取图片
                    loadImageFromNet(imagePath[i], i, 2);
                }
            }
        }
    }
    
    
    /**
     * 将图片加载到指定区域，并且在本地放一份备份
     * @param imageName
     *            图片名称
     * @param bm
     *            图片数据
     * @param index
     *            图片序号
     * @param type
     *            1：问题图片        2：回答图片
     */
    private void addImages(String imageName, Bitmap bm, int index,int type) {

        // Same path the two loaders checked, so a saved file is found next time instead of
        // downloading again.
        String filename = localImageDir + imageName;
        // 想界面中添加图片
        ImageView img = new ImageView(this);

        img.setScaleType(ImageView.ScaleType.FIT_XY);
        // Every thumbnail gets a fixed 167 by 125 pixel size and is stretched to fill it.
        img.setLayoutParams(new Gallery.LayoutParams(167, 125));
        img.setPadding(0, 5, 0, 5);
        // Type 1 goes to the question strip tagged "image"+index, type 2 to the answer strip
        // tagged "answer_image"+index; any other type adds no view but the file is still cached.
        if(1==type){
        img.setTag("image" + index);
        img.setImageBitmap(bm);
        layoutImage.addView(img);
        }else if(2==type){
            img.setTag("answer_image" + index);
            img.setImageBitmap(bm);
            layoutAnswerImage.addView(img);
        }

        // 加载到本地,方便问题列表反复加载
        final File file = new File(filename);
        System.out.println("filename = " + filename);
        // The bitmap is written only when no file exists yet, so a picture decoded from the cache
        // is not re-encoded; it is saved as JPEG at quality 100.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            // 加载图片
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(filename);

                bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
              
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Flush and close run whether or not the write succeeded; any error here is only
                // printed.
                try {
                    fOut.flush();
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        //为加载的图片添加点击事件
        img.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "image/*");
                startActivity(intent);
            }
        });
    }
    /**
     * 从网络加载图片
     * @param url 图片路径
     * @param index 序列号
     * @param type 要加载的图片类型。1：提问图片       2：回答图片
     */
   private void loadImageFromNet(String url,final int index,final int type){
       final String imageURL = url;
       // Downloads on a worker thread because network work must stay off the main thread; the
       // result is posted to mHandler instead of touching views here.
       Thread t = new Thread() {
       public void run() {
           System.out.println("load image from net......  begin!");
           byte[] data = null;
           try {
               data = ImageService
                       .getImage(imageURL);
               Message msg = new Message();
               // A null download is sent as what 1, which mHandler falls through to default and
               // ignores, so that picture is simply not shown.
               if (data == null) {
                   msg.what = 1;
                   mHandler.sendMessage(msg);
               } else {
                   String imageName = imageURL
                           .substring(imageURL
                                   .lastIndexOf("/") + 1);
                   Bitmap bitmap = BitmapFactory
                           .decodeByteArray(data, 0,
                                   data.length);
                   Looper.prepare();
                   msg.what = 0;
                   // Packed in the order mHandler unpacks it: name, bitmap, index, type; index and
                   // type are boxed as Integer.
                   Object[] objs = new Object[] {
                           imageName, bitmap,index,type };
                   msg.obj = objs;
                   mHandler.sendMessage(msg);
               }
           } catch (Exception e) {
               e.printStackTrace();
           }

        }
       };
       t.start();
   }
    /**
     * Created with no looper argument while the activity is built, so it is bound to the main
     * thread and addImages runs there where views may be changed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 0: {
                Object[] objs = (Object[]) msg.obj;
                String imageName = (String) objs[0];
                Bitmap bm = (Bitmap) objs[1];
                // Unboxes the Integer values packed by the download thread back into the index and
                // type addImages expects.
                int index = (Integer) objs[2];
                int type =(Integer)objs[3];
                addImages(imageName, bm, index,type);
            }
                break;
            default:
                break;
            }
        };
    };

    // 为UI添加的点击事件实现
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Every view id falls through to default, so a click routed here does nothing.
            switch (v.getId()) {


            default:
                break;
            }

        }
    };
   
}
