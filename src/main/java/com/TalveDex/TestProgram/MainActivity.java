/*
 * Test screen that drives the analytics library by hand: each button calls one library entry
 * point, such as creating the core instance with or without the crash flag, sending a login
 * message, recording events on the UI thread or a worker thread, or sending Lua crash and
 * user-defined log messages. onCreate wires the buttons, then initView sets up the shared
 * singletons and caches the login and user-defined message instances in fields that the listeners
 * use later. Skip opens TestOneActivity for the crash tests.
 */
package com.TalveDex.TestProgram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.TalveDex.Entity.ExtraDataBean;
import com.TalveDex.Interface.TalveDexCore;
import com.TalveDex.Message.ExceptionMessage;
import com.TalveDex.Message.LoginMessage;
import com.TalveDex.Message.UserDefinedMessage;
import com.TalveDex.Util.DBHelper;
import com.TalveDex.Util.GetInformation;
import com.TalveDex.Util.RecordEventUtil;
import com.dorrolin.androidClient.R;

/**
 * 测试Activity：初始化LedoAnalyzer并触发各项测试事件
 */
public class MainActivity extends Activity {

    /**
     * 初始化按钮（参数为true）
     */
    private Button gTestButtonIncludeCrash;

    /**
     * 初始化按钮（参数为false）
     */
    private Button gTestButton;

    /**
     * 跳往第二个页面
     */
    private Button gSkipButton;
    /**
     * 测试登陆
     */
    private Button gLoginButton;
    /**
     * Record buttons 1 to 3 fire, in turn, 30 events on the UI thread, 30 events on a worker
     * thread, and a one-time event plus Lua crash and custom log messages.
     */
    private Button gRecordButton1;
    private Button gRecordButton2;
    private Button gRecordButton3;

    /**
     * 调试使用，手动触发功能
     */
    TextView test_tv;
    Button refresh_bt;
    GetInformation getInformation;
    LoginMessage loginMessage;
    UserDefinedMessage userDefinedMessage;
    DBHelper dbHelper;

    /**
     * Main Activity开始执行（试验版）
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fake_game_app);
        gTestButtonIncludeCrash = (Button)findViewById(R.id.init_crash_button);
        gTestButton = (Button)findViewById(R.id.init_button);
        gSkipButton = (Button)findViewById(R.id.skip_button);//跳过，前往下一个测试页面
        gLoginButton = (Button)findViewById(R.id.login_button);//测试登陆功能
        gRecordButton1 = (Button)findViewById(R.id.record_button1);
        gRecordButton2 = (Button)findViewById(R.id.record_button2);
        gRecordButton3 = (Button)findViewById(R.id.record_button3);
        System.out.println("已经销毁");
        gTestButton.setOnClickListener(new TestListener());
        gTestButtonIncludeCrash.setOnClickListener(new TestIncludeCrashListener());
        gSkipButton.setOnClickListener(new SkipListener());
        gLoginButton.setOnClickListener(new LoginListener());
        gRecordButton1.setOnClickListener(new RecordListener1());
        gRecordButton2.setOnClickListener(new RecordListener2());
        gRecordButton3.setOnClickListener(new RecordListener3());
        // loginMessage is assigned in here; onCreate finishes before any click is dispatched, so
        // the login listener never sees it unset.
        initView();
    }

    /**
     * 初始化调试控件及数据
     */
    private void initView() {
        refresh_bt = (Button)findViewById(R.id.refresh_button);
        test_tv = (TextView)findViewById(R.id.test_text);

        //静默执行：获取数据
        GetInformation.createGetInformation(this);
        // The nation is set again after each CreateInstance click in the test listeners below.
        ExtraDataBean.getExtraDataBean().setNation("china");
        loginMessage = LoginMessage.getLoginMessage();
        userDefinedMessage = UserDefinedMessage.getUserDefinedMessage();
        // The create call comes first, then the getter on the next line reads the shared helper
        // into dbHelper.
        DBHelper.createDBHelper(this);
        dbHelper = DBHelper.getDBHelper();
        //点击手动调试
        refresh_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    /**
     * 当点击调试手动触发后，重新获取登陆消息实例
     */
    private void initData(){
        // Only re-reads the singleton into the field; nothing is sent until the login button is
        // clicked.
        loginMessage = LoginMessage.getLoginMessage();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 点击测试，初始化LedoAnalyzer（参数为false）
     */
    class TestListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Same call as TestIncludeCrashListener but with the flag false; the nation is set
            // again right after creation.
            TalveDexCore.CreateInstance(MainActivity.this, false);
            ExtraDataBean.getExtraDataBean().setNation("china");
        }
    }

    /**
     * 点击测试，初始化LedoAnalyzer（参数为true）
     */
    class TestIncludeCrashListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            TalveDexCore.CreateInstance(MainActivity.this, true);
            ExtraDataBean.getExtraDataBean().setNation("china");
        }
    }

    /**
     * 点击跳过，前往下一页面
     */
    class SkipListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(MainActivity.this,TestOneActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 测试登陆的点击事件
     */
    class LoginListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Uses the instance cached in initView, or the one refreshed by the debug button,
            // instead of fetching it on each click.
            loginMessage.sendLoginMessage();
        }
    }

    //测试记录事件
    class RecordListener1 implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each name is the prefix plus the index, e.g. i=0 gives TESTEVENT0090 and i=29 gives
            // TESTEVENT00929; all 30 calls run on the UI thread with the flag false.
            for (int i=0;i<30;i++){
                RecordEventUtil.recordEvent("TESTEVENT009"+i,false);
            }
        }
    }

    class RecordListener2 implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // The same 30-event loop with the flag true runs on a new thread for each click, so
            // repeated clicks run loops side by side and the UI thread does not wait.
            Thread t1 = new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i=0;i<30;i++){
                        RecordEventUtil.recordEvent("TESTEVENT008"+i,true);
                    }
                }
            });
            t1.start();
        }
    }

    class RecordListener3 implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            // Passes the Activity as context; the Lua crash and custom log messages then go out
            // through their singletons in this order.
            RecordEventUtil.recordOneTimeUntilEnd("TESTEVENTONE",MainActivity.this);
            ExceptionMessage.getExceptionMessage().sendLuaCrashMessage("TESTEVENTLUA");
            UserDefinedMessage.getUserDefinedMessage().sendUserDefinedLogMessage("LogEvent","TESTEVENTDEFINEDLOG");
        }
    }
}
