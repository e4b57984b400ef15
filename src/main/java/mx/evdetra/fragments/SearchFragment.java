/*
 * Searches one query across every enabled music provider and merges the answers into a single
 * SongsResultsAdapter shown in a ListView, wrapped in an ad stream adapter when showCarrot allows
 * it. startSearch asks ProvidersGetter for the providers and starts one Provider search per
 * enabled key. Each answer, success or error, advances a horizontal progress bar until
 * finishedProviders reaches totalProviders. A searchCount number captured by every callback
 * discards answers from a superseded search. Taps and long presses are mapped back to result
 * positions and forwarded to the host through onFragmentInteractionListener.
 */
package mx.evdetra.fragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belbelix.sdk.nativead.ListNativeAdView;
import com.belbelix.sdk.nativead.StreamAdBaseAdapter;
import com.talleza.utilities.Application;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Preferences;
import com.talleza.utilities.SimpleToast;
import com.talleza.utilities.Views;

import es.talleza.hardtrick.core.music.Provider;
import es.talleza.hardtrick.core.music.ProvidersGetter;
import es.talleza.hardtrick.core.music.model.SongSearchResults;
import es.talleza.hardtrick.interfaces.OnGetMusicListener;
import es.talleza.hardtrick.interfaces.OnGetMusicProvidersListener;

import mx.evdetra.R;
import mx.evdetra.adapters.SongsResultsAdapter;
import mx.evdetra.core.AdsManager;
import mx.evdetra.core.BaseFragment;
import mx.evdetra.core.Str;

import xin.adroller.providers.Belbelix;

public class SearchFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private ListView listView;
    private SongsResultsAdapter songsResultsAdapter;
    private String query = "";

    private View load;
    private View progressLayout;
    private ProgressBar progressHorizontal;
    private View findHelp;
    private MaterialDialog dialog;
    private StreamAdBaseAdapter belbelixInstream;
    private Belbelix belbelix;

    /**
     * Number of enabled providers in the current search, used as the progress bar maximum.
     */
    private int totalProviders = 0;
    /**
     * Providers of the current search that have answered, with results or with an error;
     * checkEmptyResults finishes the search when this equals totalProviders.
     */
    private int finishedProviders = 0;
    /** Counts searches, so answers to an earlier one are dropped. */
    private int searchCount = 0;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    /**
     * A repeated or empty query never restarts the search. The help hint is still refreshed on
     * every call. Before onCreateView the query is only kept, and onCreateView searches it.
     */
    public void setQuery(String query) {
        if (!TextUtils.isEmpty(query)) {
            if (!query.equals(this.query)) {
                this.query = query;
                if (load != null) {
                    Views.appear(load, 300);
                    startSearch();
                }
            } else
                this.query = query;
        }
        changeHelpVisibility();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview, container, false);
        listView = view.findViewById(R.id.listView);
        load = view.findViewById(R.id.loader);
        load.setVisibility(View.GONE);
        findHelp = view.findViewById(R.id.findHelp);
        progressLayout = view.findViewById(R.id.progressLayout);
        progressHorizontal = view.findViewById(R.id.progressHorizontal);
        // Both branches tint the progress drawable with colorPrimary: through DrawableCompat wrap,
        // tint and unwrap below Lollipop, and through an SRC_IN colour filter from Lollipop on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = DrawableCompat.wrap(progressHorizontal.getProgressDrawable());
            DrawableCompat.setTint(drawable, ContextCompat.getColor(container.getContext(), R.color.colorPrimary));
            progressHorizontal.setProgressDrawable(DrawableCompat.unwrap(drawable));
        } else
            progressHorizontal.getProgressDrawable().setColorFilter(ContextCompat.getColor(container.getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        // The help hint shows only while the query is empty.
        changeHelpVisibility();
        // If the ad setup throws, belbelix stays null, so showCarrot() returns false and the
        // plain adapter is used.
        try {
            // The constructor reads the ads_belbelix string resource.
            belbelix = new Belbelix(Application.getString(R.string.ads_belbelix));
        } catch (Exception e) {
            belbelix = null;
            e.printStackTrace();
        }
        // A query kept by setQuery before the view existed is searched here.
        if (!TextUtils.isEmpty(query)) {
            Views.appear(load, 300);
            startSearch();
        }
        return view;
    }

    /**
     * True only when belbelix exists and reports itself enabled; an exception from isEnabled
     * counts as false.
     */
    private boolean showCarrot() {
        try {
            return belbelix != null && belbelix.isEnabled();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Does nothing before onCreateView has set findHelp.
     */
    private void changeHelpVisibility() {
        if (findHelp == null) return;
        findHelp.setVisibility(TextUtils.isEmpty(query) ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses progressLayout and progressHorizontal, so it must run only after onCreateView. It
     * resets both counters, starts a new search number and drops the previous adapter before any
     * provider is asked.
     */
    private void startSearch() {
        if (!TextUtils.isEmpty(query)) {
            AdsManager.interstitialGeneral(getActivity());
        }
        totalProviders = 0;
        finishedProviders = 0;
        // Each callback below compares its captured number with searchCount. For example, if
        // setQuery starts search 3 while search 2 is still running, answers from search 2 return
        // early and cannot touch the new counters or adapter.
        final int search = ++searchCount;
        progressLayout.setVisibility(View.GONE);
        // With the adapter null, the first result of the new search builds a fresh adapter in
        // setupAdapter instead of appending to old results.
        if (songsResultsAdapter != null) {
            songsResultsAdapter.clearData();
            songsResultsAdapter = null;
        }
        // Read once per search and passed to every provider, defaulting to true.
        final Boolean removeCoversAndRemixes = Preferences.readSharedPreference("remove_covers_and_remixes", true);
        new ProvidersGetter().getProviders(new OnGetMusicProvidersListener() {
            @Override
            public void onGetProviders(String[] names, String[] keys) {
                if (search != searchCount) return;
                // Index into names, kept in step with keys and increased for disabled keys too, so
                // names and keys must be parallel arrays of equal length.
                int count = 0;
                // All enabled keys are counted before any search starts, so totalProviders already
                // has its full value when checkEmptyResults compares against it. Each key is
                // itself a boolean preference, enabled by default.
                for (String key : keys) {
                    if (Preferences.readSharedPreference(key, true)) {
                        totalProviders++;
                    }
                }
                for (String key : keys) {
                    if (Preferences.readSharedPreference(key, true)) {
                        new Provider().search(names[count], query, removeCoversAndRemixes, new OnGetMusicListener() {
                            @Override
                            public void onGetMusic(SongSearchResults songSearchResults, String providerKey) {
                                if (search != searchCount) return;
                                try {
                                    // Counted before painting, so a result that fails to paint
                                    // still moves the search toward completion.
                                    finishedProviders++;
                                    paintHandler(songSearchResults);
                                    progressHorizontal.setProgress(finishedProviders);
                                    checkEmptyResults();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onGetMusicError(String providerKey, String error) {
                                if (search != searchCount) return;
                                try {
                                    finishedProviders++;
                                    progressHorizontal.setProgress(finishedProviders);
                                    checkEmptyResults();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    count++;
                }
                // The maximum is set after the searches are launched. With 3 enabled keys the
                // maximum is 3, and each answer moves the bar one step.
                progressHorizontal.setMax(totalProviders);
                progressHorizontal.setProgress(0);
                Views.appear(progressLayout, 200);
                // The loader is hidden 800 ms after the providers are listed, even while searches
                // are still running.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Views.disappear(load, 300);
                    }
                }, 800);
            }

            @Override
            public void onGetProvidersError(String s) {

            }
        });
    }

    /**
     * Keeps an exception from setupAdapter inside this method, so onGetMusic still updates the
     * progress bar and runs checkEmptyResults.
     */
    private void paintHandler(SongSearchResults songSearchResults) {
        try {
            setupAdapter(songSearchResults);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first non-null result creates the adapter, attaches it, wires the click listeners and
     * may show the one-time hint. Later results are appended with addData. A null result only
     * makes the list visible.
     */
    private void setupAdapter(SongSearchResults songSearchResults) {
        listView.setVisibility(View.VISIBLE);
        if (songSearchResults != null) {
            if (songsResultsAdapter == null) {
                songsResultsAdapter = new SongsResultsAdapter(songSearchResults);
                if (showCarrot()) {
                    // If building or loading the stream adapter throws, the plain adapter is
                    // attached instead, so the list always gets one.
                    try {
                        belbelixInstream = new StreamAdBaseAdapter.Builder()
                                .setAdapter(songsResultsAdapter)
                                .setAdUnitId(belbelix.getPlacementId())
                                .setViewBuilder(ListNativeAdView.BUILDER)
                                .build(getActivity());
                        listView.setAdapter(belbelixInstream);
                        belbelixInstream.loadAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                        listView.setAdapter(songsResultsAdapter);
                    }
                } else {
                    listView.setAdapter(songsResultsAdapter);
                }
                listView.setOnItemClickListener(this);
                listView.setOnItemLongClickListener(this);
                // One-time hint about multi-selection by long press
                if (!Preferences.readSharedPreference(Str.PREFERENCE_HELP_MULTIDOWNLOAD, false)) {
                    try {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                        builder.title("Descarga varias canciones");
                        builder.content("Si haces una presión larga sobre un resultado podrás seleccionar más de una canción y descargarla todas a la vez. Eso no garantiza que todas se descarguen porque como sabes las canciones no son alojadas por nosotros y algunas pueden fallar");
                        // The checkbox starts unchecked. Any button stores its state, so the hint
                        // comes back with the next search's first result until the box is ticked.
                        builder.checkBoxPromptRes(R.string.dont_ask_again, false, null);
                        builder.positiveText("Entendido");
                        builder.onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Preferences.writeSharedPreference(Str.PREFERENCE_HELP_MULTIDOWNLOAD, dialog.isPromptCheckBoxChecked());
                            }
                        });
                        // Kept so that cancelDialog can dismiss the dialog when the fragment
                        // detaches.
                        dialog = builder.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Logs.verbose("SelectionMode", "Adapter: first");
            } else {
                Logs.verbose("SelectionMode", "Adapter: add");
                songsResultsAdapter.addData(songSearchResults);
            }
        }
    }

    /**
     * Runs after every provider answer. Once all providers have answered, a null adapter means
     * none returned a non-null result, so the no-results toast shows; otherwise the progress
     * layout and loader are hidden. With total 2 and finished 1 it does nothing.
     */
    private void checkEmptyResults() {
        if (totalProviders == finishedProviders && songsResultsAdapter == null) {
            SimpleToast.showShort(R.string.sin_resultados);
        } else if (totalProviders == finishedProviders) {
            Views.disappear(progressLayout, 300);
            Views.disappear(load, 300);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            if (showCarrot() && belbelixInstream != null) {
                position = belbelixInstream.getOriginalPosition(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logs.logException(e);
        }
        // In selection mode a tap toggles the item; otherwise the host resolves the link for that
        // result.
        if (songsResultsAdapter.isInSelectionMode()) {
            toggleSelection(position);
        } else {
            onFragmentInteractionListener.getRealLink(songsResultsAdapter, position, songsResultsAdapter.getItem(position));
        }
    }

    /**
     * Null before the first result of a search arrives, and again right after a new search starts.
     */
    public SongsResultsAdapter getSongsResultsAdapter() {
        return songsResultsAdapter;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            if (showCarrot() && belbelixInstream != null) {
                position = belbelixInstream.getOriginalPosition(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logs.logException(e);
        }
        toggleSelection(position);
        return true;
    }

    /**
     * After each toggle the host receives the adapter's current selected items.
     */
    private void toggleSelection(int position) {
        songsResultsAdapter.toggleSelection(position);
        onFragmentInteractionListener.onToggleSelection(songsResultsAdapter, songsResultsAdapter.getSelectedItems());
    }

    /**
     * Nulls the field, so a second call does nothing.
     */
    private void cancelDialog() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    @Override
    public void onDetach() {
        cancelDialog();
        super.onDetach();
    }
}
