/*
 * Feeds a list of image folders into a list view, one row per ImageBucket showing its first image,
 * name and count. Thumbnails load asynchronously through a BitmapCache, and the callback only
 * draws a bitmap into a view whose tag still equals the image path set in getView, since rows are
 * recycled. Tapping a row's image hands that bucket's image list to PluginPhotoAllImageActivity
 * through a static field, then starts that activity with the folder name.
 */
package com.telvonia.shangche.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvonia.shangche.R;
import com.telvonia.shangche.photo.ui.PluginPhotoAllImageActivity;
import com.telvonia.shangche.photo.utils.BitmapCache;
import com.telvonia.shangche.photo.utils.ImageBucket;
import com.telvonia.shangche.photo.utils.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends BaseAdapter {

    final String TAG = getClass().getSimpleName();
    private Context mContext;

    private BitmapCache cache;
    private DisplayMetrics dm;
    private List<ImageBucket> mImageBuckets;
    /**
     * A recycled row may now show another folder, so the first extra param is compared with the
     * view's tag and a late bitmap for an old path is dropped.
     */
    BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            if (imageView != null && bitmap != null) {
                String url = (String) params[0];
                if (url != null && url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    Log.e(TAG, "callback, bmp not match");
                }
            } else {

                Log.e(TAG, "callback, bmp null");
            }
        }
    };
    /**
     * This is a shared field rather than a local: getView reassigns it on every call, so it only
     * refers to the row currently being bound.
     */
    ViewHolder holder = null;


    public FolderAdapter(Context ctx, List<ImageBucket> mfileList) {

        // init casts the context to Activity to read display metrics, so the constructor needs an
        // Activity context or it throws ClassCastException.
        init(ctx);
        this.mImageBuckets = mfileList;
        this.cache = new BitmapCache();
    }

    public void init(Context ctx) {

        this.mContext = ctx;
        dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

    }

    public int getCount() {

        return mImageBuckets.size();
    }

    /**
     * Returns the position itself, not the bucket, so callers index mImageBuckets directly.
     */
    public Object getItem(int position) {

        return position;
    }

    public long getItemId(int position) {

        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_plugin_photo_image_folder_item, null);
            holder = new ViewHolder();
            holder.imageBackgroundTwo = (ImageView) convertView.findViewById(R.id.plugin_photo_image_folder_background_two);
            holder.imageCover = (ImageView) convertView.findViewById(R.id.plugin_photo_image_folder_cover);
            holder.folderName = (TextView) convertView.findViewById(R.id.plugin_photo_image_folder_name);
            holder.fileNum = (TextView) convertView.findViewById(R.id.plugin_photo_image_folder_num);
            holder.imageBackgroundTwo.setAdjustViewBounds(true);
            holder.imageBackgroundTwo.setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String path;

        // A non-null imageList must hold at least one entry, because get(0) throws on an empty
        // list.
        if (mImageBuckets.get(position).imageList != null) {

            path = mImageBuckets.get(position).imageList.get(0).imagePath;
            holder.folderName.setText(mImageBuckets.get(position).bucketName);
            holder.fileNum.setText(mImageBuckets.get(position).count + "");

        } else {

            // This marker path sends null-list buckets to the placeholder drawable below, and any
            // real path containing the same text takes that branch too.
            path = "android_hybrid_camera_default";

        }

        if (path.contains("android_hybrid_camera_default")) {

            holder.imageBackgroundTwo.setImageResource(R.drawable.plugin_camera_photo_no_pictures);

        } else {

            ImageItem item = mImageBuckets.get(position).imageList.get(0);

            // The tag is set before displayBmp so the callback's tag check can match this path.
            holder.imageBackgroundTwo.setTag(item.imagePath);
            cache.displayBmp(holder.imageBackgroundTwo, item.thumbnailPath, item.imagePath, callback);

        }

        // A new listener on every bind captures this position and this row's cover, so a recycled
        // view never keeps a stale position.
        holder.imageBackgroundTwo.setOnClickListener(new ImageViewClickListener(position, holder.imageCover));

        return convertView;
    }

    private class ViewHolder {

        public ImageView imageCover;
        public ImageView imageBackgroundTwo;
        public TextView folderName;
        public TextView fileNum;
    }

    private class ImageViewClickListener implements View.OnClickListener {

        private int position;
        private ImageView cover;

        public ImageViewClickListener(int position, ImageView cover) {

            this.position = position;
            this.cover = cover;
        }

        @Override
        public void onClick(View v) {
            // The static field is assigned before startActivity, and the cast throws
            // ClassCastException unless the bucket's list is an ArrayList.
            PluginPhotoAllImageActivity.dataList = (ArrayList<ImageItem>) mImageBuckets.get(position).imageList;
            Intent intent = new Intent();
            /*进入文件夹下的相片*/
            String folderName = mImageBuckets.get(position).bucketName;
            intent.putExtra("folderName", folderName);
            intent.setClass(mContext, PluginPhotoAllImageActivity.class);
            mContext.startActivity(intent);
            cover.setVisibility(View.VISIBLE);
        }
    }

}
