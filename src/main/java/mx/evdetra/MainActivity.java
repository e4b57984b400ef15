/*
 * Runs the app's main screen, where a search bar and bottom tabs switch between a search results
 * fragment and one replaceable fragment slot for the top and settings sections. When a result is
 * tapped, getRealLink either offers a video or audio choice or resolves a stream URL behind a wait
 * dialog, and ExoPlayer's state callbacks later swap the main tab bar for a player bar. One
 * materialDialog field is shared by the wait, choice, popup and uninstall dialogs. Resolver
 * callbacks act only while that field is non-null, so cancelPopup nulling it makes late results be
 * dropped. The activity also drives ads, update notices, remote popup messages and prompts to
 * uninstall listed packages.
 */
package mx.evdetra;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.gson.Gson;
import com.lapism.searchview.SearchAdapter;
import com.lapism.searchview.SearchHistory;
import com.lapism.searchview.SearchView;
import com.talleza.utilities.Application;
import com.talleza.utilities.Logs;
import com.talleza.utilities.SimpleToast;
import com.talleza.utilities.Storage;
import com.talleza.utilities.Tracking;
import com.talleza.utilities.Views;
import com.talleza.utilities.popupmanager.PopupManager;
import com.talleza.utilities.popupmanager.util.PopUpMessage;
import com.talleza.utilities.popupmanager.util.PopupListener;

import de.greenrobot.event.EventBus;

import es.talleza.hardtrick.HTStarter;
import es.talleza.hardtrick.HardTrickMusic;
import es.talleza.hardtrick.HardTrickVideo;
import es.talleza.hardtrick.core.UrlResult;
import es.talleza.hardtrick.core.music.model.SongSearchResultItem;
import es.talleza.hardtrick.interfaces.OnGetMp3UrlListener;
import es.talleza.hardtrick.interfaces.OnGetUrlListener;
import es.talleza.updatemanager.UpdateManager;
import es.talleza.updatemanager.configurations.NotificationsConfiguration;
import es.talleza.updatemanager.interfaces.UpdateManagerUpdateListener;
import es.talleza.updatemanager.ui.DialogsHelper;
import es.talleza.updatemanager.ui.IntentUtilities;
import es.talleza.updatemanager.ui.NotificationHelper;

import java.io.File;
import java.util.ArrayList;

import mx.evdetra.adapters.SongsResultsAdapter;
import mx.evdetra.core.AdsManager;
import mx.evdetra.core.Dialogs;
import mx.evdetra.core.Router;
import mx.evdetra.core.Section;
import mx.evdetra.core.Str;
import mx.evdetra.core.recognition.RecognitionHelper;
import mx.evdetra.fragments.SearchFragment;
import mx.evdetra.fragments.SettingsFragment;
import mx.evdetra.fragments.TopFragment;
import mx.evdetra.interfaces.OnFragmentInteractionListener;

import xin.adroller.AdRoller;
import xin.adroller.listeners.AdRollerEvent;
import xin.adroller.views.Banner;

/**
 * The activity is itself the listener for its views, the player, the dialogs, the update manager
 * and its fragments, so each callback below is reached by registering this instance.
 */
public class MainActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener, SearchView.OnQueryTextListener, UpdateManagerUpdateListener, OnFragmentInteractionListener, PopupListener, Player.EventListener, SearchView.OnNavigationIconClickListener, FolderChooserDialog.FolderCallback, DialogInterface.OnCancelListener {
    /**
     * Compared inside changeSection so that reselecting the top or settings tab does not recreate
     * its fragment.
     */
    private Section currentSection = Section.SECTION_SEARCH;
    /**
     * Created once per activity instance. Other sections hide it instead of replacing it, so its
     * results and adapter outlive tab switches, and the player methods reach the adapter through
     * it.
     */
    private SearchFragment searchFragment = SearchFragment.newInstance();

    private Toolbar toolbar;
    private SearchView searchView;
    /**
     * The navigation bar holds the main tabs, navigationPlayer is swapped in while a song plays,
     * and navigationMultiDownload is visible only while the multi-selection is non-empty.
     */
    private BottomNavigationView navigation, navigationPlayer, navigationMultiDownload;
    private SearchAdapter searchAdapter;
    /**
     * Holds whichever dialog was shown last. Resolver callbacks test it for null to tell whether
     * the user is still waiting.
     */
    private MaterialDialog materialDialog;
    /**
     * A new player is built for each resolved song, and the previous one is stopped and released
     * first.
     */
    private SimpleExoPlayer player;
    private DataSource.Factory dataSourceFactory;
    private ExtractorsFactory extractorsFactory;
    private BandwidthMeter bandwidthMeter;
    private TrackSelection.Factory trackSelectionFactory;
    private TrackSelector trackSelector;
    private MediaSource mediaSource;
    private DefaultBandwidthMeter defaultBandwidthMeter;
    /**
     * Set only after a stream URL resolves. Its similarity field is reused to hold the list
     * position that startPlayer highlights.
     */
    private SongSearchResultItem currentSongSearchResultItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets EventBus deliver AdRollerEvent to onEvent, and onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
        AdRoller.getInstance().start(this, false);
        AdRoller.getInstance().showSplashAd(this, savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        bandwidthMeter = new DefaultBandwidthMeter();
        extractorsFactory = new DefaultExtractorsFactory();
        // The one bandwidth meter feeds both the adaptive track selection and the data source
        // factory, so both see the same throughput estimate.
        trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        // The cast cannot fail, because bandwidthMeter was created as a DefaultBandwidthMeter two
        // lines above.
        defaultBandwidthMeter = (DefaultBandwidthMeter) bandwidthMeter;
        // Every media source built later reads through this factory, so each stream request
        // carries this fixed browser user-agent string.
        dataSourceFactory = new DefaultDataSourceFactory(this,
                "Mozilla/5.0 (Linux; Android 5.1.1; Nexus 6 Build/LYZ28E) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/64.0.3282.167 Mobile Safari/537.36",
                defaultBandwidthMeter);
        searchView = findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(this);
        searchView.setOnNavigationIconClickListener(this);
        navigationPlayer = findViewById(R.id.navigationPlayer);
        navigationPlayer.setOnNavigationItemSelectedListener(this);
        navigationMultiDownload = findViewById(R.id.navigationMultiDownload);
        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(this);
        // Suggestions are read from SearchHistory once here, and refreshSuggestions reloads them
        // after history changes.
        searchAdapter = new SearchAdapter(SearchHistory.getAllItems());
        searchAdapter.setOnSearchItemClickListener(new SearchAdapter.OnSearchItemClickListener() {
            @Override
            public void onSearchItemClick(View view, int position, String query) {
                // A tapped suggestion takes the same path as a typed query, so it is also added to
                // history again and runs a search.
                onQueryTextSubmit(query);
            }
        });
        searchView.setAdapter(searchAdapter);
        // The search fragment lives in searchFrame, while the other sections go into contentFrame,
        // so showing them only needs to hide this fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.searchFrame, searchFragment, Section.SECTION_SEARCH.getName()).commit();
        // An empty query makes changeSection fall back to whatever text the search view already
        // holds.
        changeSection(Section.SECTION_SEARCH, "");
        Dialogs.showRateDialog(this, false);
        AdsManager.showBanner(findViewById(R.id.adView));
        PopupManager.request(this, "https://messages.example/admin/msg.json", false, this);
        // The field initializer for packagesToUninstall runs at construction, so the array is
        // filled by now. Because launchUninstallPackage skips while a dialog is open, this loop
        // prompts for at most one installed package.
        for (String packageToUninstall : packagesToUninstall) {
            launchUninstallPackage(packageToUninstall);
        }
        // The instance is not kept; it is constructed only for its effect with the "main" tag.
        new HTStarter(this, "main");
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        SearchHistory.addItem(query);
        changeSection(Section.SECTION_SEARCH, query);
        searchView.setQuery(query, false);
        searchView.close();
        return true;
    }

    /**
     * EventBus finds this handler by its name and parameter type. Failures are only printed, so an
     * ad error cannot crash the activity.
     */
    public void onEvent(AdRollerEvent adRollerEvent) {
        try {
            Logs.verbose("Resume", "AdRollerEvent");
            AdsManager.interstitialSplash(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        Logs.verbose("Resume", "Resume main activity");
        super.onResume();
        AdRoller.getInstance().onResume(this);
        // Updates are checked on every resume, and the outcome comes back through the
        // UpdateManagerUpdateListener callbacks below.
        UpdateManager.getInstance().checkForUpdates(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AdRoller.getInstance().onPause(this);
    }

    /**
     * Nulling the field after cancelling is what makes pending resolver callbacks ignore their
     * results.
     */
    private void cancelPopup() {
        if (materialDialog != null) {
            materialDialog.cancel();
            materialDialog = null;
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Only the section and stop items return true. The download branch falls through to false,
        // so that item is not left marked as selected.
        switch (item.getItemId()) {
            case R.id.navigation_top:
                return changeSection(Section.SECTION_TOP, "");

            case R.id.navigation_search:
                return changeSection(Section.SECTION_SEARCH, "");

            case R.id.navigation_settings:
                return changeSection(Section.SECTION_SETTINGS, "");

            case R.id.navigation_download:
                // Reads currentSongSearchResultItem, which holds the last song whose URL was
                // resolved.
                Router.downloadMp3OrVideo(
                        currentSongSearchResultItem.snippet.title,
                        currentSongSearchResultItem.downloadUrl,
                        false
                );
                break;

            case R.id.navigation_stop:
                stopPlayer(true);
                return true;
        }
        return false;
    }

    /**
     * Returns false and leaves currentSection unchanged if any step throws, because the section is
     * recorded only after the switch.
     */
    private boolean changeSection(Section section, String query) {
        String title = null;
        try {
            ViewGroup.LayoutParams params = toolbar.getLayoutParams();
            // The toolbar height is reset to 56dp on every call and raised to 65dp only for
            // search, so leaving search shrinks it back.
            params.height = Views.dpToPixel(56);
            navigation.getMenu().findItem(section.getId()).setChecked(true);
            switch (section) {
                case SECTION_SEARCH:
                    Tracking.trackView("Buscador");
                    Views.appear(searchView, 300);
                    params.height = Views.dpToPixel(65);
                    // With an empty query, switching to search re-applies the trimmed text still
                    // in the box. An empty box gives an empty query.
                    if (TextUtils.isEmpty(query)) {
                        query = searchView.getQuery().toString().trim();
                    }
                    Fragment othersFragment = getSupportFragmentManager().findFragmentByTag("others_fragment");
                    if (othersFragment != null) {
                        // The other fragment is removed and the search fragment shown in a single
                        // transaction, so the two never appear together.
                        getSupportFragmentManager().beginTransaction().remove(othersFragment).show(searchFragment).commit();
                    }
                    searchFragment.setQuery(query);
                    break;

                case SECTION_TOP:
                    title = getString(R.string.title_top);
                    // This guard keeps a reselected tab from building a new TopFragment; the title
                    // is still set below.
                    if (currentSection != Section.SECTION_TOP) {
                        getSupportFragmentManager().beginTransaction().hide(searchFragment).replace(R.id.contentFrame, TopFragment.newInstance(), "others_fragment").commit();
                        Tracking.trackView("Top semanal");
                        Views.disappear(searchView, 150);
                    }
                    break;

                case SECTION_SETTINGS:
                    title = getString(R.string.title_settings);
                    if (currentSection != Section.SECTION_SETTINGS) {
                        getSupportFragmentManager().beginTransaction().hide(searchFragment).replace(R.id.contentFrame, SettingsFragment.newInstance(), "others_fragment").commit();
                        Tracking.trackView("Ajustes");
                        Views.disappear(searchView, 150);
                    }
                    break;
            }
            currentSection = section;
            toolbar.setLayoutParams(params);
            // For search the title stays null, which clears the toolbar title.
            getSupportActionBar().setTitle(title);
        } catch (Exception ex) {
            Logs.logException(ex);
            return false;
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Clearing the box returns to the search section with an empty query. Returning false
        // leaves the search view's default handling in place.
        if (TextUtils.isEmpty(newText)) {
            changeSection(Section.SECTION_SEARCH, "");
        }
        return false;
    }

    /**
     * Called for the "clear_searches" fragment action, so cleared history also disappears from the
     * suggestion list.
     */
    public void refreshSuggestions() {
        searchAdapter.setSuggestionsList(SearchHistory.getAllItems());
        searchAdapter.notifyDataSetChanged();
        Logs.verbose("SearchAdapter", "refreshSuggestions");
        searchView.close(false);
    }

    @Override
    public void onBackPressed() {
        // Back first returns to search from the other sections. Only from search does it reach the
        // ad library and close the activity.
        if (currentSection != Section.SECTION_SEARCH) {
            changeSection(Section.SECTION_SEARCH, "");
        } else {
            AdRoller.getInstance().onBackPressed(this);
            super.onBackPressed();
        }
    }

    @Override
    public void onUpdateDownloadStart() {
    }

    @Override
    public void onUpdateDownloadReady(String file) {
        // A downloaded update produces an install notification and opens the update window.
        NotificationHelper.paintInstallUpdateNotification(new NotificationsConfiguration.Builder().withIconResource(R.drawable.ic_stat_update).build());
        IntentUtilities.startUpdateWindow();
    }

    @Override
    public void onNoUpdateAvailable() {
    }

    @Override
    public void onUpdateDownloadError(int typeOfError) {
        // When a download fails, the user gets both a manual-install notification and a dialog.
        new NotificationHelper().paintManualInstallNotification(R.drawable.ic_stat_update);
        DialogsHelper.showManualUpdateDialog(this, getString(R.string.update_manager_push_download_error));
    }

    /**
     * Keeps a second uninstall dialog from stacking on one that is already open.
     */
    private boolean isShowingUninstallDialog;

    @Override
    public void onNeedToUninstallPackage(final String packageToUninstall) {
        launchUninstallPackage(packageToUninstall);
    }

    private void launchUninstallPackage(final String packageToUninstall) {
        // A prompt appears only when the package is installed and no prompt is open. If building
        // the dialog throws, the flag is reset so a later call can try again.
        if (com.talleza.utilities.System.isPackageInstalled(packageToUninstall) && !isShowingUninstallDialog) try {
            isShowingUninstallDialog = true;
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title("¡Leer con mucha atención!");
            builder.content("Con esta actualización hemos cambiado de aplicación y notarás que hay dos aplicaciones de You Music. Hay una versión inutilizada y la actual que estás usando. Es importante que desinstales la aplicación vieja. ¡Pero no te preocupes! Nosotros te lo haremos muy fácil. Si presionas el botón desinstalar te aparecerá una nueva ventana preguntándote si quieres desinstalar You Music. Tranquilo, se trata de la aplicación vieja, la que no sirve. Por favor desinstala para que esta alerta no te aparezca más.\nTe agradecemos la colaboración");
            builder.positiveText("Desinstalar versión vieja");
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.cancel();
                    // The dialog can close only through this button, since it is neither
                    // cancelable nor dismissed by an outside touch. The flag is therefore cleared
                    // here before the uninstall screen opens.
                    isShowingUninstallDialog = false;
                    IntentUtilities.startUninstallIntent(MainActivity.this, packageToUninstall);
                }
            });
            builder.cancelable(false);
            builder.canceledOnTouchOutside(false);
            // Kept in the shared field, so cancelPopup can close this dialog as well.
            materialDialog = builder.show();
        } catch (Exception ex) {
            isShowingUninstallDialog = false;
        }
    }

    @Override
    public void onFragmentAction(String fragmentTag, String action) {
        // Actions other than these two are ignored.
        switch (action) {
            case Str.LOAD_BANNER:
                AdsManager.showBanner(findViewById(R.id.adView));
                break;

            case "clear_searches":
                refreshSuggestions();
                break;
        }
    }

    @Override
    public void startSearch(String query) {
        onQueryTextSubmit(query);
    }

    /**
     * The position and adapter come from the tapped row. The wait dialog stays up until
     * onPlayerStateChanged sees STATE_READY and calls cancelPopup.
     */
    private void getRealLinkInternal(final SongsResultsAdapter songsResultsAdapter, final int position, final SongSearchResultItem songSearchResultItem) {
        showWaitDialog();
        HardTrickMusic.getInstance().getRealMp3Url(songSearchResultItem.tmpUrl, songSearchResultItem.realProviderName, new OnGetMp3UrlListener() {
            @Override
            public void onGetRealUrl(String finalUrl, String providerName) {
                // A null dialog means the user cancelled the wait, so a URL that arrives late does
                // not start playback.
                if (materialDialog != null) {
                    Logs.verbose("HardTrick", "onGetRealUrl (" + providerName + "):" + finalUrl);
                    songSearchResultItem.downloadUrl = finalUrl;
                    // The row index is stored in similarity and cast back to int in startPlayer to
                    // highlight the playing row.
                    songSearchResultItem.similarity = position;
                    stopPlayer(false);
                    // stopPlayer only stops the old player, so it is released here before it is
                    // replaced.
                    if (player != null) player.release();
                    mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(finalUrl));
                    player = ExoPlayerFactory.newSimpleInstance(MainActivity.this, trackSelector);
                    // Playback starts as soon as the player is ready, and this activity's listener
                    // then switches the bars.
                    player.prepare(mediaSource);
                    player.setPlayWhenReady(true);
                    player.addListener(MainActivity.this);
                    currentSongSearchResultItem = songSearchResultItem;
                }
            }

            @Override
            public void onGetRealUrlError(String errorCode, String description) {
                if (materialDialog != null) {
                    // Closes the wait dialog before the toast, so a later playback callback finds
                    // the field null.
                    cancelPopup();
                    stopPlayer(false);
                    SimpleToast.showShort(getString(R.string.song_unavailable) + " " + songSearchResultItem.providerName);
                }
            }


        });
    }

    private void showWaitDialog() {
        // An interstitial ad is requested before the wait dialog is shown.
        AdsManager.interstitialSongClick(this);
        // The activity is the cancel listener, so cancelling the dialog with back runs onCancel,
        // which nulls the shared field.
        materialDialog = new MaterialDialog.Builder(this).content("Obteniendo el enlace. Espera por favor").progress(true, 0).cancelListener(MainActivity.this).show();
    }

    @Override
    public void getRealLink(final SongsResultsAdapter songsResultsAdapter, final int position, final SongSearchResultItem songSearchResultItem) {
        // Results with a video first get a three-option chooser. Other results go straight to
        // audio resolution.
        if (songSearchResultItem.haveVideo) {
            String[] options = {"Abrir vídeo", "Descargar vídeo", "Escuchar y descargar canción"};
            materialDialog = new MaterialDialog.Builder(this).title("¿Qué deseas hacer?").items(options).negativeText(android.R.string.cancel).itemsCallback(new MaterialDialog.ListCallback() {

                @Override
                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                    switch (which) {
                        case 0:
                            // tmpUrl is appended to a watch-page URL, which opens in the navigator
                            // without any resolving.
                            Router.startNavigator(MainActivity.this, "https://www.youtube.com/watch?v=" + songSearchResultItem.tmpUrl, true);
                            break;

                        case 1:
                            // This replaces the chooser in the shared field with the wait dialog,
                            // which the callbacks below check.
                            showWaitDialog();
                            new HardTrickVideo().getRealUrl(MainActivity.this, "https://www.youtube.com/watch?v=" + songSearchResultItem.tmpUrl, new OnGetUrlListener() {
                                @Override
                                public void onGetRealUrl(UrlResult urlResult, String providerName, String urlResolution) {
                                    if (materialDialog != null) {
                                        cancelPopup();
                                        // An empty resolved URL is treated like a resolver error.
                                        if (!TextUtils.isEmpty(urlResult.finalUrl)) {
                                            Router.downloadMp3OrVideo(songSearchResultItem.snippet.title, urlResult.finalUrl, true);
                                        } else {
                                            error(songSearchResultItem.providerName);
                                        }
                                    }
                                }

                                @Override
                                public void onGetRealUrlError(String errorCode, String description) {
                                    if (materialDialog != null) {
                                        cancelPopup();
                                        error(songSearchResultItem.providerName);
                                    }
                                }
                            });
                            break;

                        case 2:
                            getRealLinkInternal(songsResultsAdapter, position, songSearchResultItem);
                            break;
                    }
                }
            }).show();
        } else {
            getRealLinkInternal(songsResultsAdapter, position, songSearchResultItem);
        }
    }

    /**
     * Shows the video-unavailable toast with the provider name appended.
     */
    private void error(String providerName) {
        SimpleToast.showShort(getString(R.string.video_unavailable) + " " + providerName);
    }

    @Override
    public void onToggleSelection(final SongsResultsAdapter songsResultsAdapter, final ArrayList<SongSearchResultItem> selectedItems) {
        // For example, 1 selected gives the label "descargar 1 canción", 3 gives "descargar 3
        // canciones", and 0 gives the plain label with the bar hidden.
        int songsNumber = selectedItems.size();
        String unit = (songsNumber == 1) ? "canción" : "canciones";
        navigationMultiDownload.getMenu().findItem(R.id.navigation_multi_download).setTitle(getString(R.string.descargar) + ((songsNumber == 0) ? "" : " " + songsNumber + " " + unit));
        navigationMultiDownload.setVisibility((songsNumber > 0) ? View.VISIBLE : View.GONE);
        if (songsNumber > 0) {
            // A new listener replaces the old one on every toggle, so it always holds the latest
            // selectedItems list and adapter.
            navigationMultiDownload.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    SimpleToast.showLong("La descarga comenzará en breve. No podemos garantizar que todas las canciones funcionen");
                    Router.multiDownloadMp3(selectedItems);
                    // Clearing the selection after queuing the downloads resets the rows, and the
                    // bar is hidden directly.
                    songsResultsAdapter.clearSelection();
                    navigationMultiDownload.setVisibility(View.GONE);
                    return true;
                }
            });
        } else {
            navigationMultiDownload.setOnNavigationItemSelectedListener(null);
        }
        // The main tabs come back on every toggle, while the player itself is not stopped here.
        Views.disappear(navigationPlayer, 300);
        Views.appear(navigation, 300);
    }

    @Override
    public void onPopupSow(MaterialDialog materialDialog, PopUpMessage popUpMessage, boolean showedBefore) {
        // The popup's dialog goes into the shared field, so cancelPopup and onDestroy close it
        // too.
        this.materialDialog = materialDialog;
    }

    @Override
    public void onPopupPositive(PopUpMessage popUpMessage) {
        // Without a download title the URL opens in the navigator, externally only when browser is
        // "external". With a title it goes to the download manager.
        if (TextUtils.isEmpty(popUpMessage.download_title)) {
            Router.startNavigator(this, popUpMessage.url, popUpMessage.browser.equals("external"));
        } else {
            Router.startDownloadManager(this, popUpMessage.download_title, popUpMessage.url);
        }
    }

    @Override
    public void onPopupNegative(PopUpMessage popUpMessage) {
        cancelPopup();
    }

    @Override
    public void onPopupSpecial(PopUpMessage popUpMessage) {
        // "delete_cache" clears the app's data and finishes, "settings" opens that section, and
        // other values do nothing.
        if (popUpMessage.special_button.equals("delete_cache")) {
            Application.clearApplicationDataAndFinish(this);
        } else if (popUpMessage.special_button.equals("settings")) {
            changeSection(Section.SECTION_SETTINGS, "");
        }
    }

    @Override
    protected void onDestroy() {
        // A failure to destroy the banner is only printed, so the rest of the teardown still runs.
        try {
            ((Banner) findViewById(R.id.adView)).onDestroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        cancelPopup();
        // Lets the next activity become the update listener.
        UpdateManager.getInstance().onDestroy();
        super.onDestroy();
        // After unregistering, no more AdRollerEvent reaches this instance.
        EventBus.getDefault().unregister(this);
        // Passing false leaves the adapter's highlighted row as it is while the player is torn
        // down.
        stopPlayer(false);
        if (player != null) {
            player.release();
        }
    }

    /**
     * Stops playback without releasing the player and swaps the player bar back to the main tabs.
     * With clearPositionPlayer the adapter gets -1, which removes the row highlight.
     */
    private void stopPlayer(boolean clearPositionPlayer) {
        if (player != null) {
            player.stop();
        }
        Views.disappear(navigationPlayer, 300);
        Views.appear(navigation, 300);
        if (clearPositionPlayer) try {
            // Failures are only printed, so the bar swap above still takes effect.
            searchFragment.getSongsResultsAdapter().setPlayingPosition(-1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the player bar and highlights the row whose index getRealLinkInternal stored in
     * similarity.
     */
    private void startPlayer() {
        Views.appear(navigationPlayer, 300);
        Views.disappear(navigation, 300);
        try {
            searchFragment.getSongsResultsAdapter().setPlayingPosition((int) currentSongSearchResultItem.similarity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        // The timeline is serialized with Gson just for the verbose log.
        Logs.verbose("Exo", "onTimelineChanged " + new Gson().toJson(timeline));
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Logs.verbose("Exo", "onLoadingChanged " + isLoading);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Logs.verbose("Exo", "onPlayerStateChanged " + playbackState + " - " + playWhenReady);
        // STATE_READY with playWhenReady closes the wait dialog and shows the player bar, and it
        // runs again on every later ready transition. STATE_ENDED resets the bar and the
        // highlight, and other states are only logged.
        switch (playbackState) {
            case Player.STATE_READY:
                if (playWhenReady) {
                    cancelPopup();
                    startPlayer();
                }
                break;
            case Player.STATE_ENDED:
                stopPlayer(true);
                break;
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        cancelPopup();
        Logs.verbose("Exo", "onPlayerError " + error.getMessage());
        try {
            SimpleToast.showShort(getString(R.string.song_unavailable) + " " + currentSongSearchResultItem.providerName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        stopPlayer(false);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onNavigationIconClick(float position) {
        // Tapping the search view's navigation icon only constructs a RecognitionHelper for this
        // activity.
        new RecognitionHelper(this);
    }

    @Override
    public void onFolderSelection(@NonNull FolderChooserDialog dialog, @NonNull File folder) {
        // The path is saved only if it is writable and always gets a trailing separator; for
        // example, a folder "/storage/Music" is saved as "/storage/Music/".
        if (folder.canWrite()) {
            SimpleToast.showShort(R.string.changes_saved);
            Storage.saveStorageDirectory(folder.getAbsolutePath() + File.separator);
        } else {
            SimpleToast.showLong(R.string.cant_write_to_dir);
        }
    }

    @Override
    public void onFolderChooserDismissed(@NonNull FolderChooserDialog dialog) {

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        cancelPopup();
    }

    /**
     * Package names checked at startup and offered for uninstall, one prompt at a time.
     */
    private String packagesToUninstall[] = new String[]{
            "mx.ymusicv2",
            "com.ymusicv2",
            "com.youmusicv2",
            "com.ymusicapp.free2",
            "com.ymusicapp.free",
    };
}
