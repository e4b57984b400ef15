/*
 * Shows the weekly top songs. onActivityCreated calls getSongs, which shows the loader and asks
 * ApiHelper for the list. ApiHelper answers on the UI thread, and the callbacks either append the
 * songs to the adapter or show the error view. Tapping the request section retries. Tapping a song
 * asks the host to search for its text.
 */
package mx.evdetra.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talleza.utilities.Views;

import java.util.ArrayList;

import mx.evdetra.R;
import mx.evdetra.adapters.WeeklySongsAdapter;
import mx.evdetra.core.BaseFragment;
import mx.evdetra.data.ApiHelper;
import mx.evdetra.interfaces.OnGetWeeklySongsListener;

public class TopFragment extends BaseFragment implements OnGetWeeklySongsListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private View load;
    private View errorView;
    private View requestSection;
    private ListView listView;
    /**
     * Created with the fragment, not the view, and attached to each new list view in onCreateView.
     */
    private WeeklySongsAdapter adapter = new WeeklySongsAdapter();

    public TopFragment() {
        // Required empty public constructor
    }

    public static TopFragment newInstance() {
        return new TopFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview, container, false);
        load = view.findViewById(R.id.loader);
        errorView = view.findViewById(R.id.errorView);
        requestSection = view.findViewById(R.id.requestSection);
        requestSection.setOnClickListener(this);
        listView = view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called here rather than in onCreate because the callbacks touch load and errorView,
        // which exist only after onCreateView.
        getSongs();
    }

    private void getSongs() {
        Views.appear(load, 300);
        Views.disappear(errorView, 300);
        // Returns at once; the result arrives later through OnGetWeeklySongs or
        // OnGetWeeklySongsError.
        ApiHelper.getWeeklySongs(this);
    }

    @Override
    public void OnGetWeeklySongs(ArrayList<String> songs) {
        Views.disappear(load, 300);
        // Appended with addData, so every successful fetch adds its songs after those already
        // shown.
        adapter.addData(songs);
    }

    @Override
    public void OnGetWeeklySongsError() {
        Views.disappear(load, 300);
        Views.appear(errorView, 300);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.requestSection) {
            getSongs();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The string at the tapped position becomes the query of the host's search.
        onFragmentInteractionListener.startSearch(adapter.getItem(position));
    }
}
