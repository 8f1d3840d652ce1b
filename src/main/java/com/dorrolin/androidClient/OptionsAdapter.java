/*
 * Backs a list view with the saved account names, drawing each row from a recycled or newly
 * inflated view. Rows and their delete buttons do no work themselves: they post a message to the
 * handler, which owns the list and decides what happens. The users list and the logo-name list are
 * indexed in parallel, so every position must exist in both.
 */
package com.dorrolin.androidClient;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the saved-accounts drop-down: logo and name. Tapping a row sends what=1 with
 * "selIndex", its delete button what=2 with "position", to the handler.
 */
public class OptionsAdapter extends BaseAdapter {

    private final Activity          mActivity;
    private final Handler           mHandler;
    /**
     * Held by reference, not copied: a handler that removes a name from this list and then
     * notifies the adapter sees the change at once.
     */
    private final ArrayList<String> mUsers;
    private final ArrayList<String> mLogoNames;

    public OptionsAdapter(Activity activity, Handler handler, ArrayList<String> users, ArrayList<String> logoNames,
                          ArrayList<String> userTypes, LinearLayout anchor) {
        mActivity = activity;
        mHandler = handler;
        mUsers = users;
        mLogoNames = logoNames;
    }

    /** The names shown, the same list the adapter was given. */
    public List<String> getList() {
        return mUsers;
    }

    @Override
    public int getCount() {
        return mUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so the name, the logo and both listeners are set
        // again on every call. This keeps each click tied to the row's current position. The logo
        // is looked up by its drawable name in this package.
        View row = convertView != null ? convertView
                : mActivity.getLayoutInflater().inflate(R.layout.ledo_option_item, parent, false);
        ((TextView) row.findViewById(R.id.ledo_option_name)).setText(mUsers.get(position));
        ((ImageView) row.findViewById(R.id.ledo_option_logo)).setImageResource(
                mActivity.getResources().getIdentifier(mLogoNames.get(position), "drawable", mActivity.getPackageName()));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Send(1, "selIndex", position);
            }
        });
        row.findViewById(R.id.ledo_option_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Send(2, "position", position);
            }
        });
        return row;
    }

    /**
     * Takes the message from the handler's pool and attaches a Bundle holding one int. For
     * example, a tap on the third row sends what=1 with selIndex=2, and its delete button sends
     * what=2 with position=2.
     */
    private void Send(int what, String key, int position) {
        Message msg = mHandler.obtainMessage(what);
        Bundle data = new Bundle();
        data.putInt(key, position);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }
}
