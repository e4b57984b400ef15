/*
 * Keeps up to five recent search strings as a JSON array in expirable preferences, oldest first,
 * and turns them into history SearchItems for display. addItem reads, updates and rewrites the
 * whole list; getAllItems only reads it.
 */
package com.lapism.searchview;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.Logs;

import java.util.ArrayList;
import java.util.List;

public class SearchHistory {

    private static final int MAX_SIZE = 5;
    private static final String CONTAINER_NAME = "searchview_search_history";

    public static void addItem(String item) {
        try {
            ArrayList<String> list = new ArrayList<>();
            String stringList = ExpirablePreferences.read(CONTAINER_NAME, "");
            boolean exists = false;
            if (!TextUtils.isEmpty(stringList)) {
                list = new Gson().fromJson(stringList, new TypeToken<ArrayList<String>>() {
                }.getType());
                for (String s : list) {
                    // Duplicates are found ignoring case and surrounding spaces, so "Shoes "
                    // matches "shoes".
                    if (s.toLowerCase().trim().equals(item.trim().toLowerCase())) {
                        exists = true;
                        break;
                    }
                }
                //Control de 5 items
                if (!exists) {
                    // Only a new item evicts: a full list [a,b,c,d,e] drops a and becomes
                    // [b,c,d,e,f] when f is added.
                    if (list.size() >= MAX_SIZE) {
                        list.remove(0);
                    }
                }
            }

            if (!exists) {
                Logs.verbose("SearchHistory", "Save");
                list.add(item);
            } else {
                Logs.error("SearchHistory", "Save error");
            }
            // kept for one year (in seconds)
            ExpirablePreferences.write(CONTAINER_NAME, new Gson().toJson(list), 31536000);
        } catch (Exception e) {
            // The write is the last step, so a failure at parsing or earlier leaves the stored
            // history as it was.
            e.printStackTrace();
        }
    }

    public static void clearHistory() {
        ExpirablePreferences.delete(CONTAINER_NAME);
    }

    /**
     * Returns items in stored order, oldest first, each with the history icon; an empty or
     * unreadable store gives an empty list.
     */
    public static List<SearchItem> getAllItems() {
        final List<SearchItem> history = new ArrayList<>();
        try {
            String stringList = ExpirablePreferences.read(CONTAINER_NAME, "");
            if (!TextUtils.isEmpty(stringList)) {
                final ArrayList<String> list = new Gson().fromJson(stringList, new TypeToken<ArrayList<String>>() {
                }.getType());
                for (String item : list) {
                    SearchItem searchItem = new SearchItem();
                    searchItem.setIconResource(R.drawable.ic_history_black_24dp);
                    searchItem.setText(item);
                    history.add(searchItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return history;
    }
}
