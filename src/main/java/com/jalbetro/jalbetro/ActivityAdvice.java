/*
 * Collects a complaint. The type, line and station are each chosen in ActivityLine, which is
 * started for a result with an "AdviceType" extra of 0, 1 or 2, and each pick comes back through
 * onActivityResult keyed by result code. On submit, a type and non-blank content are required; the
 * form, plus any stored customer id and phone, then goes out as one "complaint" request, and the
 * four callbacks each hide the loading view before acting.
 */
package com.jalbetro.jalbetro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Manipulate;
import com.garreria.app.tools.NetworkRequest;
import com.garreria.app.views.MyX5WebView;
import com.jalbetro.jalbetro.base.ActivityBase;
import com.jalbetro.jalbetro.party.ActivityLine;

import java.util.HashMap;
import java.util.Map;

/**
 * 投诉建议：投诉类型、线路、站点由 ActivityLine 选择，填写内容后提交
 */
public class ActivityAdvice extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {
    private TextView adviceType, adviceLine, adviceStation;
    private EditText adviceContent;
    private MyX5WebView adviceHint;
    /**
     * Each id stays null until it is picked; a null id means not chosen, and that field is left
     * out of the request.
     */
    private String typeId, lineId, stationId;
    /**
     * Created on the first submit, reused on later ones and cleared in onDestroy.
     */
    private NetworkRequest networkRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        adviceType = (TextView) findViewById(R.id.adviceType);
        adviceLine = (TextView) findViewById(R.id.adviceLine);
        adviceStation = (TextView) findViewById(R.id.adviceStation);
        adviceContent = (EditText) findViewById(R.id.adviceContent);
        adviceHint = (MyX5WebView) findViewById(R.id.adviceHint);
        adviceHint.loadUrl(Manipulate.ADVICE_URL);
        adviceHint.onCanNotClient(false);
    }

    /*选择投诉类型、线路或站点*/
    public void onAdvicePick(View view) {
        Intent intent = new Intent(this, ActivityLine.class);
        switch (view.getId()) {
            case R.id.adviceType:
                intent.putExtra("AdviceType", 0);
                break;
            case R.id.adviceLine:
                intent.putExtra("AdviceType", 1);
                break;
            case R.id.adviceStation:
                // 站点按线路查询，先选线路
                if (lineId == null) {
                    onShowPrompt(R.string.advice_line_first, true);
                    return;
                }
                intent.putExtra("AdviceType", 2);
                intent.putExtra("line_id", lineId);
                break;
        }
        // All three picks use request code 0; only the result code tells them apart in
        // onActivityResult.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, as when the picker closes without a result, leaves the current choices as
        // they are.
        if (data == null) return;
        // Both extras are read once for every case; a result code outside the three constants is
        // ignored.
        String name = data.getStringExtra("adviceName"), id = data.getStringExtra("adviceId");
        switch (resultCode) {
            case ADVICE_TYPE:
                typeId = id;
                adviceType.setText(name);
                break;
            case ADVICE_LINE:
                // 换了线路，原来选的站点不再适用
                if (!id.equals(lineId)) {
                    stationId = null;
                    adviceStation.setText(null);
                }
                // lineId is set only after the comparison above, which needs the old value: with
                // line A and a station picked, choosing line B clears the station, while picking A
                // again keeps it.
                lineId = id;
                adviceLine.setText(name);
                break;
            case ADVICE_STATION:
                stationId = id;
                adviceStation.setText(name);
                break;
        }
    }

    /*提交投诉*/
    public void onAdviceSubmit(View view) {
        if (typeId == null) {
            onShowPrompt(R.string.advice_type_prompt, true);
        } else if (adviceContent.getText().toString().trim().length() == 0) {
            onShowPrompt(R.string.advice_content_prompt, true);
        } else {
            if (networkRequest == null)
                networkRequest = new NetworkRequest(this, this);
            Map<String, String> params = new HashMap<>();
            params.put("action", "complaint");
            params.put("type_id", typeId);
            // Line and station are optional and are sent only once picked.
            if (lineId != null) params.put("line_id", lineId);
            if (stationId != null) params.put("station_id", stationId);
            // The content is trimmed the same way as in the check above, so the text sent is never
            // empty.
            params.put("content", adviceContent.getText().toString().trim());
            // customer_id and telephone are read from mytoken and left out when absent.
            String customerId = mytoken.getString("customer_id", null);
            if (customerId != null) params.put("customer_id", customerId);
            String telephone = mytoken.getString("customer_phone", null);
            if (telephone != null) params.put("telephone", telephone);
            // The loading view goes up before the request, and each of the four callbacks hides
            // it.
            showLoading("正在提交", false);
            networkRequest.addReqParams(params);
            networkRequest.request();
        }
    }

    @Override
    public void onSuccess(String info) {
        hideLoading();
        Toast.makeText(this, R.string.advice_success, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onError(String message) {
        hideLoading();
        showWarming(message);
    }

    @Override
    public void onFailure() {
        hideLoading();
        onShowPrompt(R.string.advice_submit_failure, true);
    }

    @Override
    public void onExpired() {
        hideLoading();
        onClearAccountInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The request is created only on the first submit, so it may still be null here.
        if (networkRequest != null)
            networkRequest.onClearData();
        networkRequest = null;
        adviceHint.destroy();
        ExitApp.getInstance().removeActivity(this);
    }
}
