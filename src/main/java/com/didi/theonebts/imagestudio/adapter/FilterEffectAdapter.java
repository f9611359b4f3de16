/*
 * Supplies the rows of a filter preview list, each showing a filter item's image resource and
 * name, with one row highlighted. getView reuses inflated rows through an EffectViewHolder kept as
 * the view's tag. On every bind it resets padding and background, so recycled rows carry no stale
 * state. setSelectedPosition stores the highlighted index and asks the list to rebind its rows.
 */
package com.didi.theonebts.imagestudio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.imagestudio.R;
import com.didi.theonebts.imagestudio.model.FilterItem;

import java.util.List;

/**
 * 预览滤镜效果的适配器，用于管理数据集
 */
public class FilterEffectAdapter extends BaseAdapter{
    //数据集合
    private List<FilterItem> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Index of the highlighted row. It starts at the first item and is not checked against the
     * list size, so a value past the end highlights no row.
     */
    private int selectedPosition = 0;
    
    
    public FilterEffectAdapter(Context context, List<FilterItem> filterItems){
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.items = filterItems;
    }
    
    /**
     * 获取数据项个数
     */
    @Override
    public int getCount(){
        // items must be non-null. The constructor stores the caller's list reference, so changes
        // to that list show up after notifyDataSetChanged.
        return items.size();
    }
    
    /**
     * 获取指定的数据项
     */
    @Override
    public Object getItem(int position){
        // Returns the position index itself, not the FilterItem, so callers that need the item
        // read it from their own list.
        return position;
    }
    
    /**
     * 获取指定的数据项的ID
     */
    @Override
    public long getItemId(int position){
        //TODO 返回合适的ID，每次更新数据时可以帮助更新列表
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EffectViewHolder holder;
        
        //复用convertView，提高响应速度
        if(convertView == null){
            holder = new EffectViewHolder();
            // Inflated with a null parent, so the layout params on the root of ims_item_effect are
            // not applied.
            convertView = inflater.inflate(R.layout.ims_item_effect, null);
            
            holder.effectLayout = (LinearLayout) convertView.findViewById(R.id.mc_effect_layout);
            holder.effectImage = (ImageView) convertView.findViewById(R.id.effect_img);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.item_content);
            convertView.setTag(holder);
        }else{
            holder = (EffectViewHolder) convertView.getTag();
        }
        //static image
        FilterItem info = items.get(position);
        // getFilterIndex is used as a drawable resource id here, so it must hold a valid resource
        // id.
        holder.effectImage.setImageResource(info.getFilterIndex());
        holder.titleView.setText(info.getFilterName());
        
        //第一项的包括滤镜名称的矩形裁剪区域应与左边对齐
        if(position == 0){
            // Both branches set padding because rows are recycled. A row first bound at position 0
            // and reused at position 5 gets its left inset reset to 0.
            holder.effectLayout.setPadding(
                    context.getResources().getDimensionPixelSize(R.dimen.ims_dimen_18_dip), 0, 0, 0);
        }else{
            holder.effectLayout.setPadding(0, 0, 0, 0);
        }
        //选中项使用按下状态的背景
        if(position == selectedPosition){
            holder.contentLayout.setBackgroundDrawable(
                    context.getResources().getDrawable(R.drawable.ims_filter_bg_press));
        }else{
            holder.contentLayout.setBackgroundDrawable(
                    context.getResources().getDrawable(R.drawable.ims_filter_bg_normal));
        }
        return convertView;
    }
    
    /**
     * 滤镜圆形图片和滤镜名称TextView
     */
    public final class EffectViewHolder{
        public LinearLayout effectLayout;
        public ImageView effectImage;
        public TextView titleView;
        public LinearLayout contentLayout;
    }
    
    /**
     * notifyDataSetChanged makes the list call getView again for its visible rows, which moves the
     * pressed background to the new index.
     */
    public void setSelectedPosition(int position){
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
