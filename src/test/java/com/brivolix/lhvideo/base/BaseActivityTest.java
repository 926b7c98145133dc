/*
 * Checks BaseActivity's EventBus registration across a lifecycle. A nested activity turns
 * registration on and declares one subscriber method. The test asserts it is registered after
 * setup and no longer registered after destroy.
 */
package com.brivolix.lhvideo.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivolix.lhvideo.entity.RefreshUserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** An activity that opts into EventBus leaves it when destroyed. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class SubscribingActivity extends BaseActivity {
        @Override
        protected boolean isRegisteredEventBus() {
            // Returning true is what makes BaseActivity register this activity.
            return true;
        }

        @Subscribe
        public void onRefresh(RefreshUserInfo info) {
        }
    }

    @Test
    public void aSubscribingActivityLeavesEventBusWhenDestroyed() {
        // setup drives the activity to resumed, where the registration must already hold.
        ActivityController<SubscribingActivity> controller = Robolectric.buildActivity(SubscribingActivity.class).setup();
        assertTrue(EventBus.getDefault().isRegistered(controller.get()));
        // pause and stop run before destroy, in the same order as on a device.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(controller.get()));
    }
}
