/*
 * Binds news items to the same five-section row layout as the home list, but each item carries a
 * single image from getImg(). getView copies that value into image_list before choosing the
 * title-only or single-image section. Rows are recycled through a Holder kept in the view tag, and
 * tapping a row opens NewsDetailActivity with the item's id. A long press on CollectionActivity
 * asks for confirmation, then removes the item from the adapter and deletes it from the news.db
 * database. The class also holds a delete-callback slot, an image-loading listener, and a Handler
 * that clears the image loader's memory cache on message 1.
 */
package app.jw.cn.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.jw.cn.R;
import app.jw.cn.app.BaseApplication;
import app.jw.cn.entity.NewsListBean;
import app.jw.cn.ui.NewsDetailActivity;
import app.jw.cn.util.StringUtils;
import app.jw.cn.view.CollectionActivity;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 新闻首页的listview的数据加载处理
 */
public class NewsListAdapter extends BaseAdapter<NewsListBean> {

    /**
     * Set through SetOnDeleteClickListener; the interface hands a row position to DoDelete.
     */
    public OnDeleteClickListener mOnDeleteClickListener;
    /**
     * Used to inflate rows and start the detail activity. It is cast to Activity for the
     * long-press check and passed to FinalDb to open news.db.
     */
    Context mContext;

    /**
     * Unlike the home adapter, this takes no ad id; the context goes both to BaseAdapter and to
     * mContext.
     */
    public NewsListAdapter(Context activity,List<NewsListBean> list) {
        super(activity, list);
        this.mContext = activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // The layout is inflated only when no recycled row is offered. The Holder placed in the
        // tag lets later binds of this view skip every findViewById.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.home_list_item_layout01, null);
            holder.layout_01 = (RelativeLayout)convertView.findViewById(R.id.item_layout01);
            holder.txt_title01 = (TextView)convertView.findViewById(R.id.txt_title01);
            holder.txt_from_time01 = (TextView)convertView.findViewById(R.id.txt_from_time01);
            holder.img01 = (ImageView)convertView.findViewById(R.id.img01);

            holder.layout_02 = (LinearLayout)convertView.findViewById(R.id.item_layout02);
            holder.txt_title02 = (TextView)convertView.findViewById(R.id.txt_title02);
            holder.txt_from_time02 = (TextView)convertView.findViewById(R.id.txt_from_time02);
            holder.img_01 = (ImageView)convertView.findViewById(R.id.img_01);
            holder.img_02 = (ImageView)convertView.findViewById(R.id.img_02);
            holder.img_03 = (ImageView)convertView.findViewById(R.id.img_03);

            holder.item_layout = (LinearLayout)convertView.findViewById(R.id.item_layout);
            holder.txt_title = (TextView)convertView.findViewById(R.id.txt_title);
            holder.txt_from_time = (TextView)convertView.findViewById(R.id.txt_from_time);

            holder.item_adv_big = (LinearLayout)convertView.findViewById(R.id.item_adv_big);
            holder.txt_adv_title = (TextView)convertView.findViewById(R.id.txt_abv_title);
            holder.img_adv = (ImageView)convertView.findViewById(R.id.img_adv);

            holder.item_adv_small = (RelativeLayout)convertView.findViewById(R.id.item_adv_small);
            holder.txt_adv_title01 = (TextView)convertView.findViewById(R.id.txt_adv_title01);
            holder.txt_from_time03 = (TextView)convertView.findViewById(R.id.txt_from_time03);
            holder.img_adv_small = (ImageView)convertView.findViewById(R.id.img_adv_small);
            convertView.setTag(holder);
        } else {
            // Recycled rows keep the previous item's section visibility, so each branch below sets
            // all five sections again.
            holder = (Holder)convertView.getTag();
        }

        final NewsListBean bean = getItem(position);
        // The bean carries a single image in getImg(), so img_list always holds exactly one entry,
        // and image_list is that entry; an item without an image gets the no-image row.
        final String[] img_list = {bean.getImg()};
        // This writes into the bean held by the list, so once bound, the item's image_list reads
        // the same as its getImg().
        bean.setImage_list(img_list[0]);
        // A null or empty getImg() picks the title-only row. The source line shows 来源：未知 when no
        // source is set, followed by two tabs and the friendly_time text.
        if(StringUtils.isEmptyOrNull(bean.getImage_list())){

            //没有图片的情况： 只有一行标题
            holder.layout_01.setVisibility(View.GONE);
            holder.layout_02.setVisibility(View.GONE);
            holder.item_layout.setVisibility(View.VISIBLE);
            holder.item_adv_big.setVisibility(View.GONE);
            holder.item_adv_small.setVisibility(View.GONE);

            holder.txt_title.setText(bean.getTitle());
            if(!StringUtils.isEmptyOrNull(bean.getSource())){
                holder.txt_from_time.setText("来源："+bean.getSource()+"\t\t"+StringUtils.friendly_time(bean.getCreat_time()));
            }else{
                holder.txt_from_time.setText("来源：未知"+"\t\t"+StringUtils.friendly_time(bean.getCreat_time()));
            }

        }else{
            // A non-empty image lands here because img_list has one entry, and it fills img01 in
            // the single-image section.
            if(img_list.length == 1){ //只有一张图片
                holder.layout_01.setVisibility(View.VISIBLE);
                holder.layout_02.setVisibility(View.GONE);
                holder.item_layout.setVisibility(View.GONE);
                holder.item_adv_big.setVisibility(View.GONE);
                holder.item_adv_small.setVisibility(View.GONE);

                holder.txt_title01.setText(bean.getTitle());
                if(!StringUtils.isEmptyOrNull(bean.getSource())){
                    holder.txt_from_time01.setText("来源："+bean.getSource()+"\t\t"+StringUtils.friendly_time(bean.getCreat_time()));
                }else{
                    holder.txt_from_time01.setText("来源：未知"+"\t\t"+StringUtils.friendly_time(bean.getCreat_time()));
                }

                // Backslashes become forward slashes, so "pic\news\b.png" turns into
                // "pic/news/b.png" before the loader fetches it.
                String imageUrl01 = img_list[0].replaceAll("\\\\", "/");
                BaseApplication.mApplication.imageLoader.displayImage(
                        imageUrl01, holder.img01);

                final List<String> list = new ArrayList<String>();
                list.add(imageUrl01);

            }else{
                // The two-image and three-or-more branches match the home adapter and read
                // img_list by index, so they depend on img_list holding at least that many
                // entries.
                if(img_list.length == 2){ //两个图片的信息：展示前两张图片
                    holder.layout_01.setVisibility(View.GONE);
                    holder.layout_02.setVisibility(View.VISIBLE);
                    holder.item_layout.setVisibility(View.GONE);
                    holder.item_adv_big.setVisibility(View.GONE);
                    holder.item_adv_small.setVisibility(View.GONE);
                    holder.img_03.setVisibility(View.INVISIBLE);

                    holder.txt_title02.setText(bean.getTitle());
                    if(!StringUtils.isEmptyOrNull(bean.getSource())){
                        holder.txt_from_time02.setText("来源："+bean.getSource()+"\t\t"+StringUtils.friendly_time(bean.getCreat_time()));
                    }else{
                        holder.txt_from_time02.setText("来源：未知"+"\t\t"+StringUtils.friendly_time(bean.getCreat_time()));
                    }

                    String imageUrl01 = img_list[0].replaceAll("\\\\", "/");
                    String imageUrl02 = img_list[1].replaceAll("\\\\", "/");
                    BaseApplication.mApplication.imageLoader.displayImage(
                            imageUrl01, holder.img_01);
                    BaseApplication.mApplication.imageLoader.displayImage(
                            imageUrl02, holder.img_02);

                    final List<String> list = new ArrayList<String>();
                    list.add(imageUrl01);
                    list.add(imageUrl02);

                }else if(img_list.length >= 3){
                    // For three or more entries, the multi-image section loads indices 0 to 2 into
                    // img_01, img_02 and img_03.
                    holder.layout_01.setVisibility(View.GONE);
                    holder.layout_02.setVisibility(View.VISIBLE);
                    holder.item_layout.setVisibility(View.GONE);
                    holder.item_adv_big.setVisibility(View.GONE);
                    holder.item_adv_small.setVisibility(View.GONE);

                    holder.txt_title02.setText(bean.getTitle());
                    if(!StringUtils.isEmptyOrNull(bean.getSource())){
                        holder.txt_from_time02.setText("来源："+bean.getSource()+"\t\t"+StringUtils.friendly_time(bean.getCreat_time()));
                    }else{
                        holder.txt_from_time02.setText("来源：未知"+"\t\t"+StringUtils.friendly_time(bean.getCreat_time()));
                    }

                    String imageUrl01 = img_list[0].replaceAll("\\\\", "/");
                    String imageUrl02 = img_list[1].replaceAll("\\\\", "/");
                    String imageUrl03 = img_list[2].replaceAll("\\\\", "/");
                    BaseApplication.mApplication.imageLoader.displayImage(
                            imageUrl01, holder.img_01);
                    BaseApplication.mApplication.imageLoader.displayImage(
                            imageUrl02, holder.img_02);
                    BaseApplication.mApplication.imageLoader.displayImage(
                            imageUrl03, holder.img_03);

                    final List<String> list = new ArrayList<String>();
                    list.add(imageUrl01);
                    list.add(imageUrl02);
                    list.add(imageUrl03);

                }
            }
        }
        // The listener is reassigned on each bind, so a click opens this position's bean, passed
        // by id under the key "id".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(mContext, NewsDetailActivity.class);
                in.putExtra("id", bean.getId());
                mContext.startActivity(in);
            }
        });
        // 在收藏页面长按可取消收藏
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The cast runs before the instanceof test, so mContext must be an Activity or a
                // long press throws ClassCastException.
                Activity mc = (Activity) mContext;
                // Only the collection screen offers removal. On any other screen the method
                // returns false and the long press is left unhandled.
                if (mc instanceof CollectionActivity) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("弹出警告框");
                builder.setMessage("确定删除吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // remove(bean) drops the item from this adapter's list, and db.delete
                        // removes the matching record from news.db. Both steps are needed for the
                        // shown list and the stored collection to agree.
                        remove(bean);
                        FinalDb db = FinalDb.create(mContext, "news.db",true);
                        db.delete(bean);
                        showText("成功取消收藏");
                    }
                });
                // Cancel only closes the dialog, and nothing is removed.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
                // Returning true marks the long press as handled, so the confirmation dialog is
                // its only response.
                return true;

                }

                return false;
            }
        });
        return convertView;
    }

    /**
     * Holds the same per-section view references as the home adapter's Holder; every branch here
     * hides the two ad sections.
     */
    class Holder {
        private RelativeLayout layout_01;
        private LinearLayout layout_02;

        TextView txt_title01;
        TextView txt_from_time01;
        TextView txt_time;
        ImageView img01;

        TextView txt_title02;
        TextView txt_from_time02;
        ImageView img_01;
        ImageView img_02;
        ImageView img_03;

        LinearLayout layoutview;
        LinearLayout item_layout;
        TextView txt_title;
        TextView txt_from_time;

        LinearLayout item_adv_big;
        TextView txt_adv_title;
        ImageView img_adv;

        RelativeLayout item_adv_small;
        TextView txt_adv_title01;
        TextView txt_from_time03;
        ImageView img_adv_small;

    }

    /**
     * Callback for deleting a row, identified by its position.
     */
    public interface OnDeleteClickListener {
        void DoDelete(int position);
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public void SetOnDeleteClickListener(OnDeleteClickListener listener) {
        mOnDeleteClickListener = listener;
    }

    /**
     * Every callback does nothing, and the failure switch only matches each FailReason type and
     * breaks.
     */
    ImageLoadingListener listener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            switch (failReason.getType()) {
                case IO_ERROR:
                    break;
                case DECODING_ERROR:
                    break;
                case NETWORK_DENIED:
                    break;
                case OUT_OF_MEMORY:
                    break;
                case UNKNOWN:
                    break;
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    /**
     * Built without a Looper argument, so it binds to the looper of the thread that creates the
     * adapter, and that thread must have one.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only what == 1 does any work: it clears the ImageLoader singleton's in-memory bitmap
            // cache and leaves its disk cache alone. Any other value is ignored.
            switch (msg.what) {
                case 1:
                    BaseApplication.mApplication.imageLoader.getInstance().clearMemoryCache();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

}
