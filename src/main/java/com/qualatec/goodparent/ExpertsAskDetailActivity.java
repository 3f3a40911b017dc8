/*
 * Shows one expert question passed in as JSON through the "detail" extra and lets the user comment
 * on it and keep it as a favorite. parseDetail turns the JSON into commentList, which
 * CommentAdapter renders. The question comes first, then the expert answer if there is one, then
 * the existing comments. A comment is posted on a worker thread that reports back through
 * mHandler, and isInterrupt lets the progress dialog cancel that report. Favorites are rows in a
 * local QuestionsProvider keyed by question id and logged-in UID. On exit the caller gets result 1
 * after a comment was posted, or result 2 with the list position when a favorite opened from a
 * list was removed.
 */
package com.qualatec.goodparent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.qualatec.data.GetData;
import com.qualatec.data.QuestionsProvider;
import com.qualatec.po.CommentAdapter;
import com.qualatec.po.CommentItem;
import com.qualatec.po.QuestionsColumn;
import com.qualatec.util.AppGlobalClass;
import com.qualatec.util.StringUtil;
import com.qualatec.util.TimeUtil;
import com.qualatec.view.MyProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpertsAskDetailActivity extends BaseActivity implements GestureDetector.OnGestureListener {
	private static final String TAG = "ExpertsAskDetailActivity";
	
    /**
     * REQUEST_CODE_LOGIN comes from focusing the comment box while logged out;
     * REQUEST_CODE_LOGIN_FAVORITE comes from ticking favorite while logged out, and a result of 1
     * re-ticks the box.
     */
    private static final int REQUEST_CODE_LOGIN = 1;
    private static final int REQUEST_CODE_LOGIN_FAVORITE = 2;
    
    /**
     * Dialog id used with showDialog and dismissDialog; onCreateDialog builds the dialog for it.
     */
    private static final int SUBMIT_PROGRESS_DIALOG = 2;
    
    /**
     * Message codes posted by the comment thread to mHandler.
     */
    private static final int SUBMIT_SUCCESS = 7;
    private static final int SUBMIT_FAILD = 8;
    private static final int IMG_GET_SUCCESS = 9;
    private static final int IMG_GET_FAILD = 10;
    
    private EditText commentEdit;
    private ImageView back;
    private Button submit;
    private CheckBox favorite;
    private ListView answerListView;
    
    GestureDetector detector;
    
    private JSONObject detailObj;
    private JSONArray commentArray;
    
    private CommentAdapter cAdapter;
    private ArrayList<CommentItem> commentList;
    
    private Bitmap image;
    
    private GetData data;
    
    private int ansCount;//问题评论数
    private String questionId;
	private String questionContent;
	private String askUser;
	private String askTimeStr;
	
	private QuestionsProvider questionProvider;
    private String UID;
    private Intent intent;
    private Intent backData = new Intent();
    /**
     * Taken from the "questionObjLocation" extra, with -1 when absent; zero or more marks a
     * favorites review and is echoed back in backData.
     */
    private int favoriteReviewLocation;
    
    /**
     * Index where the next posted comment is inserted. It is 1 (after the question row), or 2 when
     * an expert answer row sits at index 1.
     */
    private int addIndex = 1;
    private boolean ansCountChange = false;
    /**
     * Set when the progress dialog is closed or dismissed with back; the worker thread reads it to
     * drop a late success.
     */
    private boolean isInterrupt = false;
    /**
     * Stays true while onCreate applies the stored favorite state, so that programmatic setChecked
     * neither writes the provider nor opens login.
     */
    private boolean isAutoCheck = true;
    private boolean isFavoriteReview = false;
    
    /**
     * Text captured at submit; both the worker thread and the success branch of mHandler read it.
     */
    private String editContent ="";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_experts_ask_detail);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        intent = new Intent();
        answerListView = (ListView) findViewById(R.id.answer_content_listview);
        back = (ImageView) findViewById(R.id.back_detail);
        commentEdit = (EditText) findViewById(R.id.comment_edit_detail);
        submit = (Button) findViewById(R.id.comment_send_detail);
        favorite = (CheckBox) findViewById(R.id.favorit_detail);
        detector = new GestureDetector(this, this);
        commentEdit.setOnFocusChangeListener(mOnFocusChangeListener);
        // A tap re-enables touch focus, which is switched off at the end of onCreate, so the focus
        // listener's login check runs only after a real tap; returning false lets the EditText
        // still handle the touch.
        commentEdit.setOnTouchListener(new View.OnTouchListener(){
        	public boolean onTouch(View v, MotionEvent event) {

        		if((R.id.comment_edit_detail == v.getId())&&(event.getAction()==MotionEvent.ACTION_DOWN)){
        			commentEdit.setFocusableInTouchMode(true);
        		}
        		commentEdit.setFocusable(true);
				return false;
			}
        	}
        );
        back.setOnClickListener(mOnClickListener);
        submit.setOnClickListener(mOnClickListener);
        favorite.setOnCheckedChangeListener(mOnCheckedChangeListener);
        data = new GetData(this);
        commentList = new ArrayList<CommentItem>();
        cAdapter = new CommentAdapter(this);
        Bundle extras = getIntent().getExtras();
        favoriteReviewLocation = getIntent().getIntExtra("questionObjLocation", -1);
        if (extras != null) {
        	System.out.println("detial = " + extras.getString("detail"));
        	String detailData = extras.getString("detail");
        	System.out.println("location = " + favoriteReviewLocation);
        	if(-1 < favoriteReviewLocation){
        		isFavoriteReview = true;
        		backData.putExtra("questionObjLocation", favoriteReviewLocation);
        	}
        	//对异常传入detail进行处理
        	if(detailData == null){
        		this.setResult(RESULT_CANCELED);
        		this.finish();
                this.overridePendingTransition(R.anim.zaker_no_fade, R.anim.up_out);
                return;
        	}
        	// Only the JSONObject constructor can throw here, because parseDetail catches its own
        	// JSONException; malformed text closes the screen like a missing extra.
        	try {
				detailObj = new JSONObject(detailData);
				parseDetail();
			} catch (JSONException e) {
				e.printStackTrace();
				this.setResult(RESULT_CANCELED);
				this.finish();
				this.overridePendingTransition(R.anim.zaker_no_fade, R.anim.up_out);
				return;
			}
            cAdapter.setList(commentList);
            answerListView.setAdapter(cAdapter);
            
            if(questionProvider == null){
            	questionProvider = new QuestionsProvider(this);
            }
            // The listener fires for this call while isAutoCheck is still true, and both of its
            // branches then do nothing.
            favorite.setChecked(questionProvider.isFavorited(questionId, String.valueOf(
					AppGlobalClass.getLoginedUID(
							this.getApplicationContext()))));
            isAutoCheck = false;
            
        }
        // Makes the box unfocusable so opening the screen does not focus it and trigger the login
        // check; the touch listener turns focus back on.
        commentEdit.setFocusableInTouchMode(false);
        commentEdit.setFocusable(false);
        commentEdit.requestFocus();
    }
    
    /**
     * Appends rows to commentList: type 0 question at index 0, type 1 expert answer at addIndex,
     * then one type 2 row per "returnList" entry. A missing key throws JSONException, which is
     * caught, so the rows added before it remain.
     */
    private void parseDetail(){
    	try{
    		commentArray = null;
    		commentArray = (JSONArray)detailObj.get("returnList");
    		ansCount = Integer.parseInt((String)detailObj.get("ansCount"));
    		questionId = (String)detailObj.get("id");
    		questionContent = (String)detailObj.get("content");
    		askUser = (String)detailObj.get("mobile");
    		askTimeStr = (String)detailObj.get("askTime");
    		CommentItem questionItem = new CommentItem();
    		questionItem.setMobile(askUser);
    		questionItem.setAnswer(questionContent);
    		questionItem.setAnswerTime(askTimeStr); 
    		questionItem.setItemType(0);
    		commentList.add(0, questionItem);
    		
    		CommentItem professerAnswer = new CommentItem();
    		professerAnswer.setPic((String)detailObj.get("expertPic"));
    		professerAnswer.setMobile((String)detailObj.get("expertName"));
    		professerAnswer.setAnswer((String)detailObj.get("answer"));
    		professerAnswer.setAnswerTime((String)detailObj.get("answerTime")); 
    		professerAnswer.setItemType(1);
    		// An unanswered question has an empty answerTime: no expert row is added and addIndex
    		// stays 1.
    		if(professerAnswer.getAnswerTime() != null && !"".equals(professerAnswer.getAnswerTime())){
    			commentList.add(addIndex, professerAnswer);
    			addIndex++;
    		}
    		
    		for(int i = 0; i < commentArray.length(); i++){
    			CommentItem item = new CommentItem();
                item.setMobile((String)commentArray.getJSONObject(i).get("mobile"));
                item.setAnswer((String)commentArray.getJSONObject(i).get("answer"));
                item.setAnswerTime((String)commentArray.getJSONObject(i).get("answerTime"));
                item.setItemType(2);
                commentList.add(item);
    		}
    	}catch(JSONException e){
    		e.printStackTrace();
    	}
    } 
    
    private void sendComment(){
    	if(data == null){
			data = new GetData(this);
		}
		editContent = commentEdit.getText().toString();
		if(!(editContent == null || "".equals(editContent))){
			// Text whose StringUtil.strCount exceeds 280 is rejected with a toast; the toast gives
			// the limit as 140 Chinese characters.
			if(280 < StringUtil.strCount(editContent)){
				Toast.makeText(this, "评论内容不能超过140个汉字！", Toast.LENGTH_SHORT).show();
			}else{
				// Cleared on each submit so that cancelling an earlier submit does not hide this
				// result.
				isInterrupt = false;
				Thread t = new Thread(){
					public void run(){
						// The network call runs off the UI thread. UID was cached by the focus
						// listener after a logged-in focus. Success is posted only when not
						// interrupted, and failure is always posted.
						if(data.questionComment(UID, questionId, editContent.trim())){
							if(!isInterrupt){
								mHandler.sendEmptyMessage(SUBMIT_SUCCESS);
							}
						}else{
							mHandler.sendEmptyMessage(SUBMIT_FAILD);
						}
					}
				};
				// The dialog is shown before the thread starts, so it exists when mHandler
				// dismisses it.
				showDialog(SUBMIT_PROGRESS_DIALOG);
				t.start();
			}
		}else{
			Toast.makeText(this, "评论内容不能为空！", Toast.LENGTH_SHORT).show();
		}
    }
    
    /**
     * Runs on the thread that created the activity. The success branch shows the new comment
     * locally, without reloading, as a type 2 row at addIndex with the masked login name and the
     * current time. addIndex is not advanced, so later posts land above earlier ones: posts A then
     * B both go to index 2, leaving B before A.
     */
    private final Handler mHandler = new Handler(){
    	public void handleMessage(Message msg){
    		switch(msg.what){
    		case SUBMIT_SUCCESS:
    			dismissDialog(SUBMIT_PROGRESS_DIALOG);
    			Toast.makeText(getApplicationContext(), "发布成功！内容正在审核中，您可以在“我的提问”中查看。", Toast.LENGTH_SHORT).show();
    			commentEdit.setText("");
    			ansCountChange = true;
    			if(commentList == null){
    				parseDetail();
    			}else{
	    			CommentItem item = new CommentItem();
	    			item.setMobile(StringUtil.mobileHide(AppGlobalClass.getLoginedName(ExpertsAskDetailActivity.this)));
	    			item.setAnswer(editContent.trim());
	    			item.setAnswerTime(TimeUtil.formatDatetime(TimeUtil.getNowTimestamp()));
	    			item.setItemType(2);
	    			commentList.add(addIndex, item);
	    			cAdapter.notifyDataSetChanged();
	    			ansCount ++;
    			}
    			break;
    		case SUBMIT_FAILD:
    			// After a cancel, the dialog was already dismissed by the back key.
    			if(!isInterrupt){
    				dismissDialog(SUBMIT_PROGRESS_DIALOG);
    			}
    			Toast.makeText(getApplicationContext(), "服务器异常，请检查网络连接,稍后再试!", Toast.LENGTH_SHORT).show();
    			break;
    		}
    	}
    };
    
    /**
     * A second setResult replaces the first, so result 2 wins over 1 when both apply.
     */
    public View.OnClickListener mOnClickListener = new View.OnClickListener(){
    	public void onClick(View v){
    		switch(v.getId()){
		    	case R.id.back_detail:
		    		if(ansCountChange){
		    			setResult(1);
		    		}
		    		if(isFavoriteReview && !favorite.isChecked()){
		    			setResult(2, backData);
		    		}
		    		finish();
		    		overridePendingTransition(R.anim.zaker_no_fade, R.anim.up_out);
		            return;
		    	case R.id.comment_send_detail:
		    		sendComment();
		    		return;
    		}
    	}
    };
    
    /**
     * Login gate for commenting. When logged out, focus is removed and LoginActivity is opened;
     * when logged in, the UID is cached for sendComment.
     */
    private final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener(){
    	public void onFocusChange(View v, boolean hasFocus){
    		if(R.id.comment_edit_detail == v.getId() && hasFocus){
    			if(!AppGlobalClass.isLogined(ExpertsAskDetailActivity.this)){
    				commentEdit.setFocusableInTouchMode(false);
    				commentEdit.setFocusable(false);
    				commentEdit.requestFocus();
        			Intent intent = new Intent();
                    intent.setClass(ExpertsAskDetailActivity.this, LoginActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_LOGIN);
        		}else{
        			UID = String.valueOf(AppGlobalClass.getLoginedUID(ExpertsAskDetailActivity.this));
        		}
    		}
    	}
    };
    
    /**
     * Pressing back while the dialog shows closes it and sets isInterrupt; returning false leaves
     * the key to the dialog's normal handling.
     */
    protected Dialog onCreateDialog(int id){
    	MyProgressDialog dialog = null;
    	switch(id){
    	case SUBMIT_PROGRESS_DIALOG:
    		dialog = new MyProgressDialog(this, R.style.CustomProgressDialog);
    		dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
    			public boolean onKey(DialogInterface dialogThis, int keyCode, KeyEvent event){
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        dialogThis.dismiss();
                        isInterrupt = true;
                    }
                    return false;
    			}
    		});
    		dialog.setCloseListener(mOnCloseListener);
    		break;
    	}
    	return dialog;
    }
    
    public MyProgressDialog.OnCloseListener mOnCloseListener = new MyProgressDialog.OnCloseListener(){
    	@Override
    	public void onCloseClick(){
    		isInterrupt = true;
    	}
    };
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case REQUEST_CODE_LOGIN:
        	break;
        // Re-ticking after a successful login reaches the listener with isAutoCheck false, so the
        // favorite is saved then.
        case REQUEST_CODE_LOGIN_FAVORITE:
        	if(1 == resultCode){
        		favorite.setChecked(true);
        	}
        	break;
        default:
        	break;
        }
    }
    
    /**
     * Handles the hardware back key the same way as the back button; any other key goes to the
     * superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean status = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	if(ansCountChange){
        		setResult(1);
        	}
        	if(isFavoriteReview && !favorite.isChecked()){
        		setResult(2, backData);
    		}
            ExpertsAskDetailActivity.this.finish();
            ExpertsAskDetailActivity.this.overridePendingTransition(R.anim.zaker_no_fade,R.anim.up_out);
        } else {
            status = super.onKeyDown(keyCode, event);
        }
        return status;
    }

	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Routes touches to the detector, whose callbacks in this class all return false.
	 */
	public boolean onTouchEvent(MotionEvent event){
		return detector.onTouchEvent(event);
	}
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
	final int FLING_MIN_DISTANCE = 100, FLING_MIN_VELOCITY = 200; 

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}
	
	/**
	 * Ticking while logged in saves a favorite. Ticking while logged out unticks the box and opens
	 * login; that untick reaches the unchecked branch, which does nothing when logged out.
	 * Unticking while logged in deletes the favorite.
	 */
	private final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener(){
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        	switch(buttonView.getId()){
    		case R.id.favorit_detail:
    			if(isChecked){
    				if(AppGlobalClass.isLogined(ExpertsAskDetailActivity.this) && !isAutoCheck){
    					favoritQuestion();
    					Toast.makeText(getApplicationContext(), "*^_^* 问答收藏成功！", Toast.LENGTH_SHORT).show();
    				}else if(!isAutoCheck){
    					favorite.setChecked(false);
    					if(intent == null){
    						intent = new Intent();
    					}
    					intent.setClass(ExpertsAskDetailActivity.this, LoginActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_LOGIN_FAVORITE);
    				}
    				
    			}else{
    				if(AppGlobalClass.isLogined(ExpertsAskDetailActivity.this) && !isAutoCheck){
    					unFavoritQuestion();
    					Toast.makeText(getApplicationContext(), "好吧...取消收藏了！", Toast.LENGTH_SHORT).show();
    				}
    			}
    			break;
        	}
		}
	};
	
	/**
	 * Stores the question fields under the current UID and returns the provider's insert result.
	 */
	private long favoritQuestion(){
		if(questionProvider == null){
    		questionProvider = new QuestionsProvider(this);
    	}
		QuestionsColumn question = new QuestionsColumn();
		question.setQuestionID(questionId);
		question.setUserID(String.valueOf(AppGlobalClass.getLoginedUID(this)));
		question.setQuestion(questionContent);
		question.setAskUser(askUser);
		question.setAskTime(askTimeStr);
		return questionProvider.insert(question);
	}
	
	/**
	 * Deletes the favorite row for this question and the current UID, and returns the provider's
	 * result.
	 */
	private int unFavoritQuestion(){
		if(questionProvider == null){
    		questionProvider = new QuestionsProvider(this);
    	}
		return questionProvider.delFavorited(questionId, String.valueOf(AppGlobalClass.getLoginedUID(this.getApplicationContext())));
	}
}
