/* Stand-in for the Play Store's in-app billing AIDL interface (not served by Maven Central). The project only names
   it as a proxy type in BillingManager.insertDeveloperPayload, which nothing calls. */
package com.android.vending.billing;

public interface IInAppBillingService {
}
