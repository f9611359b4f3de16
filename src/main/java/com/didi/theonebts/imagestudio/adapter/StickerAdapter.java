/*
 * Supplies the rows of a sticker strip, each showing a sticker's icon resource, with a background
 * that marks the selected sticker. getView reuses rows through a StickerViewHolder kept as the
 * view's tag. On every bind it resets the image, library icon, progress bar, padding and
 * background. Selection is read from each FilterStickerInfo instead of being held by the adapter.
 * loadStickerImage shows the progress bar and posts a StickerLoadRequest from a new thread to
 * handler, whose handleMessage hides the bar and sets the decoded sticker file as the row's
 * bitmap.
 */
package com.didi.theonebts.imagestudio.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.imagestudio.R;
import com.didi.theonebts.imagestudio.filter.util.FilterImageUtils;
import com.didi.theonebts.imagestudio.model.FilterStickerInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 预览贴纸效果的适配器，用于管理数据集
 */
public class StickerAdapter extends BaseAdapter{
    //数据集
    private ArrayList<FilterStickerInfo> stickers;
    private LayoutInflater inflater;
    private Context context;
    //无贴纸的位置
    protected final int defaultPosition = 0;
    
    public StickerAdapter(Context context, ArrayList<FilterStickerInfo> stickers){
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.stickers = stickers;
    }
    
    /**
     * 获取数据项个数
     */
    @Override
    public int getCount(){
        // stickers must be non-null. The constructor keeps the caller's list reference, so changes
        // to it appear after notifyDataSetChanged.
        return stickers.size();
    }
    
    /**
     * 获取指定的序号数据项
     */
    @Override
    public Object getItem(int position){
        // Returns the position index rather than the FilterStickerInfo.
        return position;
    }
    
    /**
     * 获取指定的序号数据项的ID
     */
    @Override
    public long getItemId(int position){
        //返回序号
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final StickerViewHolder holder;
        
        //复用convertView，提高响应速度
        if(convertView == null){
            holder = new StickerViewHolder();
            // Inflated with a null parent, so the layout params on the root of ims_item_sticker
            // are not applied.
            convertView = inflater.inflate(R.layout.ims_item_sticker, null);
            
            holder.stickerLayout = (LinearLayout) convertView.findViewById(R.id.mc_sticker_layout);
            holder.stickerImage = (ImageView) convertView.findViewById(R.id.sticker_img);
            
            holder.libraryIcon = (ImageView) convertView.findViewById(R.id.stickerlib_img);
            holder.stickerContainer = (RelativeLayout) convertView.findViewById(R.id.sticker_layout);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pro_bar);
            
            convertView.setTag(holder);
        }else{
            holder = (StickerViewHolder) convertView.getTag();
        }
        FilterStickerInfo info =  stickers.get(position);
        
        // 显示贴纸图标
        holder.stickerImage.setVisibility(View.VISIBLE);
        // 贴纸库图标默认不显示
        holder.libraryIcon.setVisibility(View.GONE);
        // 缓冲动画设为不显示
        holder.progressBar.setVisibility(View.GONE);

        
        //第一项的包括贴纸名称的矩形裁剪区域应与左边对齐
        if(position == 0){
            // Both branches set padding because rows are recycled; only the first row gets the
            // left inset.
            holder.stickerLayout.setPadding(
                    context.getResources().getDimensionPixelSize(R.dimen.ims_dimen_18_dip), 0, 0, 0);
        }else{
            holder.stickerLayout.setPadding(0, 0, 0, 0);
        }
        
        // Both branches set a color so that a recycled row drops the highlight of the sticker it
        // showed before.
        if(info.isSelected()){
            holder.stickerContainer.setBackgroundColor(
                    context.getResources().getColor(R.color.ims_page_bg));
        }else{
            holder.stickerContainer.setBackgroundColor(
                    context.getResources().getColor(android.R.color.transparent));
        }
        // getIconResId is used as a drawable resource id, so it must hold a valid resource id.
        holder.stickerImage.setImageResource(info.getIconResId());
        return convertView;
    }
    
    // 显示缓冲动画，并在后台线程把加载请求交给 handler
    private void loadStickerImage(final FilterStickerInfo sticker, final StickerViewHolder holder) {
        // The bar is shown on the calling thread before the worker starts; handleMessage hides it
        // later.
        holder.progressBar.setVisibility(View.VISIBLE);
        // The worker thread only builds and sends the message; the file decode runs in
        // handleMessage on the handler's thread.
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 0;
                // Pairs the sticker with the holder so that the handler knows which row's views to
                // update.
                msg.obj = new StickerLoadRequest(sticker, holder);
                handler.sendMessage(msg);
            }
        }.start();
    }
    
    /**
     * 贴纸图片、贴纸库图标和加载进度
     */
    class StickerViewHolder{
        public LinearLayout stickerLayout;
        public ImageView stickerImage;
        public TextView stickerTitle;
        
        public ImageView libraryIcon;
        public RelativeLayout stickerContainer;
        public ProgressBar progressBar;
    }
    class StickerLoadRequest {

        FilterStickerInfo sticker;
        StickerViewHolder holder;

        public StickerLoadRequest(FilterStickerInfo sticker,
                StickerViewHolder holder) {
            super();
            this.sticker = sticker;
            this.holder = holder;
        }

    }
    /**
     * A Handler built with the default constructor is bound to the looper of the thread that
     * creates the adapter, so handleMessage runs there. what 0 is the only code it acts on.
     */
    protected Handler handler = new Handler(){
        @Override
        public void handleMessage(Message m) {
            super.handleMessage(m);
            switch (m.what) {
                case 0:
                    StickerLoadRequest r = (StickerLoadRequest) m.obj;
                    // The file is decoded with FilterImageUtils.getMaxSize(context) as the size
                    // limit before it is shown.
                    File file = new File(r.sticker.getStickerPath());
                    r.holder.progressBar.setVisibility(View.GONE);
                    r.holder.stickerImage.setImageBitmap(
                            FilterImageUtils.decodeBitmap(file, FilterImageUtils.getMaxSize(context)));
                    break;
                default:
                    break;
            }
        };
    };
}
