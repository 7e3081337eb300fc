/*
 * Supplies one page per video to a RecyclerView. setVideos replaces the list and rebinds every
 * page, and each binding resets the page to show the cover with the play icon hidden, loading the
 * cover from img_url through Glide. The holder keeps references to the two images so binding does
 * not search the layout again.
 */
package com.nornenix.quping.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nornenix.quping.R;
import com.nornenix.quping.bean.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * One full-screen page per video: the player, its cover and the play icon.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    private final Context context;
    /**
     * Starts empty so getItemCount is 0 before setVideos; setVideos keeps the caller's list
     * itself, so later changes to that list show through.
     */
    private List<Video> videos = new ArrayList<>();

    public VideoAdapter(Context context) {
        this.context = context;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_main_video, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Reset on each bind because a recycled holder may still carry the alpha values a previous
        // page left.
        holder.thumb.setAlpha(1f);
        holder.play.setAlpha(0f);
        Glide.with(context).load(videos.get(position).getImg_url()).centerCrop().into(holder.thumb);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView thumb;
        final ImageView play;

        ViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.img_thumb);
            play = itemView.findViewById(R.id.img_play);
        }
    }
}
