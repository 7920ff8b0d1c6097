/*
 * Keeps the attached Activity in mContext for subclasses and offers a back-key handler that a host
 * must call itself, since a support Fragment gets no key events of its own.
 */
package com.dorritor.pharmacy.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dorritor.pharmacy.R;

public class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach, so it is null until the fragment is attached; subclasses may use it only
     * after that point.
     */
    protected Activity mContext;
    public int code;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Time in milliseconds when the exit toast was last shown; 0 means it has not been shown yet.
     */
    private long exitTime = 0;

    /**
     * Consumes every back key-down but shows the toast only when more than 2000 ms have passed
     * since it was last shown. For example, presses at 5000 and 6000 show it once, since the gap
     * of 1000 is not over 2000. Other keys return false, so the caller handles them.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(mContext, getResources().getString(R.string.exit), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            }
            return true;
        }
        return false;
    }

}
