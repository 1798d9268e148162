/*
 * Supplies the category grid: each cell shows an image read from an asset named by the category id
 * plus Finals.ASSETS_FILE_NAME_EXT, and a title that is localized for four known ids. The category
 * list is a static field that holds the same list object that CategorySelectFrag fills, refreshes
 * and clears, and getCount reads it on every call. When there are fewer than four categories, the
 * cells are stretched using the grid height and spacing given through setCategoriesGVHeight. Each
 * cell is tagged with its category id, and the fragment's click listener reads that tag.
 */
package com.welvazo.generalremotelib.frags.categoryselect;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.tools.views.VarelaTextView;
import com.welvazo.generalremotelib.tools.banks.Finals;
import com.valderen.android.bitmap.BitmapLoader;
import com.valderen.android.bitmap.BitmapTargetLoader;
import com.valderen.core.QUtils;
import com.valderen.remotemanager.RemoteManager;

import java.io.InputStream;
import java.util.List;

class CategoryGridAdapter extends BaseAdapter {

    /**
     * Static and overwritten by each constructor, so every instance reads the list of the most
     * recently built adapter; CategorySelectFrag clears it in onDestroyView.
     */
    static List<String> categories;
    private final RemoteManager manager;
    private int categoriesGVHeight;
    private int categoriesGVDividerHeight;
    private Activity mContext;

    CategoryGridAdapter(Activity context, List<String> categories, RemoteManager manager){
        mContext = context;
        this.manager = manager;
        CategoryGridAdapter.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    /**
     * Takes the measured grid height and vertical spacing in pixels; both stay zero until this is
     * called.
     */
    void setCategoriesGVHeight(int categoriesGVHeight, int categoriesGVDividerHeight) {
        this.categoriesGVHeight = categoriesGVHeight;
        this.categoriesGVDividerHeight = categoriesGVDividerHeight;
    }

    /**
     * Items are identified by the tag set in getView, not by getItem or getItemId.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The holder is a new object on every call and is never stored on the view, so the view
        // lookups below run for every bind.
        ViewHolder holder = new ViewHolder();
        // Only a newly inflated cell gets the ripple background on its inner layout.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.category_list_item, null);
            holder.papaLayout = convertView.findViewById(R.id.papa_ll);
            holder.papaLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ripple));
        }
        // a recycled cell gets this position's picture and title too
        holder.categoryIV = convertView.findViewById(R.id.category_item_iv);
        holder.categoryTitleTV = convertView.findViewById(R.id.category_item_tv);
        String catFileName = categories.get(position) + Finals.ASSETS_FILE_NAME_EXT;
        InputStream stream = manager.streamOfAsset(catFileName);
        // The whole asset stream is read into bytes and decoded into the cell's image view.
        BitmapTargetLoader.with(BitmapLoader.fromBytes(QUtils.bytesFromStream(stream)))
                .into(holder.categoryIV);
        holder.categoryTitleTV.setText(getCategoryName(categories.get(position)));

        // With four or more categories, cells keep their layout height and the grid scrolls.
        if (getCount() < 4) {
            setViewSize(convertView);
        }
        convertView.invalidate();
        convertView.setBackgroundResource(R.drawable.shadow_shape);
        // The tag carries the raw category id, not the localized title, to the click listener.
        convertView.setTag(categories.get(position));
        return convertView;
    }

    // stretches the items so that few categories fill the whole grid height
    private void setViewSize(View convertView) {
        // Splits the grid height into equal cells, net of spacing; with height 900, spacing 30 and
        // 3 categories: 900/3 - (30 - 30/3) = 300 - 20 = 280, and 3×280 + 2×30 = 900.
        int height = categoriesGVHeight / getCount() - (categoriesGVDividerHeight - categoriesGVDividerHeight / getCount());
        convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    /**
     * Maps the four known ids to localized strings; any other id is returned unchanged and shown
     * as the title.
     */
    private String getCategoryName(String catID) {
        Resources res = mContext.getResources();
        switch (catID) {
            case Finals.TV_CATEGORY:
                catID = res.getString(R.string.tv_category_name);
                break;
            case Finals.AC_CATEGORY:
                catID = res.getString(R.string.ac_category_name);
                break;
            case Finals.CABLE_CATEGORY:
                catID = res.getString(R.string.cable_category_name);
                break;
            case Finals.SOUND_BAR_CATEGORY:
                catID = res.getString(R.string.sound_bar_category_name);
                break;
        }
        return catID;
    }


    private static class ViewHolder {
        LinearLayout papaLayout;
        ImageView categoryIV;
        VarelaTextView categoryTitleTV;

    }

}
