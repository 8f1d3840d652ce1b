/*
 * Crash test screen: the first button raises an exception that is caught and reported through
 * ExceptionMessage, the second raises one that is left uncaught.
 */
package com.TalveDex.TestProgram;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.TalveDex.Message.ExceptionMessage;
import com.dorrolin.androidClient.R;

public class TestOneActivity extends Activity {

    private Button gCrashTestButtonOne;
    private Button gCrashtestButtonTwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_ui);
        gCrashTestButtonOne = (Button)findViewById(R.id.crash_test_button1);
        gCrashtestButtonTwo = (Button)findViewById(R.id.crash_test_button2);
        gCrashTestButtonOne.setOnClickListener(new CrashTestListener());
        gCrashtestButtonTwo.setOnClickListener(new CrashTestTwoListener());
    }

    class CrashTestListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // a is 0, so b/a throws ArithmeticException; the catch hands it to
            // sendExceptionMessage and the app keeps running.
            int a=0;
            int b=2;
            try {
                b =b/a;
            }
            catch (Exception e){
                ExceptionMessage.getExceptionMessage().sendExceptionMessage(e);
            }
        }
    }

    class CrashTestTwoListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // b is null, so b.equals throws NullPointerException; nothing catches it, so it leaves
            // the click handler and goes to the thread's uncaught-exception handling.
            String b = null;
            System.out.println(b.equals("any string"));
        }
    }

}
