/*
 * Lists image folders behind an extra first row that stands for all pictures together. Each
 * adapter position after 0 maps to folder index position minus one, so getCount, getItem and
 * getView all work in that shifted space, and getFolder returns null for row 0. The all-pictures
 * row adds up image counts across folders and uses the first folder's cover. Other rows bind
 * through FolderViewHolder, which stores itself as the row's tag. selectedIndex is also a shifted
 * position and picks the row that gets the darker background.
 */
package com.didi.theonebts.imagestudio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.carmate.imagestudio.R;
import com.didi.theonebts.imagestudio.model.ImageFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private int selectedIndex = 0;

    private int itemSize;

    public FolderAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
        itemSize = this.context.getResources().getDimensionPixelOffset(
            R.dimen.ims_dimen_72_dip);
    }

    private List<ImageFolder> folders = new ArrayList<ImageFolder>();

    /**
     * A non-empty list replaces the held reference. A null or empty argument instead clears the
     * list held now, which may be a list a caller passed earlier.
     */
    public void setFolders(List<ImageFolder> folders) {
        if (folders != null && folders.size() > 0) {
            this.folders = folders;
        } else {
            this.folders.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        //多 1 的原因是：添加了一个“文件夹”选择项（内容是：全部文件夹）
        return folders.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return getFolder(i);
    }

    public ImageFolder getFolder(int i) {
        //第一个位置是自己添加的一个全部相册
        if (i == 0) {
            // Example: with 3 folders getCount is 4; position 0 gives null and position 3 gives
            // folders.get(2).
            return null;
        }
        return folders.get(i - 1);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FolderViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.ims_list_item_folder,
                viewGroup, false);
            // The holder's constructor sets itself as the tag, which is why the else branch can
            // read it back with getTag.
            holder = new FolderViewHolder(view);
        } else {
            holder = (FolderViewHolder) view.getTag();
        }

        if (holder != null) {
            if (i == 0) {
                holder.nameView.setText(context.getResources()
                    .getString(R.string.ims_album_all));
                holder.sizeView.setText(String.valueOf(countAllPictures()));
                // Row 0 borrows the cover of the first folder. With no folders the cover load is
                // skipped.
                if (folders.size() > 0) {
                    ImageFolder f = folders.get(0);
                    Glide.with(context)
                        .load(new File(f.coverImage.path))
                        .centerCrop()
                        .placeholder(R.drawable.ims_pic_loading)
                        .into(holder.cover);
                }
            } else {
                holder.bind(getFolder(i));
            }
            // Both branches set a color because rows are recycled; a reused row that was selected
            // would otherwise stay dark.
            if (selectedIndex == i) {
                holder.container.setBackgroundColor(context.getResources()
                        .getColor(R.color.ims_produce_black_alpha_20));
            } else {
                holder.container.setBackgroundColor(context.getResources()
                        .getColor(R.color.ims_white));
            }
        }
        return view;
    }

    /**
     * Adds up images.size() for each folder. For example, folders holding 4 and 6 images give 10.
     */
    private int countAllPictures() {
        int size = 0;
        if (folders != null && folders.size() > 0) {
            for (ImageFolder f : folders) {
                size += f.images.size();
            }
        }
        return size;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        // Skips the rebind when the index has not changed.
        if (this.selectedIndex != index) {
            this.selectedIndex = index;
            notifyDataSetChanged();
        }
    }

    class FolderViewHolder {
        ImageView cover;
        TextView nameView;
        TextView sizeView;
        ImageView indicator;

        RelativeLayout container;

        FolderViewHolder(View view) {
            cover = (ImageView) view.findViewById(R.id.cover);
            nameView = (TextView) view.findViewById(R.id.name);
            sizeView = (TextView) view.findViewById(R.id.size);
            indicator = (ImageView) view.findViewById(R.id.indicator);
            container = (RelativeLayout) view.findViewById(R.id.mc_folder_layout);
            view.setTag(this);
        }

        void bind(ImageFolder folder) {
            nameView.setText(folder.folderName);
            // Appending the count to an empty string turns it into text. folder.coverImage must be
            // non-null because its path is read next.
            sizeView.setText(folder.images.size() + "");
            Glide
                .with(context)
                .load(new File(folder.coverImage.path))
                .centerCrop()
                .placeholder(R.drawable.ims_pic_loading)
                .into(cover);
        }

    }
}
