/*
 * Declares the binder interface of the store's in-app billing service, whose calls check support,
 * get a purchase intent and list purchases. Each call takes an API version and the caller's
 * package name. Stub ties an implementation to its binder by registering itself under DESCRIPTOR
 * so that asInterface can find it.
 */
package com.inapp.billing.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * ストアアプリのアプリ内課金サービス
 * (com.android.vending.billing.InAppBillingService.BIND でバインドする)
 */
public interface BillingService extends IInterface {

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	/** サービス側の実装 */
	public static abstract class Stub extends Binder implements BillingService {
		/**
		 * The key under which the constructor registers the stub and asInterface looks it up, so
		 * both must use this same string.
		 */
		private static final String DESCRIPTOR = "com.inapp.billing.service.BillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static BillingService asInterface(IBinder obj) {
			if (obj == null) return null;
			return (BillingService) obj.queryLocalInterface(DESCRIPTOR);
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
