/*
 * Satisfies IgniteServiceBase with inert behaviour: the constructor hands the listener and h_2
 * parameters to the base class, and every override does nothing. Status checks, namely
 * isConnected, isStarted, isReady and isAuthenticated, all report false. getContext and
 * getServiceApi return null, so callers must handle a missing context and service API.
 */
package ignite;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import com.digitalturbine.ignite.cl.aidl.IIgniteServiceAPI;
import com.fyber.inneractive.sdk.ignite.h_2;

/**
 * Implementasi Ignite tanpa operasi: semua panggilan diabaikan dan nilai bawaan dikembalikan.
 */
public final class IgniteServiceConnection extends IgniteServiceBase {

    /**
     * Only the base class keeps state, and nothing here starts binding to a service.
     */
    public IgniteServiceConnection(IgniteServiceListener listener, h_2 igniteParams) {
        super(listener, igniteParams);
    }

    @Override
    public void onLog(String msg) {

    }

    @Override
    public void onUnbound() {

    }

    @Override
    public void onBound(ComponentName componentName, IBinder iBinder) {

    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public boolean isAuthenticated() {
        return false;
    }

    @Override
    public IIgniteServiceAPI getServiceApi() {
        // Callers that invoke methods on this result must check it for null first.
        return null;
    }

    @Override
    public void disconnect() {

    }

    @Override
    public void onCredentialsRequestFailed(String error) {

    }

    @Override
    public void onCredentialsRequestSuccess(String token, String secret) {

    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }

    @Override
    public boolean isStarted() {
        return false;
    }

    @Override
    public void onConnectionFailed(String reason) {

    }

    @Override
    public void onStatusChanged(String status) {

    }

    @Override
    public boolean isReady() {
        return false;
    }

}
