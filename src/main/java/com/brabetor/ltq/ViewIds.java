/*
 * Copies view ids from the generated R class of another package into constants here, so code in
 * this package can name views without importing that R. The fields are static and assigned when
 * the class loads, so they hold whatever ids the build generated. Adding a field needs a view with
 * that android:id in some layout, or R.id lacks the name and the build fails.
 */
package com.brabetor.ltq;

import com.brabetor.que.R;

/** The view ids the code reads, each equal to R.id of the same name. */
public final class ViewIds {
    /**
     * These are plain ints, so they can be compared with View.getId(). They work as switch labels
     * only when the R.id fields are compile-time constants themselves.
     */
    public static final int btn3 = R.id.btn3;
    public static final int btnAspect = R.id.btnAspect;
    public static final int btnChangePath = R.id.btnChangePath;
    public static final int btnFForward = R.id.btnFForward;
    public static final int btnFRewind = R.id.btnFRewind;
    public static final int btnNextCategory = R.id.btnNextCategory;
    public static final int btnPlay = R.id.btnPlay;
    public static final int btnPrevCategory = R.id.btnPrevCategory;
    public static final int btnSave = R.id.btnSave;
    public static final int btnSubtitles = R.id.btnSubtitles;
    public static final int btnTryAgain = R.id.btnTryAgain;
    public static final int button1 = R.id.button1;
    public static final int button2 = R.id.button2;
    public static final int button3 = R.id.button3;
    public static final int layoutControls = R.id.layoutControls;
    public static final int loader = R.id.loader;
    public static final int mediaRouteButton = R.id.mediaRouteButton;
    public static final int message = R.id.message;
    public static final int recyclerView = R.id.recyclerView;
    public static final int rgpPlayerSelection = R.id.rgpPlayerSelection;
    public static final int rgpPlayerSettings = R.id.rgpPlayerSettings;
    public static final int rvChannels = R.id.rvChannels;
    public static final int rvThemes = R.id.rvThemes;
    public static final int seekbar = R.id.seekbar;
    public static final int title = R.id.title;
    public static final int topbar = R.id.topbar;
    public static final int txtCategory = R.id.txtCategory;
    public static final int txtCurrentPath = R.id.txtCurrentPath;
    public static final int txtCurrentTime = R.id.txtCurrentTime;
    public static final int txtDate = R.id.txtDate;
    public static final int txtErrorMessage = R.id.txtErrorMessage;
    public static final int txtErrorTitle = R.id.txtErrorTitle;
    public static final int txtInfo = R.id.txtInfo;
    public static final int txtSubtitles = R.id.txtSubtitles;
    public static final int txtTime = R.id.txtTime;
    public static final int txtTitle = R.id.txtTitle;
    public static final int txtTotalTime = R.id.txtTotalTime;
    public static final int videoView = R.id.videoView;
    public static final int webView = R.id.webView;
    public static final int edtVpnPassword = R.id.edtVpnPassword;
    public static final int edtVpnUsername = R.id.edtVpnUsername;
    public static final int layoutFolders = R.id.layoutFolders;
    public static final int rgpTimeFormat = R.id.rgpTimeFormat;
    public static final int settingsContainer = R.id.settingsContainer;
    public static final int swAutoStart = R.id.swAutoStart;
    public static final int rvCategories = R.id.rvCategories;
    public static final int rvEpisodes = R.id.rvEpisodes;
    public static final int rvItems = R.id.rvItems;
    public static final int txtPlot = R.id.txtPlot;
    public static final int txtRating = R.id.txtRating;
    public static final int txtEmpty = R.id.txtEmpty;

    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private ViewIds() {
    }
}
