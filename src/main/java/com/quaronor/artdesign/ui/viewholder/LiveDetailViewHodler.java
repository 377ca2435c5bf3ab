/*
 * Binds one post of a live detail feed: author, time, text, like icon, attached pictures or video,
 * a like summary and a comment list. The constructor injects the views and turns off nested
 * scrolling on both inner lists. It shows the admin controls only when isAdmin is set, and routes
 * button clicks through onClick to the LiveItemClickListener with the post stored by the last
 * update. update chooses a nested adapter by content kind. LiveDetailPicAdapter lays out a grid of
 * images sized from the screen width, and LiveDetailVideoAdapter holds a single 16:9 player that
 * is handed to LiveDetailActivity. The like section, the comment section and the divider between
 * them appear only for the parts that have content.
 */
package com.quaronor.artdesign.ui.viewholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.http.model.response.CommentList;
import com.quaronor.artdesign.http.model.response.LiveConentList;
import com.quaronor.artdesign.ui.activitys.LiveDetailActivity;
import com.quaronor.artdesign.ui.adapter.CommentLiveAdapter;
import com.quaronor.artdesign.utils.AliplayUtils;
import com.quaronor.artdesign.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.feezu.liuli.timeselector.Utils.ScreenUtil;
import org.feezu.liuli.timeselector.Utils.TextUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.item_live_detail)
public class LiveDetailViewHodler extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Callbacks supplied by the screen. The same instance is passed to the picture cells for
     * viewPicture and to CommentLiveAdapter, which can call banUser.
     */
    public interface LiveItemClickListener {
        void comment(LiveConentList.LiveContentBean liveContentBean);

        void like(LiveConentList.LiveContentBean liveContentBean);

        void viewPicture(String img, List<String> allImg);

        void deleteLiveContent(LiveConentList.LiveContentBean liveContentBean);

        void banUser(CommentList.CommentData commentData);
    }

    @ViewInject(R.id.llLine)
    View llLine;
    @ViewInject(R.id.rvLiveExtra)
    RecyclerView rvLiveExtra;
    @ViewInject(R.id.commentList)
    RecyclerView commentList;
    @ViewInject(R.id.tvAuthorName)
    AppCompatTextView tvAuthorName;
    @ViewInject(R.id.tvAuthorTime)
    AppCompatTextView tvAuthorTime;
    @ViewInject(R.id.tvLiveContent)
    AppCompatTextView tvLiveContent;
    @ViewInject(R.id.tvLikeList)
    AppCompatTextView tvLikeList;
    @ViewInject(R.id.llComment)
    LinearLayout llComment;
    @ViewInject(R.id.llAdmin)
    LinearLayout llAdmin;
    @ViewInject(R.id.btnDelete)
    AppCompatImageView btnDelete;
    @ViewInject(R.id.cbCheck)
    AppCompatCheckBox cbCheck;
    @ViewInject(R.id.llLike)
    LinearLayout llLike;
    @ViewInject(R.id.btnEdit)
    AppCompatImageView btnEdit;
    @ViewInject(R.id.btnLike)
    AppCompatImageView btnLike;
    @ViewInject(R.id.btnComment)
    AppCompatImageView btnComment;
    /**
     * Fixed at construction. It sets llAdmin's visibility once and is passed to every
     * CommentLiveAdapter built in update.
     */
    private boolean isAdmin = false;
    /**
     * Set by update and passed to the comment, like and delete callbacks. Before the first update
     * those callbacks receive null.
     */
    private LiveConentList.LiveContentBean liveContentBean;
    private final LiveItemClickListener listener;
    @ViewInject(R.id.verticle_line_top)
    View verticleLineTop;

    public LiveDetailViewHodler(View view
            , boolean isAdmin
            , LiveItemClickListener listener
    ) {
        super(view);
        this.isAdmin = isAdmin;
        this.listener = listener;
        x.view().inject(this, view);
        // With nested scrolling off, the inner lists move with the outer list instead of scrolling
        // on their own.
        rvLiveExtra.setNestedScrollingEnabled(false);
        commentList.setNestedScrollingEnabled(false);
        llAdmin.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        btnEdit.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        btnComment.setOnClickListener(this);
        btnLike.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A rapid repeat tap is dropped before any callback fires.
        if (UIUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btnComment:
                LogUtil.d("comment");
                listener.comment(liveContentBean);

                break;
            case R.id.btnDelete:
                LogUtil.d("delete");
                listener.deleteLiveContent(liveContentBean);
                break;
            case R.id.btnEdit:
                LogUtil.d("edit");
                break;
            case R.id.btnLike:
                LogUtil.d("like");
                listener.like(liveContentBean);

                break;
        }
    }


    /**
     * Every part is rebuilt on each call, so a reused holder carries nothing from its previous
     * post except views that no branch touches.
     */
    public void update(LiveConentList.LiveContentBean liveContentBean, int position) {
        // Position 1 marks the first entry; its top connector line is hidden but keeps its space.
        verticleLineTop.setVisibility(position == 1 ? View.INVISIBLE : View.VISIBLE);
        this.liveContentBean = liveContentBean;
        tvAuthorName.setText(liveContentBean.author);
        tvLiveContent.setText(liveContentBean.title);
        tvAuthorTime.setText(liveContentBean.addTimeDesc);
        if (liveContentBean.isLike()) {

            // The like state is drawn as the button's background, not as its image.
            ViewCompat.setBackground(btnLike, itemView.getResources().getDrawable(R.drawable.ic_like));
        } else {
            ViewCompat.setBackground(btnLike, itemView.getResources().getDrawable(R.drawable.ic_unlike));
        }
        if (liveContentBean.isPic()) {
            List<String> imgList = liveContentBean.images;
            if (imgList != null && imgList.size() > 0) {
                LogUtil.d("展示图片");
                rvLiveExtra.setVisibility(View.VISIBLE);
                // The count is capped at 9 for choosing columns. 1 to 3 images keep their count, 4
                // gives 2, and 5 or more gives 3. So 4 images form a 2×2 grid, and 7 form three
                // rows of 3, 3 and 1. The adapter still receives the full list.
                int itemPerRow = imgList.size() > 9 ? 9 : imgList.size();
                switch (itemPerRow) {
                    case 4:
                        itemPerRow = 2;
                        break;
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        itemPerRow = 3;
                        break;
                }
                // A new layout manager and adapter are set on each bind because the holder may be
                // reused for a post with a different image count.
                GridLayoutManager mLayoutManager = new GridLayoutManager(itemView.getContext(), itemPerRow);
                rvLiveExtra.setLayoutManager(mLayoutManager);

                rvLiveExtra.setAdapter(new LiveDetailPicAdapter(imgList, itemPerRow, listener));
            } else {
                rvLiveExtra.setVisibility(View.GONE);
                LogUtil.d("图片列表为空，取消图片展示");
            }

        } else if (liveContentBean.isVideo()) {
            LogUtil.d("展示视频");

            // videos is a single Video, which the adapter wraps in a list of zero or one.
            if (liveContentBean.videos != null) {
                rvLiveExtra.setVisibility(View.VISIBLE);
                rvLiveExtra.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
                rvLiveExtra.setAdapter(new LiveDetailVideoAdapter(liveContentBean.videos));
            } else {
                rvLiveExtra.setVisibility(View.GONE);
            }

        } else {
            LogUtil.d("展示文字");
            rvLiveExtra.setVisibility(View.GONE);
            // For text-only posts the extra list is hidden and gets a plain vertical manager, so a
            // grid set by an earlier bind is replaced.
            rvLiveExtra.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));

        }


        boolean hasLike = false;
        boolean hasComment = false;
        LiveConentList.LiveContentBean.CommentListBean commentListBean = liveContentBean.commentList;

        if (!TextUtil.isEmpty(liveContentBean.likeListDesc)) {
            tvLikeList.setText(liveContentBean.likeListDesc);
            hasLike = true;
        }
        // A fresh adapter is built only when there is at least one comment. Otherwise the section
        // is hidden below and the old adapter stays attached.
        if (commentListBean != null && commentListBean.commentList != null && commentListBean.commentList.size() > 0) {
            CommentLiveAdapter commentLiveAdapter = new CommentLiveAdapter(isAdmin, listener);
            commentList.setHasFixedSize(true);
            commentList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
            commentLiveAdapter.addAll(commentListBean.commentList);
            commentList.setAdapter(commentLiveAdapter);
            commentLiveAdapter.notifyDataSetChanged();
            LogUtil.i(String.format("评论数:%1$s。", commentListBean.commentList.size()));
            hasComment = true;
        }

        // The divider shows only when both likes and comments exist. Each section shows when its
        // own flag is set.
        if (hasLike && hasComment) {
            llLike.setVisibility(View.VISIBLE);
            llLine.setVisibility(View.VISIBLE);
            llComment.setVisibility(View.VISIBLE);
        } else if (hasLike & !hasComment) {
            llLike.setVisibility(View.VISIBLE);
            llLine.setVisibility(View.GONE);
            llComment.setVisibility(View.GONE);
        } else if (!hasLike & hasComment) {
            llLike.setVisibility(View.GONE);
            llLine.setVisibility(View.GONE);
            llComment.setVisibility(View.VISIBLE);
        } else if (!hasLike & !hasComment) {
            llLike.setVisibility(View.GONE);
            llLine.setVisibility(View.GONE);
            llComment.setVisibility(View.GONE);
        }
    }

    /**
     * Hosts at most one video cell; a null video gives an empty list.
     */
    class LiveDetailVideoAdapter extends RecyclerView.Adapter<LiveDetailVideoAdapter.LiveDetailVideoViewHolder> {

        ArrayList<LiveConentList.LiveContentBean.Video> videos = new ArrayList<LiveConentList.LiveContentBean.Video>();

        LayoutInflater layoutInflater;

        LiveDetailVideoAdapter(LiveConentList.LiveContentBean.Video video) {
            if (video != null) {
                videos.add(video);
            }
        }


        @NonNull
        @Override
        public LiveDetailVideoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // The inflater is created from the first parent's context and reused for later cells.
            if (layoutInflater == null) {
                layoutInflater = LayoutInflater.from(viewGroup.getContext());
            }
            return new LiveDetailVideoViewHolder(layoutInflater.inflate(R.layout.item_live_detail_video, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull LiveDetailVideoViewHolder liveDetailVideoViewHolder, int i) {
            liveDetailVideoViewHolder.update(videos.get(i));
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }

        @ContentView(R.layout.item_live_detail_video)
        class LiveDetailVideoViewHolder extends RecyclerView.ViewHolder {


            @ViewInject(R.id.video_view)
            AliyunVodPlayerView videoView;

            LiveDetailVideoViewHolder(View itemView) {
                super(itemView);
                x.view().inject(this, itemView);
                // The cell spans the screen width minus 48dp. At 1080px and 3× density that is
                // 1080 − 144 = 936px wide and 936 × 9 / 16 = 526px high.
                int width = (ScreenUtil.getInstance(itemView.getContext()).getScreenWidth() - ScreenUtil.dip2px(itemView.getContext(), (float) 32 + 8 + 8));

                itemView.getLayoutParams().width = width;
                //16:9
                itemView.getLayoutParams().height = width * 9 / 16;
            }

            void update(LiveConentList.LiveContentBean.Video video) {

                // The player is configured before play is called on each bind.
                AliplayUtils.setupMiniViewPlayConfig(videoView);

                String pathSD = "";
                String path = "";
                String coverUrl = "";
                // Only the SD entry of video.path is read; when path is null, pathSD keeps its
                // initial value.
                if (video.path != null) {
                    pathSD = video.path.SD;
                }

                // The cover is passed only when it is non-empty.
                if (!TextUtil.isEmpty(video.cover)) {
                    coverUrl = video.cover;
                }

                AliplayUtils.play(videoView, path, pathSD, coverUrl);

                Context context = itemView.getContext();
                // The player is handed to the activity only when the context is a
                // LiveDetailActivity.
                if (context instanceof LiveDetailActivity) {
                    ((LiveDetailActivity) context).addPlayView(videoView);
                }
            }


        }
    }

    /**
     * Grid adapter for a post's pictures. Every cell gets the same size from itemPerRow, and taps
     * go to viewPicture.
     */
    class LiveDetailPicAdapter extends RecyclerView.Adapter<LiveDetailPicAdapter.LiveDetailPicViewHolder> {

        ArrayList<String> picLists = new ArrayList<String>();
        /**
         * The column count is replaced by the constructor argument and is used only to size cells.
         */
        int itemPerRow = 1;//每行图片数

        LayoutInflater layoutInflater;
        /**
         * The same listener as the outer holder's; each cell receives it so taps reach
         * viewPicture.
         */
        LiveItemClickListener listener;

        /**
         * A null or empty list gives zero cells; itemPerRow is the column count.
         */
        LiveDetailPicAdapter(List<String> urls, int itemPerRow, LiveItemClickListener listener) {
            if (urls != null && urls.size() > 0) {
                picLists.addAll(urls);
            }
            this.itemPerRow = itemPerRow;
            this.listener = listener;
        }

        @NonNull
        @Override
        public LiveDetailPicViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // As in the video adapter, the inflater is cached from the first parent.
            if (layoutInflater == null) {
                layoutInflater = LayoutInflater.from(viewGroup.getContext());
            }
            return new LiveDetailPicViewHolder(layoutInflater.inflate(R.layout.item_live_detail_pic, viewGroup, false), itemPerRow, listener);
        }

        @Override
        public void onBindViewHolder(@NonNull LiveDetailPicViewHolder liveDetailPicViewHolder, int i) {

            // Each cell gets its own URL and the whole list, so a tap can open a gallery at that
            // picture.
            liveDetailPicViewHolder.update(picLists.get(i), picLists);
        }

        @Override
        public int getItemCount() {
            return picLists.size();
        }

        @ContentView(R.layout.item_live_detail_pic)
        class LiveDetailPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @ViewInject(R.id.ivImg)
            AppCompatImageView ivImg;

            private String pic;
            private List<String> allPicts;
            LiveItemClickListener listener;

            LiveDetailPicViewHolder(View itemView, int itemPerRow, LiveItemClickListener listener) {
                super(itemView);
                x.view().inject(this, itemView);
                // The tap target is the image, not the whole cell.
                ivImg.setOnClickListener(this);
                ScreenUtil ins = ScreenUtil.getInstance(itemView.getContext());
                this.listener = listener;
                // Width is the screen width minus 16dp and 8dp per column. The cell is width /
                // itemPerRow, and its height is cell × 434 / 652. At 1080px, 3× density, 3 columns:
                // 1080 − 48 − 72 = 960, cell 320, height 213.
                int width = ins.getScreenWidth() - ScreenUtil.dip2px(itemView.getContext(), 16) - ScreenUtil.dip2px(itemView.getContext(), 8) * itemPerRow;
                itemView.getLayoutParams().width = width / itemPerRow;

                itemView.getLayoutParams().height = (width / itemPerRow) * 434 / 652;
            }

            /**
             * Each bind replaces the stored URL and list, so a tap after a rebind reports the new
             * picture.
             */
            void update(String url, List<String> urls) {
                pic = url;
                allPicts = urls;
                Glide.with(itemView.getContext())
                        .load(url)
                        .apply(new RequestOptions().centerCrop())
                        .into(ivImg);
            }

            @Override
            public void onClick(View v) {
                // Reports the tapped URL with every URL in the post.
                listener.viewPicture(pic, allPicts);
            }
        }
    }
}
