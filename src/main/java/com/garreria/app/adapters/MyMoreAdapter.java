/*
 * Lists menu entries, each a string map whose name value is shown as text and whose image value is
 * loaded into an icon with Glide. The map list is kept by reference rather than copied, so the
 * caller's list is what getView reads.
 */
package com.garreria.app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.jalbetro.jalbetro.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import org.xutils.x;

public class MyMoreAdapter extends BaseAdapter {

    private WeakReference<Activity>reference;

    private ArrayList<Map<String, String>>data;

    public MyMoreAdapter(Activity activity, ArrayList<Map<String, String>>data){
        this.data=data;
        reference=new WeakReference<>(activity);
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so the holder stored
        // in the tag is never read back here.
        convertView= LayoutInflater.from(reference.get()).inflate(R.layout.item_more,parent,false);
        MoreHolder holder=new MoreHolder(convertView);
        convertView.setTag(holder);
        holder.moreItem.setText(data.get(position).get("name"));
        // Glide uses the application object from xutils, not the row's context; the image value is
        // passed straight to load as the model.
        Glide.with(x.app()).load(data.get(position).get("image")).priority(Priority.HIGH).into(holder.moreIcon);
        return convertView;
    }

    static class MoreHolder{

        @BindView(R.id.moreItem)TextView moreItem;

        @BindView(R.id.moreIcon)ImageView moreIcon;
        public MoreHolder(View convertView){
            ButterKnife.bind(this,convertView);
        }
    }

}
