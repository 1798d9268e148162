/*
 * Lists company names in a RecyclerView, each row with an icon, and narrows the list by search
 * text. The visible list is a static field that starts as the same object as CompanySelectFrag's
 * list. filter rebuilds it from a snapshot taken at the first search, and a non-empty search
 * always ends with the blank-company entry. Rows whose name equals the blank-company string get
 * their own icon and black text. Every other row gets an icon chosen by its position. Row taps are
 * passed to a CompanySelectItemListener with the adapter position.
 */
package com.welvazo.generalremotelib.frags.companyselect;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.tools.views.VarelaTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.ViewHolder> {

    /**
     * Assigned by each constructor; a filter call with empty text replaces it with a new list,
     * after which it is no longer the list object the fragment holds.
     */
    static List<String> companies;
    private final Context mContext;
    private String blankCompanyName;
    private int[] vectorsBank;

    /**
     * The full list as it was at the first filter call; null means no snapshot has been taken yet.
     */
    private static List<String> companiesCopy;
    private CompanySelectItemListener clickListener = null;

    CompanyAdapter(Context context, List<String> companies) {
        CompanyAdapter.companies = companies;
        // a new list (another category) is copied afresh at its first search
        companiesCopy = null;
        mContext = context;
        blankCompanyName = mContext.getResources().getString(R.string.blank_company);
        setVectorsBank();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.company_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.papaLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ripple));
        // The tag holds the company name, which CompanySelectFrag reads on click instead of using
        // the position.
        holder.itemView.setTag(companies.get(position));
        String companyName = companies.get(position);
        holder.companyNameTV.setText(companyName);
        if (companyName.equals(blankCompanyName)){
            handleBlankCompany(holder);
        }
        else{
            // The icon follows the row position, so a company's icon can change when filtering
            // moves it.
            int res = getVectorImg(position);
            System.out.println("got the res: " + res);
            holder.companyIV.setImageResource(res);
        }
    }

    // positions beyond the icon bank get a random icon
    private int getVectorImg(int position) {
        // With 22 icons, position 21 gets the 22nd icon and position 22 gets a random one that can
        // differ on each rebind.
        if (position >= vectorsBank.length){
            return vectorsBank[new Random().nextInt(vectorsBank.length)];
        }
        else{
            return vectorsBank[position];
        }
    }

    private void handleBlankCompany(ViewHolder holder) {
        holder.companyIV.setImageResource(R.drawable.blank_company);
        holder.companyNameTV.setTextColor(Color.BLACK);
        // The text is set again from the resource, so this row shows that string whatever name was
        // bound.
        holder.companyNameTV.setText(mContext.getResources().getString(R.string.blank_company));
    }

    @Override
    public int getItemCount() {
        return companies.size();
    }

    void setItemClickListener(CompanySelectItemListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Worked case: snapshot [Acer, LG, blank] with text "g" keeps LG (the match ignores case),
     * skips blank and then appends it, giving [LG, blank]; empty text restores a copy of the whole
     * snapshot.
     */
    void filter(String text) {
        // The snapshot must be taken before the clear below, which empties the same list it copies
        // from.
        if (firstLaunch()){
            restartLists();
        }
        // This clears the shared list object in place, which until an empty-text filter is also
        // the fragment's list.
        companies.clear();
        if (text.isEmpty()) {
            companies = new ArrayList<String>(companiesCopy);
        } else {
            text = text.toLowerCase();
            for (String item : companiesCopy) {
                // The blank entry is kept out of the matches and appended once after the loop, so
                // it is always last and never duplicated.
                if (item.toLowerCase().contains(text) && !(item.equals(blankCompanyName))) {
                    companies.add(item);
                }
            }
            companies.add(blankCompanyName);
        }
        notifyDataSetChanged();
    }


    private void restartLists() {
        companiesCopy = new ArrayList<>();
        for (String item : companies) {
            companiesCopy.add(item);
        }
    }

    private boolean firstLaunch() {
        return companiesCopy == null;
    }


    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        RelativeLayout papaLayout;

        private final ImageView companyIV;
        VarelaTextView companyNameTV;

        ViewHolder(View v) {
            super(v);
            papaLayout = v.findViewById(R.id.papa_layout);
            companyIV = v.findViewById(R.id.company_list_item_img);
            companyNameTV = v.findViewById(R.id.company_list_item_name);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed or rebound; taps are dropped when no listener is set.
            if (clickListener != null) clickListener.itemClicked(v, getAdapterPosition());
        }
    }

    /**
     * Holds 22 icon ids, used in order by position.
     */
    private void setVectorsBank() {
        vectorsBank = new int[]{
                R.drawable.company_select_icon_1,
                R.drawable.company_select_icon_2,
                R.drawable.company_select_icon_3,
                R.drawable.company_select_icon_4,
                R.drawable.company_select_icon_5,
                R.drawable.company_select_icon_6,
                R.drawable.company_select_icon_7,
                R.drawable.company_select_icon_8,
                R.drawable.company_select_icon_9,
                R.drawable.company_select_icon_10,
                R.drawable.company_select_icon_11,
                R.drawable.company_select_icon_12,
                R.drawable.company_select_icon_13,
                R.drawable.company_select_icon_14,
                R.drawable.company_select_icon_15,
                R.drawable.company_select_icon_16,
                R.drawable.company_select_icon_17,
                R.drawable.company_select_icon_18,
                R.drawable.company_select_icon_19,
                R.drawable.company_select_icon_20,
                R.drawable.company_select_icon_21,
                R.drawable.company_select_icon_22,
        };
    }

}
