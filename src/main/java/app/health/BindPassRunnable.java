/*
 * Holds a fetched health pass and, when run, binds it to the HealthPassPage of its
 * RefreshCallback, using that callback's user.
 */
package app.health;

import com.jalladex.studentlifemobileapi.resource.HealthPass;

class BindPassRunnable implements Runnable {
    final RefreshCallback refreshCallback;
    final HealthPass pass;

    BindPassRunnable(RefreshCallback refreshCallback, HealthPass pass) {
        this.refreshCallback = refreshCallback;
        this.pass = pass;
    }

    @Override
    public void run() {
        this.refreshCallback.healthPassPage.bindPass(this.refreshCallback.user, this.pass);
    }
}
