/*
 * Lets a logged-in user type a question, optionally aimed at one expert, and post it to the
 * server. The chosen expert's id, name, picture, intro and speciality are held in public static
 * fields. getProfesserInfo fills them from SharedPreferences at start, and saveProfesserInfo
 * writes them back whenever professerSelected or professerUnselected changes them. Loading the
 * expert list and posting the question run on new threads, and they and the picture download
 * report back by sending integer codes to handler. handler then dismisses progress dialogs, shows
 * toasts, opens the expert popup or finishes the activity. isInterrupt is cleared before each
 * background job and read by both the worker threads and handler.
 */
package com.qualatec.goodparent;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatec.data.GetData;
import com.qualatec.po.ProfesserAdapter;
import com.qualatec.po.ProfesserItem;
import com.qualatec.util.AppGlobalClass;
import com.qualatec.util.NetImageTask;
import com.qualatec.util.StringUtil;
import com.qualatec.view.MyProgressDialog;
import com.qualatec.view.PopupShow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PutQuestionActivity extends SetTitleBarActivity{
	
	private EditText question;  					//提问输入框
	/**
	 * Raised when a progress dialog is closed or backed out of, and cleared at the start of each
	 * load and submit. Workers check it before posting a success code, and handler checks it
	 * before calling dismissDialog on a dialog the user already closed.
	 */
	private boolean isInterrupt ;					//中断标识
	private String UID;						//登录用户UID
	private GetData data;      						//数据接收类
	private PopupShow popup;                        //popupwindow表现层
	private ProfesserAdapter pAdapter; 				//数据，widget桥梁
	/**
	 * Static and public, so the selection is shared across instances and can be set from outside.
	 * Empty strings mean no expert is chosen, and onCreate shows the expert panel only when both
	 * the id and the name are non-empty.
	 */
	public  static String   askProfesserName = "";  // 问题指定的专家的姓名
	public  static String   askProfesserId   = "";	// 问题指定的专家的Id
	public  static String   askProfesserImg   = "";	// 问题指定的专家的图片
	public  static String   askProfesserIntro   = "";	// 简介
	public  static String   askProfesserSpeciality   = "";
	private LinearLayout choicedExpert;
	private TextView expertName,expertIntro,expertSpeciality,chooseDesc;
    private ImageView expertImg;
    private	String editContent = "";
    public Bitmap image;
	private Button cancelChoice,choice;
	private static final int PROGRESS_DIALOG = 1;    //ProgressDialog标识
	/**
	 * Set only on SUBMIT_SUCCESS. Both back paths then return result 1 instead of 0.
	 */
	private boolean isSubmitQuestion = false;   // 提问组件标识变量：目前设置为标识 是否重新加载新问题。
    
	/**
	 * Dialog ids are a separate namespace from the message codes below, so PROGRESS_DIALOG and
	 * LOAD_SUCCESS can both be 1 without clashing.
	 */
	private static final int SUBMIT_PROGRESS_DIALOG = 2;    //Submit ProgressDialog标识
	/**
	 * Values of Message.what for handler. The load codes come from loadProfesserInfo, the submit
	 * codes from submitQuestion, and IMG_GET_SUCCESS from professerSelected.
	 */
	private static final int LOAD_SUCCESS         = 1;		//加载成功
	private static final int LOAD_FAILD           = 2;      //加载失败
	private static final int LOAD_STATE_ERROR     = 3;      //网络异常
	private static final int LOAD_SERVER_ERROR    = 4;      //服务器异常
	private static final int LOAD_SERVER_NODATA     = 5;      //服务器没有数据
	private static final int STATE_INTERRUPT = 6;           //中断标识
	private static final int SUBMIT_SUCCESS = 7;			//发布成功
	private static final int SUBMIT_FAILD = 8;              //发布失败
	private static final int IMG_GET_SUCCESS = 9;
	private static final int IMG_GET_FAILD = 10;
	
	@Override
	public
	void onCreate(Bundle savedInstanceState) {    // 加载所有初始化变量
		// initContent must run before super.onCreate, because SetTitleBarActivity.onCreate passes
		// the stored layout id to setContentView. setImageRight and setBtnText must likewise come
		// before initTitleBar, which reads them.
		super.initContent(R.layout.layout_put_questions);
		super.onCreate(savedInstanceState);
		super.setImageRight(false);
		super.setBtnText("提交");
		super.setClick(mAddTitleBarClick);
		// With hideRight false and isImageRight false, the right side is a text button labelled 提交
		// with button_img1 as its background. Its click reaches mAddTitleBarClick.rightListener,
		// which calls submitQuestion.
		super.initTitleBar(false, "向专家提问", R.drawable.button_img1);
		
		pAdapter = new ProfesserAdapter(this);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		choicedExpert = (LinearLayout)findViewById(R.id.layout_choice_expert);
		cancelChoice = (Button)findViewById(R.id.ask_to_cancel_put_question);
		choice = (Button) findViewById(R.id.choose_put_question);
		question = (EditText) findViewById(R.id.question_input);
		expertName = (TextView)findViewById(R.id.name_put_question);
		expertIntro = (TextView)findViewById(R.id.intro_put_question);
		expertSpeciality = (TextView)findViewById(R.id.speciality_put_question);
		expertImg = (ImageView)findViewById(R.id.icon_expert_put_question);
		chooseDesc = (TextView)findViewById(R.id.choose_desc);
		
		cancelChoice.setOnClickListener(mOnClickListener);
		choice.setOnClickListener(mOnClickListener);
		popup = new PopupShow(PutQuestionActivity.this);
		data = new GetData(PutQuestionActivity.this);
        // Read once here. The submit thread uses this string copy.
        UID = String.valueOf(AppGlobalClass.getLoginedUID(PutQuestionActivity.this));
        
        // Restores the last saved choice into the static fields before the check below, so a
        // choice survives leaving and reopening this screen.
        getProfesserInfo();
        if ( !("".equals(PutQuestionActivity.askProfesserId)) &&  !("".equals(PutQuestionActivity.askProfesserName)) ){
              professerSelected();
        }
        
	}  
	// cancel or choice 按钮的单击事件监听器
	public View.OnClickListener mOnClickListener = new View.OnClickListener(){
		public void onClick(View v) {
			switch(v.getId()){
			// The popup is not built here. It opens only when handler receives LOAD_SUCCESS.
			case R.id.choose_put_question : // 点击选择专家按钮
				showDialog(PROGRESS_DIALOG);
				loadProfesserInfo();
				break;
			case R.id.ask_to_cancel_put_question : // 取消问某位专家。
				professerUnselected();
				break;
			}
			
		}
	};
	public void dismissPopup(){               //关闭popuwindow
		// Does nothing if the popup or its window has not been created yet.
		if ( popup!= null && popup.popupWindow != null ){
			popup.popupWindow.dismiss();
		}
	}
	
	/**
	 * Attached to both progress dialogs. Closing one only raises isInterrupt, which suppresses a
	 * later success message and the dismissDialog calls in handler.
	 */
	public MyProgressDialog.OnCloseListener mOnCloseListener = new MyProgressDialog.OnCloseListener() {  //关闭监听器
		public void onCloseClick() {
			isInterrupt = true;
		}
	};
	
	public void professerSelected(){
		expertName.setText(PutQuestionActivity.askProfesserName);
		expertIntro.setText(PutQuestionActivity.askProfesserIntro);
		expertSpeciality.setText(PutQuestionActivity.askProfesserSpeciality);
		// The picture address is a fixed base plus askProfesserImg. onError and onException are
		// empty, so a failed download leaves expertImg unchanged.
		NetImageTask nit = new NetImageTask(PutQuestionActivity.this, "http://resource.image-host.example/res/" + PutQuestionActivity.askProfesserImg, "png/");
		nit.downImage(nit.uri,nit.imageName,new NetImageTask.RequestListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onError(Exception e) {
				
			}
			
			@SuppressWarnings("deprecation")
			@Override
			public void onException(Exception e) {
				
			}
			
			@Override
			public void onComplete(String response) {
				// Decodes the file saved at imagePath plus imageName and lets handler set it on
				// expertImg. decodeFile returns null for an unreadable file, which clears the
				// image.
				Message msg = new Message();
				msg.what = IMG_GET_SUCCESS;
				msg.obj = BitmapFactory.decodeFile(nit.imagePath+nit.imageName);
				handler.sendMessage(msg);
			}
		});
		choicedExpert.setVisibility(View.VISIBLE);
		chooseDesc.setVisibility(View.GONE);
		saveProfesserInfo();    // 保存当前选定的专家信息
	} 
	
	/**
	 * Clears every field and the saved copy, so the question is submitted with an empty expert id,
	 * and shows the choose hint again.
	 */
	public void professerUnselected(){
		PutQuestionActivity.askProfesserImg = "";
		PutQuestionActivity.askProfesserName = "";
		PutQuestionActivity.askProfesserId   = "";
		PutQuestionActivity.askProfesserIntro = "";
		PutQuestionActivity.askProfesserSpeciality = "";
		choicedExpert.setVisibility(View.GONE);
		chooseDesc.setVisibility(View.VISIBLE);
		saveProfesserInfo();   // 保存清空后的专家信息
	}
	
	// 本地 保持专家信息。
	public void saveProfesserInfo(){
		// Uses the same file and keys that getProfesserInfo reads. commit writes synchronously
		// before returning.
		SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("user_choice_professer_id",  PutQuestionActivity.askProfesserId);   // 当前选定的专家的Id。
		editor.putString("user_choice_professer_name",  PutQuestionActivity.askProfesserName);  // 当前选定专家的姓名。
		editor.putString("user_choice_professer_img",  PutQuestionActivity.askProfesserImg);  // 当前选定专家的图片。
		editor.putString("user_choice_professer_intro",  PutQuestionActivity.askProfesserIntro);
		editor.putString("user_choice_professer_speciality",  PutQuestionActivity.askProfesserSpeciality);
		editor.commit(); // 提交修改
	}
	
	// 从sharedPrefreences 读取 当前 已经选择的 专家信息。
	public void getProfesserInfo(){
		SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		// 取得相应的值， 如果没有改值，说明从未写入，则返回默认值 ""
		PutQuestionActivity.askProfesserId = preferences.getString("user_choice_professer_id", "");
		PutQuestionActivity.askProfesserName = preferences.getString("user_choice_professer_name", "");
		PutQuestionActivity.askProfesserImg = preferences.getString("user_choice_professer_img", "");
		PutQuestionActivity.askProfesserIntro = preferences.getString("user_choice_professer_intro", "");
		PutQuestionActivity.askProfesserSpeciality = preferences.getString("user_choice_professer_speciality", "");
	}
	
	public void loadProfesserInfo(){
		// Reset before the thread starts, so an interrupt from an earlier load does not block this
		// one.
		isInterrupt = false;               //设置中断状态为false 界面初始化时
		Thread t = new Thread(){
			public void run(){
				ArrayList<ProfesserItem>professerList = new ArrayList<ProfesserItem>();
				
				if ( data  == null)
					data = new GetData(PutQuestionActivity.this);
				
				// A null result means no response was obtained and is reported as
				// LOAD_STATE_ERROR.
				JSONObject obj = data.getExpertList("");
				
				if (obj != null) {
					try {
						// Only the string "200" counts as success. Any other resultCode is
						// reported as LOAD_SERVER_ERROR.
						if ( "200".equals((String)obj.get("resultCode")) ){
							JSONArray professerArray = (JSONArray)obj.get("returnList");
							if ( professerArray != null && professerArray.length() != 0 ){
								// Each element must carry id, pic, name, intro, speciality and
								// ansCount. One missing key throws JSONException, which drops the
								// whole list and posts LOAD_SERVER_ERROR.
								for ( int i = 0; i < professerArray.length(); ++i ){
									ProfesserItem item = new ProfesserItem();
									item.setAcOperId((String)professerArray.getJSONObject(i).get("id"));
									System.out.println("id = "+item.getAcOperId());
									item.setPic((String)professerArray.getJSONObject(i).get("pic"));
									item.setUsername((String)professerArray.getJSONObject(i).get("name"));
									item.setIntro((String)professerArray.getJSONObject(i).get("intro"));
									item.setSpeciality((String)professerArray.getJSONObject(i).get("speciality"));
									item.setAnswerCount((String)professerArray.getJSONObject(i).get("ansCount"));
									professerList.add(item);
								}
								// The adapter list is replaced before the interrupt check, so an
								// interrupted load still updates it. Only the LOAD_SUCCESS message
								// is withheld.
								pAdapter.setList(professerList);
								if ( !isInterrupt ){
									handler.sendEmptyMessage(LOAD_SUCCESS);
								}
							}
							else {
								// An empty returnList gives LOAD_SERVER_NODATA rather than an
								// empty popup.
								handler.sendEmptyMessage(LOAD_SERVER_NODATA);
							}
						}
						else {
							handler.sendEmptyMessage(LOAD_SERVER_ERROR);
						}
					}
					catch (JSONException e){
						e.printStackTrace();
						handler.sendEmptyMessage(LOAD_SERVER_ERROR);
					}
				}
				else {      //网络异常		
					handler.sendEmptyMessage(LOAD_STATE_ERROR);
				}
			}
		};
		t.start();
	}
	
	/**
	 * Validates the text on the UI thread, then posts it with UID and askProfesserId on a new
	 * thread. askProfesserId is the empty string when no expert is chosen.
	 */
	public void submitQuestion(){        //提交提问信息
		if ( data == null)
			data = new GetData(this);
		
		editContent = question.getText().toString();
		// Empty text shows a toast and nothing is sent. Text of only spaces passes this check and
		// is sent trimmed.
		if ( editContent == null || "".equals(editContent) ){
			Toast.makeText(this,"问题不能为空", Toast.LENGTH_SHORT).show();
		}
		else {
            // The limit compares StringUtil.strCount of the text with 1000. Above that, a toast is
            // shown and nothing is sent.
            if ( 1000 < StringUtil.strCount(editContent)){
            	Toast.makeText(this, "问题内容不能超过500个汉字！", Toast.LENGTH_SHORT).show();
            }
            else {
                isInterrupt = false;
    			Thread t = new Thread(){
    				public void run(){
    					// A success is withheld when the user interrupted, but a failure is always
    					// posted.
    					if ( data.putQuestion(UID, PutQuestionActivity.askProfesserId,editContent.trim() ) ){
    						// 问题发布成功
    						// 问题提交成功的提示信息
    							if ( !isInterrupt)
    								handler.sendEmptyMessage(SUBMIT_SUCCESS);
    					}
    					else {
    							handler.sendEmptyMessage(SUBMIT_FAILD);
    					}
    				}
    			};
    			// The progress dialog is shown before the worker starts. It is closed again by
    			// SUBMIT_SUCCESS or SUBMIT_FAILD in handler.
    			showDialog(SUBMIT_PROGRESS_DIALOG);
    			t.start();
            }
  		}
	}
	/**
	 * Built with no Looper argument while the activity is constructed, so it runs on the main
	 * thread. Every view change caused by worker results happens here.
	 */
	private final Handler handler = new Handler(){
		public void handleMessage(Message msg){    //handle发消息
			switch(msg.what){
			case LOAD_SUCCESS:
				// No isInterrupt check is made here, because the worker sends LOAD_SUCCESS only
				// when not interrupted.
				dismissDialog(PROGRESS_DIALOG);
				popup.initPopupWindowProfesser(pAdapter);  // 弹出专家选择窗口。
				break;
			case LOAD_FAILD:
				if ( !isInterrupt)
					dismissDialog(PROGRESS_DIALOG);
				break;
			case LOAD_SERVER_NODATA:					
				// After an interrupt, the dismissal is skipped but the error toast still appears.
				if ( !isInterrupt)
					dismissDialog(PROGRESS_DIALOG);
				Toast.makeText(getApplicationContext(), "服务器没有数据", Toast.LENGTH_SHORT).show();
			    break;
			case LOAD_STATE_ERROR:
				if ( !isInterrupt)
					dismissDialog(PROGRESS_DIALOG);
				Toast.makeText(getApplicationContext(), "数据加载异常，请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			case LOAD_SERVER_ERROR:
				if ( !isInterrupt)
					dismissDialog(PROGRESS_DIALOG);
				Toast.makeText(getApplicationContext(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			case IMG_GET_SUCCESS:
				PutQuestionActivity.this.expertImg.setImageBitmap((Bitmap) msg.obj);
				break;
			case IMG_GET_FAILD:
				break;
			case SUBMIT_SUCCESS:   //问题提交成功
				if ( !isInterrupt)
					dismissDialog(SUBMIT_PROGRESS_DIALOG);
				// Set before finishing so both back paths would also return result 1.
				isSubmitQuestion = true;  // 设置变量，表示提问成功！返回时通知上一界面刷新
				Toast.makeText(getApplicationContext(), "发布成功！内容正在审核中，您可以在“我的提问”中查看。", Toast.LENGTH_SHORT).show();
				// Result 1 tells the calling screen that a question was posted. Finishing right
				// away avoids a second submit from the same screen.
				PutQuestionActivity.this.setResult(1);
				finish();  // 直接finish返回上一层界面。
				overridePendingTransition(R.anim.zaker_no_fade,R.anim.up_out);
				break;
			case SUBMIT_FAILD:
				if ( !isInterrupt)
					dismissDialog(SUBMIT_PROGRESS_DIALOG);
				Toast.makeText(getApplicationContext(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id){    //创建
		// showDialog calls this the first time each id is used. Both known ids get the same kind
		// of MyProgressDialog, and any other id returns null.
		MyProgressDialog dialog = null;
		switch ( id ){
			case PROGRESS_DIALOG:
				dialog = new MyProgressDialog(this,R.style.CustomProgressDialog);
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Reacts to the first Back press only, not auto-repeats. It closes the
						// dialog and raises isInterrupt, so the pending result message no longer
						// calls dismissDialog.
						if (keyCode == KeyEvent.KEYCODE_BACK && 0 == event.getRepeatCount()) {
							dialog.dismiss();
							isInterrupt = true;               //终止网络请求
						}
						// Returns false so the key event still gets the dialog's default handling.
						return false;
					}
				});
				dialog.setCloseListener(mOnCloseListener);
				break;
			case SUBMIT_PROGRESS_DIALOG:
				dialog = new MyProgressDialog(this,R.style.CustomProgressDialog);
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK && 0 == event.getRepeatCount()) {
							dialog.dismiss();
							isInterrupt = true;               //终止网络请求
						}
						return false;
					}
				});
				dialog.setCloseListener(mOnCloseListener);
			default:
				break;
		}
		return dialog;
	}
	
	/**
	 * The right control submits the question. The left control leaves with result 1 after a
	 * successful post, otherwise 0.
	 */
	private AddTitleBarClick mAddTitleBarClick = new AddTitleBarClick() {         // 左右 点击事件的 响应函数。
		@Override
		public void rightListener() {
			submitQuestion();        // submit button click listener
		}
		@Override
		public void leftListener() {
			if ( isSubmitQuestion){             // 提问成功
				PutQuestionActivity.this.setResult(1);  // 通知主页，你需要刷新！！！！
			}
			else
			{
		        PutQuestionActivity.this.setResult(0);  // 通知主页，你不需要刷新！
			}
			PutQuestionActivity.this.finish();
			overridePendingTransition(R.anim.zaker_no_fade,R.anim.up_out);
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here by returning true. All other keys go to the superclass.
		boolean ret = true;
		switch( keyCode ){
			// Mirrors leftListener so the hardware Back key and the title-bar back image give the
			// same result code and animation.
			case KeyEvent.KEYCODE_BACK:
				if ( isSubmitQuestion){             // 提问成功
				    System.out.println("BACK AND REFRESH!");
					PutQuestionActivity.this.setResult(1);  // 通知主页，你需要刷新！！！！
				}
				else
				{
			        PutQuestionActivity.this.setResult(0);  // 通知主页，你不需要刷新！
				}
				PutQuestionActivity.this.finish();
				overridePendingTransition(R.anim.zaker_no_fade,R.anim.up_out);
				break;
			default:
				ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Dismisses both popup windows so neither stays attached after this activity's window is
		// gone.
		if ( popup != null ){
			if ( popup.popupWindow != null)
				popup.popupWindow.dismiss() ;    //消除窗口
			if ( popup.popupWindowSub != null )
				popup.popupWindowSub.dismiss();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the MobclickAgent.onPause call in onPause, so the analytics library sees
		// each resume matched by a pause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
