/*
 * Shows picked photos, videos and audio as tiles, followed by an add tile while fewer items than
 * the maximum are picked. Each media tile loads a thumbnail from the item's cut, compressed or
 * original path and shows a duration label for video and audio; audio gets a fixed placeholder
 * instead of a thumbnail. Taps go to three listeners: the add tile to the constructor's listener,
 * and the delete button and the tile itself to listeners set later. Each of the latter two reads
 * the adapter position at tap time.
 */
package com.zenvobex.audition.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenvobex.audition.R;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DateUtils;
import com.luck.picture.lib.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalMediaAdapter extends RecyclerView.Adapter<LocalMediaAdapter.ImageViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    private static final int TYPE_ADD = 1;
    private static final int TYPE_MEDIA = 2;
    /**
     * Held by reference from setMediaList, not copied, so the caller's later changes show up at
     * the next bind.
     */
    private List<LocalMedia> mediaList = new ArrayList<>();
    /**
     * Defaults to 9; once the list reaches it, the add tile disappears.
     */
    private int maxSelectNum = 9;
    private OnAddPicClickListener addPicListener;

    public LocalMediaAdapter(Context context, OnAddPicClickListener addPicListener) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.addPicListener = addPicListener;
    }

    /**
     * 设置选择的最大数
     *
     * @param selectMax
     */
    public void setMaxSelectNum(int selectMax) {
        // Only changes the count, so the adapter must be notified afterwards for the list to
        // redraw.
        this.maxSelectNum = selectMax;
    }

    public void setMediaList(List<LocalMedia> list) {
        // Replaces the list without notifying; call notifyDataSetChanged afterwards so
        // RecyclerView picks up the new count.
        this.mediaList = list;
    }


    @Override
    public int getItemCount() {
        // With max 9, 3 items give 4 rows, the last being the add tile; 9 or more items give just
        // the items.
        if (mediaList.size() < maxSelectNum) {
            return mediaList.size() + 1;
        } else {
            return mediaList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isAddPosition(position)) {
            return TYPE_ADD;
        } else {
            return TYPE_MEDIA;
        }
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Both view types use the same layout; they differ only in how onBindViewHolder fills it.
        View view = mInflater.inflate(R.layout.item_feed_back_filter_image, viewGroup, false);
        return new ImageViewHolder(view);
    }

    private boolean isAddPosition(int position) {
        // The add tile sits at the position just past the last item, which exists only while the
        // count is size + 1.
        return position == mediaList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ImageViewHolder viewHolder, final int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            viewHolder.imageView.setImageResource(R.mipmap.addxiangce);
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // addPicListener is called without a null check, so the constructor needs a
                    // non-null one.
                    addPicListener.onAddPicClick();
                }
            });
            // INVISIBLE rather than GONE keeps the delete area's space in the layout.
            viewHolder.deleteLayout.setVisibility(View.INVISIBLE);
            viewHolder.durationView.setText(R.string.string_add_image);
        } else {
            viewHolder.deleteLayout.setVisibility(View.VISIBLE);
            viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time rather than taken from the bound position,
                    // so after earlier items are removed the current row is still reported.
                    int index = viewHolder.getAdapterPosition();
                    // 这里有时会返回-1,此时忽略点击
                    if (index != RecyclerView.NO_POSITION && deleteClickListener != null) {
                        deleteClickListener.onDeleteClick(index, view);
                    }
                }
            });
            LocalMedia media = mediaList.get(position);
            int mimeType = media.getMimeType();
            String path;
            if (media.isCut() && !media.isCompressed()) {
                // 裁剪过
                path = media.getCutPath();
            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                path = media.getCompressPath();
            } else {
                // 原图
                path = media.getPath();
            }
            // The label shows for video only. Audio turns it on again below with the audio icon,
            // while every non-audio tile gets the video icon even when its label is hidden.
            boolean isVideo = PictureMimeType.isPictureType(media.getPictureType()) == PictureMimeType.ofVideo();
            long duration = media.getDuration();
            viewHolder.durationView.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            if (mimeType == PictureMimeType.ofAudio()) {
                viewHolder.durationView.setVisibility(View.VISIBLE);
                Drawable drawable = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.picture_audio);
                StringUtils.modifyTextViewDrawable(viewHolder.durationView, drawable, 0);
            } else {
                Drawable drawable = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.video_icon);
                StringUtils.modifyTextViewDrawable(viewHolder.durationView, drawable, 0);
            }
            // DateUtils.timeParse turns getDuration into the label text.
            viewHolder.durationView.setText(DateUtils.timeParse(duration));
            if (mimeType == PictureMimeType.ofAudio()) {
                viewHolder.imageView.setImageResource(R.drawable.audio_placeholder);
            } else {
                // Non-audio items load from the chosen path with Glide: centre-cropped, a colour
                // placeholder while loading, and every variant cached on disk.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.color.bg_default_f6f6)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(viewHolder.itemView.getContext()).load(path).apply(options).into(viewHolder.imageView);
            }

            // itemView 的点击事件
            if (itemClickListener != null) {
                // Attached only if a listener was set before this bind; one set later takes effect
                // when the row is bound again.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int adapterPosition = viewHolder.getAdapterPosition();
                        itemClickListener.onItemClick(adapterPosition, v);
                    }
                });
            }
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        //图片
        ImageView imageView;

        //删除按钮
        LinearLayout deleteLayout;

        //显示时长的控件
        TextView durationView;

        /**
         * Views are found once per holder and reused for every item it binds.
         */
        public ImageViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.fiv_image);
            deleteLayout= view.findViewById(R.id.ll_del_item);
            durationView = view.findViewById(R.id.tv_duration_test);
        }
    }

    /**
     * Called when the add tile is tapped.
     */
    public interface OnAddPicClickListener {
        void onAddPicClick();
    }


    /**
     * 删除按钮的点击事件
     */
    private OnDeleteClickListener deleteClickListener;

    public void setDeleteClickListener(OnDeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    public interface OnDeleteClickListener {
        /**
         * position is the adapter position at tap time, never NO_POSITION.
         */
        void onDeleteClick(int position,View v);
    }


    /**
     * item点击事件
     */
    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * position is the adapter position read at tap time.
         */
        void onItemClick(int position,View v);
    }

}
