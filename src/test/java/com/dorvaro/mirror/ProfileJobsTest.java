package com.dorvaro.mirror;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorvaro.mirror.stub.AppUnderStub;
import com.dorvaro.mirror.stub.MisStreamsServer;
import com.google.android.material.materialswitch.MaterialSwitch;

import app.stream.SyncManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dorvaro.mirror.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile, account and payment, updates, own ads, halftime breaks, arcade and problem reports
 * (issue 11), each from the app's start against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProfileJobsTest {

    private MisStreamsServer stub;

    /** The app's start against the stand-in, on the profile tab. */
    private MainActivity startOnProfile() {
        stub = AppUnderStub.prepare();
        app.stream.CredentialManager.refreshing.set(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.bottomNav.setSelectedItemId(R.id.tab_profile);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void developerSwitchIsTurnedOnBySevenTapsAndToggledByItsRow() throws Exception {
        MainActivity activity = startOnProfile();
        View row = activity.findViewById(R.id.rowModoDesarrollador);
        MaterialSwitch devSwitch = activity.findViewById(R.id.swModoDesarrollador);
        assertEquals(View.GONE, row.getVisibility());
        for (int i = 0; i < 7; i++) activity.findViewById(R.id.rowVersion).performClick();
        assertEquals("Modo desarrollador activado", ShadowToast.getTextOfLatestToast());
        assertTrue(devSwitch.isChecked());
        assertEquals(View.VISIBLE, row.getVisibility());

        row.performClick();
        assertFalse(devSwitch.isChecked());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("misstreams", 0).getBoolean("modo_desarrollador", true));
        assertEquals(View.GONE, activity.findViewById(R.id.rowProbarCorte).getVisibility());
    }

    /** The first EditText inside a view tree. */
    static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = editText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void linkingAndUnlinkingRefreshTheRow() throws Exception {
        MainActivity activity = startOnProfile();
        SyncManager.accountKey = null;
        SyncManager.syncRunning.set(false);
        TextView state = activity.findViewById(R.id.valUnir);
        assertEquals("", state.getText().toString());
        String code = stub.tvPairingCode("Sala");

        activity.findViewById(R.id.rowUnir).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(form.getWindow().getDecorView()).setText(code);
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> SyncManager.isLinked(activity) && "Unido".equals(state.getText().toString()), 10000));

        activity.findViewById(R.id.rowUnir).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog linked = (AlertDialog) ShadowDialog.getLatestDialog();
        linked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> !SyncManager.isLinked(activity) && state.getText().length() == 0, 10000));
        assertTrue(stub.crashReports().toString(), stub.crashReports().isEmpty());
    }
}
