/*
 * Lists three settings rows and reacts to taps by opening a language dialog or a feedback dialog,
 * or by posting a version request on the shared MediaCacheManager bus. One DialogInterface
 * listener serves both dialogs, told apart by the sign of which. Replies arrive as FeedbackEvent
 * and AppVersionEvent through the onEventMainThread methods, which receive them only between the
 * register call in onCreate and the unregister call in onDestroy.
 */
package com.baidu.dutube.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.adapter.CategoryListAdapter;
import com.baidu.dutube.adapter.SettingsAdapter;
import com.baidu.dutube.api.MiscApi;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.data.model.SimpleResult;
import com.baidu.dutube.data.model.AppVersionInfo;
import com.baidu.dutube.util.LanguageSettings;
import com.baidu.dutube.util.AppInfo;
import com.baidu.dutube.util.UpdateDialog;
import com.baidu.update.UpdateInfo;

import de.greenrobot.event.EventBus;

/**
 * The settings screen: the language (language_array), feedback to the server and the version
 * check, whose newer version is offered through UpdateDialog.
 */
public class SettingActivity extends Activity implements AdapterView.OnItemClickListener,
        View.OnClickListener, DialogInterface.OnClickListener {
    private final EventBus eventBus = MediaCacheManager.getInstance().getEventBus();
    /**
     * Holds the text box of the most recently opened feedback dialog; the send button reads it.
     */
    private EditText feedbackText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.setting_back).setOnClickListener(this);
        ListView list = (ListView) findViewById(R.id.setting_list);
        list.setAdapter(new SettingsAdapter(this));
        list.setOnItemClickListener(this);
        eventBus.register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before destruction stops later replies from reaching a closed screen.
        eventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is given this listener, so any click here closes the screen.
        finish();
    }

    /** Rows in the order of me_setting_items. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the language list, 1 the feedback box, and every other row the version
        // check.
        if (position == 0) {
            new AlertDialog.Builder(this).setTitle(R.string.core_language)
                    .setItems(R.array.language_array, this).show();
        } else if (position == 1) {
            feedbackText = new EditText(this);
            new AlertDialog.Builder(this).setTitle(R.string.me_feedback)
                    .setView(feedbackText).setPositiveButton(R.string.me_send, this)
                    .setNegativeButton(R.string.cancel, null).show();
        } else {
            eventBus.post(new MiscApi.AppVersionRequest(null, this));
        }
    }

    /** A language of the list (which >= 0), or the feedback dialog's send button. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which >= 0) {
            // which is the tapped list index, used to pick the entry at the same index of
            // laguaage_locale, so entry N of language_array maps to entry N of that array.
            LanguageSettings.setLanguage(getResources().getStringArray(R.array.laguaage_locale)[which]);
            // Posted only after the language is stored, so whatever handles it already sees the
            // new value.
            eventBus.post(new CategoryListAdapter.NetRestoredEvent());
        } else if (feedbackText.length() > 0) {
            eventBus.post(new MiscApi.FeedbackRequest(null, this, feedbackText.getText().toString(), null));
        }
    }

    public void onEventMainThread(MiscApi.FeedbackEvent event) {
        // Counts as sent only when the request succeeded, a body came back and its code is 0;
        // anything else shows the failure toast.
        boolean sent = event.success && event.data != null && ((SimpleResult) event.data).code == 0;
        Toast.makeText(this, sent ? R.string.me_feedback_sent : R.string.me_request_failed,
                Toast.LENGTH_SHORT).show();
    }

    public void onEventMainThread(MiscApi.AppVersionEvent event) {
        // A failed request is treated the same as a missing body.
        AppVersionInfo version = event.success ? (AppVersionInfo) event.data : null;
        // Example: code 0, versionNo "12" and an installed version code of 11 open the update
        // dialog; versionNo "11" or null shows the up-to-date toast; a null body or a non-zero
        // code shows the failure toast.
        if (version == null || version.code != 0) {
            Toast.makeText(this, R.string.me_request_failed, Toast.LENGTH_SHORT).show();
        } else if (version.versionNo != null
                && Integer.parseInt(version.versionNo) > AppInfo.getVersionCode()) {
            // The parsed versionNo and the version name go into the UpdateInfo, and the
            // description fills both show arguments.
            new UpdateDialog(this, version.version, new UpdateInfo(Integer.parseInt(version.versionNo),
                    version.version, version.description)).show(version.description, version.description);
        } else {
            Toast.makeText(this, R.string.me_latest_version, Toast.LENGTH_SHORT).show();
        }
    }
}
