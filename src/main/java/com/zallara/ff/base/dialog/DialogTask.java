/*
 * A queued task whose creator builds a dialog when the dispatcher reaches it; dialog holds that
 * dialog until release or an ENFORCE preemption dismisses it.
 */
package com.zallara.ff.base.dialog;

import com.renvonia.common.base.page.BasePageContext;

public class DialogTask extends QueuedTask {

    public interface DialogCreator {
        BasePageContext createDialog(DialogTask task);
    }

    public DialogCreator creator;
    public BasePageContext dialog;

    private DialogTask(Priority priority, DialogCreator creator) {
        super(priority);
        this.creator = creator;
    }

    public static DialogTask create(Priority priority, DialogCreator creator) {
        return new DialogTask(priority, creator);
    }
}
