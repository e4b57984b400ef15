/*
 * Settings screen built from R.xml.preferences. onCreatePreferences attaches this fragment as the
 * click listener for the actionable keys and fills in the version summary. onPreferenceClick
 * dispatches on the key: it opens a folder chooser, clears search history, clears app data after a
 * delay, opens the downloads app, or launches email, link, rating and share actions. onAttach
 * requires the host to implement OnFragmentInteractionListener and onDetach drops it, so the
 * clear-searches action relies on the fragment being attached.
 */
package mx.evdetra.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.lapism.searchview.SearchHistory;
import com.talleza.utilities.Application;
import com.talleza.utilities.SimpleToast;
import com.talleza.utilities.Storage;
import com.talleza.utilities.SystemRouter;

import mx.evdetra.R;
import mx.evdetra.core.Dialogs;
import mx.evdetra.core.Router;
import mx.evdetra.interfaces.OnFragmentInteractionListener;

/**
 * Use the {@link SettingsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {
    /**
     * Set in onAttach and null after onDetach; only the clear-searches case calls it.
     */
    public OnFragmentInteractionListener onFragmentInteractionListener;
    public static final String SETTING_DOWNLOADS = "downloads";
    public static final String SETTING_MORE_APPS = "more_apps";
    public static final String SETTING_CLEAR_SEARCHES = "clear_searches";
    public static final String SETTING_CLEAR_CACHE = "clear_cache";
    public static final String SETTING_VERSION_APP = "version_app";
    public static final String SETTING_FACEBOOK = "facebook";
    public static final String SETTING_YOUTUBE = "youtube";
    public static final String SETTING_RATE_US = "rate_us";
    public static final String SETTING_SHARE_APP = "share_app";
    public static final String SETTING_MAIL = "support_email";
    public static final String SETTING_STORAGE = "download_path";


    public SettingsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment SettingsFragment.
     */
    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Must run first, since every findPreference below looks up a key declared in this
        // resource.
        addPreferencesFromResource(R.xml.preferences);
        // findPreference returns null for a key missing from the XML, and the chained call would
        // then throw, so these keys must match the resource.
        findPreference(SETTING_DOWNLOADS).setOnPreferenceClickListener(this);
        findPreference(SETTING_CLEAR_SEARCHES).setOnPreferenceClickListener(this);
        findPreference(SETTING_CLEAR_CACHE).setOnPreferenceClickListener(this);
        findPreference(SETTING_FACEBOOK).setOnPreferenceClickListener(this);
        findPreference(SETTING_YOUTUBE).setOnPreferenceClickListener(this);
        findPreference(SETTING_RATE_US).setOnPreferenceClickListener(this);
        findPreference(SETTING_SHARE_APP).setOnPreferenceClickListener(this);
        findPreference(SETTING_MAIL).setOnPreferenceClickListener(this);
        findPreference(SETTING_STORAGE).setOnPreferenceClickListener(this);
        // The summary joins package name, version name and version code. This entry gets no click
        // listener.
        findPreference(SETTING_VERSION_APP).setSummary(Application.getPackageName() + " " + Application.getVersionName() + " - Compilación " + Application.getVersionCode());
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning true marks the click as handled. The mail case and any key not listed return
        // false.
        switch (preference.getKey()) {
            case SETTING_STORAGE:
                FolderChooserDialog.Builder builder = new FolderChooserDialog.Builder(getActivity());
                // The chooser opens at the app's storage directory, named after the app_name
                // string.
                builder.initialPath(Storage.getStorageDirectory(getString(R.string.app_name)).getAbsolutePath());
                builder.chooseButton(R.string.select);
                builder.show(getFragmentManager());
                return true;
            case SETTING_CLEAR_SEARCHES:
                // History is cleared first, then the host is told with this class name and the
                // key, so it can react to the cleared searches.
                SearchHistory.clearHistory();
                SimpleToast.showShort(R.string.searches_cleared);
                onFragmentInteractionListener.onFragmentAction(getClass().getName(), SETTING_CLEAR_SEARCHES);
                return true;
            case SETTING_CLEAR_CACHE:
                SimpleToast.showShort(R.string.cache_cleared);
                // The toast shows first, and clearing waits 2000 ms. If clearing with the activity
                // throws, for example because getActivity is null by then, the fallback clears
                // data and preferences and restarts the app.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Application.clearApplicationDataAndFinish(getActivity());
                        } catch (Exception e) {
                            try {
                                Application.clearApplicationDataAndPreferences();
                                Application.doRestart();
                            } catch (Exception e1) {
                            }
                        }
                    }
                }, 2000);
                return true;
            case SETTING_DOWNLOADS:
                // startDownloadsApplication returns false when the downloads app cannot be opened.
                // The dialog then offers the system app-details screen of the downloads UI
                // package.
                if (!SystemRouter.startDownloadsApplication(Storage.getStorageDirectory(Application.getString(R.string.app_name)).getAbsolutePath())) {
                    try {
                        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
                        dialogBuilder.title("Tenemos un problema");
                        dialogBuilder.content("Al parecer la aplicación de descargas de android no está disponible. Es posible que la hayas eliminado o deshabilitado? Comprueba por favor");
                        dialogBuilder.positiveText("Intentar habilitar");
                        dialogBuilder.negativeText("Cancelar");
                        dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                try {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // ACTION_APPLICATION_DETAILS_SETTINGS takes the target as a
                                    // "package:" URI.
                                    intent.setData(Uri.parse("package:com.android.providers.downloads.ui"));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    SimpleToast.showShort("No hemos podido");
                                }
                            }
                        });
                        dialogBuilder.show();
                    } catch (Exception ignored) {
                    }
                }
                return true;
            case SETTING_MAIL:
                Dialogs.showEmailSupportDialog(getActivity());
                // Unlike the other handled keys, this case returns false after showing the dialog.
                return false;
            case SETTING_YOUTUBE:
                Router.startNavigator(getActivity(), getString(R.string.youtube_channel), true);
                return true;
            case SETTING_FACEBOOK:
                Router.startNavigator(getActivity(), getString(R.string.facebook_group), true);
                return true;
            case SETTING_RATE_US:
                Dialogs.showRateDialog(getActivity(), true);
                return true;
            case SETTING_SHARE_APP:
                // The share text's __APP_NAME__ placeholder is replaced with the app name before
                // sharing.
                String shareBody = getString(R.string.generic_share_body).replace("__APP_NAME__", getString(R.string.app_name));
                SystemRouter.shareByEmail(getActivity(), getString(R.string.share), getString(R.string.generic_share_title), shareBody);
                return true;
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails immediately on attach.
        if (context instanceof OnFragmentInteractionListener) {
            onFragmentInteractionListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onFragmentInteractionListener = null;
    }
}
