/*
 * Robolectric tests of app start and MainActivity. They check the application class and ad
 * settings, the launcher activity, the template tap, a picked own picture, and opening on the
 * works page when yemian is 5. launch() builds MainActivity from the real launcher intent and
 * takes it through setup, so onResume has already filled the works grid before any assertion.
 */
package com.tallavel.drinkwater.qingjianmake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;


import com.lafonapps.common.CommonSetup;
import com.lafonapps.common.config.AdConfig;
import com.onekey.invitation.card.maker.R;
import com.tallavel.drinkwater.qingjianmake.activity.AdApplication;
import com.tallavel.drinkwater.qingjianmake.activity.FangDaActivity;
import com.tallavel.drinkwater.qingjianmake.activity.InputInformationActivity;
import com.tallavel.drinkwater.qingjianmake.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    @Test
    public void startFillsAdConfigAndOpensTheTemplates() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(AdApplication.class, app.getClass());
        assertSame(app, CommonSetup.application);
        // Checks the exact configured values, so a change to the app's ad settings has to be made
        // here as well.
        assertEquals("YOUR_ADMOB_APP_ID", AdConfig.shared.adMobAppId);
        assertEquals(6, AdConfig.shared.testDevices.length);
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());

        MainActivity main = launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.templates_page).getVisibility());
        main.findViewById(R.id.template_hl_1).performClick();
        // Returns the intent MainActivity passed to startActivity, so the extras are checked
        // exactly as they were sent.
        Intent input = shadowOf(main).getNextStartedActivity();
        assertEquals(InputInformationActivity.class.getName(), input.getComponent().getClassName());
        assertEquals(11, input.getIntExtra("stateImage", 0));
        assertEquals("hl_1", input.getStringExtra("imageName"));
    }

    @Test
    public void ownPictureOpensTheInputScreenWithItsPath() {
        MainActivity main = launch();
        main.findViewById(R.id.own_picture).performClick();
        // The path that answers the pick must reach the input screen unchanged, with stateImage
        // 22.
        Gallery.answerPick(main, "/sdcard/DCIM/party.jpg");
        Intent input = shadowOf(main).getNextStartedActivity();
        assertEquals(22, input.getIntExtra("stateImage", 0));
        assertEquals("/sdcard/DCIM/party.jpg", input.getStringExtra("imageName"));
    }

    @Test
    public void yemianFiveOpensMyWorksAndAWorkOpensEnlarged() throws Exception {
        // work must be the path that onResume finds under tupian, since the enlarged screen's
        // extra is compared with it.
        String work = Gallery.picture("tupian/hunlilei0.png");
        Application app = RuntimeEnvironment.getApplication();
        // Written before launch because onCreate reads yemian only once.
        app.getSharedPreferences("YEMIAN", 0).edit().putInt("yemian", 5).commit();
        MainActivity main = launch();
        GridView works = (GridView) main.findViewById(R.id.works_grid);
        assertEquals(View.VISIBLE, works.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.templates_page).getVisibility());
        // One PNG in the folder gives one grid cell.
        assertEquals(1, works.getAdapter().getCount());
        // A null view is enough because the item listener uses only the position.
        works.performItemClick(null, 0, 0);
        Intent enlarged = shadowOf(main).getNextStartedActivity();
        assertEquals(FangDaActivity.class.getName(), enlarged.getComponent().getClassName());
        assertEquals(work, enlarged.getStringExtra("imagefangda"));
    }
}
