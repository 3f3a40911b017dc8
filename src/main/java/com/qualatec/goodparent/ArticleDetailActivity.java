/*
 * Shows one article in a WebView that loads a local HTML page, fills that page through its
 * JavaScript functions, and lets the user favourite, share and resize the text. The article
 * arrives in one of two ways: whole, from a serialized ArticleColumn extra when reviewing
 * favourites, or by ID, from a background server fetch whose result reaches mHandler on the UI
 * thread. In both cases the page asks for its content through LoadContent.refresh. That method
 * injects the stored fields, or starts loadInfo when they are empty. Favourites are kept by
 * ArticleProvider per article ID and logged-in user, and the close paths go through
 * finishActivity, which may reopen MainActivity first.
 */
package com.qualatec.goodparent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.qualatec.data.ArticleProvider;
import com.qualatec.data.GetData;
import com.qualatec.persistence.AuthoSharePreference;
import com.qualatec.po.ArticleColumn;
import com.qualatec.po.Info;
import com.qualatec.util.AppGlobalClass;
import com.qualatec.util.DeviceInfo;
import com.qualatec.util.sinaweibo.AuthSinaActivity;
import com.qualatec.view.MyProgressDialog;
import com.qualatec.view.PopupShow;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.umeng.analytics.MobclickAgent;

public class ArticleDetailActivity extends Activity {

    /**
     * Font-size bounds in the units stored by AppGlobalClass; doEnlarge and doReduce move by 4, so
     * from 24 the steps are 28 and then 32.
     */
    private final static int MIN_FONT_SIZE = 24;
    private final static int MAX_FONT_SIZE = 32;

    /**
     * Message codes posted to mHandler by the loading thread.
     */
    private static final int LOAD_SUCCESS = 1;
    private static final int LOAD_FAILD = 2;
    private static final int LOAD_STATE_ERROR = 3;
    private static final int LOAD_SERVER_ERROR = 4;
    private static final int LOAD_SERVER_NODATA = 5;

    /**
     * Dialog ID handled by onCreateDialog.
     */
    private static final int PROGRESS_DIALOG = 1;


    /**
     * Request codes told apart in onActivityResult.
     */
    private static final int REQUEST_CODE_LOGIN_FAVORITE = 1;
    private static final int REQUEST_CODE_SINA_AUTH = 2;
    private static final int REQUEST_CODE_QQ_AUTH = 3;

    private PopupShow popup;

    private Info info;

    /**
     * Key of the article in ArticleProvider and for the server fetch; a null or empty value makes
     * initFavoriteState close the screen.
     */
    private String articleId = "";
    /**
     * The swipe-to-close gesture is tracked only while this is set.
     */
    private boolean webviewIsTop = true;
    /**
     * True while initFavoriteState sets the checkbox from storage, so the change listener neither
     * writes a favourite nor opens login; it is cleared right after.
     */
    private boolean isAutoCheck = true;
    /**
     * Set when the article came from the favourites list; leaving with the box unchecked then
     * reports RESULT_FIRST_USER with backData.
     */
    private boolean isFavoriteReview = false;
    /**
     * Set from the isFromMain extra value 1; finishActivity then starts MainActivity before
     * closing.
     */
    private boolean isFromMain = false;

    /**
     * Where a touch began near the top; a downX of 0 means no gesture is tracked, so a touch
     * starting exactly at x 0 is ignored.
     */
    private float downX = 0;
    private float downY = 0;

    /**
     * Body text size; the title is always 4 larger.
     */
    private int fontSize;
    private int titleFontSize;
    /**
     * One Intent reused for the login, authorisation, share and main-screen launches; each user
     * sets its target class before starting it.
     */
    private Intent intent;
    private Intent backData;
    private ArticleProvider articleProvider;
    private GetData data;

    /**
     * Article fields shown in the page and stored when favouriting; content holds the convertStr
     * output.
     */
    private String title = "";
    private String content = "";
    private String time = "";
    private String newsSourceFrom = "";

    /**
     * Download link appended to share texts, carrying the app channel.
     */
    private String softUrl;
    private String shareContent;

    private Button back;
    private CheckBox favorite;
    private Button share;
    private Button more;
    private WebView mWebView;

    // 微信API接口
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The title bar must be dropped before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_article_detail);

        softUrl = "http://client.app.example/client.htm?actionMethod=download&appChannel=" + DeviceInfo.getAppChannel(this);
        intent = new Intent();
        popup = new PopupShow(this);
        articleProvider = new ArticleProvider(this);
        data = new GetData(this);
        fontSize = AppGlobalClass.getFontSize(this);
        titleFontSize = fontSize + 4;

        back = (Button) findViewById(R.id.back_style1);
        favorite = (CheckBox) findViewById(R.id.favorite_style1);
        share = (Button) findViewById(R.id.share_style1);
        more = (Button) findViewById(R.id.more_style1);
        mWebView = (WebView) findViewById(R.id.mWebView);

        back.setOnClickListener(mOnClickListener);
        share.setOnClickListener(mOnClickListener);
        more.setOnClickListener(mOnClickListener);
        // ACTION_DOWN records the start point only when the page is scrolled less than 10 px,
        // ACTION_UP forgets it once the page has scrolled past 10 px, and ACTION_MOVE decides
        // whether to close.
        mWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 在页面顶部向下滑动时关闭页面
                if (R.id.mWebView == v.getId()) {
                    if (webviewIsTop) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                if (10 > mWebView.getScrollY()) {
                                    downX = event.getX();
                                    downY = event.getY();
                                    System.out.println("action down" + downX);
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                if (10 < mWebView.getScrollY()) {
                                    downX = 0;
                                }
                                break;
                            case MotionEvent.ACTION_MOVE:
                                if (0 != downX) {
                                    float currX = event.getX();
                                    float currY = event.getY();
                                    // Closes on a drag over 100 px downward with less than 10 px
                                    // sideways drift; example: down at (200,50) and move to
                                    // (205,160) gives dy 110 and dx 5, so it closes.
                                    if (100 < (currY - downY) && (-10 < (currX - downX) && 10 > (currX - downX))) {
                                        // A favourite unchecked during review is reported to the
                                        // caller, as the Back key and back button also do.
                                        if (isFavoriteReview && !favorite.isChecked()) {
                                            setResult(RESULT_FIRST_USER, backData);
                                        }

                                        finishActivity();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Returning false leaves the event to the WebView, so it still scrolls.
                return false;
            }
        });
        // Registered before initFavoriteState runs, which is why isAutoCheck guards the first
        // programmatic setChecked.
        favorite.setOnCheckedChangeListener(mOnCheckedChangeListener);

        // Needed for the page's show and fontChange functions and for its call into the load
        // interface.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Before API 17 page script can reach every method of an added interface through
        // reflection, so there the content is filled in from here once the page has loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.addJavascriptInterface(new LoadContent(), "load");
        } else {
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Runs after each finished page load; refresh itself moves the work to the UI
                    // thread.
                    new LoadContent().refresh();
                }
            });
        }


        // A serialized article means a review from the favourites list, where the content is
        // already at hand and no fetch is made unless title or content is empty.
        ArticleColumn articleItem = (ArticleColumn) getIntent().getExtras().getSerializable("articleObj");
        if (null != articleItem) {
            System.out.println("review");
            isFavoriteReview = true;
            backData = new Intent();
            // Carries the item's list position back, or -1 if absent, with the RESULT_FIRST_USER
            // result.
            backData.putExtra("articleObjLocation", getIntent().getIntExtra("articleObjLocation", -1));

            articleId = articleItem.getNewsID();
            initFavoriteState();
            title = articleItem.getNewsTitle();
            System.out.println("title = " + title);
            content = articleItem.getNewsContent();
            time = articleItem.getNewsTime();
            newsSourceFrom = articleItem.getNewsSourceFrom();
            // convertStr makes the content fit the single-quoted JavaScript call in refresh.
            content = convertStr(content);
        } else {
            System.out.println("normal");
            // Only the ID is known here; the content comes later from loadInfo.
            articleId = (String) getIntent().getCharSequenceExtra("tag");
            if (1 == getIntent().getIntExtra("isFromMain", 0)) {
                isFromMain = true;
            }
            // Favouriting stays blocked until LOAD_SUCCESS has filled the fields that
            // favoriteArticle stores.
            favorite.setClickable(false);
            initFavoriteState();
        }

        // Once loaded, the page triggers refresh, which fills it in.
        mWebView.loadUrl("file:///android_asset/www/article_content_web.html");

        //微信API
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("here....  1   requestCode = " + requestCode + "   resultCode = " + resultCode);
        switch (requestCode) {
            case REQUEST_CODE_LOGIN_FAVORITE:
                if (RESULT_FIRST_USER == resultCode) {
                    // Checking the box again runs the listener with isAutoCheck false, so when the
                    // login left a user logged in the article is stored.
                    favorite.setChecked(true);
                }
                break;
            case REQUEST_CODE_SINA_AUTH:
                // Sina authorisation succeeded: open the composer directly, as doShareToSina does
                // for a bound account.
                if (RESULT_FIRST_USER == resultCode) {
                    System.out.println("here....  2");
                    if (null == intent) {
                        intent = new Intent();
                    }
                    intent.setClass(this, ShareWeiBoInfoActivity.class);
                    intent.putExtra("name", 1);
                    String text = "我在#好爸妈#中看到了【" + title + "】,大家猛击下载客户端吧：" + softUrl;
                    intent.putExtra("text", text);

                    startActivity(intent);
                }
                break;
            case REQUEST_CODE_QQ_AUTH:
                if (RESULT_OK == resultCode) {
                    System.out.println("tencent weibo auth ok!");
                    // Repeats the share, which opens the composer once a non-empty token is
                    // stored.
                    doShareTencent();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        MyProgressDialog dialog = null;
        // Only PROGRESS_DIALOG is built; other IDs return null.
        switch (id) {
            case PROGRESS_DIALOG:
                dialog = new MyProgressDialog(this, R.style.CustomProgressDialog);
                // Closing the waiting dialog also closes the screen.
                dialog.setCloseListener(mOnCloseListener);
                break;

            default:
                break;
        }
        return dialog;
    }

    /**
     * 监听系统按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it reports an unchecked review favourite like the other exits
        // and then closes; other keys get default handling.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFavoriteReview && !favorite.isChecked()) {
                setResult(RESULT_FIRST_USER, backData);
            }

            finishActivity();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化收藏文章的状态
     */
    private void initFavoriteState() {
        if (null != articleId && !"".equals(articleId)) {
            // Setting the box fires the change listener, which does nothing while isAutoCheck is
            // still true.
            favorite.setChecked(isFavorited());
        } else {
            // Without an ID nothing can be shown or stored, so the screen closes.
            finishActivity();
        }
        // From here on, checkbox changes come from the user and act on storage.
        isAutoCheck = false;
    }

    /**
     * 向服务器获取文章新闻详情
     */
    private void loadInfo() {
        // The server fetch runs off the UI thread; mHandler reads the info field after
        // LOAD_SUCCESS, and an empty ID posts LOAD_FAILD, which closes the screen.
        Thread t = new Thread() {
            @Override
            public void run() {
                if (null != articleId && !"".equals(articleId)) {
                    info = data.getInfo(articleId);
                    if (null != info) {
                        mHandler.sendEmptyMessage(LOAD_SUCCESS);
                    } else {
                        // A null result only shows a toast; the screen stays open.
                        mHandler.sendEmptyMessage(LOAD_STATE_ERROR);
                    }
                } else {
                    mHandler.sendEmptyMessage(LOAD_FAILD);
                }
            }
        };
        t.start();
    }

    /**
     * 分享到新浪微博
     */
    private void doShareToSina() {
        System.out.println("doShareToSina   " + title);
        // A bound account goes straight to the composer with name 1; otherwise AuthSinaActivity
        // runs first and onActivityResult continues from there.
        if (AuthSinaActivity.isBindAccount(getApplicationContext())) {
            if (null == intent) {
                intent = new Intent();
            }
            intent.setClass(this, ShareWeiBoInfoActivity.class);
            intent.putExtra("name", 1);
            String text = "我在#好爸妈#中看到了【" + title + "】,大家猛击下载客户端吧：" + softUrl;
            intent.putExtra("text", text);

            startActivity(intent);
        } else {
            if (null == intent) {
                intent = new Intent();
            }
            intent.setClass(this, AuthSinaActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SINA_AUTH);
        }
    }

    /**
     * 分享到腾讯微博
     */
    private void doShareTencent() {
        // Any stored token other than the empty string counts as authorised; name 0 is passed
        // where the Sina path passes 1.
        if (!"".equals(AuthoSharePreference.getToken(this))) {
            if (null == intent) {
                intent = new Intent();
            }
            String text = "我在#好爸妈#中看到了【" + title + "】,大家猛击下载客户端吧：" + softUrl;
            intent.setClass(this, ShareWeiBoInfoActivity.class);
            intent.putExtra("name", 0);
            intent.putExtra("text", text);

            startActivity(intent);
        } else {
            if (null == intent) {
                intent = new Intent();
            }
            // onActivityResult repeats this method after a RESULT_OK authorisation.
            intent.setClass(this, OAuthV2WebViewActivity.class);
            startActivityForResult(intent, REQUEST_CODE_QQ_AUTH);
        }
    }

    /***本地短信分享****/
    private void shareBySms() {
        String text = "我在好爸妈中看到了【" + title + "】,大家猛击下载客户端吧：" + softUrl;
        // ACTION_VIEW with the mms-sms type opens the messaging app with the text filled in and no
        // recipient.
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        // 下面这句代码是指创建一条空的短信
        mIntent.putExtra("address", "");
        mIntent.putExtra("sms_body", text);
        mIntent.setType("vnd.android-dir/mms-sms");
        startActivity(mIntent);
    }

    /**
     * 分享到微信
     */
    private void shareByMm(boolean isSession) {
        WXWebpageObject webpage = new WXWebpageObject();
        // The shared link opens the article's web page by ID and carries the app channel.
        webpage.webpageUrl = "http://client.app.example/infoPage.htm?actionMethod=getView&id=" + articleId + "&appChannel=" + DeviceInfo.getAppChannel(this);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = "【分享自好爸妈客户端】";

        // The launcher icon serves as the thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.launcher);
        msg.thumbData = Util.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // true sends to a single chat and false to the timeline; mOnClickListener picks these for
        // release_mm_someone and release_mm.
        req.scene = isSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * 检查文章是否已经被收藏
     *
     * @return true:已收藏 false:未收藏
     */
    private boolean isFavorited() {
        if (null == articleProvider) {
            articleProvider = new ArticleProvider(this);
        }
        // Favourites are per user: the logged-in UID, as a string, is part of the key.
        return articleProvider.isFavorited(articleId, String.valueOf(AppGlobalClass.getLoginedUID(getApplicationContext())));
    }

    /**
     * 收藏文章
     */
    private long favoriteArticle() {
        // Recreated if null, as in isFavorited and unFavoriteArticle.
        if (null == articleProvider) {
            articleProvider = new ArticleProvider(this);
        }

        // Stores the fields as held now, so a later review reads content already passed through
        // convertStr.
        ArticleColumn article = new ArticleColumn();
        article.setUserID(String.valueOf(AppGlobalClass.getLoginedUID(getApplicationContext())));
        article.setNewsID(articleId);
        article.setNewsTitle(title);
        article.setNewsTime(time);
        article.setNewsContent(content);
        article.setNewsSourceFrom(newsSourceFrom);

        return articleProvider.insert(article);
    }

    /**
     * 取消收藏文章
     */
    private int unFavoriteArticle() {
        if (null == articleProvider) {
            articleProvider = new ArticleProvider(this);
        }

        // Removes the row for this article and user and returns the provider's count.
        return articleProvider.delFavorited(articleId, String.valueOf(AppGlobalClass.getLoginedUID(getApplicationContext())));
    }

    private void fontChange() {
        // Calls the page's fontChange with the title size first and then the body size, e.g.
        // fontChange(32,28).
        mWebView.loadUrl("javascript:fontChange(" + titleFontSize + "," + fontSize + ")");
    }

    private void doEnlarge() {
        // Grows by 4 only below the maximum, e.g. 28 to 32, after which further presses do
        // nothing; the new size is saved for later articles and pushed to the page.
        if (MAX_FONT_SIZE > fontSize) {
            fontSize += 4;
            titleFontSize = fontSize + 4;
            AppGlobalClass.setFontSize(this, fontSize);
            fontChange();
        }
    }

    private void doReduce() {
        // Mirror of doEnlarge: shrinks by 4 only above 24, e.g. 28 to 24.
        if (MIN_FONT_SIZE < fontSize) {
            fontSize -= 4;
            titleFontSize = fontSize + 4;
            AppGlobalClass.setFontSize(this, fontSize);
            fontChange();
        }
    }

    /**
     * Exposed to the page as load on API 17 and up, and called directly from onPageFinished below
     * that.
     */
    private class LoadContent {

        @JavascriptInterface
        public void refresh() {
            System.out.println("refresh....");
            // The page calls this on a thread of its own; the WebView is used on the UI thread only.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Content already at hand, from a review or a previous load, is shown
                    // directly; otherwise the server fetch starts and LOAD_SUCCESS shows the
                    // result.
                    if (null != title && null != content && !"".equals(title) && !"".equals(content)) {
                        //webview加载页面内容
                        mWebView.loadUrl("javascript:show('" + escapeJs(title) + "','" + escapeJs(newsSourceFrom) + "','" + content + "')");
                        fontChange();
                    } else {
                        loadInfo();
                    }
                }
            });
        }

    }

    /**
     * 转义字符串，使其可以放入单引号括起的JavaScript字符串中
     */
    private String escapeJs(String str) {
        if (str == null) {
            return str;
        }
        // Backslashes are doubled before quotes are escaped, since the other order would double
        // the backslash just added; example: a\b's becomes a\\b\'s.
        return str.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * 替换字符串中的某些特殊字符
     * @param str 需要进行替换的字符串
     * @return String 被替换后的字符串
     */
    public String convertStr(String str) {
        String regx;
        // Single quotes become double quotes, so the content can sit inside the single-quoted
        // argument of show without escaping.
        if (str.contains("'")) {
            regx = "'";
            str = str.replaceAll(regx, "\"");
        }

        // Raw line breaks would end the JavaScript string literal in the javascript: URL, so
        // carriage returns and newlines are removed.
        if (str.contains("\r")) {
            regx = "\r";
            str = str.replaceAll(regx, "");
        }

        if (str.contains("\n")) {
            regx = "\n";
            str = str.replaceAll(regx, "");
        }
        System.out.println("isAllLoad = " + AppGlobalClass.isAllLoad(this));
        // With loading of all images off, every src value, quoted or bare, is pointed at the local
        // placeholder, e.g. src="a.jpg" becomes src="../images/img_default.png"; any src attribute
        // in the string matches, not only those on img tags.
        if (!AppGlobalClass.isAllLoad(this) && str.contains("<img")) {
            regx = "src=(\"[^\"]*\"|[^\\s>]+)";
            str = str.replaceAll(regx, "src=\"../images/img_default.png\"");
        }

        return str;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void finishActivity() {
        // When opened from the main screen, closing returns there explicitly.
        if (isFromMain) {
            if (null == intent) {
                intent = new Intent();
            }
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
        // Custom exit animation, applied right after finish.
        overridePendingTransition(R.anim.zaker_no_fade, R.anim.up_out);
    }

    ////////////////////////////////////////监听开始/////////////////////////////////////////////

    public View.OnClickListener fontSettingListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.enlarge_style1_1:
                    doEnlarge();
                    break;
                case R.id.reduce_style1_1:
                    doReduce();
                    break;

                default:
                    break;
            }

            // Refreshes the popup's size display even when a limit stopped the change.
            popup.changeTextView(fontSize);
        }
    };

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.favorite_style1) {
                // A user check while logged in stores the article; while logged out, the box is
                // unchecked again and login starts, and onActivityResult re-checks the box on
                // success.
                if (isChecked) {
                    if (AppGlobalClass.isLogined(getApplicationContext())) {
                        if (!isAutoCheck) {
                            favoriteArticle();
                            Toast.makeText(getApplicationContext(), "*^_^* 文章收藏成功！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (!isAutoCheck) {
                            // Unchecking re-enters this listener with isChecked false, and since
                            // no one is logged in, that call does nothing.
                            favorite.setChecked(false);
                            if (null == intent) {
                                intent = new Intent();
                            }
                            intent.setClass(ArticleDetailActivity.this, LoginActivity.class);

                            startActivityForResult(intent, REQUEST_CODE_LOGIN_FAVORITE);
                        }
                    }
                } else {
                    // Unchecking while logged in deletes the stored favourite.
                    if (AppGlobalClass.isLogined(getApplicationContext())) {
                        if (!isAutoCheck) {
                            unFavoriteArticle();
                            if (!isAutoCheck) {
                                Toast.makeText(getApplicationContext(), "好吧...取消收藏了！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        }
    };

    public View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Share-popup items close the sub popup before acting.
                case R.id.release_sinaweibo:
                    popup.popupWindowSub.dismiss();
                    doShareToSina();
                    break;
                case R.id.release_tencentweibo:
                    popup.popupWindowSub.dismiss();
                    doShareTencent();
                    break;
                case R.id.release_sms:
                    popup.popupWindowSub.dismiss();
                    shareBySms();
                    break;
                // release_mm shares to the timeline and release_mm_someone to a single chat.
                case R.id.release_mm:
                    popup.popupWindowSub.dismiss();
                    shareByMm(false);
                    break;
                case R.id.release_mm_someone:
                    popup.popupWindowSub.dismiss();
                    shareByMm(true);
                    break;
                case R.id.back_style1:
                    // Same exit as the Back key.
                    if (isFavoriteReview && !favorite.isChecked()) {
                        setResult(RESULT_FIRST_USER, backData);
                    }
                    finishActivity();
                    break;
                case R.id.share_style1:
                    popup.initPopupWindowShareSelector(ArticleDetailActivity.this);
                    break;
                case R.id.more_style1:
                    System.out.println("favorite clickalble = " + favorite.isClickable());
                    popup.initPopupWindowMoreSetting(ArticleDetailActivity.this);
                    break;
            }
        }
    };

    private MyProgressDialog.OnCloseListener mOnCloseListener = new MyProgressDialog.OnCloseListener() {

        @Override
        public void onCloseClick() {
            //取消waiting dialog
            dismissDialog(PROGRESS_DIALOG);
            finishActivity();
        }
    };

    /**
     * Built with the default constructor, so it runs on the thread that creates the activity, the
     * main thread, where the views may be touched.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_SUCCESS:
                    // Favouriting becomes possible now that the fields it stores are filled.
                    favorite.setClickable(true);
                    // info was set by the loading thread just before it posted this message.
                    title = info.getTitle();
                    popup.setTitle(title); //设置分享内容里的title
                    content = info.getContent();
                    time = info.getPubDate();
                    newsSourceFrom = info.getSourceDesc();
                    // Same conversion and injection as refresh uses for content already at hand.
                    content = convertStr(content);
                    //webview加载页面内容
                    mWebView.loadUrl("javascript:show('" + escapeJs(title) + "','" + escapeJs(newsSourceFrom) + "','" + content + "')");
                    fontChange();
                    break;
                case LOAD_FAILD:
                    // An empty article ID closes the screen.
                    finishActivity();
                    break;
                case LOAD_STATE_ERROR:
                    // The fetch returned nothing: the user is told and the screen stays open.
                    Toast.makeText(getApplicationContext(), "数据加载异常，请检查网络连接", Toast.LENGTH_SHORT).show();
                    break;
                case LOAD_SERVER_ERROR:
                    Toast.makeText(getApplicationContext(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    finishActivity();
                    break;
                case LOAD_SERVER_NODATA:
                    Toast.makeText(getApplicationContext(), "服务器没有数据", Toast.LENGTH_SHORT).show();
                    finishActivity();
                    break;
                default:
                    break;
            }
        }
    };

    ///////////////////////////////////////监听结束//////////////////////////////////////////////////////

    private String buildTransaction(final String type) {
        // Tag for the WeChat request: the type followed by the current time in milliseconds, or
        // the time alone when type is null.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
