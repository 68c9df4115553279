/*
 * Binds news items to list rows that all use one inflated layout with five sections. Each item
 * shows the title-only, single-image or multi-image section, chosen by how many comma-separated
 * image paths it carries, and the other sections are hidden. getView inflates a row once and keeps
 * its child views in a Holder stored as the view tag, so recycled rows skip the lookups. Images
 * load through the application's shared image loader, and the source-and-time line is built the
 * same way in every branch. Tapping a row opens NewsDetailActivity with the item's id.
 */
package app.jw.cn.adapter;

import android.content.Context;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻首页的listview的数据加载处理
 */
public class HomeNewsListAdapter extends BaseAdapter<NewsListBean> {

    /**
     * Used to inflate rows and to start the detail activity from the click listener.
     */
    Context mContext;
    String adv_id;

    /**
     * Hands the context and items to BaseAdapter and keeps its own copy of the context for
     * inflation and for starting activities.
     */
    public HomeNewsListAdapter(Context activity,List<NewsListBean> list,String a_id) {
        super(activity, list);
        this.mContext = activity;
        this.adv_id = a_id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A null convertView means the list has no recycled row to offer. The layout is inflated
        // once, every section's views are looked up into a new Holder, and the tag carries that
        // Holder to later reuses of this view.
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
            // A recycled row already has its Holder, but it still shows the previous item's
            // visibility and text. That is why each branch below sets all five sections again.
            holder = (Holder)convertView.getTag();
        }

        final NewsListBean bean = getItem(position);
        // image_list is comma-separated. For example, "a.jpg,b.jpg,c.jpg,d.jpg" splits into four
        // entries, and only the first three are shown. A missing image_list splits as "null" and
        // takes the no-image layout through the check below.
        final String[] img_list = String.valueOf(bean.getImage_list()).split(",");

        // This tests the raw field rather than img_list, so a null or empty value takes the
        // title-only row before any length check. The source line falls back to 来源：未知 when the
        // source is empty or null, then adds two tabs and the time text from
        // StringUtils.friendly_time.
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
            // Exactly one path, for example "a.jpg", uses the single-image section and loads into
            // img01.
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

                // The regex \\\\ matches a single backslash, so every backslash becomes a forward
                // slash: "upload\news\a.jpg" becomes "upload/news/a.jpg" before it reaches
                // displayImage.
                String imageUrl01 = img_list[0].replaceAll("\\\\", "/");
                BaseApplication.mApplication.imageLoader.displayImage(
                        imageUrl01, holder.img01);

                final List<String> list = new ArrayList<String>();
                list.add(imageUrl01);

            }else{
                // Two paths fill img_01 and img_02 in the multi-image section. INVISIBLE keeps
                // img_03's space in the layout while showing nothing in it.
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
                    // Three or more paths share the multi-image section, and only indices 0, 1 and
                    // 2 are read.
                    holder.layout_01.setVisibility(View.GONE);
                    holder.layout_02.setVisibility(View.VISIBLE);
                    holder.item_layout.setVisibility(View.GONE);
                    holder.item_adv_big.setVisibility(View.GONE);
                    holder.item_adv_small.setVisibility(View.GONE);
                    // This must be set back to VISIBLE because a recycled row may last have been
                    // hidden by the two-image branch.
                    holder.img_03.setVisibility(View.VISIBLE);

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

        // The listener is replaced on every bind so it captures this position's bean; a listener
        // left over from an earlier item would open the wrong article. The detail screen receives
        // the id under the key "id".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(mContext, NewsDetailActivity.class);
                in.putExtra("id", bean.getId());
                mContext.startActivity(in);
            }
        });
        return convertView;
    }

    /**
     * Caches each row's child views by section. layout_01 is the single-image row, layout_02 the
     * three-slot image row and item_layout the title-only row. item_adv_big and item_adv_small are
     * two ad sections that every branch here hides.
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

    protected static final int INIT_LIST = 0;
}
