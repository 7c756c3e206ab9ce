/*
 * Holds its service and, when run, re-shows the foreground notification.
 */
package app.cynelix2;

import com.prisario.cynelix.service.CynelixPlayService;

/**
 * Refreshes the drum pad notification of a running CynelixPlayService.
 */
public final class CynelixPlayRunnable implements Runnable {
    public final CynelixPlayService service;

    public CynelixPlayRunnable(CynelixPlayService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // Skips the refresh once the service's static running flag is cleared, since the task may
        // run after the service stopped.
        if (CynelixPlayService.isRunning) {
            service.showForegroundNotification();
        }
    }
}
