/*
 * What the splash screen does after its ad: opening the stored domain.
 */
package com.dravinor.indochannel;

enum AdDismissAction {
  OPEN_DOMAIN
}
