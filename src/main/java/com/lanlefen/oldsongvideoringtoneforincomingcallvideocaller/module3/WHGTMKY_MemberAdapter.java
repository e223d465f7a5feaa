/*
 * Adapts a list of CheckableName rows for a list view with sticky first-letter headers,
 * case-insensitive prefix filtering and a letter index. The list passed to the constructor is kept
 * as both items and mFilteredObjects, so filtering clears and refills that same list, and getView,
 * getItem and the header methods then see the filtered rows. mOriginalObjects keeps a copy of the
 * starting rows for the filter to read. Section starts and letters are computed once at
 * construction from the starting rows and are not rebuilt after filtering.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module3;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.R;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module4.CheckableName;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class WHGTMKY_MemberAdapter extends BaseAdapter implements Filterable, SectionIndexer , StickyListHeadersAdapter{

    private final Context context;
    private ArrayList<CheckableName> items = new ArrayList<>();
    private ArrayList<CheckableName> mFilteredObjects = new ArrayList<>();
    /**
     * The rows the adapter was built with. The filter reads only this copy, so a filter never
     * loses rows and never reads the list that a publish is changing.
     */
    private final ArrayList<CheckableName> mOriginalObjects;
    private Filter mFilter;
    private LayoutInflater inflater;
    /**
     * Start position of each first-character run, filled once by the constructor.
     */
    private int[] sectionIndices;
    private Character[] sectionLetters;
    ArrayList<String> temporarylist;

    public WHGTMKY_MemberAdapter(Context context, ArrayList<CheckableName> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.mFilteredObjects = items;
        this.mOriginalObjects = new ArrayList<>(items);
        // The indices must exist before buildSectionLetters reads them, so this order is required.
        sectionIndices = getSectionIndices();
        sectionLetters = buildSectionLetters();
    }

    @Override
    public Filter getFilter()
    {
        // Created on first request and reused, so every filter request goes through one AppFilter.
        if (mFilter == null)
            mFilter = new AppFilter();
        return mFilter;
    }

    private Character[] buildSectionLetters() {
        Character[] letters = new Character[sectionIndices.length];
        for (int i = 0; i < sectionIndices.length; i++) {
            // Every row name must be non-empty, since charAt(0) is read at each section start.
            letters[i] = items.get(sectionIndices[i]).getsName().charAt(0);
        }
        return letters;
    }

    /**
     * Start index of each run of equal first characters, e.g. names Ann, Bob, Bea, Cy give {0, 1,
     * 3}. Returns no indices for an empty list. The comparison is case-sensitive, so "adam" and
     * "Anna" start separate sections.
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        if (items.size() <= 0) {
            return new int[0];
        }
        char lastFirstChar = items.get(0).getsName().charAt(0);
        sectionIndices.add(0);
        for (int i = 1; i < items.size(); i++) {
            if (items.get(i).getsName().charAt(0) != lastFirstChar) {
                lastFirstChar = items.get(i).getsName().charAt(0);
                sectionIndices.add(i);
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    @Override
    public int getCount() {
        return mFilteredObjects.size();
    }


    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public long getHeaderId(int i) {
        // The header id is the first character's code, e.g. 'A' gives 65 and 'a' gives 97, so rows
        // share a header only when their first characters match exactly, including case.
        return mFilteredObjects.get(i).getsName().subSequence(0, 1).charAt(0);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        WHGTMKY_MemberAdapter.HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView =  inflater.inflate(R.layout.whgmky_contact_header_letter, parent, false);
            holder.headerText = (TextView) convertView.findViewById(R.id.text_header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // Reads items, the list that filtering refills, so the header text follows the filtered
        // row at this position.
        holder.headerText.setText(items.get(position).getsName().subSequence(0, 1));
        return convertView;
    }

    class HeaderViewHolder {
        TextView headerText;

    }

    class ViewHolder {
        TextView nameView;
        LinearLayout background;
    }

    public void notifyFilterDataSetChanged(List<CheckableName> filteredObjects)
    {
        // Clearing and then adding keeps the same list object; when the filter hands back
        // mOriginalObjects, its rows are copied in rather than shared.
        mFilteredObjects.clear();
        mFilteredObjects.addAll(filteredObjects);
        notifyDataSetChanged();
    }

    private class AppFilter extends Filter
    {


        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            FilterResults results = new FilterResults();
            // Runs on the Filter's worker thread; a null or empty constraint returns the starting
            // rows unchanged.
            if (constraint != null && constraint.length() > 0)
            {
                String str = constraint.toString();

                ArrayList<CheckableName> filteredObjects = new ArrayList<>();
                for (CheckableName object : mOriginalObjects)
                {
                    if (keepObject(object, str))
                    {
                        filteredObjects.add(object);
                    }
                }
                results.count = filteredObjects.size();
                results.values = filteredObjects;
            }
            else
            {
                results.values = mOriginalObjects;
                results.count = mOriginalObjects.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // Zero matches empty the list and invalidate the data set.
            if (results.count > 0)
            {
                notifyFilterDataSetChanged((List<CheckableName>) results.values);
            } else
            {
                mFilteredObjects.clear();
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * @param object
     * @param constraint
     * @return true, when object is kept by the filter
     */
    private boolean keepObject(CheckableName object, String constraint)
    {
        // Case-insensitive prefix match, e.g. "jo" keeps "John" and "jOANNA" but not "Ajo".
        final String lowerConstraint = constraint.toLowerCase();
        final String lowerObjectName = object.getsName().toLowerCase();
        return lowerObjectName.startsWith(lowerConstraint);
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns 0 for any index; lookups by letter go through the String overload below.
        return 0;
    }


    /**
     * "#" maps to the top; otherwise it returns the first visible row whose first letter matches
     * ignoring case, or -1 when none does. The scan is bounded by getCount, which is the filtered
     * size.
     */
    public int getPositionForSection(String section) {
        if (section.equals("#")) {
            return 0;
        }

        for (int i = 0; i < getCount(); i++) {
            String item = items.get(i).getsName();
            String firstLetter = "" + item.toUpperCase().charAt(0);
            if (firstLetter.equalsIgnoreCase(section)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Finds the last section start at or before position, e.g. with starts {0, 1, 3}, position 2
     * gives 1 and position 5 gives 2. With no sections it returns -1.
     */
    public int getSectionForPosition(int position) {
        for (int i = 0; i < sectionIndices.length; i++) {
            if (position < sectionIndices[i]) {
                return i - 1;
            }
        }
        return sectionIndices.length - 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public Object[] getSections() {
        return sectionLetters;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView =  inflater.inflate(R.layout.whgmky_item_contact, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.text);
            holder.background = (LinearLayout) convertView.findViewById(R.id.bgr_main);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // Both branches set a color, so a recycled view never keeps the previous row's background;
        // checked rows get a red tone, others white.
        if (items.get(position).isbCheck()) {
            holder.background.setBackgroundColor(Color.parseColor("#FF6B6B"));
        } else {
            holder.background.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        holder.nameView.setText(items.get(position).getsName());
        return convertView;
    }

}
