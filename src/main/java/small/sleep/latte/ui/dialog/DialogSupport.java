/*
 * Keeps a process-wide list of the dialog fragments on screen, held through weak references inside
 * one synchronized singleton. Registration adds each dialog once. Each report of a destruction
 * sweeps the whole list rather than removing a single entry, so stale entries remain until the
 * next sweep.
 */
package small.sleep.latte.ui.dialog;

import android.app.DialogFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Support for this package's dialogs: DialogManager, the registry of the dialog fragments that
 * are on screen.
 */
public class DialogSupport {

    /**
     * Registry of the shown dialogs. A BaseDialogFragment registers when it starts and reports
     * its destruction, after which the registry forgets every dialog that is gone. Dialogs are
     * held weakly, so the registry never keeps one alive.
     */
    public static class DialogManager {
        private static final DialogManager INSTANCE = new DialogManager();

        /**
         * Guarded by the singleton's monitor; every access goes through a synchronized method.
         */
        private final List<WeakReference<DialogFragment>> shownDialogs = new ArrayList<>();

        private DialogManager() {
        }

        public static DialogManager getInstance() {
            return INSTANCE;
        }

        /**
         * Registers a dialog that is on screen; a dialog already registered is not added twice.
         */
        synchronized void onDialogShown(DialogFragment dialog) {
            // The comparison is by identity, and a cleared reference never equals a live dialog,
            // so the linear scan stays correct even with stale entries present.
            for (WeakReference<DialogFragment> ref : shownDialogs) {
                if (ref.get() == dialog) {
                    return;
                }
            }
            shownDialogs.add(new WeakReference<>(dialog));
        }

        /**
         * Called from BaseDialogFragment.onDestroy: drops the dialogs that were collected or are no
         * longer added to their activity.
         */
        public synchronized void onDialogDestroyed() {
            Iterator<WeakReference<DialogFragment>> it = shownDialogs.iterator();
            while (it.hasNext()) {
                DialogFragment dialog = it.next().get();
                // An entry survives only while its dialog is alive, added and not being removed.
                // One call can therefore drop several entries at once, including ones left over
                // from earlier destructions.
                if (dialog == null || !dialog.isAdded() || dialog.isRemoving()) {
                    it.remove();
                }
            }
        }
    }
}
