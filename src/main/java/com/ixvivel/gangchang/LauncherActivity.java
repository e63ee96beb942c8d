/*
 * Acts as the app's entry screen and decides whether this is a cold start or a return to a running
 * task. On a cold start it marks the main task as launching and waits 200 ms. It then shows a
 * privacy consent dialog on first run, or goes straight on to set up the device id and route to
 * the login or main screen. `LaunchHandler` drives these steps as numbered messages, and clicks
 * from the dialog, loading views and guide pages post further messages to it. On a warm start it
 * only forwards a notification or deep link and finishes.
 */
package com.ixvivel.gangchang;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.ixvivel.gangchang.ui.MainActivity;
import com.ixvivel.gangchang.ui.account.LoginActivity;
import com.ixvivel.libs.views.viewpage.indicator.JPageIndicaor;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.lang.ref.WeakReference;

import app.navigation.Navigator;
import app.pager.RecyclingPagerAdapter;
import app.helper.DeviceIdUtil;
import app.helper.SpanHelper;
import app.session.AppHolder;
import app.util.AppConfig;
import app.util.EmptyChecks;
import app.util.KeyValueStore;
import app.util.LogUtils;
import net.ellazo.AvChatRequester;
import network.HttpManager;

/**
 * One `onClick` handles the consent dialog buttons, the loading views and every guide page button,
 * telling them apart by view id.
 */
public class LauncherActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Message codes: 0 checks consent, 1 runs `init` and then routes, 4 and 5 route to login or
     * main, 6 shows the guide, 7 routes after a guide tap, and 33 is a one-second countdown tick.
     */
    private final LaunchHandler handler = new LaunchHandler( this );
    private ViewGroup loadingLayout;
    private Dialog promptDialog;
    private JkyApp app;
    /**
     * Assigned only on the cold-start path in `onCreate`; messages 0 and 1 and the consent button
     * read or write it, so they must run only after that path.
     */
    private KeyValueStore preferences;
    TextView countdownView;
    /**
     * Set by a guide page tap (its button's tag) or emptied by skip, then read by message 7.
     */
    private String pendingLink;
    /**
     * Opened as a web page after the main screen when message 5 runs for a logged-in user.
     */
    private String detailLink;

    /**
     * Both dimensions are taken in `init` and passed to `launcherInit`.
     */
    private int contentHeight;
    private int screenWidth;
    private ViewGroup guideLayout;

    /**
     * Writes the device id to preferences under "unique_uuid" and to the shared HTTP parameters
     * before the requester starts, so the id is in place when `launcherInit` runs. Requires
     * `preferences` to be non-null.
     */
    private void init() {
        contentHeight = AppConfig.getInstance( this ).getContentHeight( this );
        screenWidth = AppConfig.getInstance( this ).screenWidth;
        String uuid = DeviceIdUtil.getDeviceId( this );
        LogUtils.i( "launcher uuid--" + uuid );
        preferences.setStringData( "unique_uuid", uuid );
        HttpManager.getInstance().getCommonParams().put( "uuid", uuid );
        AvChatRequester requester = new AvChatRequester( app, this );
        requester.setShouldAuth( true ).loadArea().launcherInit( screenWidth, contentHeight );
    }

    /**
     * Builds the first-run consent dialog with both buttons wired to `onClick`. Any exception
     * while building it is printed and swallowed, and then no dialog appears.
     */
    private void showPrivacyDialog() {
        try {
            promptDialog = new Dialog( this, R.style.DialogStyleNoFullBGChange );
            View contentView = LayoutInflater.from( this ).inflate( R.layout.dialog_prompt_layout, null );
            TextView contentText = (TextView) contentView.findViewById( R.id.dialog_prompt_tv_msg );
            TextView okText = (TextView) contentView.findViewById( R.id.dialog_prompt_btn_ok );
            TextView cancelText = (TextView) contentView.findViewById( R.id.dialog_prompt_btn_cancel );
            TextView titleText = (TextView) contentView.findViewById( R.id.dialog_prompt_tv_title );
            titleText.setVisibility( View.VISIBLE );
            titleText.setText( "温馨提示" );
            contentText.setGravity( Gravity.START );
            okText.setOnClickListener( this );
            cancelText.setOnClickListener( this );
            // The product is computed in integers, then divided as a float: for a 1080 px screen,
            // 1080 * 4 = 4320, and 4320 / 5.0f = 864.0, so the width is 864.
            int width = (int) (AppConfig.getInstance( this ).screenWidth * 4 / 5.0f);
            contentText.setText( Html.fromHtml( "欢迎使用数字肛肠App! 我们非常重视您的隐私和个人信息保护。在您使用数字肛肠App前，请认真阅读"
                    + "<html><a href=\"https://portal.example/h5/company/#/pages/company/agreement\">" + "《用户服务协议》" + "</a></html>"
                    + "及"
                    + "<html><a href=\"https://portal.example/h5/company/#/pages/company/privacy\">" + "《隐私政策》" + "</a></html>"
                    + "，您同意并接受全部条款后方可开始使用数字肛肠App。" ) );
            // `LinkMovementMethod` makes the two anchors from `Html.fromHtml` respond to taps.
            contentText.setMovementMethod( LinkMovementMethod.getInstance() );
            SpanHelper.getInstance().setSpan( this, contentText );
            okText.setText( "同意并继续" );
            cancelText.setText( "不同意" );
            cancelText.setOnClickListener( this );
            promptDialog.setContentView( contentView );
            // With back-press cancel disabled, the dialog closes only through the agree or decline
            // button.
            promptDialog.setCancelable( false );

            WindowManager.LayoutParams para = promptDialog.getWindow().getAttributes();
            para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            para.width = width;
            // Showing a dialog for a finishing activity can fail with a bad window token, so the
            // show is skipped then.
            if ( !isFinishing() ) {
                promptDialog.show();
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    @SuppressLint( "HandlerLeak" )
    private final class LaunchHandler extends Handler {
        private final WeakReference<LauncherActivity> activityMobLoginRef;

        LaunchHandler(LauncherActivity activityMobLoginReferences) {
            activityMobLoginRef = new WeakReference<LauncherActivity>( activityMobLoginReferences );
        }

        @Override
        public void handleMessage(Message msg) {
            // Delayed messages can arrive after the activity has gone or is finishing; they are
            // dropped so no screen starts after exit.
            final LauncherActivity activity = activityMobLoginRef.get();
            if ( activity == null || activity.isFinishing() ) {
                return;
            }
            if ( msg.what == 0 ) {

                // The flag defaults to true, so the dialog shows until the agree button stores
                // false; later cold starts go straight to message 1.
                if ( preferences.getBooleanData( "first_permission_dialog", true ) ) {
                    showPrivacyDialog();
                } else {
                    handler.sendEmptyMessage( 1 );
                }
            } else if ( msg.what == 1 ) {
                // `init` runs before routing so the device id is stored before the next screen
                // starts.
                init();
                handler.sendEmptyMessage( 5 );

            } else if ( msg.what == 33 ) {
                try {
                    // `obj` holds the remaining seconds. The value is shown, then reposted minus
                    // one every 1000 ms; at 0 message 4 fires. Starting from 3, it shows 3, 2, 1,
                    // 0 and routes after about 3 s. A failed cast or a missing view also falls
                    // through to message 4.
                    int time = (int) msg.obj;
                    activity.countdownView.setText( String.valueOf( time ) );
                    if ( time > 0 ) {
                        time = time - 1;
                        sendMessageDelayed( obtainMessage( 33, time ), 1000 );
                    } else {
                        handler.sendEmptyMessage( 4 );
                    }
                } catch ( Exception e ) {
                    e.printStackTrace();
                    handler.sendEmptyMessage( 4 );
                }
            } else if ( msg.what == 4 ) {

                LogUtils.i( "lachuner 4..." );
                // Reuses the launch intent so its extras travel on; `setFlags` replaces all
                // existing flags with `FLAG_ACTIVITY_NEW_TASK`. A null `app.userInfo` sends the
                // user to login.
                Intent intent = activity.getIntent();
                intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                if ( app.userInfo == null ) {
                    intent.setClass( activity, LoginActivity.class );
                } else {
                    intent.setClass( activity, MainActivity.class );
                }
                activity.startActivity( intent );
                activity.finish();
            } else if ( msg.what == 5 ) {

                LogUtils.i( "lachuner 5..." );
                // Routes like message 4, but for a logged-in user it also opens `detailLink` on
                // top of the main screen when that link is non-empty.
                Intent intent = activity.getIntent();
                intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                if ( app.userInfo == null ) {
                    intent.setClass( activity, LoginActivity.class );
                    activity.startActivity( intent );
                } else {
                    intent.setClass( activity, MainActivity.class );
                    activity.startActivity( intent );
                    if ( !TextUtils.isEmpty( detailLink ) ) {
                        Navigator.toAppWeb( activity, detailLink, "详情" );
                    }
                }
                activity.finish();
            } else if ( msg.what == 6 ) {
                activity.showIntroGuide();

            } else if ( msg.what == 7 ) {//轮播点击
                // For a guest the tapped guide link travels as "loginSuccessLink" to the login
                // screen. For a logged-in user the main screen starts first and the link page
                // opens on top. An empty `pendingLink` (from skip) adds nothing.
                Intent intent = activity.getIntent();
                intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                if ( app.userInfo == null ) {
                    intent.setClass( activity, LoginActivity.class );
                    if ( EmptyChecks.noEmpty( pendingLink ) ) {
                        intent.putExtra( "loginSuccessLink", pendingLink );
                    }
                    activity.startActivity( intent );

                } else {
                    intent.setClass( activity, MainActivity.class );
                    activity.startActivity( intent );
                    if ( EmptyChecks.noEmpty( pendingLink ) ) {
                        intent.putExtra( "loginSuccessLink", pendingLink );
                        Navigator.toAppWeb( activity, pendingLink, "" );
                    }
                }
                activity.finish();
            }
        }
    }

    /**
     * A `ViewStub` is replaced in the hierarchy once inflated, so it is inflated only the first
     * time; after that the stored layout is made visible again. The loading layout is hidden so
     * the guide covers the screen.
     */
    private void showIntroGuide() {
        if ( guideLayout == null ) {
            guideLayout = (ViewGroup) ((ViewStub) findViewById( R.id.view_first_install_layout )).inflate();
        } else {
            guideLayout.setVisibility( View.VISIBLE );
        }
        if ( loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE ) {
            loadingLayout.setVisibility( View.GONE );
        }

        JPageIndicaor indicator = (JPageIndicaor) guideLayout.findViewById( R.id.act_intro_guide_indicator );
        ViewPager viewPage = (ViewPager) guideLayout.findViewById( R.id.act_intro_guide_view_pager );
        // The limit of 4 covers every page, so no guide page is destroyed while swiping.
        viewPage.setOffscreenPageLimit( 4 );
        // Has four pages. `bindData` picks each page's image and stores its link as the button's
        // tag, which `onClick` reads back. Positions outside 0–3 leave the views unbound.
        viewPage.setAdapter( new RecyclingPagerAdapter() {

            @Override
            public void bindData(View convertView, int position) {
                ImageView image = (ImageView) convertView.findViewById( R.id.view_intro_guide_iv_img );
                ImageView nowUse = (ImageView) convertView.findViewById( R.id.view_intro_guide_btn );
                if ( position == 0 ) {
                    image.setImageResource( R.drawable.ic_intro_guide_1 );
                    nowUse.setTag( "https://guide.example/h5/company/index.html#/pages/company/welcome_page" );
                } else if ( position == 1 ) {
                    image.setImageResource( R.drawable.ic_intro_guide_2 );
                    nowUse.setTag( "https://guide.example/h5/company/#/pages/company/grade_apply/activity_model?id=7" );
                } else if ( position == 2 ) {
                    image.setImageResource( R.drawable.ic_intro_guide_3 );
                    nowUse.setTag( "https://guide.example/h5/company/#/pages/company/grade_apply/activity_model?id=6" );
                } else if ( position == 3 ) {
                    image.setImageResource( R.drawable.ic_intro_guide_4 );
                    nowUse.setTag( "https://guide.example/h5/company/#/pages/company/cancer_screening/sign_up/sign_up" );
                }
                nowUse.setOnClickListener( LauncherActivity.this );
                convertView.findViewById( R.id.view_intro_guide_tv_skip ).setOnClickListener( LauncherActivity.this );
            }

            @Override
            public int getCount() {
                return 4;
            }

            @Override
            protected View getView(View convertView, int position) {
                // Inflates a fresh page every call, without reusing `convertView`.
                return LayoutInflater.from( getApplicationContext() ).inflate( R.layout.view_intro_guide_layout, null );
            }
        } );
        indicator.setViewPager( viewPage );
    }

    @Override
    public void onClick(View v) {
        if ( v.getId() == R.id.act_loading_view ) {
            handler.removeMessages( 4 );
            handler.sendEmptyMessage( 5 );
        } else if ( v.getId() == R.id.act_loading_layout_skip ) {
            handler.removeMessages( 4 );
            handler.sendEmptyMessage( 4 );
        } else if ( v.getId() == R.id.dialog_prompt_btn_ok ) {
            preferences.setBooleanData( "first_permission_dialog", false );
            handler.sendEmptyMessage( 1 );
            promptDialog.dismiss();
        } else if ( v.getId() == R.id.dialog_prompt_btn_cancel ) {
            promptDialog.dismiss();
            finish();
        } else if ( v.getId() == R.id.view_intro_guide_btn ) {
            // Only buttons whose tag was set in `bindData` trigger routing.
            if ( v.getTag() instanceof String ) {
                pendingLink = v.getTag().toString();
                handler.sendEmptyMessageDelayed( 7, 200 );
            }
        } else if ( v.getId() == R.id.view_intro_guide_tv_skip ) {
            pendingLink = "";
            handler.sendEmptyMessageDelayed( 7, 200 );
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        app = (JkyApp) getApplication();
        final boolean handleNotification = getIntent().getBooleanExtra( "launcher_notify", false );

        // Deep-link data is copied into the intent as type 80 plus the full URI as "link", so
        // later code reads it like any other extra.
        Uri uriData = getIntent().getData();
        LogUtils.i( "uriData deep = " + uriData );
        boolean fromDeep = false;
        if ( uriData != null ) {
            fromDeep = true;
            Uri uri = uriData;
            String link = uri.toString();
            getIntent().putExtra( "type", 80 );
            getIntent().putExtra( "link", link );
        }
        LogUtils.i( " app 在前台 isForeground = " + app.inForeground + "\nlauncher_notify = " + handleNotification + "\napp 在后台 （home操作） = " + ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) );
        // Treated as a cold start only when the app isn't in the foreground and the intent wasn't
        // brought to the front. Otherwise a task is already running, and this activity just
        // forwards and finishes.
        if ( !app.inForeground && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0 ) {
            //冷启动
            AppHolder.setMainTaskLaunching( true );
            LogUtils.i( "launcher 2" );
            // Created only on this branch.
            preferences = KeyValueStore.make();
            // The 200 ms delay lets the window attach before message 0 may show the dialog.
            handler.sendEmptyMessageDelayed( 0, 200 );

        } else {
            if ( handleNotification ) {
                int type = getIntent().getIntExtra( "type", 0 );
                LogUtils.i( "launcher init type = " + type );
                // Type 40 is a chat notification. A "team" or "p2p" msgtype opens that
                // conversation, or the system message screen for the "zhgc_sys_msg" account. Any
                // other msgtype opens the message center. All of this happens only while the NIM
                // client is logged in.
                if ( type == 40 ) {
                    String account = getIntent().getStringExtra( "account" );
                    String msgType = getIntent().getStringExtra( "msgtype" );
                    String link = getIntent().getStringExtra( "link" );
                    LogUtils.i( "launcher init account = " + account + "  msgtype = " + msgType + "  link = " + link );
                    SessionTypeEnum sessionType = null;
                    if ( TextUtils.equals( "team", msgType ) ) {
                        sessionType = SessionTypeEnum.Team;
                    } else if ( TextUtils.equals( "p2p", msgType ) ) {
                        sessionType = SessionTypeEnum.P2P;
                    }
                    if ( NIMClient.getStatus() == StatusCode.LOGINED ) {
                        if ( sessionType != SessionTypeEnum.Team && sessionType != SessionTypeEnum.P2P ) {
                            Navigator.toMsgCenter( this );
                        } else {
                            if ( TextUtils.equals( account, "zhgc_sys_msg" ) ) {
                                Navigator.toSysMsg( this );
                            } else {
                                Navigator.toMsgChat( this, account, sessionType );
                            }
                        }
                    }
                    // The notification's link opens whether or not the chat routing above ran.
                    if ( !TextUtils.isEmpty( link ) ) {
                        Navigator.toAppWeb( this, link, null );
                    }
                }
            } else if ( fromDeep ) {
                String link = getIntent().getStringExtra( "link" );
                if ( !TextUtils.isEmpty( link ) ) {
                    Navigator.toAppWeb( this, link, null );
                }
            }
            // The warm path has no screen of its own and finishes once navigation is forwarded.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the launching flag set on cold start. It also runs on the warm path, where it
        // writes false again.
        AppHolder.setMainTaskLaunching( false );
    }

}
