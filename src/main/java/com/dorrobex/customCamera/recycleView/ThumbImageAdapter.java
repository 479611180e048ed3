/*
 * Shows ImageInfo paths as thumbnails in a RecyclerView and passes taps on to a listener. Each
 * bind loads the path with Glide into the holder's ImageView and sets a click handler. The handler
 * reports the bound position and path to the listener that was set through setOnItemClickListener.
 * The adapter reads the caller's list directly, so the caller must notify the adapter when the
 * list changes.
 */
package com.dorrobex.customCamera.recycleView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrobex.glide.Glide;
import com.galnovex.cameralibrary.R;

import java.util.ArrayList;

public class ThumbImageAdapter extends RecyclerView.Adapter<ThumbImageAdapter.ViewHolder> {

    private Context mContext;
    /**
     * This is the caller's own list reference; getItemCount and the binds read it as it is at that
     * moment.
     */
    private ArrayList<ImageInfo> imageInfos;

    public ThumbImageAdapter(Context context, ArrayList<ImageInfo> imgInfos)
    {
        imageInfos = imgInfos;
        mContext = context;
    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, String imgPath);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbImageView;
        public ViewHolder(View itemView) {

            super(itemView);
            // The inflated item layout must contain a view with id thumbImage, or thumbImageView
            // will be null.
            thumbImageView = itemView.findViewById(R.id.thumbImage);
        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // 填充视图
        View view = layoutInflater.inflate(R.layout.fk_camera_thumb_list_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ThumbImageAdapter.ViewHolder holder, final int position) {
        // 加载图片

        Glide.with(mContext).load(imageInfos.get(position).imgPath).into(holder.thumbImageView);
        // A new handler is set on every bind, replacing the one left over from the recycled view's
        // earlier item.
        holder.thumbImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so a listener set after binding still
                // gets the click; with none set, taps are ignored.
                if (mOnItemClickListener != null) {

                    // Uses the position captured at bind time to look up the path again from the
                    // list.
                    mOnItemClickListener.onItemClick(position, imageInfos.get(position).imgPath);
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        return imageInfos.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener)
    {
        mOnItemClickListener = itemClickListener;
    }
}
