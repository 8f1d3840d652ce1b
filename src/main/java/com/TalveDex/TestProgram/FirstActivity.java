/*
 * Shows a guide screen whose skip button opens MainActivity. The listener is an inner class so it
 * can pass FirstActivity.this as the Intent's context, and this activity is not finished, so going
 * back returns to it.
 */
package com.TalveDex.TestProgram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyvabex.dungeonchampions.R;

/**
 * 首页的引导Activity
 */
public class FirstActivity extends Activity {

    /**
     * 点击跳过按钮，切换到主页面
     */
    private Button gSkipButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gpuimage);
        gSkipButton = (Button)findViewById(R.id.btnskip);//跳过按钮
        gSkipButton.setOnClickListener(new SkipListener());
    }

    class SkipListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent(FirstActivity.this,MainActivity.class);
            startActivity(intent);
        }
    }
}
