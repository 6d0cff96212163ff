/*
 * Holds one process-wide connection to MainProHandleRemoteService and hands out Binders queried
 * from the IBinderPool that the service returns. Creating the instance binds the service and
 * blocks until onServiceConnected releases the latch. If the remote side dies, the death recipient
 * drops the pool and binds again the same way. RemoteServiceBinder is a pool implementation that
 * maps type codes to Binders.
 */
package com.dalvivo.crowdsource.webview.mainprocess;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.dalvivo.crowdsource.webview.IBinderPool;

import java.util.concurrent.CountDownLatch;

public class RemoteServiceConnector {
    private static volatile RemoteServiceConnector sInstance;

    private IBinderPool binderPool;
    private CountDownLatch latch;
    private Context context;

    private RemoteServiceConnector(Context context) {

        // The application context is kept so the singleton does not hold an Activity alive.
        this.context = context.getApplicationContext();
        bindService();
    }

    public static RemoteServiceConnector getInstance(Context context) {
        if (sInstance == null) {
            synchronized (RemoteServiceConnector.class) {
                if (sInstance == null) {
                    sInstance = new RemoteServiceConnector(context);
                }
            }
        }
        return sInstance;
    }
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            binderPool = IBinderPool.BinderPoolStub.asInterface(service);

            try {
                binderPool.asBinder().linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            latch.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Blocks the calling thread until the service connects. onServiceConnected, which opens the
     * latch, is delivered on the main thread, so this must be reached from another thread.
     */
    private synchronized void bindService() {
        latch = new CountDownLatch(1);
        Intent serviceIntent = new Intent(context, MainProHandleRemoteService.class);

        context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the pool is not connected or the remote query throws.
     */
    public IBinder getBinder(int type) {
        IBinder binder = null;
        try {
            if (binderPool != null) {
                binder = binderPool.queryBinder(type);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return binder;
    }

    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            // Clearing binderPool first makes getBinder return null until the new connection is
            // made.
            binderPool.asBinder().unlinkToDeath(deathRecipient, 0);
            binderPool = null;
            bindService();
        }
    };


    public static class RemoteServiceBinder extends IBinderPool.BinderPoolStub {

        private Context mContext;

        public RemoteServiceBinder(Context context) {
            this.mContext = context;
        }

        @Override
        public IBinder queryBinder(int type) throws RemoteException {
            switch (type) {
                // Type 1 yields a fresh MainProAidlImpl on each query; any other type gives null.
                case 1:
                    return new MainProAidlImpl(mContext);
                default:
                    return null;
            }
        }
    }
}
