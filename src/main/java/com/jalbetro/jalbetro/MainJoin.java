/*
 * Shows a join page in a web view with pull-to-refresh, plus a four-field application form. Submit
 * checks the fields in order (name, phone, line, occupation), and the first empty one shows its
 * own prompt and stops there. A valid form is sent on a worker thread by onSubmit, which maps the
 * server reply to message codes. handleMessage turns those codes into UI feedback on the handler's
 * thread.
 */
package com.jalbetro.jalbetro;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garreria.app.tools.Manipulate;
import com.garreria.app.views.MyX5WebView;
import com.garreria.app.views.edittext.MyEditText;
import com.garreria.app.views.refresh.MyCommonRefreshView;
import com.garreria.app.views.refresh.MyRefreshLayout;
import com.garreria.app.views.refresh.onRefreshListener;
import com.jalbetro.jalbetro.base.FragmentBase;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainJoin extends FragmentBase {

    @BindView(R.id.joinBar)
    View joinBar;
    @BindView(R.id.joinRefresh)
    MyCommonRefreshView joinRefresh;
    @BindView(R.id.joinWeb)
    MyX5WebView joinWeb;
    @BindView(R.id.joinLoad)
    ProgressBar joinLoad;
    @BindView(R.id.leagueName)
    MyEditText leagueName;
    @BindView(R.id.leagueNumber)
    MyEditText leagueNumber;
    @BindView(R.id.leagueLine)
    MyEditText leagueLine;
    @BindView(R.id.leagueOccupation)
    MyEditText leagueOccupation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_join, container, false);
        ButterKnife.bind(this, view);
        // onShowBar comes from FragmentBase and is given the top bar view.
        onShowBar(joinBar);
        onInitView();
        return view;
    }

    private void onInitView() {
        joinWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Loader and refresh spinner end only at full progress, so partial loads keep them
                // showing.
                if (newProgress == 100) {
                    joinRefresh.refreshComplete();
                    joinLoad.setVisibility(View.GONE);
                }
            }
        });
        joinRefresh.setOnRefreshListener(new onRefreshListener() {
            @Override
            public void onRefreshBegin(MyRefreshLayout refreshLayout) {
                // A refresh reloads the same join page.
                joinWeb.loadUrl("http://www.busline.example/api_information/join");
            }
        });
        joinWeb.loadUrl("http://www.busline.example/api_information/join");
    }

    @OnClick(R.id.leagueSubmit)
    public void onJoinSubmit(View view) {
        // Only emptiness is checked, so a field containing just spaces passes.
        if (leagueName.getText().length() == 0) {
            onShowPrompt(R.string.league_name, true);
        } else if (leagueNumber.getText().length() == 0) {
            onShowPrompt(R.string.league_phone, true);
        } else if (leagueLine.getText().length() == 0) {
            onShowPrompt(R.string.league_line, true);
        } else if (leagueOccupation.getText().length() == 0) {
            onShowPrompt(R.string.league_occupation, true);
        } else if (Manipulate.onCheckNetworkAvailable()) {
            // The loading dialog shown here is hidden in handleMessage for every reply code.
            showLoading("正在提交申请", false);
            new Thread(new MyRunnable(getActivity()) {
                @Override
                public void run() {
                    // Skips the request if the fragment is no longer attached to an activity by
                    // the time the thread runs.
                    if (MainJoin.this.getActivity() != null) {
                        Looper.prepare();
                        onSubmit();
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                }
            }).start();
        } else {
            onShowPrompt(R.string.prompt_no_network, true);
        }
    }

    private void onSubmit() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "enquiry");
        params.put("name", leagueName.getText().toString());
        params.put("phone", leagueNumber.getText().toString());
        params.put("line", leagueLine.getText().toString());
        params.put("occupation", leagueOccupation.getText().toString());
        // A blocking request on the worker thread; it returns the response body or null.
        String results = Manipulate.onNetRequest(params);
        if (results != null) {
            try {
                JSONObject object = new JSONObject(results);
                // Reply mapping: success sends 0. Error code 1000 forwards the server's
                // description through sendMsg. Error code 4 sends 2. Any other failure, a parse
                // error or a null body sends 1.
                if (object.getBoolean("success")) {
                    myHandler.sendEmptyMessage(0);
                } else if (object.getInt("error_code") == 1000) {
                    sendMsg(myHandler, object.getString("error_desc"));
                } else if (object.getInt("error_code") == 4) {
                    myHandler.sendEmptyMessage(2);
                } else {
                    myHandler.sendEmptyMessage(1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(1);
            }
        } else {
            myHandler.sendEmptyMessage(1);
        }
    }

    private MyHandler myHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment is detached are dropped without touching the
            // UI.
            if (MainJoin.this.getActivity() != null) {
                MainJoin.this.hideLoading();
                switch (msg.what) {
                    case 0:
                        MainJoin.this.showWarming("您的申请已经成功提交!");
                        // The form is cleared only after a successful submission.
                        leagueName.setText(null);
                        leagueNumber.setText(null);
                        leagueLine.setText(null);
                        leagueOccupation.setText(null);
                        myHandler.removeMessages(0);
                        break;
                    case 3:
                        // Shows the server-supplied text that handleMessage reads from the message
                        // bundle under ERROR_DESC.
                        MainJoin.this.showWarming(msg.getData().getString("ERROR_DESC"));
                        myHandler.removeMessages(3);
                        break;
                    case 2:
                    // Codes 1 and 2 show the same failure prompt.
                    case 1:
                        MainJoin.this.onShowPrompt(R.string.advice_submit_failure, false);
                        myHandler.removeMessages(1);
                        break;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the web view and removes all pending messages, so handleMessage never runs
        // after the fragment is destroyed.
        joinWeb.destroy();
        myHandler.removeCallbacksAndMessages(null);
    }
}
