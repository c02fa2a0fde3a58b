/*
 * Shows an ad list under a banner header and reveals the content only after both have arrived.
 * onCreate shows a loading dialog and builds the list, header and footer. loadAdData then hands a
 * GroupAdListener to DufController, and the listener's UI-thread tasks call showBanner or
 * refreshListView and then onDataReady. onDataReady dismisses the dialog only once bannerReady and
 * listReady are both set. Row clicks from the ListView or from the adapter's AdSelectCallback end
 * in showAdDetail. Without a network, handleNoNetwork offers a dialog to turn on Wi-Fi or open
 * data settings, and subclasses supply onRetry.
 */
package com.daldato.common.dufamily.core.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldato.common.dufamily.DuLog;
import com.daldato.common.dufamily.DuPreferences;
import com.daldato.common.dufamily.R;
import com.daldato.common.dufamily.core.AdDataManager;
import com.daldato.common.dufamily.core.DufController;
import com.daldato.common.dufamily.core.data.AdData;
import com.daldato.common.dufamily.core.ui.AdActionHelper;
import com.daldato.common.dufamily.core.ui.AdItem;
import com.daldato.common.dufamily.core.util.AdListAdapter;
import com.daldato.common.dufamily.core.util.ConnManagerCompat;
import com.daldato.common.dufamily.core.util.HeaderBar;
import com.daldato.common.dufamily.core.util.LoadingDialog;
import com.daldato.common.dufamily.core.view.BannerView;
import com.daldato.common.dufamily.core.view.ContainerView;
import com.daldato.common.dufamily.core.view.HeaderLayout;
import com.daldato.common.dufamily.core.view.IToolView;
import com.daldato.common.dufamily.stats.StatsReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * 组推荐Activity
 */
public abstract class DuGroupMainActivity extends Activity implements OnScrollListener, OnItemClickListener {

    static final String TAG = DuGroupMainActivity.class.getSimpleName();

    private ListView listView;

    private HeaderLayout headerLayout;

    private AdListAdapter adapter;

    /**
     * Ad row count; it is set from adList.size() in initViews and onPackageChanged.
     */
    private int totalCount;

    /**
     * Given to every banner tool view in showBanner; it is built in initViews as a MainMessenger,
     * whose showMessage posts toasts to the UI thread.
     */
    private AdActionHelper bannerClickHelper;

    /**
     * Created lazily by showProgress and set to null after a successful dismiss, so the next
     * showProgress builds a fresh dialog.
     */
    private LoadingDialog progressDialog;

    /**
     * Its touched state decides in onDestroy whether the exit-without-touch stat is sent;
     * onDataReady makes it visible.
     */
    private ContainerView container;

    /**
     * Set only when showBanner receives a BannerView; otherwise it stays null and the onResume and
     * onPause calls are skipped.
     */
    private BannerView bannerView = null;

    private ImageView logoView = null;

    /**
     * Backing list for the adapter built in initViews; refreshListView clears and refills this
     * same instance rather than replacing it, and showAdDetail indexes into it.
     */
    private List<AdData> adList = new ArrayList<AdData>();

    /**
     * Count of ad rows from the top through the last visible one, with header and footer rows
     * subtracted; see onScroll.
     */
    private int lastVisibleItem = 0;

    /**
     * Set by the banner path, paired with listReady; onDataReady needs both. GroupAdListener
     * writes listReady and bannerReady from loader callbacks as well as from UI-thread tasks, hence
     * volatile.
     */
    volatile boolean bannerReady = false;

    volatile boolean listReady = false;

    /**
     * Built from the application context in initViews and used to inflate the header layout.
     */
    LayoutInflater layoutInflater = null;

    /**
     * Created once by handleNoNetwork and reused; each of its buttons dismisses it after acting,
     * and onDestroy dismisses it if present.
     */
    Dialog networkDialog;

    protected static final int NETWORK_NONE = 0;

    protected static final int NETWORK_DATA = 1;

    protected static final int NETWORK_WIFI = 2;

    /**
     * getNetworkType returns exactly one of these values; NETWORK_BOTH is 4, not NETWORK_DATA |
     * NETWORK_WIFI (3), so compare with == rather than treating them as bit flags.
     */
    protected static final int NETWORK_BOTH = 4;

    private TextView footerText;

    /**
     * Lazily created by showAdDetail for list-row clicks and kept apart from bannerClickHelper.
     */
    private AdActionHelper adClickHelper;

    /**
     * Registered in onCreate for package add and remove broadcasts and unregistered in onDestroy.
     */
    private BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which finds every view in it by id.
        setContentView(R.layout.dm_activity_group_main);

        // The loading dialog goes up before loading starts; onDataReady dismisses it once the
        // banner and the list have both reported.
        showProgress(R.string.dm_loading_text);
        initViews();
        // Starts the load whose callbacks fill the header and list that initViews just built.
        loadAdData();
        registerPackageReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the banner view, if there is one; the enter stat is reported on every resume,
        // not only the first.
        if (bannerView != null) {
            bannerView.onStart();
        }
        StatsReporter.reportEnter(getApplicationContext(), DuPreferences.getLicense(getApplicationContext()),
                AdDataManager.PROJECT_NATIVE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerView != null) {
            bannerView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The exit-without-touch stat is sent only when the container exists and was never
        // touched.
        if (container != null && !container.isTouched()) {
            StatsReporter.reportExitWithoutTouch(getApplicationContext(),
                    DuPreferences.getLicense(getApplicationContext()), AdDataManager.PROJECT_NATIVE);
        }
        unregisterReceiver(packageReceiver);
        // Dismisses the loading dialog and the network dialog, if they exist, so neither outlives
        // the activity.
        dismissProgress();
        if (networkDialog != null) {
            networkDialog.dismiss();
        }
    }

    protected void loadAdData() {
        // Subclasses may override this; each call passes a new GroupAdListener.
        DufController.getInstance(this).load(new GroupAdListener(this));
    }

    private void initViews() {
        HeaderBar.create(this, R.id.dm_root).setRightIcon(R.drawable.bm_ic_close,
                new FinishCallback(this));
        container = (ContainerView)findViewById(R.id.dm_container);
        layoutInflater = LayoutInflater.from(getApplicationContext());

        listView = (ListView)findViewById(R.id.dm_multi_list);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        headerLayout = (HeaderLayout)layoutInflater.inflate(R.layout.dm_tool_view_header, null);
        // The header is added only when the list has none yet, so it is never attached twice.
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerLayout);
        }
        addFooter();

        // The adapter shares adList, and its AdSelectCallback sends row clicks straight to
        // showAdDetail.
        adapter = new AdListAdapter(this, adList, new AdSelectCallback(this));
        listView.setAdapter(adapter);
        // This is zero, since nothing has been added to adList yet.
        totalCount = adList.size();

        bannerClickHelper = new MainMessenger(this, this);
    }

    void showBanner(List<AdData> list) {
        // A null or empty list leaves the current header as it is.
        if (list == null || list.size() == 0) {
            return;
        }
        IToolView bview = IToolView.create(this, list);
        // Only BannerView instances are kept, for the onResume and onPause calls; other tool views
        // still get the click helper and go into the header.
        if (bview instanceof BannerView) {
            bannerView = (BannerView)bview;
        }
        bview.setListener(bannerClickHelper);

        // Clearing first keeps a single tool view in the header when the banner is set again.
        headerLayout.removeAllViews();
        headerLayout.addToolView(bview);

    }

    final void refreshListView(int status, List<AdData> list) {
        DuLog.logInfo(TAG, " refreshListView  status=" + status + ", list=" + list);
        // list must be non-null, since addAll throws NullPointerException on null; its contents
        // replace adList in place.
        adList.clear();
        adList.addAll(list);
        // An empty result redraws the now-empty list and leaves the header unchanged.
        if (adList == null || adList.size() == 0) {
            adList.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        adapter.notifyDataSetChanged();
        // A negative status replaces the header with a tool view built from only the first item,
        // after its imageUrl is pointed at a local drawable. That AdData is the same object as
        // adList's first element, so the list row sees the new imageUrl too.
        if (status < 0) {
            // Negative status: show the first item with the local banner image
            AdData first = list.get(0);
            first.imageUrl = "drawable://" + R.drawable.bm_local_news_banner;
            List<AdData> llist = new ArrayList<AdData>();
            llist.add(first);
            IToolView bview = IToolView.create(this, llist);
            headerLayout.removeAllViews();
            headerLayout.addToolView(bview);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: the first visible row is 0, 5 rows are visible, and there is 1 header and 1
        // footer, so lastVisibleItem is 0 + 5 - 2 = 3 ad rows.
        lastVisibleItem = firstVisibleItem + visibleItemCount
                - (listView.getHeaderViewsCount() + listView.getFooterViewsCount());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (lastVisibleItem == totalCount && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        handleItemClick(position);
    }

    private void handleItemClick(int position) {
        // Positions include header rows, so they are shifted to ad indexes, and rows past the
        // adapter's count, such as the footer, are ignored. With 1 header and an adapter reporting
        // 3 items, position 0 is skipped, positions 1 to 3 map to 0 to 2, and position 4 is
        // skipped.
        if (position >= listView.getHeaderViewsCount()) {
            int adPosition = position - listView.getHeaderViewsCount();
            if (adPosition < adapter.getCount()) {
                showAdDetail(adPosition);
            }
        }
    }

    final void showAdDetail(int index) {
        // index must be a valid adList index, because it is not range-checked here.
        AdData adData = adList.get(index);
        // One AdActionHelper is made on first use and reused for later clicks.
        if (adClickHelper == null) {
            adClickHelper = new AdActionHelper(this);
        }
        adClickHelper.onItemClick(new AdItem(adData));
    }

    /**
     * Called by the click listeners on the footer text and on the load-failure view; subclasses
     * decide how to reload.
     */
    protected abstract void onRetry();

    protected void showToastResource(int resId) {
        showToast(getString(resId));
    }

    protected void showToast(String toast) {
        Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
    }

    protected void dismissProgress() {
        // Only a showing dialog is dismissed; if dismiss throws, the exception is dropped and
        // progressDialog keeps its reference.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (IllegalArgumentException e) {
            } catch (Exception e) {
            }
        }
    }

    protected void showProgress(int resMessageId) {
        // The dialog and its ProgressKeyListener are made once and reused; each call sets the
        // message and shows the dialog again.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this, R.style.dm_loading_dialog);
            progressDialog.setOnKeyListener(new ProgressKeyListener(this));
        }
        progressDialog.setMessage(resMessageId);
        progressDialog.show();
    }

    final void onDataReady() {
        // Both loads must report before the content is shown. Example: the banner comes first, so
        // bannerReady is true and listReady is false, and nothing happens; the list result then
        // arrives with listReady set, and this call shows the container and dismisses the dialog.
        // Resetting both flags makes any later load wait for a new pair.
        if (bannerReady && listReady) {
            bannerReady = false;
            listReady = false;

            container.setVisibility(View.VISIBLE);
            dismissProgress();
        }
    }

    protected void handleNoNetwork() {
        // With no network a dialog offers Wi-Fi or data settings; otherwise the system Wi-Fi
        // settings screen opens.
        if (getNetworkType() == NETWORK_NONE) {
            // The dialog and its button listeners are set up only once; later calls just show it
            // again.
            if (networkDialog == null) {
                networkDialog = createNetworkDialog();
                networkDialog.setCanceledOnTouchOutside(true);
                View wifiView = networkDialog.findViewById(R.id.dm_wifi_settings);
                View dataView = networkDialog.findViewById(R.id.dm_data_settings);
                wifiView.setOnClickListener(new WifiEnableClickListener(this));
                dataView.setOnClickListener(new DataSettingsClickListener(this));
            }
            networkDialog.show();
        } else {
            Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    protected Dialog createNetworkDialog() {
        Dialog dialog = new Dialog(this, R.style.dm_network_dialog);
        dialog.setContentView(createNetworkDialogView(this));
        TextView title = (TextView)dialog.findViewById(R.id.dm_title);
        title.setText(R.string.dm_alert_network);
        return dialog;
    }

    /**
     * Overrides may return another view, but it must contain dm_title, dm_wifi_settings and
     * dm_data_settings, because createNetworkDialog and handleNoNetwork look these up.
     */
    protected View createNetworkDialogView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.dm_network_settings_dialog, null);
    }

    private void registerPackageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
    }

    void enableWifi(boolean enabled) {
        // WifiEnableTask changes the Wi-Fi state off the UI thread and shows a toast when it is
        // done.
        new WifiEnableTask(this, enabled).execute();
    }

    void openDataUsageSettings(boolean dataEnabled) {
        // On Lollipop and later, dataEnabled is not used, and the user is sent to a data usage
        // screen instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // First, try to open data usage settings in system settings
            PackageManager pm = getPackageManager();
            List<ResolveInfo> infos = pm.queryIntentActivities(new Intent(
                    "android.settings.SETTINGS"), PackageManager.MATCH_DEFAULT_ONLY);

            // Each package that handles the settings action is tried in turn with its
            // DataUsageSummaryActivity; the first launch that succeeds ends the loop, and if none
            // exists nothing opens.
            for (ResolveInfo info : infos) {
                if (info != null && info.activityInfo != null
                        && !TextUtils.isEmpty(info.activityInfo.packageName)) {
                    try {
                        String pn = info.activityInfo.packageName;
                        Intent intent = new Intent().setComponent(new ComponentName(pn, pn
                                + ".Settings$DataUsageSummaryActivity"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                    } catch (ActivityNotFoundException e) {
                        // No data usage settings in this package
                    }
                }
            }
        } else {
            // Before Lollipop a toast is shown first, and then the data state is set directly when
            // supported; if that is unsupported or returns false, the data roaming settings open.
            showToastResource(R.string.dm_set_mobile_data_to_disabled);
            boolean result = false;
            if (ConnManagerCompat.isSetMobileDataSupported()) {
                // if we can set data for APIs < 21, just set. Otherwise let him
                // set himself
                ConnectivityManager connMgr = (ConnectivityManager)getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                result = ConnManagerCompat.setMobileDataEnabled(connMgr, dataEnabled);
            }
            if (!result) {
                PackageManager pm = getPackageManager();
                Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Check if the intent can be resolved
                List<ResolveInfo> list = pm.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                // The roaming settings start only if some activity resolves the intent, so a
                // missing screen throws no ActivityNotFoundException.
                if (list != null && list.size() > 0) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }
    }

    protected int getNetworkType() {
        // Example: Wi-Fi enabling and data disconnected give NETWORK_WIFI (2), and both on give
        // NETWORK_BOTH (4).
        boolean wifiEnabled = isWifiEnabled(getApplicationContext());
        boolean mobileEnabled = isMobileDataEnabled(getApplicationContext());
        int type = NETWORK_NONE;
        if (wifiEnabled && mobileEnabled) {
            type = NETWORK_BOTH;
        } else if (wifiEnabled) {
            type = NETWORK_WIFI;
        } else if (mobileEnabled) {
            type = NETWORK_DATA;
        }
        return type;
    }

    static boolean isWifiEnabled(Context context) {
        boolean enabled = false;
        WifiManager wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        // This reads the radio state, not whether a network is connected; a missing WifiManager
        // counts as disabled.
        if (wifiMgr != null) {
            int state = wifiMgr.getWifiState();
            // Return true if wifi is enabling - this may means the wifi radio
            // hardware is not ready yet
            if (state == WifiManager.WIFI_STATE_ENABLING || state == WifiManager.WIFI_STATE_ENABLED) {
                enabled = true;
            }
        }
        return enabled;
    }

    /**
     * Check if the mobile data is connected or connecting.
     */
    static boolean isMobileDataEnabled(Context context) {
        boolean enabled = false;
        TelephonyManager telMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telMgr != null) {
            // DATA_DISCONNECTED and DATA_SUSPENDED count as off, and so does a missing
            // TelephonyManager.
            int state = telMgr.getDataState();
            if (state == TelephonyManager.DATA_CONNECTED || state == TelephonyManager.DATA_CONNECTING) {
                enabled = true;
            }
        }
        return enabled;
    }

    void onPackageChanged(String packageName) {
        // Does nothing before initViews has built the adapter; after that it refreshes totalCount
        // and redraws the rows.
        if (adapter != null) {
            totalCount = adList.size();
            adapter.notifyDataSetChanged();
        }
    }

  

    private void addFooter() {
        View footerView = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.dm_group_list_footer, null);
        // The footer is added only when the list has none yet.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
        }
        footerText = (TextView)footerView.findViewById(R.id.dm_footer_text);

        // The load-failure view is looked up in the activity layout, not in the footer, so
        // dm_activity_group_main must contain it; it and the footer text both lead to onRetry.
        View failFooter = findViewById(R.id.dm_load_fail_layout);
        failFooter.setOnClickListener(new RetryClickListener(this));
        footerText.setOnClickListener(new FooterClickListener(this));
    }

}
