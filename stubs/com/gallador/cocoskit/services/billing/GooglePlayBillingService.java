/*
 * Stand-in for the Google Play billing service: nothing is bought.
 */
package com.gallador.cocoskit.services.billing;

import com.gallador.ogk.Service;

public class GooglePlayBillingService extends Service {
}
