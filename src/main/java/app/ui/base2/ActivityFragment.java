package app.ui.base2;

import android.os.Bundle;
import android.view.View;

import androidx.activity.k_2;

import app.ui.base.BaseFragment;

import com.prisario.mix.base.BaseActivity;

public abstract class ActivityFragment<T extends BaseActivity> extends BaseFragment<T> {

    /**
     * Clears the shared FAB's recycler view and the selection panel's callback.
     */
    public void resetFabViews(MainFabController mainFabController) {
        mainFabController.resetViews();
    }

    /**
     * Hands the screen's floating button controller to this page. A page without a list of its
     * own only clears the controller; list pages override this.
     */
    public void attachFabController(MainFabController mainFabController) {
        resetFabViews(mainFabController);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Deferred with view.post, so it runs after onViewCreated has returned.
        view.post(new k_2(this, 10));
    }
}
