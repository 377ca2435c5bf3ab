/*
 * Binds one cell of a media-picking list for a live post: either the "add" tile, or a preview of a
 * chosen picture or video with a delete button. The constructor fixes the type-dependent add icon
 * and the cell size once. `update` chooses between the two looks by comparing the bound file's
 * path with the `TYPE_DEFAULT_ITEM` marker. Taps on the add icon and on the preview go to
 * `LivePublishClickedListener`, while delete edits the shared `LivePublishAdapter` directly.
 */
package com.quaronor.artdesign.ui.viewholder;

import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.quaronor.artdesign.R;
import com.quaronor.artdesign.config.LIVE_PUBLISH_TYPE;
import com.quaronor.artdesign.ui.adapter.LivePublishAdapter;
import com.quaronor.artdesign.utils.UIUtils;
import com.yanzhenjie.album.AlbumFile;

import org.feezu.liuli.timeselector.Utils.ScreenUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.item_view_live_publish)
public class LivePublishViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    @ViewInject(R.id.ivImg)
    AppCompatImageView ivImg;
    @ViewInject(R.id.btnDelete)
    AppCompatTextView btnDelete;
    @ViewInject(R.id.publishType)
    AppCompatImageView publishType;

    /**
     * Set only by `update`; `onClick` and `isDefaultItem` dereference it, so `update` must run
     * before the cell can be tapped.
     */
    AlbumFile data;
    private final LivePublishClickedListener listener;
    private final LIVE_PUBLISH_TYPE type;
    /**
     * Marker entry for the "add" tile, recognised by path equality rather than by reference, so
     * any `AlbumFile` carrying the same path is treated as the add tile.
     */
    public static final AlbumFile TYPE_DEFAULT_ITEM = new AlbumFile();

    static {
        TYPE_DEFAULT_ITEM.setPath("==================typeDefaultItems==============");
    }

    LivePublishAdapter adapter;

    public LivePublishViewHolder(View itemView, LIVE_PUBLISH_TYPE type, LivePublishAdapter adapter, LivePublishClickedListener listener) {
        super(itemView);
        // Fills the `@ViewInject` fields; the switches and listener calls below would fail on null
        // views if this ran later.
        x.view().inject(this, itemView);
        this.listener = listener;
        this.adapter = adapter;
        this.type = type;
        switch (type) {
            case VIDEO:
                publishType.setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(), R.mipmap.zb_video, itemView.getContext().getTheme()));
                break;
            case PIC:
            default:
                publishType.setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(), R.mipmap.zb_cam, itemView.getContext().getTheme()));
                break;
        }

        publishType.setOnClickListener(this);
        ivImg.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        ScreenUtil screenUtil = ScreenUtil.getInstance(itemView.getContext());
        // `itemView` must already carry layout params; the width and height are written into that
        // object in place, with no `setLayoutParams` call.
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        switch (type) {
            case VIDEO:
                // Full screen width minus 8dp on each side, with a 16:9 height. For example, at
                // 1080px wide and density 3, this gives 1080 - 48 = 1032 wide and 1032*9/16 = 580
                // high (integer division).
                layoutParams.width = screenUtil.getScreenWidth() - ScreenUtil.dip2px(itemView.getContext(), 8) * 2;
                layoutParams.height = (screenUtil.getScreenWidth() - ScreenUtil.dip2px(itemView.getContext(), 8) * 2) * 9 / 16;
                break;
            case PIC:
            default:
                // Three square cells across the same inner width. With the numbers above, each
                // cell is 1032/3 = 344px square.
                layoutParams.width = (screenUtil.getScreenWidth() - ScreenUtil.dip2px(itemView.getContext(), 8) * 2) / 3;
                layoutParams.height = (screenUtil.getScreenWidth() - ScreenUtil.dip2px(itemView.getContext(), 8) * 2) / 3;
                break;
        }
    }

    @Override
    public void onClick(View view) {
        boolean isFastClick = UIUtils.isFastClick();
        // Taps that `UIUtils.isFastClick` reports as too quick are dropped before any branch runs.
        if (isFastClick) return;
        switch (view.getId()) {
            case R.id.publishType:
                // `VIDEO` cells ask for a recording. Every other type, `PIC` included, asks for a
                // photo.
                switch (type) {
                    case VIDEO:
                        LogUtil.d("添加图片");
                        listener.onTakeVideo();
                        break;
                    case PIC:
                    default:
                        LogUtil.d("添加视频");
                        listener.onTakePicture();
                        break;
                }
                break;
            case R.id.ivImg:
                listener.onPictureClick(data);
                break;
            case R.id.btnDelete:
                LogUtil.d("删除图片/视频");
                // Removes the bound file from the adapter's data and then refreshes the whole
                // list. This also re-binds every other cell.
                adapter.remove(data);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    public void update(AlbumFile data) {
        this.data = data;
        // The add tile shows only the type icon; a media cell shows only the preview and the
        // delete button.
        publishType.setVisibility(isDefaultItem() ? View.VISIBLE : View.GONE);
        if (isDefaultItem()) {
            ivImg.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
        } else {
            ivImg.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
            // `PIC` previews load the file's thumbnail path, and `VIDEO` previews load the file
            // path itself.
            switch (type) {
                case PIC:
                default:
                    Glide.with(itemView.getContext()).load(data.getThumbPath()).into(ivImg);
                    break;
                case VIDEO:
                    Glide.with(itemView.getContext()).load(data.getPath()).into(ivImg);
                    break;
            }
        }
    }

    /**
     * Throws if `update` has not yet set `data`, or if the bound file has a null path.
     */
    private boolean isDefaultItem() {
        return TYPE_DEFAULT_ITEM.getPath().equals(data.getPath());
    }

    /**
     * Implemented by the screen that owns the list; it receives the add and preview taps from
     * `onClick`.
     */
    public interface LivePublishClickedListener {
        void onTakePicture();

        void onTakeVideo();

        void onPictureClick(AlbumFile data);
    }
}
