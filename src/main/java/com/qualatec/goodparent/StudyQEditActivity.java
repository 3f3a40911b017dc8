/*
 * Screen for writing a study question with up to 400 characters of text, an optional camera photo
 * and a grade-course pair picked in a popup filter. When the intent extras carry a DraftColumn
 * under "draft", its fields are restored and that draft is later updated or deleted instead of a
 * new one being made. A photo goes from useCamera to a timestamped file, onActivityResult shrinks
 * and rescales it, and savePhoto stores the smaller copy and points photoUri at it. submit posts
 * the fields and any photo on a background thread, and mHandler handles the outcome on the main
 * thread. The back key saves a draft rather than discarding the input.
 */
package com.qualatec.goodparent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatec.adapter.TextAdapter;
import com.qualatec.data.DraftProvider;
import com.qualatec.po.DraftColumn;
import com.qualatec.util.AppGlobalClass;
import com.qualatec.util.DeviceInfo;
import com.qualatec.util.HttpUtil;
import com.qualatec.util.ImageUtils;
import com.qualatec.util.StringUtil;
import com.qualatec.util.TimeUtil;
import com.qualatec.view.MyProgressDialog;
import com.qualatec.view.PopupShow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StudyQEditActivity extends BaseActivity {

	/**
	 * 返回选择照片
	 */
	private static final int REQUEST_CODE_CAMERA = 0;
	/**
	 * 输入最多字数
	 */
	private static final int MAX_INPUT = 400;
	/**
	 * 进度条加载
	 */
	private final static int PROGRESS_DIALOG = 1;
	/**
	 * Message codes for mHandler; the background send posts LOAD_SUCCESS or LOAD_SERVER_ERROR.
	 */
	private static final int LOAD_SUCCESS = 1;
	private static final int LOAD_FAILD = 2;
	private static final int LOAD_STATE_ERROR = 3;
	private static final int LOAD_SERVER_ERROR = 4;
	private static final int LOAD_SERVER_NODATA = 5;
	private static final int DATA_RELOAD = 6;
	
	private EditText qInput;
	private TextView remainingWords;
	private Button submit;
	private Button draft;
	private Button deletePhoto;
	private ImageView back;
	private ImageView filter;
	private ImageView btnCamera;
	private Intent intent;
	private TextView gradeCourse;
	
	/**
	 * Camera originals are written here; onCreate creates the folder before any capture.
	 */
	private String imageDir = Environment.getExternalStorageDirectory() + "/goodparent/DICM/";
	/**
	 * Path of the photo attached to the question, or null when there is none; tmpPhotoUri is the
	 * path the camera was last told to write to.
	 */
	private String photoUri = null;
	private String tmpPhotoUri = "";
	
	/**
	 * 草稿id
	 */

	private int draftID = -1;
	private Bitmap photo;
	private DraftProvider mDraftProvider;
	
	//是否新建问题
	private boolean isNewEdit = true; 
	//是否已拍摄图片
	private boolean isPhotoShot = false;
	//用户意外中断异步请求
	private boolean isInterrupt = false;
	
	private String question;
	
	//年级 - 科目 筛选器
	private PopupShow popup;  
	/**
	 * Index into DemoData.gradeDataMX, with -1 meaning none chosen; courseChoice indexes
	 * DemoData.courseDataMX[gradeChoice] the same way.
	 */
	public int gradeChoice = -1;
	public int courseChoice = -1;
	//年级 . 科目 数据初始化
	public ArrayList<String> gradeList;
	/**
	 * Built in initData and initCourseData; the course list depends on the current gradeChoice.
	 */
	public TextAdapter gradeAdapter;
	public ArrayList<String> courseList;
	public TextAdapter courseAdapter;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, and initView must run before the
		// draft restore below because the restore writes into the views.
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		File dir = new File(imageDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		setContentView(R.layout.layout_study_q_edit);
		initView();
		
		//从草稿箱来的再编辑
		if(getIntent().getExtras()!=null){
			DraftColumn draft = (DraftColumn)getIntent().getExtras().getSerializable("draft");
			if(draft!=null){
				isNewEdit = false;
				System.out.println("再编辑！");
				System.out.println("grade = " + draft.getGrade());
				System.out.println("course = " + draft.getCourse());
				System.out.println("question img = " + draft.getQuestionImg());
				System.out.println("question = " + draft.getQuestion());
				draftID = draft.getId();
				
				// saveDraft stores "" for an unset grade or course, so an empty value here means
				// no choice was made.
				if("".equals(draft.getGrade()))
				{
					gradeChoice = -1;
					courseChoice = -1;
				}
				else 
				{
					// Drafts hold display names, as written by saveDraft, so the name is mapped
					// back to its index.
					gradeChoice = DemoData.findGradeMX(draft.getGrade());
					if("".equals(draft.getCourse()))
					{
						courseChoice = -1;
					}
					else 
					{
						courseChoice = DemoData.findCourseMX(gradeChoice, draft.getCourse());
					}
					
				}
				
				if (!"".equals(draft.getGrade()) && !"".equals(draft.getCourse())) {
					gradeCourse.setText(draft.getGrade()+"-"+draft.getCourse());
				}
				// setText fires mTextWatcher, which updates the remaining-character count and cuts
				// text longer than MAX_INPUT.
				qInput.setText(draft.getQuestion());
				
				// photoUri is kept even when the file is gone; there is then no preview and
				// isPhotoShot stays false, and submit checks again that the file exists.
				if(draft.getQuestionImg()!=null && !"".equals(draft.getQuestionImg())){
					photoUri = draft.getQuestionImg();
					File file = new File(photoUri);
					if(file.exists()){
						try {
							FileInputStream fis = new FileInputStream(file);
							photo = BitmapFactory.decodeStream(fis);
							fis.close();
							btnCamera.setImageBitmap(photo);
							isPhotoShot = true;
							deletePhoto.setVisibility(View.VISIBLE);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		

		initData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case REQUEST_CODE_CAMERA:
			if(resultCode==RESULT_OK){
				System.out.println("ok");
			}
			if (resultCode == RESULT_OK) {
				File file = new File(tmpPhotoUri);
				if (file.exists()) {
					//先得到画布的大小
					BitmapFactory.Options opts=new BitmapFactory.Options(); 
					// With inJustDecodeBounds set, the decode only fills outWidth and outHeight
					// and allocates no pixels.
					opts.inJustDecodeBounds = true; 
					BitmapFactory.decodeFile(tmpPhotoUri, opts);
					final int THRESHOLD = 2160;
					
					// Landscape images are shrunk only when wider than 2560, portrait ones always,
					// using ceil(side / 2160). Example: 4160 wide, 4160 % 2160 != 0, so 4160 /
					// 2160 + 1 = 2; a portrait image 1000 high gives 0 + 1 = 1. The decoder rounds
					// any other value down to a power of two.
					if(opts.outWidth>opts.outHeight){
						if(2560 < opts.outWidth)
						{
						 if(opts.outWidth%THRESHOLD!=0){
				        	  opts.inSampleSize = (opts.outWidth/THRESHOLD)+1; 
				          }else{
				        	  opts.inSampleSize = opts.outWidth/THRESHOLD;
				          }
						}
						
					}else{
						  if(opts.outHeight%THRESHOLD!=0){
				        	  opts.inSampleSize = (opts.outHeight/THRESHOLD)+1; 
				          }else{
				        	  opts.inSampleSize = opts.outHeight/THRESHOLD;
				          }
					}
				
					//这里一定要将其设为false    
					opts.inJustDecodeBounds = false;    
					//得到压缩后的图片
					Bitmap temp = BitmapFactory.decodeFile(tmpPhotoUri, opts);

					isPhotoShot = true;
					deletePhoto.setVisibility(View.VISIBLE);
					int []cur_img_size = new int[2];
					cur_img_size[0] = temp.getWidth();
					cur_img_size[1] = temp.getHeight();
					// The target size comes from ImageUtils.scaleImageSize with 800, and
					// zoomBitmap produces the bitmap that is shown and saved.
					int []new_img_size = ImageUtils.scaleImageSize(cur_img_size, 800);
					System.out.println("old: " + cur_img_size[0] +"    "+ cur_img_size[1]);
					System.out.println("new: " + new_img_size[0] +"    "+ new_img_size[1]);
					Bitmap thb_bitmap = ImageUtils.zoomBitmap(temp, new_img_size[0], new_img_size[1]);	
					
					// The first decode is released once the rescaled bitmap exists, so only one
					// bitmap stays in memory.
					if(!temp.isRecycled()){
						temp.recycle();
					}
					btnCamera.setImageBitmap(thb_bitmap);
					// savePhoto points photoUri at the scaled copy and deletes the camera original
					// at tmpPhotoUri. If the copy cannot be written, photoUri is the original,
					// which is kept.
					savePhoto(thb_bitmap);
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Used through showDialog, so the dialog is built once for its id and then reused.
		Dialog dialog = null;
		switch (id) {
		case PROGRESS_DIALOG:
			dialog = new MyProgressDialog(this, R.style.CustomProgressDialog);
			dialog.setOnKeyListener(new Dialog.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// A single back press dismisses the dialog and sets isInterrupt, which stops
					// the send thread from posting its result. Returning false leaves the key
					// event unconsumed.
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						dialog.dismiss();
						//用户意外中断异步请求
						isInterrupt = true;
					}
					return false;
				}
			});
			((MyProgressDialog)dialog).setCloseListener(mOnCloseListener);
			break;
		default:
			break;
		}
		return dialog;
	}
	
	/**
	 * The dialog's close button sets the same flag as the back key.
	 */
	private MyProgressDialog.OnCloseListener mOnCloseListener = new MyProgressDialog.OnCloseListener() {
		@Override
		public void onCloseClick() {
			//用户意外中断异步请求
			isInterrupt = true;
		}
	};
	
	/**
	 * 年纪（Grade）-科目(Course)筛选器处理
	 */
	public View.OnClickListener filterOnClickListener = new View.OnClickListener() {
	
		@Override
		public void onClick(View v) {
			// Handles the popup's cancel and confirm buttons. Confirm needs both a grade and a
			// course and then shows their names as "grade-course".
			switch(v.getId()){
			case R.id.filter_cancel:	
				if(popup!=null&&popup.popupWindow!=null&&popup.popupWindow.isShowing()){
					popup.popupWindow.dismiss();
				}
				break;
			case R.id.filter_submit:
				if(gradeChoice<0 || courseChoice<0)
				{
					Toast.makeText(StudyQEditActivity.this, "请选择年级和科目！", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if(popup!=null&&popup.popupWindow!=null&&popup.popupWindow.isShowing()){	
					popup.popupWindow.dismiss();
					}
					gradeCourse.setText(DemoData.gradeDataMX[gradeChoice]+"-"+DemoData.courseDataMX[gradeChoice][courseChoice]);
				}	
				break;	
			}	
		}
	};
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch(view.getId()){
			
			case R.id.back_detail_put_study_q:
				finishActivity();
				break;
				
			case R.id.bt_video_filter_put_study_q:
				if(popup == null){
					popup = new PopupShow(StudyQEditActivity.this);
				}
				popFilter();
				popup.initPopupWindowStudyFilter();
				break;
				
			case R.id.bt_use_camera_put_study_q:
				// Before a photo is attached, a tap starts the camera; afterwards it opens
				// photoUri in an external image viewer.
				if(!isPhotoShot){
					useCamera();
				}else{
					File tmp = new File(photoUri);
					Intent intent = new Intent(Intent.ACTION_VIEW);
				    intent.setDataAndType(Uri.fromFile(tmp),"image/*");
				    startActivity(intent);
				}
				break;
				
			// Only the references and the preview are cleared; the file stays on disk.
			case R.id.bt_delete_photo:
				isPhotoShot = false;
				deletePhoto.setVisibility(View.GONE);
				photo = null;
				photoUri = null;
				btnCamera.setImageResource(R.drawable.bt_use_camera);
				break;
			
			case R.id.submit_put_study_q:
				
				submit();
				break;
				
			case R.id.draft_put_study_q:
				// true makes an empty draft show a toast and keep the screen open instead of
				// leaving.
				saveDraft(true);
				break;
			}
		}
	};
	
	private TextWatcher mTextWatcher = new TextWatcher() {
		
		// Holds the text from onTextChanged so afterTextChanged can check its length.
		private CharSequence temp ;
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Example: pasting up to 405 characters first shows -5. The text is then cut to 400,
			// which runs the watcher again, shows 0 and skips the cut.
			int number = MAX_INPUT - s.length();
			remainingWords.setText(""+number);
			
			if(temp.length() > MAX_INPUT){
				qInput.setText(s.toString().substring(0, MAX_INPUT));
				// Keeps the cursor at the end after the text is replaced.
				qInput.setSelection(MAX_INPUT);
			}

		}
	};
	
	/**
	 * Binds the layout views and routes every button to mOnClickListener.
	 */
	private void initView() {
		btnCamera = (ImageView) findViewById(R.id.bt_use_camera_put_study_q);
		submit = (Button) findViewById(R.id.submit_put_study_q);
		draft = (Button) findViewById(R.id.draft_put_study_q);
		deletePhoto = (Button) findViewById(R.id.bt_delete_photo);
		back = (ImageView) findViewById(R.id.back_detail_put_study_q);
		filter = (ImageView) findViewById(R.id.bt_video_filter_put_study_q);
		qInput = (EditText) findViewById(R.id.input_text_put_study_q);
		gradeCourse = (TextView) findViewById(R.id.filter_condition_put_study_q);
		remainingWords = (TextView) findViewById(R.id.count_word_put_study_q);
		btnCamera.setOnClickListener(mOnClickListener);
		submit.setOnClickListener(mOnClickListener);
		draft.setOnClickListener(mOnClickListener);
		back.setOnClickListener(mOnClickListener);
		deletePhoto.setOnClickListener(mOnClickListener);
		filter.setOnClickListener(mOnClickListener);
		qInput.addTextChangedListener(mTextWatcher);
	}

	private void initData() {
		mDraftProvider = new DraftProvider(StudyQEditActivity.this);
		// The popup is replaced here even if a click already created one lazily.
		popup = new PopupShow(this);
		//初始化年级数据
			gradeList = DemoData.initGradeMX();
			gradeAdapter = new TextAdapter(this, gradeList, TextAdapter.GRADE_LIST, TextAdapter.STUDY_Q_EDIT_ACTIVITY);
		//初始化课程数据
		initCourseData();	
	}

	private void useCamera() {
		String state = Environment.getExternalStorageState();
		// Only works with external storage mounted; tmpPhotoUri is set before launch so
		// onActivityResult reads the same path. EXTRA_OUTPUT makes the camera write its full-size
		// image to that file.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			tmpPhotoUri = imageDir + TimeUtil.getNowTimestamp() +".jpg";
			Uri uri = Uri.fromFile(new File(tmpPhotoUri));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, REQUEST_CODE_CAMERA);
		} else {
			Toast.makeText(this, "请插入SD卡", Toast.LENGTH_LONG).show();
		}
	}
	
	private void savePhoto(Bitmap bitmap) {
		if (bitmap != null) {
			String path = Environment.getExternalStorageDirectory() + "/goodparent/DICM/scale/";
			// The name is a timestamp plus the MD5 of the device IMEI, written as JPEG at quality
			// 100 under a scale subfolder.
			String name = TimeUtil.getNowTimestamp()+ StringUtil.MD5(DeviceInfo.getIMEI(this)) + ".jpg";
			// Set before writing so the finally block can switch it back to the original when the
			// write fails.
			photoUri = path + name;
			System.out.println(name);
			FileOutputStream stream = null;
			boolean saved = false;
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			try {
				stream = new FileOutputStream(photoUri);
				saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {	
				if (stream != null) {
					try {
						// The stream is flushed and closed even when compress threw.
						stream.flush();
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				//删除拍照时的原图
				File tmp = new File(tmpPhotoUri);
				if(!saved)
				{
					photoUri = tmpPhotoUri;
				}
				else if(tmp.exists())
				{
					tmp.delete();
				}
			}
		}
	}	

	private void submit() {
		question = qInput.getText().toString().trim();
		
		boolean isNullQ = false;
		boolean isNullImg = false;
		
		DraftColumn draft = new DraftColumn();
		
		//判断是否选择了年级
		if(gradeChoice<0)
		{
			// Unlike saveDraft, the request carries grade and course codes, with null for an unset
			// value.
			draft.setGrade(null);
		}
		else 
		{
			draft.setGrade(DemoData.getGradeCodeMX(gradeChoice));
		}
		
		// The course code lookup needs both indices, so a missing grade also clears the course.
		if(gradeChoice<0 || courseChoice<0)
		{
			draft.setCourse(null);
		}
		else 
		{
			draft.setCourse(DemoData.getCourseCodeMX(gradeChoice, courseChoice));
		}
		draft.setQuestionImg(photoUri);
		draft.setQuestion(question);
		
		if(draft.getGrade()==null || draft.getCourse()==null || "".equals(draft.getGrade()) || "".equals(draft.getCourse()))
		{
			Toast.makeText(StudyQEditActivity.this, "请选择年级和科目！", Toast.LENGTH_SHORT).show();
		}
		else {
			
			// The send needs text or an existing image file. Example: empty text and a photoUri
			// whose file was deleted make both flags true, so the "empty question" toast is shown.
			if (draft.getQuestion() == null || "".equals(draft.getQuestion())) {
				isNullQ = true;
			}
			if (draft.getQuestionImg() == null || "".equals(draft.getQuestionImg())) {
				isNullImg = true;
			}
			else {
				File temp = new File(draft.getQuestionImg());
				
				if(!temp.exists())
				{
					isNullImg = true;
				}
			}
			
			if (!isNullQ || !isNullImg)
			{
				final String url = "http://service.example/qst/qstClient.htm?actionMethod=sendQst";
				Map<String, String> params = new HashMap<String, String>();
				params.put("actionMethod", "sendQst");
				params.put("user", AppGlobalClass.getLoginedName(this));
				// content may be empty when only a photo is sent.
				params.put("content", draft.getQuestion());
				params.put("grade", draft.getGrade());
				params.put("course", draft.getCourse());
				if(isNullImg)
				{
					// With no usable image, files is null and only the form fields are posted.
					taskSubmit(url, params, null);
				}
				else 
				{					
					File file = new File(draft.getQuestionImg());
					File [] files = {file};
					taskSubmit(url, params, files);
				}	
			}
			else {
				Toast.makeText(this, "问题内容不能为空！", Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	private void taskSubmit(final String url,final Map<String, String> params,final File[] files) {
		showDialog(PROGRESS_DIALOG);
		// A send cancelled earlier must not keep this one from posting its result.
		isInterrupt = false;
		
		Thread thread = new Thread() {
			public void run() {
				// Network work runs on this thread; its result reaches the UI only through
				// mHandler.
				String json = HttpUtil.doPostUpload(StudyQEditActivity.this, url, params, files); 
				// An empty response, a resultCode other than "200", or JSON that fails to parse or
				// lacks resultCode all become LOAD_SERVER_ERROR.
				if(!StringUtil.isEmpty(json)) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						String resultCode = jsonObject.getString("resultCode");
						if("200".equals(resultCode)) {
							if(!isInterrupt){
								//真提交后就刷新草稿
								mHandler.sendEmptyMessage(LOAD_SUCCESS);
							}
						}
						else {
							//传回服务器异常状态
							if(!isInterrupt){
								mHandler.sendEmptyMessage(LOAD_SERVER_ERROR);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						//传回服务器异常状态
						if(!isInterrupt){
							mHandler.sendEmptyMessage(LOAD_SERVER_ERROR);
						}
					}
	
				} else {
					//传回服务器异常状态
					if(!isInterrupt){
						mHandler.sendEmptyMessage(LOAD_SERVER_ERROR);
					}
				}
			}
		};
		thread.start();
	}
	
	private void saveDraft(boolean isShowTip) {
		question = qInput.getText().toString().trim();
		
		DraftColumn draft = new DraftColumn();
		
		//判断是否选择了年级
		if(gradeChoice<0)
		{
			// Drafts store display names, with "" for unset; onCreate turns them back into
			// indices.
			draft.setGrade("");
		}
		else 
		{
			draft.setGrade(DemoData.gradeDataMX[gradeChoice]);
		}
		
		if(courseChoice<0)
		{
			draft.setCourse("");
		}
		else 
		{
			draft.setCourse(DemoData.courseDataMX[gradeChoice][courseChoice]);
		}
		
		draft.setQuestionImg(photoUri);
		draft.setQuestion(question);

		// With nothing to save, the draft button shows a toast and stays, while the back key
		// simply leaves.
		if ((draft.getQuestion() == null || "".equals(draft.getQuestion()))
				&& (draft.getQuestionImg() == null || "".equals(draft
						.getQuestionImg()))) {

			if (isShowTip) {
				Toast.makeText(this, "问题内容不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				finishActivity();
			}
		} else {
			// A new question inserts a row and a re-edit updates its draftID. setResult(1) runs
			// only when the provider reports more than zero rows, but the screen closes either
			// way.
			if (isNewEdit) {
				if (mDraftProvider.insert(draft) > 0) {
					setResult(1);
				}
			} else {
				if (draftID > -1) {
					if (mDraftProvider.update(draftID, draft) > 0) {
						setResult(1);
					}
				}
			}
			finishActivity();
		}
		
	}

	/**
	 * Rebuilds the course list and adapter for the current gradeChoice; -1 is passed through
	 * unchanged.
	 */
	public void initCourseData() {
		courseList = DemoData.initCourseMX(gradeChoice);
		courseAdapter = new TextAdapter(this, courseList, TextAdapter.COURSE_LIST, TextAdapter.STUDY_Q_EDIT_ACTIVITY);
	}
	
	
	/**
	 * 视频筛选条件撤销
	 */
	public void retractFilter() {
		// Resets the filter icon; popFilter sets the highlighted icon when the popup opens.
		filter.setImageResource(R.drawable.btn_video_filter);
	}
	
	/**
	 * 视频筛选条件弹框
	 */
	public void popFilter() {
		filter.setImageResource(R.drawable.btn_video_filter_link);
	}

	/**
	 * Created on the main thread, so handleMessage can touch views and dialogs.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_SUCCESS:
				// The result code tells the caller what happened: 2 for a re-edited draft that was
				// deleted after sending, 3 for a new question. If the delete removes nothing, no
				// result is set.
				dismissDialog(PROGRESS_DIALOG);
				isInterrupt = false;
				if (!isNewEdit) {
					if(mDraftProvider == null){
						mDraftProvider = new DraftProvider(StudyQEditActivity.this);
					}
					if (mDraftProvider.delete(String
							.valueOf(draftID)) > 0) {
						setResult(2);
					}
				} else {
					setResult(3);
				}
				finishActivity();
				break;
			//服务器异常
			case LOAD_SERVER_ERROR:
				dismissDialog(PROGRESS_DIALOG);
				isInterrupt = false;
				// 传回异常状态
				Toast.makeText(getApplicationContext(), "服务器异常，请稍后再试",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	private void finishActivity() {
		finish();
		// The exit animation is set right after finish so it applies to this screen's close.
		overridePendingTransition(R.anim.zaker_no_fade, R.anim.up_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		
		//按下返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always goes through saveDraft(false), which saves when there is content and
			// closes the screen itself. The event is consumed so the default back handling does
			// not finish the activity a second time.
			saveDraft(false);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
