/*
 * Backs the page list with an adapter over fixed titles, kept in static fields so that pages and
 * MainActivity can read or change the shown page without a reference to a Desktop.
 */
package app.jw.cn.flipper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.jw.cn.R;

/**
 * The list of the app's pages by title, marking the one shown. Choosing one, or setting
 * position_index and notifying mAdapter, makes MainActivity show that page.
 */
public class Desktop {

    /**
     * An index into titles; MainActivity also uses it to index its pages, so both arrays must have
     * the same length.
     */
    public static int position_index = 0;
    public static BaseAdapter mAdapter;

    public Desktop(final Context context, ListView listView, final String[] titles) {
        // Each new Desktop replaces this static adapter, so observers must be registered after
        // construction.
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public Object getItem(int position) {
                return titles[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) (convertView != null ? convertView
                        : LayoutInflater.from(context).inflate(R.layout.musician_part_textview, parent, false));
                row.setText(titles[position]);
                // Example: with position_index 1, row 1 gets the entered colour and background,
                // and rows 0 and 2 get the default ones.
                boolean shown = position == position_index;
                row.setTextColor(context.getResources().getColor(
                        shown ? R.color.color_title_enter : R.color.color_title_default));
                row.setBackgroundResource(shown ? R.drawable.btn_title_enter : R.drawable.btn_title_default);
                return row;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                position_index = position;
                // Notifying both redraws the highlight and fires MainActivity's observer, which
                // shows the chosen page.
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
