/*
 * Tests BaseMvpProxy directly, with a factory built from a class and its @CreatePresenter, calling
 * the proxy the way the activity and fragment callbacks do. CountingPresenter records the bundle
 * it was created with and whether it was destroyed, and adds a "draft" entry when it saves, so the
 * test can follow state from one proxy to the next. The call order is onResume to attach the view,
 * onSaveInstanceState before onDestroy, and for the recreated screen onRestoreInstanceState before
 * onResume.
 */
package com.synovo.publicmodel.basemvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.basemvp.factory.PresenterMvpFactoryImpl;
import com.synovo.publicmodel.basemvp.presenter.BaseMvpPresenter;
import com.synovo.publicmodel.basemvp.proxy.BaseMvpProxy;
import com.synovo.publicmodel.basemvp.view.BaseMvpView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What AbstractMvpAppCompatActivity and AbstractFragment do with their proxy: the presenter named
 * by @CreatePresenter of the concrete class, the view handed over in onResume and taken back in
 * onDestroy, the presenter's state carried through onSaveInstanceState into the next presenter.
 */
@RunWith(RobolectricTestRunner.class)
public class PresenterLifecycleTest {

    /**
     * Each override calls super so the base presenter's behaviour still runs; the two fields are
     * only what the tests read.
     */
    public static class CountingPresenter extends BaseMvpPresenter<BaseMvpView> {
        Bundle createdWith;
        boolean destroyed;

        @Override
        public void onCreatePersenter(Bundle savedState) {
            super.onCreatePersenter(savedState);
            // This stays null for a presenter created with no restored state, as the first assert
            // of the test expects.
            createdWith = savedState;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // The entry is added after super has written its own state; the recreated presenter
            // reads it back through createdWith.
            outState.putString("draft", "3 windows");
        }

        @Override
        public void onDestroyPersenter() {
            // The flag is set before super runs, so it shows that destroy was reached even if the
            // base class clears other state.
            destroyed = true;
            super.onDestroyPersenter();
        }
    }

    @CreatePresenter(CountingPresenter.class)
    static class Screen implements BaseMvpView {
    }

    static class PlainScreen implements BaseMvpView {
    }

    private static BaseMvpProxy<BaseMvpView, CountingPresenter> proxyOf(Class<?> screen) {
        return new BaseMvpProxy<BaseMvpView, CountingPresenter>(
                PresenterMvpFactoryImpl.<BaseMvpView, CountingPresenter>createFactory(screen));
    }

    @Test
    public void presenterGetsTheViewOnResumeLosesItOnDestroyAndKeepsItsState() {
        Screen screen = new Screen();
        BaseMvpProxy<BaseMvpView, CountingPresenter> proxy = proxyOf(Screen.class);
        // The presenter already exists before onResume, but it has no view yet.
        CountingPresenter presenter = proxy.getMvpPresenter();
        assertNull(presenter.createdWith);
        assertNull(presenter.getMvpView());

        proxy.onResume(screen);
        assertSame(presenter, proxy.getMvpPresenter());
        assertSame(screen, presenter.getMvpView());

        // The state is saved before destroy, in the order an activity goes through.
        Bundle saved = proxy.onSaveInstanceState();
        proxy.onDestroy();
        assertNull(presenter.getMvpView());
        assertTrue(presenter.destroyed);

        // the screen is recreated: a new presenter starts from what the old one saved
        BaseMvpProxy<BaseMvpView, CountingPresenter> recreated = proxyOf(Screen.class);
        // Restoring before onResume means the presenter made for the new proxy is created with the
        // saved bundle.
        recreated.onRestoreInstanceState(saved);
        Screen screen2 = new Screen();
        recreated.onResume(screen2);
        CountingPresenter presenter2 = recreated.getMvpPresenter();
        assertTrue(presenter2 != presenter);
        assertEquals("3 windows", presenter2.createdWith.getString("draft"));
        assertSame(screen2, presenter2.getMvpView());
    }

    @Test
    public void screenWithoutCreatePresenterHasNoPresenter() {
        // The test has no assertion after the null check; it passes only if resume, save and
        // destroy all run without a presenter and without throwing.
        BaseMvpProxy<BaseMvpView, CountingPresenter> proxy = proxyOf(PlainScreen.class);
        proxy.onResume(new PlainScreen());
        assertNull(proxy.getMvpPresenter());
        proxy.onSaveInstanceState();
        proxy.onDestroy();
    }
}
