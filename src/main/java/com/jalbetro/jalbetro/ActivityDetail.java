/*
 * Shows one coupon's details: name, price, status, expiry date and lines. On opening it registers
 * the pull-to-refresh listener and calls autoRefresh; each refresh runs onInitData. onInitData
 * requests the coupon named by the coupon_id extra and fills the five text views from the
 * response's data object. The refresh state ends in onFinished, so the user can pull again to
 * reload.
 */
package com.jalbetro.jalbetro;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Manipulate;
import com.garreria.app.views.refresh.MyCommonRefreshView;
import com.garreria.app.views.refresh.MyRefreshLayout;
import com.garreria.app.views.refresh.onRefreshListener;
import com.jalbetro.jalbetro.base.ActivityBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 优惠卷详情
 */
public class ActivityDetail extends ActivityBase {

    @BindView(R.id.detailRefresh)
    MyCommonRefreshView detailRefresh;

    @BindView(R.id.detailName)
    TextView detailName;

    @BindView(R.id.detailPrice)
    TextView detailPrice;

    @BindView(R.id.detailStatus)
    TextView detailStatus;

    @BindView(R.id.detailDead)
    TextView detailDead;

    @BindView(R.id.detailLine)
    TextView detailLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        // initView needs the bound views, so it runs after ButterKnife.bind.
        initView();
    }

    private void initView() {
        // The listener is set before autoRefresh so that a refresh started there reaches
        // onInitData.
        detailRefresh.setOnRefreshListener(new onRefreshListener() {
            @Override
            public void onRefreshBegin(MyRefreshLayout refreshLayout) {
                onInitData();
            }
        });
        detailRefresh.autoRefresh();
    }

    /**
     * Uses the same customer id and decoded token as the coupon list, adds the coupon_id extra,
     * and turns the map into a URL with Manipulate.gainReqURL before the get call.
     */
    public void onInitData() {
        Map<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("action", "customer_coupon_info");
        reqParams.put("customer_id", mytoken.getString("customer_id", null));
        reqParams.put("token", Manipulate.decryptBASE64(mytoken.getString("customer_token", null)));
        reqParams.put("coupon_id", getIntent().getStringExtra("coupon_id"));
        String url = Manipulate.gainReqURL(reqParams);
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A null result or success false leaves the views untouched. A JSON error is only
                // logged and stops at the failing key, so fields set before it keep their new
                // text.
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.getBoolean("success")) {
                            JSONObject jsonO = json.getJSONObject("data");
                            detailName.setText(jsonO.getString("name"));
                            // The price passes through onFormatFare from the base class before it
                            // is displayed.
                            detailPrice.setText(onFormatFare(jsonO.getString("price")));
                            detailDead.setText(jsonO.getString("expiry_date"));
                            detailLine.setText(jsonO.getString("lines"));
                            detailStatus.setText(jsonO.getString("status"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Shows the prompt_loading_fall string; the views keep their previous content.
                onShowPrompt(R.string.prompt_loading_fall, true);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Ending the refresh here covers success and error alike, so the indicator does
                // not keep spinning after a failed load.
                detailRefresh.refreshComplete();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key down finishes the screen directly and consumes the event; other keys go to
        // the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the addActivity call in onCreate.
        ExitApp.getInstance().removeActivity(this);
    }
}
