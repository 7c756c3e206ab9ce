package androidx.activity;

import app.notify.NotificationController;

/**
 * Merged task built as new b_2(owner, kind) (AndroidX has no such class). Kind 1 asks for the
 * document-tree access a file task waits for. Kind 4 refreshes the
 * DJ mixer notification after every player was released, which takes it away.
 * Kind 2 hides a list's floating button a while after the list reached its end; kind 3 opens
 * the beat maker from home.
 */
public final class b_2 implements Runnable {
    public final Object owner;
    public final int kind;

    public b_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                // A file task asks for document-tree access; ActivityScopeAccredit counts the
                // task's resultLatch down once it is answered.
                file.task.FileTask task = (file.task.FileTask) owner;
                android.content.Intent intent = new android.content.Intent(task.context, com.prisario.file.dialog.ActivityScopeAccredit.class);
                intent.putExtra("key_task_id", task.taskId);
                intent.putExtra("key_permission_type", 0);
                intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                task.context.startActivity(intent);
                break;
            }
            case 4:
                ((NotificationController) owner).refresh();
                break;
            case 2:
                ((com.prisario.mix.view.CustomFloatingActionButton) owner).setShownAnimated(true);
                break;
            case 3: {
                // Home's beat maker card.
                android.app.Activity home = (android.app.Activity) owner;
                home.startActivity(new android.content.Intent(home, com.prisario.zenmevia.activity.ZenmeViaActivity.class));
                break;
            }
            default:
                break;
        }
    }
}
