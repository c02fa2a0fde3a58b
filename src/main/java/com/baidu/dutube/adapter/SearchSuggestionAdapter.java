/*
 * Backs a search suggestion dropdown with a plain string array. setSuggestions replaces the array
 * and refreshes attached views, and getView binds each string into a recycled row through a view
 * holder. The filter does no matching of its own: it hands back the current array, and the list is
 * then refreshed or invalidated depending on whether that array has entries.
 */
package com.baidu.dutube.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.main.MainApplication;

public class SearchSuggestionAdapter extends BaseAdapter implements Filterable {
    public String[] suggestions;
    public LayoutInflater inflater;
    private Filter filter;

    public SearchSuggestionAdapter() {
        super();
        inflater = LayoutInflater.from(MainApplication.getInstance().getApplicationContext());
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so no rows show before the first setSuggestions call.
        return (suggestions != null ? suggestions.length : 0);
    }

    public void setSuggestions(String[] candidates) {
        suggestions = candidates;
        notifyDataSetChanged();
    }

    public class SuggestionViewHolder {
        public TextView suggestionName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestionViewHolder holder;
        if (convertView == null) {
            final int resource = R.layout.search_suggestion_item;
            convertView = inflater.inflate(resource, parent, false);
            holder = new SuggestionViewHolder();
            holder.suggestionName = (TextView) convertView.findViewById(R.id.suggestion_name);
            convertView.setTag(holder);
        }
        // Runs for both new and recycled rows; a newly inflated row got its tag just above.
        holder = (SuggestionViewHolder) convertView.getTag();
        final String info = suggestions[position];
        holder.suggestionName.setText(info);
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        // A null array or an out-of-range position gives null instead of throwing.
        return suggestions != null && suggestions.length > position ? suggestions[position] : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new SuggestionFilter();
        }
        return filter;
    }

    /**
     * 过滤器
     */
    private class SuggestionFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults result = new FilterResults();
            result.count = getCount();
            result.values = suggestions;

            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A count of zero invalidates the list; any entries trigger a normal refresh.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }

    }
}
