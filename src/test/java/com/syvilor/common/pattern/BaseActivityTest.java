/*
 * Checks under Robolectric that a BaseActivity subclass started from an intent gets its view model
 * from the activity's ViewModelProvider, inflates and binds its layout, and fills the view model's
 * @InjectParam fields from intent extras. It then saves the page's state into a bundle and starts
 * a second page from that bundle. The second page shows that @SaveInstance fields are carried
 * across, while the injected extra is read again from the intent.
 */
package com.syvilor.common.pattern;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.syvilor.common.pattern.inject.InjectParam;
import com.syvilor.common.pattern.inject.SaveInstance;
import com.syvilor.common.pattern.mvvm.impl.BaseViewModel;
import com.syvilor.common.pattern.view.impl.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * A minimal view model: noteId is filled from the intent extra of the same key, and edits is
     * the field expected to survive a save and restore.
     */
    public static class NoteViewModel extends BaseViewModel {
        @InjectParam("noteId") String noteId;
        @SaveInstance int edits;

        @Override
        public void onViewCreated() {
        }
    }

    public static class NoteActivity extends BaseActivity<NoteViewModel> {
        View bound;

        @Override protected ViewGroup getContentContainer() { return null; }
        /**
         * A platform layout whose TextView has the id text1, so the bound view can be checked with
         * findViewById.
         */
        @Override public int getLayoutId() { return android.R.layout.simple_list_item_1; }
        @Override public void beforeViewBind() { }
        /**
         * Keeps the view passed to bindView so the test can compare it with the inflated layout's
         * text1 view.
         */
        @Override public void bindView(View contentView) { bound = contentView; }
        @Override public void afterViewBind(View contentView, Bundle savedInstanceState) { }
        @Override public View getContentView() { return null; }
        @Override public void onViewModelObserver() { }
    }

    @Test
    public void pageGetsViewModelLayoutAndInjectedParams() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class)
                .putExtra("noteId", "n-42");
        ActivityController<NoteActivity> controller = Robolectric.buildActivity(NoteActivity.class, intent).setup();
        NoteActivity activity = controller.get();

        NoteViewModel vm = activity.getViewModel();
        assertNotNull(vm);
        // The provider returns the same instance, so the base class keeps its view model in the
        // activity's ViewModelStore.
        assertSame(vm, new ViewModelProvider(activity).get(NoteViewModel.class));
        assertTrue(vm.isInit());
        assertEquals("n-42", vm.noteId);
        assertSame(activity.bound, activity.findViewById(android.R.id.text1));

        // @SaveInstance fields go into the saved state and come back in a new page's view model
        vm.edits = 7;
        Bundle saved = new Bundle();
        // The page is paused and stopped before its state is saved, in the platform's order; the
        // bundle then carries edits into the new page.
        controller.pause().stop().saveInstanceState(saved);
        NoteViewModel restored = Robolectric.buildActivity(NoteActivity.class, intent).setup(saved).get().getViewModel();
        // A fresh activity has its own view model store, so restored is a different object;
        // reading back 7 proves that edits came from the bundle.
        assertNotSame(vm, restored);
        assertEquals(7, restored.edits);
        assertEquals("n-42", restored.noteId);
    }
}
