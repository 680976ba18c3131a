/*
 * Builds the rows of a bus or MPV timetable list and turns taps on their fare boxes into either a
 * booking screen or a warning hint. getView reuses recycled row views through the tag-held
 * ScheduleHolder, resets them, then fills times, stations, type icons and up to three fare boxes
 * (common, special and discount) from one ScheduleBean. A tap passes the row's seat status code to
 * onTicketOrder. That method either opens ActivityStation through onHandleIntent, after saving the
 * schedule id in the user_action preferences, or shows a message in one shared PromptHint. The
 * specialOrder field carries which cheap-fare box was tapped from the click listener to the
 * intent.
 */
package com.garreria.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garreria.app.beans.ScheduleBean;
import com.garreria.app.tools.PromptHint;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.jalbetro.jalbetro.R;
import com.jalbetro.jalbetro.party.ActivityStation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.xutils.x;

public class MyScheduleAdapter extends BaseAdapter {

    //数据集合
    private ArrayList<ScheduleBean> ScheduleList;

    //上下文对象的弱引用
    private WeakReference<Activity> reference;

    //是否为特价票
    private boolean specialOrder;

    //车票提示
    private PromptHint promptHint;

    //用户行为缓存
    private SharedPreferences user_action;

    //入口标识
    private int flag;

    /**
     * Copies the incoming list, so adding or removing entries in the caller's list does not reach
     * the rows until onNotifyAdapter is called. Only a weak reference to the activity is kept, and
     * the preferences come from the application context given by x.app().
     */
    public MyScheduleAdapter(ArrayList<ScheduleBean> scheduleList,Activity reference,int flag){
        ScheduleList=new ArrayList<>(scheduleList);
        this.flag=flag;
        this.reference=new WeakReference<>(reference);
        this.user_action=x.app().getSharedPreferences("user_action", Context.MODE_PRIVATE);
    }

    //手动刷新界面
    public void onNotifyAdapter(ArrayList<ScheduleBean> scheduleList){
        // A copy is kept: the pages refill their own lists on worker threads, and the rows shown
        // change only here, on the main thread.
        ScheduleList=new ArrayList<>(scheduleList);
        // Makes the list view call getCount and getView again against the new copy.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row's position, so it changes meaning whenever the list is replaced.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return ScheduleList.get(position);
    }

    @Override
    public int getCount() {
        return ScheduleList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScheduleHolder scheduleHolder=null;
        // A new view gets its holder stored in the tag. A recycled one takes the holder back from
        // the tag and is reset first, because later steps only show the second time, the special
        // box and the discount box when needed, and would otherwise leave them over from a
        // previous row.
        if(convertView==null){
            convertView=LayoutInflater.from(reference.get())
                    .inflate(R.layout.item_schedule,parent,false);
            scheduleHolder=new ScheduleHolder(convertView);
            convertView.setTag(scheduleHolder);
        }else{
            scheduleHolder=(ScheduleHolder) convertView.getTag();
            scheduleHolder.onInitView();
        }
        scheduleHolder.scheduleStart.setText(onDealString(ScheduleList.get(position).getFrom(),true));
        scheduleHolder.scheduleArrive.setText(onDealString(ScheduleList.get(position).getTo(),false));
        scheduleHolder.scheduleTime.setText(ScheduleList.get(position).getTime());
        //是否显示备选时间
        scheduleHolder.onSetTimeTwo(ScheduleList.get(position).getTimerTwo());
        //设置交通类型:优先级(Immediate>High>Normal>Low)
        scheduleHolder.onUpdateType(ScheduleList.get(position).getType(),ScheduleList.get(position).getBusRemark(),ScheduleList.get(position).getMpvRemark());
        //是否显示建议零售价
        if(!TextUtils.isEmpty(ScheduleList.get(position).getRrp())){
            scheduleHolder.scheduleRrp.setVisibility(View.VISIBLE);
            scheduleHolder.scheduleRrp.setText(ScheduleList.get(position).getRrp());
        }else {
            scheduleHolder.scheduleRrp.setVisibility(View.GONE);
        }
        //当前坐席状态
        final int order=Integer.parseInt(ScheduleList.get(position).getOrder());

        //动态修改通票显示
        scheduleHolder.onUpdateCommon(order,ScheduleList.get(position).getPrice(),(ScheduleList.get(position).getType()==1));

        //动态修改特价票和优惠票显示
        if(ScheduleList.get(position).isSpecial()){
            scheduleHolder.onUpdateSpecial(order,flag,ScheduleList.get(position).getSpecial_price(),
                    ScheduleList.get(position).getSpecial_quantity().equals("0"));
        }
        if(ScheduleList.get(position).isDiscount()){
            scheduleHolder.onUpdateDiscount(order,flag,ScheduleList.get(position).getDiscount_price(),
                    ScheduleList.get(position).getDiscount_quantity().equals("0"));
        }

        // Each bind attaches fresh listeners, replacing those of the row the view showed before.
        // order comes from this bind, while the schedule id and type are read from the list as it
        // stands when the tap happens.
        scheduleHolder.scheduleCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTicketOrder(order,true,false,ScheduleList.get(position).getSchedule_id(),ScheduleList.get(position).getType());
            }
        });

        scheduleHolder.scheduleDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // specialOrder is set before onTicketOrder because onHandleIntent reads it to fill
                // the isSpecial extra. The common box does not set it.
                specialOrder=false;
                onTicketOrder(order,false,
                        ScheduleList.get(position).getDiscount_quantity().equals("0"),ScheduleList.get(position).getSchedule_id(),
                        ScheduleList.get(position).getType());
            }
        });

        scheduleHolder.scheduleSpecial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                specialOrder=true;
                onTicketOrder(order,false,
                        ScheduleList.get(position).getSpecial_quantity().equals("0"),ScheduleList.get(position).getSchedule_id(),
                        ScheduleList.get(position).getType());
            }
        });

        return convertView;
    }

    //处理点击执行事件
    private void onTicketOrder(int order, boolean isNormal, boolean isUnable,String scheduleId,int type){
        // Example: order 1 with isUnable false opens the station screen. Order 1 with isUnable
        // true, or order 2 or 3, shows a hint instead, and any other code does nothing. The common
        // box always passes isUnable false.
        switch (order) {
            case 1:
                if(!isUnable) onHandleIntent(scheduleId,isNormal, type);
                else onHintShow("亲，该车票已经被抢光了哦！");
                break;
            case 2:
                //班次已过期
                onHintShow("亲，该车班次已过期，不能预订哦！");
                break;
            case 3:
                //班次已满座
                onHintShow("亲，该车班次已满座，不能预订哦！");
                break;
        }
    }

    //实现跨Activity传值
    private void onHandleIntent(String schedule_id, boolean isNormal, int type){
        // The same schedule id is written under both keys. apply updates the in-memory preferences
        // at once and writes to disk in the background, so the values are readable when the next
        // activity starts.
        SharedPreferences.Editor editor=user_action.edit();
        editor.putString("orderDate",schedule_id);
        editor.putString("schedule_id",schedule_id);
        editor.apply();
        Intent intent=new Intent(reference.get(), ActivityStation.class);
        //是否为MPV车票
        intent.putExtra("changeType",type==1);
        // The entry flag given at construction is forwarded unchanged as alter.
        intent.putExtra("alter",flag);
        intent.putExtra("isNormal",isNormal);
        intent.putExtra("isSpecial",specialOrder);
        reference.get().startActivity(intent);
    }

    //直接提示公用
    private void onHintShow(String txt){
        // Created on first use and reused afterwards, so every later hint only swaps the text of
        // the same PromptHint.
        if(promptHint==null) promptHint=new PromptHint(reference.get());
        promptHint.onSetContent(txt);
        promptHint.onShowView();
    }

    //交通车次起点,目标值固定为6个空格
    private SpannableString onDealString(String schedule,boolean singal){
        // The six leading spaces put any '>' at index 6 or more, so the span start k-1 is never
        // negative.
        String temp="      "+schedule;
        SpannableString spannableString=new SpannableString(temp);
        int length=temp.length();
        // k and i always hold the same index. The loop visits each character once while length
        // counts down to zero.
        int k=0;
        int i=0;
        //查找">"标识的下标(进行颜色区分)
        while(length>0){
            if(temp.charAt(i)=='>'){
                ForegroundColorSpan foregroundColorSpan= new ForegroundColorSpan(Color.parseColor((singal? "#8dc153":"#fb6e52")));
                // Colours the '>' and one character on each side: green for a start station, red
                // for an arrival. Example: "A>B" becomes "      A>B", the '>' is at 7, and the
                // span covers 6 to 9, that is "A>B". A '>' needs a character after it, because the
                // span end k+2 may not exceed the string length.
                spannableString.setSpan(foregroundColorSpan,k-1,k+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            length--;
            k++;
            i++;
        }
        return spannableString;
    }

    /**
     * Holds one row's views, filled by ButterKnife.bind through
     * MyScheduleAdapter$ScheduleHolder_ViewBinding, plus the background drawable ids the fare
     * boxes switch between.
     */
    static class ScheduleHolder{

        @BindView(R.id.scheduleTime) TextView scheduleTime;       //发车时间
        @BindView(R.id.scheduleStart) TextView scheduleStart;     //始发地
        @BindView(R.id.scheduleArrive) TextView scheduleArrive;   //目的地
        @BindView(R.id.scheduleTypeName) TextView scheduleTypeName;//旅行方式名称

        @BindView(R.id.scheduleSpecial) FrameLayout scheduleSpecial;//特价票
        @BindView(R.id.specialText) TextView specialText;           //特价票内容
        @BindView(R.id.scheduleDiscount) FrameLayout scheduleDiscount;//优惠票
        @BindView(R.id.discountText) TextView discountText;         //优惠票内容
        @BindView(R.id.scheduleCommon) FrameLayout scheduleCommon;      //通票
        @BindView(R.id.commonText) TextView commonText;             //通票内容

        @BindView(R.id.scheduleType) ImageView scheduleType;        //交通类型图标
        @BindView(R.id.scheduleArriveIcon) ImageView scheduleArriveIcon;//目的地图标
        @BindView(R.id.scheduleStartIcon) ImageView scheduleStartIcon;//始发地图标

        @BindView(R.id.scheduleTimeTwo) TextView scheduleTimeTwo;
        @BindView(R.id.scheduleTo) TextView scheduleTo;
        @BindView(R.id.scheduleRrp) TextView scheduleRrp;

        private int NORMAL =R.drawable.bg_normal;

        private int SPECIAL =R.drawable.bg_special;

        private int DISCOUNT =R.drawable.bg_discount;

        /**
         * Background for any fare box that cannot be booked, whether expired, full or sold out.
         */
        private int UNABLE =R.drawable.bg_unable;

        public ScheduleHolder(View itemView) {
            ButterKnife.bind(this,itemView);
            // The strike-through flag stays on the paint when the view is recycled, so it is set
            // once here and onInitView does not repeat it.
            scheduleRrp.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
        }

        /**
         * Clears what a previous row left: texts, icons, the two cheap-fare boxes and the second
         * time. scheduleCommon's background and scheduleRrp's visibility are not touched here,
         * because getView sets both on every bind.
         */
        public void onInitView(){
            scheduleTime.setText(null);
            scheduleStart.setText(null);
            scheduleArrive.setText(null);
            scheduleTypeName.setText(null);

            scheduleSpecial.setVisibility(View.GONE);
            specialText.setText(null);
            scheduleDiscount.setVisibility(View.GONE);
            discountText.setText(null);
            commonText.setText(null);

            scheduleType.setImageDrawable(null);
            scheduleArriveIcon.setImageDrawable(null);
            scheduleStartIcon.setImageDrawable(null);

            scheduleTo.setVisibility(View.GONE);
            scheduleTimeTwo.setVisibility(View.GONE);

            scheduleRrp.setText(null);
        }

        public void onSetTimeTwo(String timerTwo){
            // A null or empty value leaves the pair as they are, which relies on onInitView having
            // hidden them when the row is reused.
            if(!TextUtils.isEmpty(timerTwo)){
                scheduleTo.setVisibility(View.VISIBLE);
                scheduleTimeTwo.setVisibility(View.VISIBLE);
                scheduleTimeTwo.setText(timerTwo);
            }
        }

        public void onUpdateType(int busType,String busRemark,String mvpRemark){

            // Type 1 selects the MPV icon and mvpRemark; any other type selects the bus icon and
            // busRemark. Glide is given the application context, so these loads are not tied to
            // the activity's lifecycle.
            Glide.with(x.app()).load(busType==1? R.drawable.icon_timetable_mpv:R.drawable.icon_timetable_bus).
                    priority(Priority.HIGH).fitCenter().into(scheduleType);

            scheduleTypeName.setText(busType==1?mvpRemark:busRemark);

            Glide.with(x.app()).load(R.drawable.icon_timetable_start).
                    priority(Priority.HIGH).fitCenter().into(scheduleStartIcon);

            Glide.with(x.app()).load(R.drawable.icon_timetable_end).
                    priority(Priority.HIGH).fitCenter().into(scheduleArriveIcon);
        }

        public void onUpdateCommon(int order,String price,boolean normal){
            // Example: order 1, price "50" and normal false give "¥ 50  正价票" on the NORMAL
            // background. Order 2 gives "¥ 50  已过期", and any order other than 1 or 2 gives "已满座";
            // both use UNABLE.
            String common="¥ "+price+(order==1?
                            (normal? "  优惠票":"  正价票"):(order==2? "  已过期":"  已满座"));
            commonText.setText(common);
            scheduleCommon.setBackgroundResource((order==1? NORMAL:UNABLE));
        }

        public void onUpdateSpecial(int order,int flag,String price,boolean unable){
            // With flag 1 the box is left as it was, hidden after onInitView. Otherwise the status
            // comes first (2 expired, 3 full), then a zero quantity shows sold out. Only order 1
            // with stock gets the SPECIAL background; for example, order 1 with unable true shows
            // "已抢光" on UNABLE.
            if(flag!=1){
                scheduleSpecial.setVisibility(View.VISIBLE);
                String special="¥ "+price+(order==2?"  已过期":(order==3? "  已满座":(unable? "  已抢光":" 特价票")));
                specialText.setText(special);
                scheduleSpecial.setBackgroundResource((order==1&&!unable? SPECIAL:UNABLE));
            }
        }

        public void onUpdateDiscount(int order,int flag,String price,boolean unable){
            // Same rules as onUpdateSpecial, but with the DISCOUNT background and discount label
            // when order is 1 and stock remains.
            if(flag!=1){
                scheduleDiscount.setVisibility(View.VISIBLE);
                String discount="¥ "+price+(order==2?"  已过期":(order==3? "  已满座":(unable? "  已抢光":" 优惠票")));
                discountText.setText(discount);
                scheduleDiscount.setBackgroundResource((order==1&&!unable? DISCOUNT:UNABLE));
            }
        }
    }
}
