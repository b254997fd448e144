/*
 * Tests DialogHelper's common dialogs and DialogDispatcher's priority queue inside a plain
 * FragmentActivity. The dialogs are DialogFragments, so shown idles the main looper to let the
 * fragment transaction commit before it reads getDialog. clicks collects button names, list items
 * and dispatched messages in the order they happen, so each assertion checks a sequence. task
 * builds dispatcher tasks whose dialog releases the dispatcher when it is dismissed.
 */
package com.zallara.ff.base.page.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.renvonia.common.base.page.BasePageContext;
import com.renvonia.common.router.Router;
import com.renvonia.common.router.annotation.Activity;
import com.renvonia.common.router.annotation.Path;
import com.renvonia.common.router.annotation.RouterScheme;
import com.renvonia.medical.base.view.dialog.DialogHelper;
import com.zallara.ff.base.R;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.dialog.DialogDispatcher;
import com.zallara.ff.base.dialog.DialogTask;
import com.zallara.ff.base.dialog.Priority;
import com.zallara.ff.base.initial.AppComponentInitial;
import com.zallara.ff.base.page.BizPagesTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogsTest {

    /**
     * Maps the pages/note path of this scheme to NoteActivity; it takes effect only after
     * Router.addRouterIndex registers it in the link test.
     */
    @RouterScheme("sykq")
    public interface NoteRouter {
        @Activity(BizPagesTest.NoteActivity.class)
        @Path("pages/note")
        void open();
    }

    private FragmentActivity activity;
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        new AppComponentInitial().shoot();
        activity = Robolectric.setupActivity(FragmentActivity.class);
    }

    /**
     * Idling first lets the pending fragment commit create the dialog; before that getDialog can
     * still be null.
     */
    private static Dialog shown(androidx.fragment.app.DialogFragment fragment) {
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * onBtnClick returns what ArrayList.add returns, always true; after the click the test checks
     * that the dialog has closed.
     */
    private CommonDialog.DefaultButton button(String name) {
        return new CommonDialog.DefaultButton(name) {
            @Override
            public boolean onBtnClick(BasePageContext context) {
                return clicks.add(name);
            }
        };
    }

    @Test
    public void helperDialogsShowTextRunButtonsAndLinks() {
        Dialog plain = shown(DialogHelper.createDialog(activity, "提示", "确认删除该记录？", new CommonDialog.CancelButton(), button("删除")));
        assertEquals("提示", text(plain, R.id.dialog_title));
        assertEquals("确认删除该记录？", text(plain, R.id.textView));
        // The right button is the second button passed, "删除"; the cancel button sits on the left.
        plain.findViewById(R.id.dialog_btn_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("删除"), clicks);
        assertFalse(plain.isShowing());

        // a link in the message opens its route
        Router.addRouterIndex(NoteRouter.class);
        TextView message = shown(DialogHelper.createLinkMessageDialog(activity, "隐私政策",
                "请阅读<a href=\"sykq://app.example/pages/note\">《隐私政策》</a>", button("同意"))).findViewById(R.id.textView);
        ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class)[0].onClick(message);
        assertEquals(BizPagesTest.NoteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The offline dialog sets its own title, "下线提示", and has a single button, dialog_btn.
        Dialog window = shown(DialogHelper.showOfflineDialog(activity, "您的账号已在其他设备登录", v -> clicks.add("offline")));
        assertEquals("下线提示", text(window, R.id.dialog_title));
        assertEquals("您的账号已在其他设备登录", text(window, R.id.textView));
        window.findViewById(R.id.dialog_btn).performClick();
        // clicks still holds the "删除" from the first dialog, so order across dialogs is checked
        // too.
        assertEquals(List.of("删除", "offline"), clicks);
    }

    @Test
    public void bottomListDialogReportsTheClickedItem() {
        Dialog window = shown(DialogHelper.createBottomListDialogWithTitle(activity, "客服电话",
                List.of("400-100-1000", "400-100-2000"), (context, position, text) -> clicks.add(position + ":" + text)));
        ListView list = window.findViewById(R.id.list_view);
        // Position 1 is reported with its text as "1:400-100-2000", and the click also closes the
        // dialog.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("1:400-100-2000"), clicks);
        assertFalse(window.isShowing());
    }

    @Test
    public void dispatcherShowsHigherPriorityFirstAndTheNextAfterDismiss() {
        DialogDispatcher.getInstance().enqueue(task(Priority.DEFAULT, "发现新版本"));
        DialogDispatcher.getInstance().enqueue(task(Priority.HIGHEST, "请重新登录"));
        shadowOf(Looper.getMainLooper()).idle();
        // Although the DEFAULT task was queued first, only the HIGHEST one runs before any
        // dismissal; the other waits.
        assertEquals(List.of("请重新登录"), clicks);
        ((CommonDialog) activity.getSupportFragmentManager().findFragmentByTag("CommonDialog")).getDialog().findViewById(R.id.dialog_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("请重新登录", "发现新版本"), clicks);
        // an enforced one takes the place of the one shown; the queued one waits for it
        DialogDispatcher.getInstance().enqueue(task(Priority.DEFAULT, "活动通知"));
        DialogDispatcher.getInstance().enqueue(task(Priority.ENFORCE, "账号已在其他设备登录"));
        shadowOf(Looper.getMainLooper()).idle();
        // The ENFORCE task runs while "发现新版本" is still showing, and "活动通知" has not run yet.
        assertEquals(List.of("请重新登录", "发现新版本", "账号已在其他设备登录"), clicks);
    }

    /** as AppUpdateChecker does: the dialog's dismissal releases the dispatcher */
    private DialogTask task(Priority priority, String message) {
        // The lambda runs when the dispatcher shows the task, so adding the message records the
        // order in which tasks are shown.
        return DialogTask.create(priority, task -> {
            clicks.add(message);
            CommonDialog dialog = DialogHelper.createMessageDialog(activity, message);
            // The release gets the same task object that the dispatcher passed to the lambda.
            dialog.setOnDismissListener(() -> DialogDispatcher.getInstance().release(task));
            return dialog;
        });
    }
}
