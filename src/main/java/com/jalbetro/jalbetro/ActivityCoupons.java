/*
 * Shows the customer's coupons as a paged, pull-to-refresh list; in selection mode (the isValid
 * extra) a tapped coupon goes back to the caller instead of opening its details. The first load
 * and pull-down go through onPageOne, and load-more goes through onLoadMore; both set page and
 * call onReqStart, which sends the request through one shared NetworkRequest. Each of the four
 * callbacks ends the loading UI through onLoadComplete. onSuccess parses the JSON array into
 * couponsList and then copies the list length into size, which the adapter reports as its count.
 */
package com.jalbetro.jalbetro;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garreria.app.beans.CouponBean;
import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Manipulate;
import com.garreria.app.tools.NetworkRequest;
import com.garreria.app.views.loading.MyAALoadingView;
import com.garreria.app.views.refresh.MyCommonRefreshView;
import com.garreria.app.views.refresh.MyRefreshLayout;
import com.garreria.app.views.refresh.interfaces.OnLoadMoreListener;
import com.garreria.app.views.refresh.onRefreshListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.jalbetro.jalbetro.base.ActivityBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 优惠卷
 */
public class ActivityCoupons extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {
    /**
     * Rows in server order; page 1 replaces them and later pages append. The adapter reads them
     * only up to size.
     */
    private ArrayList<CouponBean> couponsList = new ArrayList<>();

    private NetworkRequest networkRequest;

    @BindView(R.id.couponNotuse)
    FrameLayout couponNotuse;

    @BindView(R.id.couponsRefresh)
    MyCommonRefreshView couponsRefresh;

    @BindView(R.id.couponList)
    ListView couponList;

    @BindView(R.id.couponsLoad)
    ProgressBar couponsLoad;

    @BindView(R.id.couponNone)
    FrameLayout couponNone;

    @BindView(R.id.couponNoneHint)
    LinearLayout couponNoneHint;

    @BindView(R.id.couponReload)
    MyAALoadingView couponReload;

    @BindView(R.id.couponNoneText)
    TextView couponNoneText;

    //当前选择的出行线ID
    private String lineId;

    //是否为有效的
    private boolean valid = false;

    //是否正在重新加载
    private boolean isReloading = false;

    //加载的内容大小
    private int size = 0;
    //当前的页码
    private int page = 0;

    /**
     * The layout must be set before ButterKnife.bind so the ids resolve, and initView runs last
     * because it uses the bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        initView();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        //获取key值
        valid = getIntent().getBooleanExtra("isValid", false);
        // lineId is read only in selection mode, where each request sends it; otherwise it stays
        // null.
        if (valid) {
            lineId = getIntent().getStringExtra("lineId");
            couponNotuse.setVisibility(View.VISIBLE);
        }
        couponNoneText.setText(valid ? R.string.coupon_none_line : R.string.coupon_none);
        // 设置不显示ListView的分隔线
        couponList.setDivider(null);
        couponList.setAdapter(adapter);
        //添加下拉刷新
        couponsRefresh.setOnRefreshListener(new onRefreshListener() {
            @Override
            public void onRefreshBegin(MyRefreshLayout refreshLayout) {
                onPageOne();
            }
        });
        couponsRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                onLoadMore();
            }
        });
        //加载数据
        onPageOne();
    }

    /**
     * The count comes from size, not from couponsList, so rows appended during parsing stay hidden
     * until onSuccess updates size and calls notifyDataSetChanged.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        public int getCount() {
            return size;
        }

        public Object getItem(int position) {
            return couponsList.get(position);
        }

        public long getItemId(int id) {
            return id;
        }

        public View getView(final int position, View itemLayout, ViewGroup parentLayout) {
            CouponHolder holder;
            if (itemLayout == null) {// 布局为空的时候才重新生成布局对象
                // 加载布局文件
                LayoutInflater inflater = LayoutInflater.from(ActivityCoupons.this);
                itemLayout = inflater.inflate(R.layout.item_coupon, parentLayout, false);
                holder = new CouponHolder(itemLayout);
                itemLayout.setTag(holder);
            } else {
                holder = (CouponHolder) itemLayout.getTag();
                // A recycled row still holds the previous coupon's text, so initView blanks it
                // before the new values are written.
                holder.initView();
            }
            holder.couponName.setText(couponsList.get(position).getName());
            holder.couponTotal.setText(couponsList.get(position).getPrice());
            holder.couponStatus.setText(couponsList.get(position).getStatus());
            holder.couponDeadline.setText(couponsList.get(position).getDeadline());
            // Recolours the row and swaps its ticket image and status icon according to the parsed
            // use flag.
            holder.onExpired(couponsList.get(position).isUse());
            // The listener is replaced on every bind so its captured position matches the coupon
            // now shown, not the one the recycled row showed before.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode the coupon's price and id go back to the caller with
                    // result code 4 and has_coupon true; otherwise the coupon id opens
                    // ActivityDetail.
                    if (valid) {
                        Intent intent = new Intent();
                        intent.putExtra("coupon_price", couponsList.get(position).getPrice());
                        intent.putExtra("coupon_id", couponsList.get(position).getId());
                        intent.putExtra("has_coupon", true);
                        setResult(4, intent);
                        finish();
                    } else {
                        Intent intent = new Intent(ActivityCoupons.this, ActivityDetail.class);
                        intent.putExtra("coupon_id", couponsList.get(position).getId());
                        startActivity(intent);
                    }
                }
            });
            return itemLayout;
        }
    };

    /**
     * Holds one row's views plus the colours and status icons, resolved once per holder, so
     * binding a row only switches between them.
     */
    static class CouponHolder {
        private int colorText;
        private int colorCoupon;
        private int colorUseful;
        private Drawable drawable;
        private Drawable drawableEx;

        @BindView(R.id.couponTicket)
        ImageView couponTicket;

        @BindView(R.id.couponTotal)
        TextView couponTotal;

        @BindView(R.id.couponYuan)
        TextView couponYuan;

        @BindView(R.id.couponName)
        TextView couponName;

        @BindView(R.id.couponStatus)
        TextView couponStatus;

        @BindView(R.id.couponDeadline)
        TextView couponDeadline;

        CouponHolder(View view) {
            ButterKnife.bind(this, view);
            colorText = Color.parseColor("#999999");
            colorCoupon = ContextCompat.getColor(x.app(), R.color.colorCoupon);
            colorUseful = ContextCompat.getColor(x.app(), R.color.colorUseful);
            drawable = ContextCompat.getDrawable(x.app(), R.drawable.ic_coupon_point);
            // setCompoundDrawables draws with the drawable's own bounds, which are empty until
            // set, so each icon gets its minimum size here or it would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            drawableEx = ContextCompat.getDrawable(x.app(), R.drawable.ic_coupon_point_exipred);
            drawableEx.setBounds(0, 0, drawableEx.getMinimumWidth(), drawableEx.getMinimumHeight());
        }

        void initView() {
            couponName.setText(null);
            couponTotal.setText(null);
            couponStatus.setText(null);
            couponDeadline.setText(null);
        }

        /**
         * use true gives the coupon colours, the normal ticket image and the point icon; false
         * greys price, unit and status with #999999 and shows the expired image and icon.
         */
        public void onExpired(boolean use) {
            couponTotal.setTextColor(use ? colorCoupon : colorText);
            couponYuan.setTextColor(use ? colorCoupon : colorText);
            couponStatus.setTextColor(use ? colorUseful : colorText);
            Glide.with(x.app()).load(use ? R.drawable.ic_voucher_coupon : R.drawable.ic_voucher_coupon_exipred).priority(Priority.HIGH).fitCenter().into(couponTicket);
            couponStatus.setCompoundDrawables(use ? drawable : drawableEx, null, null, null);
        }
    }

    /**
     * Retry entry for the empty hint: it hides the hint, runs the reload spinner and requests page
     * 1. isReloading blocks repeat taps until onLoadComplete clears it from any of the four
     * callbacks.
     */
    public void onCouponReload(View view) {
        if (!isReloading) {
            couponNoneHint.setVisibility(View.GONE);
            couponReload.setVisibility(View.VISIBLE);
            couponReload.start();
            isReloading = true;
            onPageOne();
        }
    }

    /**
     * Returns the same result code and extras as picking a coupon, but with price and id "0" and
     * has_coupon false, so the caller reads one shape either way.
     */
    public void onCouponUnUse(View view) {
        Intent intent = new Intent();
        intent.putExtra("coupon_price", "0");
        intent.putExtra("coupon_id", "0");
        intent.putExtra("has_coupon", false);
        setResult(4, intent);
        finish();
    }

    /**
     * page is reset to 1 here; after two load-mores it is 3, and onSuccess treats any value above
     * 1 as an append.
     */
    private void onPageOne() {
        page = 1;
        onReqStart();
    }

    private void onLoadMore() {
        page = page + 1;
        onReqStart();
    }

    private void onReqStart() {
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("action", "customer_coupons");
        reqParams.put("customer_id", mytoken.getString("customer_id", null));
        // customer_id and customer_token come from mytoken; the token goes through
        // Manipulate.decryptBASE64 before it is sent.
        reqParams.put("token", Manipulate.decryptBASE64(mytoken.getString("customer_token", null)));
        // 选择优惠卷时只查询当前线路可用的
        if (valid) {
            reqParams.put("line_id", lineId);
            reqParams.put("use", "1");
        }
        reqParams.put("page", String.valueOf(page));
        // One NetworkRequest is created lazily and reused, and it receives a fresh parameter map
        // for each call.
        if (networkRequest == null) {
            networkRequest = new NetworkRequest(this, this);
        }
        networkRequest.addReqParams(reqParams);
        networkRequest.request();
    }

    @Override
    public void onSuccess(String s) {
        JSONArray array;
        try {
            array = new JSONArray(s);
            int len = array.length();
            // Clearing only on page 1 lets a refresh replace the list while later pages append to
            // it.
            if (page == 1) {
                couponsList.clear();
            }
            for (int i = 0; i < len; i++) {
                JSONObject object = array.getJSONObject(i);
                boolean use = false;
                // An empty use string counts as not usable; only the exact value "1" sets the
                // flag, so "0" or any other value also gives false.
                if (!TextUtils.isEmpty(object.getString("use"))) {
                    use = object.getString("use").equals("1");
                }
                // The displayed deadline is expiry_date with a fixed Chinese prefix; the raw use
                // string is kept alongside the boolean.
                CouponBean bean = new CouponBean(object.getString("customer_coupon_id"),
                        object.getString("name"), object.getString("price"),
                        "有效期至：" + object.getString("expiry_date"), object.getString("use"),
                        object.getString("status"), use);
                couponsList.add(bean);
            }
            if (page == 1) {
                couponsRefresh.refreshComplete();
                // Load-more is offered only when page 1 returned at least 5 coupons; for example,
                // 3 rows leave it disabled.
                couponsRefresh.setLoadMoreEnable(couponsList.size() >= 5);
            } else {
                // size still holds the count from before this page, so the argument is true only
                // when the page added rows: size 5 with a list of 8 gives true, while an empty
                // page gives 5 < 5, which is false.
                couponsRefresh.loadMoreComplete(size < couponsList.size());
            }
            size = couponsList.size();
            adapter.notifyDataSetChanged();
            // The empty hint appears only in selection mode; the plain list shows no hint when it
            // is empty.
            if (valid && size == 0) {
                couponNone.setVisibility(View.VISIBLE);
                couponNoneHint.setVisibility(View.VISIBLE);
                couponNoneHint.startAnimation(AnimationUtils.loadAnimation
                        (x.app(), R.anim.animation_view_enter));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Rows parsed before the bad element stay in the list, and the same completion and
            // size update as on success still run, so the adapter and refresh state stay in step.
            if (page == 1) {
                couponsRefresh.refreshComplete();
            } else {
                couponsRefresh.loadMoreComplete(size < couponsList.size());
            }
            size = couponsList.size();
            adapter.notifyDataSetChanged();
        }
        onLoadComplete();
    }

    @Override
    public void onExpired() {
        onLoadComplete();
        onClearAccountInfo();
        couponsRefresh.refreshComplete();
    }

    @Override
    public void onError(String msg) {
        onLoadComplete();
        showWarming(msg);
        couponsRefresh.refreshComplete();
        // Runs after refreshComplete; for page 1 it changes nothing.
        onLoadMoreFailed();
    }

    @Override
    public void onFailure() {
        onLoadComplete();
        couponsRefresh.refreshComplete();
        onLoadMoreFailed();
    }

    /**
     * A failed later page is asked for again by the next load-more.
     */
    private void onLoadMoreFailed() {
        // Undoes the increment from onLoadMore: a failure on page 3 leaves page 2, so the next
        // load-more asks for 3 again. It then finishes the load-more with true, the same value a
        // page that added rows gives.
        if (page > 1) {
            page--;
            couponsRefresh.loadMoreComplete(true);
        }
    }

    /**
     * Shared teardown for every response: clears isReloading and hides both the initial progress
     * bar and the reload spinner.
     */
    private void onLoadComplete() {
        isReloading = false;
        couponsLoad.setVisibility(View.GONE);
        couponReload.setVisibility(View.GONE);
        couponReload.stop();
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
        // Releases the list, lets the shared NetworkRequest drop its data and unregisters from
        // ExitApp, matching the addActivity call in onCreate.
        couponsList.clear();
        couponsList = null;
        if (networkRequest != null) {
            networkRequest.onClearData();
        }
        networkRequest = null;
        ExitApp.getInstance().removeActivity(this);
    }
}
